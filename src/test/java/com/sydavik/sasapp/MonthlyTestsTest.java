/*
 * Robolectric tests of the monthly tests screen against the stub server. setUp signs in, edits the
 * stub data so the first test closes today and a fifth test, copied from the second, has an empty
 * start date, serves it, builds the screen and waits for the list. row builds a fresh row for a
 * position and shown reads one child's visibility. The tests cover the counters, which buttons and
 * fields each kind of test shows, reuse of a row, the page each button opens and markStatus
 * reaching the status server.
 */
package com.sydavik.sasapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sydavik.sasapp.adapters.MonthlyAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
public class MonthlyTestsTest {

    MonthlyTestsActivity activity;
    ListView list;

    /** The open test ends today, and a fifth test has dates that don't parse. */
    @Before
    public void setUp() throws Exception {
        Servers.start();
        TestSupport.signIn();
        JSONObject data = TestSupport.data();
        JSONArray tests = data.getJSONArray("students").getJSONObject(0).getJSONArray("monthly_tests");
        tests.getJSONObject(0).put("date_to", TestSupport.today());
        // Copying the second test through its JSON text gives an independent object, so changing
        // the number and start date leaves the original unchanged.
        tests.put(new JSONObject(tests.getJSONObject(1).toString()).put("test_no", "M5").put("date_from", ""));
        // Served before the screen is built, because the screen fetches only once.
        TestSupport.serve(data);
        activity = Robolectric.buildActivity(MonthlyTestsActivity.class).setup().get();
        list = activity.findViewById(R.id.bookView);
        TestSupport.await(() -> list.getAdapter().getCount() > 0);
    }

    @After
    public void tearDown() {
        System.clearProperty("stubs.data");
    }

    View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    int shown(int position, int id) {
        return row(position).findViewById(id).getVisibility();
    }

    @Test
    public void listsTheCountersAndOneRowPerTest() {
        // Of the five tests four are pending and one completed, and the counters must add up to
        // the total.
        assertEquals("5", ((TextView) activity.findViewById(R.id.total_tests)).getText().toString());
        assertEquals("4", ((TextView) activity.findViewById(R.id.pending_tests)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.completed_tests)).getText().toString());
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Open test", ((TextView) row(0).findViewById(R.id.test_title)).getText().toString());
        assertEquals("Status: Pending", ((TextView) row(0).findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void attemptShowsOnlyForAPendingTestWhoseDatesSpanToday() {
        // The first test's end date is today, so its dates span today and Attempt shows while no
        // percentage does.
        assertEquals(View.VISIBLE, shown(0, R.id.attempt));
        assertEquals(View.GONE, shown(0, R.id.percentage));
        // Not yet open: Prepare and Syllabus stay, Attempt goes.
        assertEquals(View.GONE, shown(1, R.id.attempt));
        assertEquals(View.VISIBLE, shown(1, R.id.buttons_view));
        // Closed: no buttons at all.
        assertEquals(View.GONE, shown(2, R.id.buttons_view));
        // Dates that don't parse: no Attempt.
        assertEquals(View.GONE, shown(4, R.id.attempt));
        assertEquals(View.VISIBLE, shown(4, R.id.buttons_view));
    }

    @Test
    public void aReusedRowShowsWhatItsNewTestShows() {
        View row = row(3);
        // The taken test's row at index 3 is reused for the open test, whose buttons, Attempt and
        // end date must all come back.
        list.getAdapter().getView(0, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.buttons_view).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.attempt).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.date_to).getVisibility());
        // Switching the row back must show the percentage again.
        list.getAdapter().getView(3, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.percentage).getVisibility());
    }

    @Test
    public void aTakenTestHidesItsButtonsAndDates() {
        assertEquals(View.GONE, shown(3, R.id.buttons_view));
        assertEquals(View.GONE, shown(3, R.id.date_from));
        assertEquals(View.GONE, shown(3, R.id.date_to));
        // The taken test shows only its percentage as a number after the label.
        assertEquals("Percentage: 80", ((TextView) row(3).findViewById(R.id.percentage)).getText().toString());
    }

    @Test
    public void buttonsOpenTheirPages() {
        View row = row(0);
        // Paired with buttons by index; the Syllabus page gets only the test number, books and
        // key, while the other two also carry the student's details.
        String[] pages = {"AttemptQuizz/M1/1,2/amina/Amina%20Khan/101/03001234567/k42",
                "Prepare/M1/1,2/amina/Amina%20Khan/101/03001234567/k42", "Syllabus/M1/1,2/k42"};
        int[] buttons = {R.id.attempt, R.id.prepare, R.id.syllabus};
        for (int i = 0; i < buttons.length; i++) {
            row.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebPagesActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("https://www.exam-portal.example/OpenTests/" + pages[i], next.getStringExtra("url"));
            assertEquals("Open test", next.getStringExtra("title"));
        }
    }

    @Test
    public void markStatusReachesTheStatusServer() throws Exception {
        ((MonthlyAdapter) list.getAdapter()).markStatus("M2", "Seen");
        // The status update is asynchronous, so the test waits until the stub status server has
        // recorded it for M2.
        TestSupport.await(() -> "Seen".equals(Servers.marks.get("M2")));
    }
}
