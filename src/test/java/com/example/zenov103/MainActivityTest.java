/*
 * Robolectric tests of MainActivity's login: a stored username is greeted by name, and ZenoViewer
 * starts only after a biometric prompt succeeds, or at once when the biometric manager says it
 * cannot authenticate. Each getNextStartedActivity call takes one start off the shadow's queue, so
 * null means nothing further was started.
 */
package com.example.zenov103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 1: start and login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void greetsThenBiometricSuccessOpensViewer() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the activity can read the name during setup; the
        // stored "aLIce" must come out as "Alice" in the greeting.
        context.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit().putString("username", "aLIce").commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Hi Alice, please enter your biometric to proceed.",
                ((TextView) activity.findViewById(R.id.LoginUsername)).getText().toString());

        // Running 500 ms of main-looper time first shows that waiting alone does not start the
        // viewer; only the prompt's success does.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // Idling runs the success callback that starts ZenoViewer.
        ShadowLooper.idleMainLooper();
        assertEquals(ZenoViewer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The fingerprint button prompts again
        activity.findViewById(R.id.FingerPrint).performClick();
        // The click opened a new prompt session, so this second success must give a second,
        // separate start.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        ShadowLooper.idleMainLooper();
        assertEquals(ZenoViewer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noBiometricHardwareOpensViewerOnce() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowBiometricManager biometrics = Shadow.extract(context.getSystemService(BiometricManager.class));
        // With the shadow reporting no usable biometrics, the activity goes to the viewer without
        // prompting.
        biometrics.setCanAuthenticate(false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZenoViewer.class.getName(), started.getComponent().getClassName());
        // Null on the second poll proves the viewer is started once, not twice.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
