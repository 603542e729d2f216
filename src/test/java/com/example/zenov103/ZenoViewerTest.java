/*
 * Robolectric tests of ZenoViewer against the local site from StubSite: the login page it loads,
 * the sign-in script, camera permission by origin, the licence refusal, the bottom bar and its
 * slide on scroll, back navigation, and settings when no website is stored. open() writes the
 * website and credentials into "user_data" before building the viewer, which reads them at
 * startup. Started activities are taken off the shadow's queue one at a time, so a start a test
 * does not check must still be removed.
 */
package com.example.zenov103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Jobs 2, 3 and 4: the viewer, the licence check and the bottom bar, against the stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class ZenoViewerTest {
    private String host;
    private String loginPage;
    private SharedPreferences userData;

    @Before
    public void setUp() throws Exception {
        host = StubSite.address();
        // The page the viewer should load: the site's login page with ZGV set to the version the
        // local site was started with; the viewer also appends "&mobile=Y".
        loginPage = "http://" + host + "/frmLogin.html?ZGV=" + StubSite.VERSION;
        userData = RuntimeEnvironment.getApplication().getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    private ZenoViewer open(String website) {
        // The username holds a single quote and the password a double quote, so the escaping in
        // the injected script is put to the test.
        userData.edit().putString("website", website).putString("username", "al'ice").putString("password", "p\"w").commit();
        return Robolectric.buildActivity(ZenoViewer.class).setup().get();
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** A permission request from the given origin that records the answer. */
    private static class Request extends PermissionRequest {
        private final Uri origin;
        /**
         * Stays null until the viewer answers, then true for grant and false for deny.
         */
        Boolean granted;

        Request(String origin) {
            this.origin = Uri.parse(origin);
        }

        @Override
        public Uri getOrigin() {
            return origin;
        }

        @Override
        public String[] getResources() {
            // Asks only for video capture, the camera resource.
            return new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        }

        @Override
        public void grant(String[] resources) {
            granted = true;
        }

        @Override
        public void deny() {
            granted = false;
        }
    }

    @Test
    public void opensTheSiteLoginPageAndFillsIt() {
        ZenoViewer activity = open("http://" + host + "/");
        WebView webView = activity.findViewById(R.id.zenoview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(loginPage + "&mobile=Y", shadow.getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        // A page of another site gets no credentials
        shadow.getWebViewClient().onPageFinished(webView, "https://elsewhere.example/frmLogin.html");
        // A finished page on another host must run no script; null shows none was evaluated.
        assertNull(shadow.getLastEvaluatedJavascript());
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        String script = shadow.getLastEvaluatedJavascript();
        // The values sit in double-quoted JavaScript strings, so the single quote passes as it is
        // and the double quote gets a backslash.
        assertTrue(script, script.contains("document.getElementById('txtUsername').value = \"al'ice\";"));
        assertTrue(script, script.contains("document.getElementById('txtPassword').value = \"p\\\"w\";"));
        assertTrue(script, script.contains("Login();"));

        Request own = new Request("http://" + host + "/");
        Request other = new Request("https://elsewhere.example/");
        shadow.getWebChromeClient().onPermissionRequest(own);
        shadow.getWebChromeClient().onPermissionRequest(other);
        // Only the request from the stored site's origin is granted; the other host is denied.
        assertEquals(true, own.granted);
        assertEquals(false, other.granted);
    }

    @Test
    public void noWebsiteOpensSettings() {
        ZenoViewer activity = open("");
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity));
        // An empty website sends the user to settings once and starts nothing else.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedLicenceOpensLicenceScreenWhoseBackOpensSettings() {
        // Without a scheme https is tried first; the stand-in speaks only http
        ZenoViewer viewer = open(host);
        // The local site's licence answer is always "false", so the viewer starts InvalidLicense,
        // while the page it still loads is the http login page.
        assertEquals(InvalidLicense.class.getName(), nextStarted(viewer));
        assertEquals(loginPage + "&mobile=Y", shadowOf((WebView) viewer.findViewById(R.id.zenoview)).getLastLoadedUrl());

        InvalidLicense licence = Robolectric.buildActivity(InvalidLicense.class).setup().get();
        // Back on the licence screen opens settings and finishes that screen.
        licence.onBackPressed();
        assertEquals(SettingsActivity.class.getName(), nextStarted(licence));
        assertTrue(licence.isFinishing());
    }

    @Test
    public void bottomBarButtons() {
        ZenoViewer activity = open("http://" + host);
        // Takes the licence screen's start off the queue so later checks see only starts caused by
        // the buttons.
        nextStarted(activity); // the licence screen
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.zenoview));
        LinearLayout bar = activity.findViewById(R.id.bottombar);

        // The first bar button loads a fixed home page, and the second reloads the site's login
        // page.
        bar.getChildAt(0).performClick();
        assertEquals("http://www.vendor-home.example/", web.getLastLoadedUrl());
        bar.getChildAt(1).performClick();
        assertEquals(loginPage + "&mobile=Y", web.getLastLoadedUrl());
        // Only the site's login page gets the sign-in script; the fixed home page gets none.
        web.getWebViewClient().onPageFinished(null, "http://www.vendor-home.example/");
        assertNull(web.getLastEvaluatedJavascript());
        web.getWebViewClient().onPageFinished(null, web.getLastLoadedUrl());
        assertTrue(web.getLastEvaluatedJavascript().contains("Login();"));
        activity.findViewById(R.id.Settings).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity));

        // With no website stored, the login button goes to settings instead of loading a page.
        userData.edit().remove("website").commit();
        bar.getChildAt(1).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity));
    }

    /** What the window does on its next draw after a scroll. */
    private static void scrolled(WebView webView) {
        // Calls the hidden dispatch method so the viewer's scroll listener runs as after a real
        // scroll, then runs 400 ms of main-looper time so the bar can reach its position.
        ReflectionHelpers.callInstanceMethod(webView.getViewTreeObserver(), "dispatchOnScrollChanged");
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    @Test
    public void barSlidesWithScrollAndBackGoesBackInHistory() {
        ZenoViewer activity = open("http://" + host);
        WebView webView = activity.findViewById(R.id.zenoview);
        LinearLayout bar = activity.findViewById(R.id.bottombar);
        assertTrue(bar.getHeight() > 0);

        // Scrolling down to 200 moves the bar down by its full height, hiding it; scrolling back
        // up to 50 brings it back to 0, within half a pixel.
        webView.scrollTo(0, 200);
        scrolled(webView);
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.5f);
        webView.scrollTo(0, 50);
        scrolled(webView);
        assertEquals(0f, bar.getTranslationY(), 0.5f);

        ShadowWebView shadow = shadowOf(webView);
        shadow.setCanGoBack(true);
        // With history to go back to, back calls goBack once rather than leaving.
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
    }

    @Test
    public void unreachableSiteGivesNoUrl() {
        ZenoViewer activity = open("");
        // Port 1 on localhost, with or without a scheme, gives an empty URL.
        assertEquals("", activity.GetURLWithVersion("localhost:1"));
        assertEquals("", activity.GetURLWithVersion("http://localhost:1/"));
    }
}
