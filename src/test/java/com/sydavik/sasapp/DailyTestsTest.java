/*
 * Robolectric tests of the daily tests screen against the stub server, after a TestSupport
 * sign-in. The helper open waits for the adapter to fill, since the fetch is asynchronous. One
 * test checks the two stored tests, a taken one with marks and a pending one dated another day;
 * the other changes the pending test's date to today before serving, then checks its Attempt
 * button, the page it opens and how a recycled row is reset.
 */
package com.sydavik.sasapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
public class DailyTestsTest {

    @Before
    public void setUp() throws Exception {
        Servers.start();
        TestSupport.signIn();
    }

    @After
    public void tearDown() {
        // Clears the stubs.data system property after each test so no later test starts with it
        // set.
        System.clearProperty("stubs.data");
    }

    ListView open(DailytestsActivity activity) throws Exception {
        ListView list = activity.findViewById(R.id.bookView);
        // Blocks until at least one row has arrived; the count stays zero until the response
        // listener runs.
        TestSupport.await(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void listsTheDailyTestsWithTheMarksOfATakenOne() throws Exception {
        ListView list = open(Robolectric.buildActivity(DailytestsActivity.class).setup().get());
        // The stub data holds exactly two daily tests for this student.
        assertEquals(2, list.getAdapter().getCount());
        View taken = list.getAdapter().getView(0, null, list);
        assertEquals("Motion", ((TextView) taken.findViewById(R.id.test_title)).getText().toString());
        assertEquals("Book: Physics", ((TextView) taken.findViewById(R.id.book_name)).getText().toString());
        // Marks read as obtained over total, here 14 out of 20.
        assertEquals("14/20", ((TextView) taken.findViewById(R.id.marks)).getText().toString());
        assertEquals(View.VISIBLE, taken.findViewById(R.id.marks).getVisibility());
        assertEquals(View.GONE, taken.findViewById(R.id.attempt).getVisibility());
        // Pending, but dated another day: no marks and no Attempt.
        View pending = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, pending.findViewById(R.id.marks).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.attempt).getVisibility());
    }

    @Test
    public void attemptShowsForAPendingTestDatedTodayAndOpensIt() throws Exception {
        JSONObject data = TestSupport.data();
        // The second test, index 1, is the pending one; giving it today's date is what makes it
        // attemptable.
        data.getJSONArray("students").getJSONObject(0).getJSONArray("daily_tests").getJSONObject(1)
                .put("test_date", TestSupport.today());
        // Served before the activity is built, so its single fetch receives the changed data.
        TestSupport.serve(data);

        DailytestsActivity activity = Robolectric.buildActivity(DailytestsActivity.class).setup().get();
        ListView list = open(activity);
        View row = list.getAdapter().getView(1, null, list);
        View attempt = row.findViewById(R.id.attempt);
        assertEquals(View.VISIBLE, attempt.getVisibility());
        attempt.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPagesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Sets", next.getStringExtra("title"));
        // The student's name travels as a path segment with its space encoded as %20.
        assertEquals("https://www.exam-portal.example/OpenTests/AttemptDailyTest/D8/amina/Amina%20Khan/101/03001234567/k42",
                next.getStringExtra("url"));
        // The same row, reused for the taken test, shows its marks and no Attempt.
        list.getAdapter().getView(0, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.marks).getVisibility());
        assertEquals(View.GONE, attempt.getVisibility());
    }
}
