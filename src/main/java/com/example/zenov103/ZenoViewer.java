/*
 * Hosts a WebView on a site address read from the "user_data" preferences, first asking the site
 * whether the app may run and sending banned installs to InvalidLicense. It builds a versioned
 * login URL by querying the site's GetVersion endpoint, loads it, and after each page on that host
 * finishes it fills the stored username and password and calls the page's Login(). If no address
 * is stored, SettingsActivity opens instead. A bottom bar slides away while scrolling down, and
 * Back walks the WebView's history before leaving.
 */
package com.example.zenov103;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ZenoViewer extends AppCompatActivity {
    //region Private Properties
    private WebView myWebView;

    private List<Credential> credentials = new ArrayList<Credential>();

    /**
     * Last vertical scroll offset seen by the scroll listener, used to tell the direction of the
     * next scroll event.
     */
    private int oldScrollY = 0;

    //endregion

    private static final int SETTINGS_REQUEST_CODE = 123; // Choose any unique value

    //region Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.zeno_viewer);

        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(this);
        credentials = sharedPreferencesManager.getCredentials();

        SharedPreferences sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);

        String url = sharedPreferences.getString("website", "");

        final LinearLayout bottomBar = findViewById(R.id.bottombar);

        myWebView = findViewById(R.id.zenoview);

        // The bar moves down by its own height, so it ends just out of view, and it returns to
        // zero when scrolling up; an unchanged offset leaves it where it is.
        myWebView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = myWebView.getScrollY();
                if (scrollY > oldScrollY) {
                    // Scrolling down
                    bottomBar.animate().translationY(bottomBar.getHeight()).setDuration(300);
                } else if (scrollY < oldScrollY) {
                    // Scrolling up
                    bottomBar.animate().translationY(0).setDuration(300);
                }
                oldScrollY = scrollY;
            }
        });

        // This runs before any page loads and waits on its network calls, even when no site is
        // stored.
        IsSiteLicensed(url);

        //Create a WebViewClient to handle webpage navigation
        myWebView.setWebViewClient(new WebViewClient());

        // Passing true also removes cached disk files, so each start fetches the login page fresh.
        myWebView.clearCache(true);

        // Get the WebSettings object associated with the WebView
        WebSettings webSettings = myWebView.getSettings();

        // Enable autoplay for audio and video
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // Enable JavaScript if your web content requires it
        webSettings.setJavaScriptEnabled(true);

        // Block mixed content
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        if(!url.isEmpty())
        {
            String loginUrl = GetURLWithVersion(url);

            loginUrl += "&mobile=Y";

            myWebView.loadUrl(loginUrl);

            // The host comes from the final login URL; if that URL has no scheme or host, siteHost
            // is null and both the permission grant and the credential fill below are skipped.
            final String siteHost = Uri.parse(loginUrl).getHost();

            //region Web Permissions

            // Set a WebChromeClient to handle various permissions
            myWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onPermissionRequest(PermissionRequest request) {
                    // Grant permissions to pages of the configured site
                    Uri origin = request.getOrigin();
                    // The whole requested resource set is granted at once, and hosts are compared
                    // case-insensitively; requests from any other origin are denied.
                    if (siteHost != null && origin != null && siteHost.equalsIgnoreCase(origin.getHost())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            });

            // Set a WebViewClient to handle page loading and errors (optional)
            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Allow all URLs to load within the WebView
                    return false;
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    // Credentials go only to pages of the configured site, quoted as JavaScript string literals
                    if (siteHost == null || !siteHost.equalsIgnoreCase(Uri.parse(url).getHost())) return;
                    // Values are read from preferences on each page finish, so credentials changed
                    // in settings take effect on the next load.
                    String javascript = "javascript:(function() { " +
                            "document.getElementById('txtUsername').value = " + JSONObject.quote(sharedPreferences.getString("username", "")) + ";" +
                            "document.getElementById('txtPassword').value = " + JSONObject.quote(sharedPreferences.getString("password", "")) + ";" +
                            "Login();" +
                            "})();";

                    myWebView.evaluateJavascript(javascript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // Handle the result if needed
                        }
                    });
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    String errorMessage = "Failed to load URL: " + request.getUrl() + "\nError Code: " + error.getErrorCode() + "\nDescription: " + error.getDescription();
                }
            });

            //endregion
        } else {
            Intent intent = new Intent(ZenoViewer.this, SettingsActivity.class);
            startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The WebView's own history is used first; only when it is empty does the activity close.
        if (myWebView.canGoBack()) {
            myWebView.goBack();
        } else {
            // Exit the app when the back button is pressed and the webview hasn't navigated back.
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings result is not used here, so a newly saved site loads only once openZeno
        // runs.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //region Buttons

    public void openSettings(View v)
    {
        Intent intent = new Intent(ZenoViewer.this, SettingsActivity.class);
        startActivityForResult(intent, SETTINGS_REQUEST_CODE);
    }

    /**
     * The client already in place stays, and its host check keeps the stored credentials off this
     * page.
     */
    public void openHome(View v)
    {
        //Load a webpage
        myWebView.loadUrl("http://www.vendor-home.example/");
    }

    /**
     * Repeats the load done in onCreate, so a site saved in settings can be opened without
     * restarting the activity.
     */
    public void openZeno(View v)
    {
        SharedPreferences sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        if (sharedPreferences.getString("website", "").isEmpty())
        {
            Intent intent = new Intent(ZenoViewer.this, SettingsActivity.class);
            startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        } else {

            myWebView = findViewById(R.id.zenoview);

            //Create a WebViewClient to handle webpage navigation
            myWebView.setWebViewClient(new WebViewClient());

            // Clearing the cache before every reload means each press fetches the login page
            // again.
            myWebView.clearCache(true);

            String url = GetURLWithVersion(sharedPreferences.getString("website", ""));

            url += "&mobile=Y";

            //Load a webpage
            myWebView.loadUrl(url);

            final String siteHost = Uri.parse(url).getHost();

            // This client has no error handler, and the WebChromeClient set in onCreate, if one
            // was set, stays in effect.
            myWebView.setWebViewClient(new WebViewClient() {
                // Not a WebViewClient callback, so the WebView never invokes it
                public void onProgressChanged(final WebView view, int newProgress) {
                    if (newProgress == 0) {

                        String funcString = "function CheckMobile() {);";

                        view.evaluateJavascript("javascript:" + funcString, null);
                    }
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    // Credentials go only to pages of the configured site, quoted as JavaScript string literals
                    if (siteHost == null || !siteHost.equalsIgnoreCase(Uri.parse(url).getHost())) return;
                    String javascript = "javascript:(function() { " +
                            "document.getElementById('txtUsername').value = " + JSONObject.quote(sharedPreferences.getString("username", "")) + ";" +
                            "document.getElementById('txtPassword').value = " + JSONObject.quote(sharedPreferences.getString("password", "")) + ";" +
                            "Login();" +
                            "})();";

                    myWebView.evaluateJavascript(javascript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // Handle the result if needed
                        }
                    });
                }
            });
        }
    }

    //endregion

    //region Special Methods

    public String GetURLWithVersion(String url) {
        // Only one trailing slash is removed, so "site.example//" keeps one slash.
        if (url.endsWith("/")) {
            // Remove the trailing forward slash
            url = url.substring(0, url.length() - 1);
        }
        try {
            String processURL = url;
            String protocol = "";

            String versioncode = "";
            String result = "";

            // A stored address that already has a scheme skips the probing below and leaves
            // protocol empty, since the scheme is already in the address.
            if (url.contains("https://") || processURL.contains("http://")) {
                versioncode = "";
            } else {
                // The https probe goes first; get() waits for the call, and a null result falls
                // back to plain http.
                result = new ApiCallTask().execute("https://" + processURL + "/api/AppConfig/GetVersion").get();

                if (result != null) {
                    protocol = "https://";
                    versioncode = result;
                } else {
                    result = new ApiCallTask().execute("http://" + processURL + "/api/AppConfig/GetVersion").get();
                    protocol = "http://";
                    versioncode = result;
                }
            }

            if (processURL.contains("http://") || processURL.contains("https://")) {
                processURL = url;
                result = new ApiCallTask().execute(processURL + "/api/AppConfig/GetVersion").get();
                versioncode = result;
            }

            // A null version from the last call yields an empty string rather than a URL without a
            // version.
            if (result != null)
                        url = protocol + processURL + "/frmLogin.html?ZGV=" + versioncode;
                    else
                        url = "";

            return url;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when an exception was thrown, so callers get the same empty result as a
        // failed lookup.
        return "";
    }


    /**
     * Asks the site's NoAppBan endpoint and opens InvalidLicense only when the answer is "false"
     * in any letter case.
     */
    public void IsSiteLicensed(String url) {
        if (url.endsWith("/")) {
            // Remove the trailing forward slash
            url = url.substring(0, url.length() - 1);
        }

        try {
            String processURL = url;
            String result = "";

            if (url.contains("https://") || processURL.contains("http://")) {
                result = "";
            } else {
                // As in GetURLWithVersion, https is tried first and plain http only when the first
                // call returns null.
                result = new ApiCallTask().execute("https://" + processURL + "/api/AppConfig/NoAppBan").get();

                if (result == null)
                    result =  new ApiCallTask().execute("http://" + processURL + "/api/AppConfig/NoAppBan").get();
            }

            if (processURL.contains("http://") || processURL.contains("https://")) {
                processURL = url;
                result = new ApiCallTask().execute(processURL + "/api/AppConfig/NoAppBan").get();
            }

            // A null result throws here and ends in the catch below, so an unreachable site does
            // not open InvalidLicense.
            result = result.toLowerCase();

            // For example, "False" lowercases to "false" and starts InvalidLicense on top of this
            // activity, while "true" or any other text lets loading continue.
            if (result.equals("false")) {
                Intent intent = new Intent(ZenoViewer.this, InvalidLicense.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion

    //endregion

}
