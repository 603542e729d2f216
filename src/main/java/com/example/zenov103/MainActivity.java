/*
 * Entry screen that gates ZenoViewer behind a biometric or device-credential check. It greets the
 * user by the username that SettingsActivity stores in the "user_data" preferences. Unless
 * launched with the "fromSettings" extra, it shows the prompt 500 ms after creation. Devices with
 * no usable biometric hardware or enrolment skip straight to ZenoViewer. The openLogin button
 * reruns the same check.
 */
package com.example.zenov103;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

public class MainActivity extends AppCompatActivity {
    private static final int SETTINGS_REQUEST_CODE = 123;

    RelativeLayout mMainlayout;
    private WebView myWebView;

    BiometricPrompt biometricPrompt;
    BiometricPrompt.PromptInfo promptInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMainlayout = findViewById(R.id.main_layout);

        SharedPreferences profile = getSharedPreferences("user_data", MODE_PRIVATE);
        // The greeting is set only when a username exists, which also guarantees charAt(0) below
        // has a character to read.
        if(!profile.getString("username","").isEmpty()){
            TextView GreetUser = findViewById(R.id.LoginUsername);
            // Lowercases the name, then capitalises the first letter, e.g. "aDMIN" becomes
            // "Admin".
            String Username = profile.getString("username", "").toLowerCase();
            String greet = "Hi " + Character.toUpperCase(Username.charAt(0)) + Username.substring(1) + ", please enter your biometric to proceed.";
            GreetUser.setText(greet) ;
        }

        boolean fromSettings = getIntent().getBooleanExtra("fromSettings", false);

        if (!fromSettings) {
            // Only trigger biometric authentication if not coming from settings
            Handler mHandler = new Handler(Looper.getMainLooper());
            // Posting with a delay lets the layout finish before the system prompt appears over
            // it.
            mHandler.postDelayed(this::authenticateWithBiometrics, 500);
        }

    }

    private void authenticateWithBiometrics() {
        BiometricManager biometricManager = BiometricManager.from(this);

        // The switch handles only four status codes; any other result falls through it, and the
        // prompt is still shown.
        switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL)) {
            // Devices that cannot use biometrics are let through without any check.
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                GoToZenoViewer();
                return;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                GoToZenoViewer();
                return;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                GoToZenoViewer();
                return;
            case BiometricManager.BIOMETRIC_SUCCESS:
                break;
        }

        Executor executor = ContextCompat.getMainExecutor(this);

        // Error and failure callbacks only call super, so the user stays on this screen and can
        // retry through openLogin.
        biometricPrompt = new BiometricPrompt(MainActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                GoToZenoViewer();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        });

        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Zeno Biometric Login")
                .setDescription("Use fingerprint to login.")
                .setDeviceCredentialAllowed(true)
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

    @Override
    public void onBackPressed() {
        // Falls back to the default back behaviour when there is no WebView or it has no history.
        if (myWebView != null && myWebView.canGoBack()) {
            myWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void openLogin(View view){
        authenticateWithBiometrics();
    }

    /**
     * This activity is not finished, so back from ZenoViewer returns here.
     */
    public void GoToZenoViewer() {
        Intent i = new Intent(this, ZenoViewer.class);
        startActivity(i);
    }

}
