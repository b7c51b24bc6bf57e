/*
 * Checks the main activity's lists against what StandIns serves, and holds helpers the other test
 * classes share. start builds a fully set up MainActivity, select clicks an options menu entry,
 * and text reads a TextView inside a row. Each list shows three items on its first page and the
 * rest after the first click of its load-more button.
 */
package com.example.ofir.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.start();
    }

    static MainActivity start() {
        // setup runs create, start and resume, so the laws fragment is already shown when this
        // returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks the options menu entry with this title. */
    static void select(Activity activity, int title) {
        Menu menu = new RoboMenu(activity);
        // The activity's own code fills the menu. It is then searched by title, because the item
        // ids are private to MainActivity.
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(activity.getString(title))) activity.onOptionsItemSelected(menu.getItem(i));
        }
        // Fragment transactions are committed asynchronously, so the main looper is run until idle
        // before the new fragment's views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void startListsTheFirstPageOfLaws() {
        MainActivity activity = start();

        ListView laws = activity.findViewById(R.id.lvDailyLaws);
        // The first page holds three laws.
        assertEquals(3, laws.getAdapter().getCount());
        View first = laws.getAdapter().getView(0, null, laws);
        assertEquals(activity.getString(R.string.law_number) + " 1", text(first, R.id.tvDLNum));
        assertEquals("א טבת תשפז", text(first, R.id.tvDLDateHeb));
        assertEquals("10/12/2026", text(first, R.id.tvDLDateFor));
        assertEquals("Blessings", text(first, R.id.tvDLTopic));
        assertEquals("A blessing is said before eating bread.", text(first, R.id.tvDLText));
    }

    @Test
    public void lawsLoadMoreUntilAllAreLoaded() {
        pageThrough(start(), R.id.lvDailyLaws, R.id.bLoadMore, R.string.new_laws_were_loaded, R.string.all_laws_were_loaded);
    }

    @Test
    public void questionsLoadMoreUntilAllAreLoadedThenTheLawsAgain() {
        MainActivity activity = start();
        select(activity, R.string.questions);

        ListView questions = activity.findViewById(R.id.lvQuestion);
        // Row 2 is the last item of the first page.
        View last = questions.getAdapter().getView(2, null, questions);
        assertEquals("Noa " + activity.getString(R.string.is_asking), text(last, R.id.tvQFname));
        assertEquals("Charity", text(last, R.id.tvQFtopic));
        assertEquals(activity.getString(R.string.question) + ": Does time given count as charity?", text(last, R.id.tvQFquestion));
        assertEquals(activity.getString(R.string.answer) + ": It is a kindness, though not the tithe of money.", text(last, R.id.tvQFanswer));
        pageThrough(activity, R.id.lvQuestion, R.id.bQFloadMore, R.string.new_question_were_loaded, R.string.all_question_were_loaded);

        select(activity, R.string.daily_laws);
        // Back on the laws screen, a new fragment loads only the first page again.
        assertEquals(3, ((ListView) activity.findViewById(R.id.lvDailyLaws)).getAdapter().getCount());
    }

    @Test
    public void lawsThatFailToLoadShowAnErrorAndLoadMoreTriesAgain() {
        // Makes StandIns fail requests while the activity loads. It is reset in finally so a
        // failure here cannot leave it down for later tests.
        StandIns.down = true;
        MainActivity activity;
        try {
            activity = start();
        } finally {
            StandIns.down = false;
        }
        ListView laws = activity.findViewById(R.id.lvDailyLaws);
        // The failed load leaves the list empty and shows the load error toast.
        assertEquals(0, laws.getAdapter().getCount());
        assertEquals(activity.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.bLoadMore).performClick();
        // Load more repeats the request, which is now answered, and fills the first page.
        assertEquals(3, laws.getAdapter().getCount());
    }

    /** The server holds two pages: the second is added, then nothing more. */
    private static void pageThrough(Activity activity, int list, int loadMore, int newLoaded, int allLoaded) {
        ListView listView = activity.findViewById(list);
        // The expected total is the full size of the matching server list.
        int total = list == R.id.lvQuestion ? StandIns.questions.size() : StandIns.laws.size();
        assertEquals(3, listView.getAdapter().getCount());

        activity.findViewById(loadMore).performClick();
        assertEquals(total, listView.getAdapter().getCount());
        assertEquals(activity.getString(newLoaded), ShadowToast.getTextOfLatestToast());

        activity.findViewById(loadMore).performClick();
        // The second click adds nothing and reports that all items are loaded.
        assertEquals(total, listView.getAdapter().getCount());
        assertEquals(activity.getString(allLoaded), ShadowToast.getTextOfLatestToast());
    }
}
