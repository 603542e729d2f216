/*
 * Robolectric tests of SettingsActivity's profiles: adding and updating by alias, refusing a
 * website that does not answer as a Zeno site, switching with the spinner, deleting after
 * confirmation, and the home button. Profiles are kept as a Credential list by
 * SharedPreferencesManager, while the chosen one is copied into the "user_data" preferences, so
 * most tests check both stores. setUp asks StubSite for the local site's address, which starts
 * that server once per run, so the website check on save has something to reach.
 */
package com.example.zenov103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Jobs 5 to 8: the profiles in SettingsActivity, against the stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private String site;
    private SharedPreferences userData;
    private SharedPreferencesManager manager;

    @Before
    public void setUp() throws Exception {
        // StubSite returns only "localhost:port", so the scheme is added here; the local server
        // speaks plain http.
        site = "http://" + StubSite.address();
        Context context = RuntimeEnvironment.getApplication();
        userData = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        manager = new SharedPreferencesManager(context);
    }

    /**
     * setup() runs create, start and resume, so the screen is filled from stored data before the
     * test acts.
     */
    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * These four fields are what a save click reads; a save with an alias already stored updates
     * rather than adds.
     */
    private static void fill(SettingsActivity activity, String alias, String website, String user, String password) {
        ((EditText) activity.findViewById(R.id.Alias)).setText(alias);
        ((EditText) activity.findViewById(R.id.Website)).setText(website);
        ((EditText) activity.findViewById(R.id.Username)).setText(user);
        ((EditText) activity.findViewById(R.id.Password)).setText(password);
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void addsThenUpdatesProfile() {
        SettingsActivity activity = open();
        fill(activity, "work", site, "alice", "secret");
        activity.findViewById(R.id.btnSave).performClick();
        // Idling lets any main-thread work posted by the save run before the spinner is checked.
        ShadowLooper.idleMainLooper();

        // A new alias gives the "Profile Added" toast, one stored credential marked active, its
        // website and username copied into user_data, and the spinner set to that alias.
        assertEquals("Profile Added", ShadowToast.getTextOfLatestToast());
        List<Credential> saved = manager.getCredentials();
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).isActive);
        assertEquals(site, userData.getString("website", ""));
        assertEquals("alice", userData.getString("username", ""));
        Spinner spinner = activity.findViewById(R.id.spnProfiles);
        assertEquals("work", spinner.getSelectedItem());

        // Same alias with a new user and password: the entry is replaced in place, so the count
        // stays 1 and both stores hold the new values.
        fill(activity, "work", site, "bob", "other");
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals("Update Successful.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, manager.getCredentials().size());
        assertEquals("bob", manager.getCredentials().get(0).username);
        assertEquals("other", userData.getString("password", ""));
    }

    @Test
    public void refusesASiteThatIsNotZeno() {
        SettingsActivity activity = open();
        // The stand-in's login page answers, but not with the greeting
        for (String website : Arrays.asList("", site + "/frmLogin.html")) {
            fill(activity, "work", website, "alice", "secret");
            activity.findViewById(R.id.btnSave).performClick();
            assertEquals("Please enter a Zeno website.", ShadowToast.getTextOfLatestToast());
        }
        // Neither refused save stores a profile or an alias.
        assertTrue(manager.getCredentials().isEmpty());
        assertEquals("", userData.getString("alias", ""));
    }

    @Test
    public void spinnerSwitchesProfile() {
        // Two profiles with the second one active; its website is a port the tests never serve.
        manager.saveCredentials(Arrays.asList(
                new Credential("home", site, "alice", "a", false),
                new Credential("work", "localhost:1", "bob", "b", true)));
        // The stored alias picks the spinner's starting entry: "work", at index 1.
        userData.edit().putString("alias", "work").commit();
        SettingsActivity activity = open();
        ShadowLooper.idleMainLooper();
        Spinner spinner = activity.findViewById(R.id.spnProfiles);
        assertEquals("work", spinner.getSelectedItem());
        assertEquals("work", text(activity, R.id.Alias));

        // Choosing index 0 loads "home" into all four fields, copies it into user_data, and moves
        // the active flag from work to home.
        spinner.setSelection(0);
        ShadowLooper.idleMainLooper();

        assertEquals("home", text(activity, R.id.Alias));
        assertEquals(site, text(activity, R.id.Website));
        assertEquals("alice", text(activity, R.id.Username));
        assertEquals("a", text(activity, R.id.Password));
        assertEquals("home", userData.getString("alias", ""));
        assertEquals(site, userData.getString("website", ""));
        assertTrue(manager.getCredentials().get(0).isActive);
        assertFalse(manager.getCredentials().get(1).isActive);
    }

    @Test
    public void deleteAsksThenRemovesOnYesOnly() {
        manager.saveCredentials(Arrays.asList(new Credential("work", site, "alice", "a", true)));
        // The website is stored as well so the delete can be seen to remove that key.
        userData.edit().putString("alias", "work").putString("website", site).commit();
        SettingsActivity activity = open();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.btnClearProf).performClick();
        // The delete button shows a dialog naming the alias; nothing is removed until the positive
        // button is pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete profile work ?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After No, the profile and the fields are untouched.
        ShadowLooper.idleMainLooper();
        assertEquals(1, manager.getCredentials().size());
        assertEquals("work", text(activity, R.id.Alias));

        activity.findViewById(R.id.btnClearProf).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After Yes the profile is gone, the fields are emptied, the "website" key is removed
        // rather than blanked, and the spinner has no entries left.
        assertEquals("Profile work Deleted!", ShadowToast.getTextOfLatestToast());
        assertTrue(manager.getCredentials().isEmpty());
        assertEquals("", text(activity, R.id.Alias));
        assertEquals("", text(activity, R.id.Website));
        assertFalse(userData.contains("website"));
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spnProfiles)).getCount());
    }

    @Test
    public void homeOpensViewer() {
        SettingsActivity activity = open();
        // Home starts ZenoViewer directly, with no profile stored.
        activity.findViewById(R.id.btnBackHome).performClick();
        assertEquals(ZenoViewer.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
