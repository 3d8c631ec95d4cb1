/*
 * Robolectric tests of signing in, starting from the splash screen as the app does. setUp lets the
 * splash's three seconds pass and builds the login screen from the intent the splash started;
 * logIn types a username and key and clicks the button. One test checks that a good key finishes
 * the login, stores the student in MyPref and heads the dashboard with the student; the other
 * checks that a wrong key stores nothing and stays.
 */
package com.sydavik.sasapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    MainActivity login;
    SharedPreferences pref;

    /** From the app's start: the splash hands on to the login, where the student types in. */
    @Before
    public void setUp() throws Exception {
        Servers.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing three seconds is when the splash starts the login, so the next started
        // activity below is never null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        login = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The same MyPref file the app writes at login.
        pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    void logIn(String username, String key) {
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.user_key)).setText(key);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void aStudentsKeyOpensTheDashboardHeadedWithTheStudent() throws Exception {
        logIn("amina", "k42");
        // Finishing happens only after the preferences were committed, so the checks below can
        // read them at once.
        TestSupport.await(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("k42", pref.getString("user key", null));
        assertEquals("101", pref.getString("student id", null));
        assertEquals("1,2", pref.getString("books", null));
        // Built from the login's own intent, so its header must come from what the login stored.
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        assertEquals("Amina Khan", ((TextView) home.findViewById(R.id.nameView)).getText().toString());
        assertEquals("03001234567", ((TextView) home.findViewById(R.id.mobileView)).getText().toString());
    }

    @Test
    public void aWrongKeyStaysStoresNothingAndSaysSo() throws Exception {
        logIn("amina", "k41");
        // The failure only shows as a toast, so the test waits for one to appear.
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong username or key", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The wrong key left MyPref with no entries at all.
        assertTrue(pref.getAll().isEmpty());
    }
}
