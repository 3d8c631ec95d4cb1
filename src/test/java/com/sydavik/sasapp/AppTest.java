/*
 * Robolectric tests of the splash timing, the web page screen, the failure path of the three list
 * screens and the shared options menu, all against the local stub servers. Each test starts the
 * stubs first. The list tests sign in through TestSupport, then build each screen in turn and
 * wait, since the lists load asynchronously. The menu test rebuilds each screen through its saved
 * state and checks where every menu item leads and what logout leaves in MyPref.
 */
package com.sydavik.sasapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void setUp() throws Exception {
        // Run before each test, so the screens' requests always find a server to answer them.
        Servers.start();
    }

    @Test
    public void splashOpensTheLoginAfterThreeSeconds() {
        // The idle span is computed from this start time, so setup time counts toward the three
        // seconds: if setup takes 40 ms, the looper idles 2950 ms and the clock stands at start
        // plus 2990.
        long start = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 2990 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Ten more milliseconds reach exactly three seconds after start, when the hand-off to the
        // login must have happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void webScreenLoadsReloadsAndWalksBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPagesActivity.class)
                .putExtra("url", "https://www.exam-portal.example/a").putExtra("title", " Quizz");
        WebPagesActivity web = Robolectric.buildActivity(WebPagesActivity.class, intent).setup().get();
        ShadowWebView shadow = shadowOf((WebView) web.findViewById(R.id.webView));
        assertEquals(" Quizz", web.getSupportActionBar().getTitle());
        assertEquals("https://www.exam-portal.example/a", shadow.getLastLoadedUrl());

        // Lets the posted load work finish before the menu is used.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(web).clickMenuItem(R.id.refresh1);
        assertEquals(1, shadow.getReloadInvocations());

        // With two history entries the first back steps back inside the page and the screen stays;
        // the second finds no earlier page and finishes the activity.
        shadow.pushEntryToHistory("https://www.exam-portal.example/a");
        shadow.pushEntryToHistory("https://www.exam-portal.example/b");
        web.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aListThatCannotBeFetchedSaysSoAndDropsItsDialog() throws Exception {
        TestSupport.signIn();
        // Replaces the signed-in key with one the stub server does not accept, so every list fetch
        // takes its error path.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString("user key", "k0").commit();
        for (Class<? extends Activity> screen : Arrays.asList(DashboardActivity.class, DailytestsActivity.class,
                MonthlyTestsActivity.class)) {
            // Cleared for each screen so the await below cannot be satisfied by the previous
            // screen's toast.
            ShadowToast.reset();
            Robolectric.buildActivity(screen).setup();
            TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Could not fetch the list", ShadowToast.getTextOfLatestToast());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog may be null because the dashboard never creates one; the two test screens
            // must have dismissed theirs.
            assertTrue(dialog == null || !dialog.isShowing());
        }
    }

    @Test
    public void eachMenuItemOpensItsScreenAndLogoutForgetsOnlyTheUsername() {
        TestSupport.signIn();
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // The url extra lets the web page screen be built from the same intent; the list screens
        // never read it.
        Intent intent = new Intent().putExtra("url", "https://www.exam-portal.example/a");
        for (Class<? extends Activity> screen : Arrays.asList(DashboardActivity.class, DailytestsActivity.class,
                MonthlyTestsActivity.class, WebPagesActivity.class)) {
            // Rebuilt as a rotation rebuilds it, through its saved state.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().recreate().get();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity shadow = shadowOf(activity);
            shadow.clickMenuItem(R.id.home);
            assertEquals(DashboardActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            shadow.clickMenuItem(R.id.daily_tests);
            assertEquals(DailytestsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            shadow.clickMenuItem(R.id.monthly_tests);
            assertEquals(MonthlyTestsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            shadow.clickMenuItem(R.id.logout);
            assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
            assertFalse(pref.contains("username"));
            // Logout must leave the key and name in place, removing only the username.
            assertEquals("k42", pref.getString("user key", null));
            assertEquals("Amina Khan", pref.getString("student name", null));
            // Signs in again so the next screen in the loop starts with a username.
            TestSupport.signIn();
        }
    }
}
