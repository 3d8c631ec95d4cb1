/*
 * Robolectric test of the home screen against the stub server after a TestSupport sign-in. It
 * waits for the book list, checks the second row's name, details and id, then opens that row's
 * menu and fires its three paper items one after another, checking each opens the web page screen
 * with the address for that kind of paper.
 */
package com.sydavik.sasapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() throws Exception {
        Servers.start();
    }

    @Test
    public void listsTheStudentsBooksAndTheirPapers() throws Exception {
        TestSupport.signIn();
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ListView list = home.findViewById(R.id.bookView);
        TestSupport.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        // Index 1 is the second of the two books the stub returns.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Mathematics", ((TextView) row.findViewById(R.id.book_name)).getText().toString());
        assertEquals("Class 9 Science", ((TextView) row.findViewById(R.id.book_details)).getText().toString());
        assertEquals("MTH-9", ((TextView) row.findViewById(R.id.book_id)).getText().toString());

        row.findViewById(R.id.menuImage).performClick();
        PopupMenu papers = ShadowPopupMenu.getLatestPopupMenu();
        int[] items = {R.id.objective, R.id.subjective, R.id.quizz};
        // Paired with items by index: each paper item's address differs from the others only in
        // this kind letter.
        String[] kinds = {"o", "s", "q"};
        for (int i = 0; i < items.length; i++) {
            // The listener is called directly with the menu's item, as a tap on that item would
            // call it.
            shadowOf(papers).getOnMenuItemClickListener().onMenuItemClick(papers.getMenu().findItem(items[i]));
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(WebPagesActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("https://www.exam-portal.example/OpenPapers/startIt/" + kinds[i] + "/2/amina/k42",
                    next.getStringExtra("url"));
        }
    }
}
