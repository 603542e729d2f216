/*
 * Checks that SharedPreferencesManager's status, update and clear calls change only the Credential
 * whose alias matches, keep the list order, and ignore an unknown alias. From home, work and lab:
 * home is removed, "nobody" removes nothing, work only turns active, and lab takes all new values,
 * leaving work then lab.
 */
package com.example.zenov103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The rules that the profile jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesManagerTest {
    private final SharedPreferencesManager manager = new SharedPreferencesManager(RuntimeEnvironment.getApplication());

    @Test
    public void changesOnlyTheMatchingAlias() {
        // Robolectric gives each test fresh preferences, so the list starts empty.
        assertTrue(manager.getCredentials().isEmpty());
        manager.saveCredentials(Arrays.asList(
                new Credential("home", "h.example", "alice", "a", false),
                new Credential("work", "w.example", "bob", "b", false),
                new Credential("lab", "l.example", "carol", "c", false)));

        // The credential passed has blank fields, yet work keeps its website and user: only its
        // alias and the flag are used.
        manager.UpdateStatus(new Credential("work", "", "", "", false), true);
        manager.UpdateCredentials(new Credential("lab", "n.example", "dave", "d", true));
        manager.clearCredentials("home");
        manager.clearCredentials("nobody");

        List<Credential> saved = manager.getCredentials();
        assertEquals(2, saved.size());
        assertEquals("work", saved.get(0).alias);
        assertTrue(saved.get(0).isActive);
        assertEquals("w.example", saved.get(0).website);
        assertEquals("bob", saved.get(0).username);
        Credential lab = saved.get(1);
        assertEquals("n.example", lab.website);
        assertEquals("dave", lab.username);
        assertEquals("d", lab.password);
        assertTrue(lab.isActive);
    }
}
