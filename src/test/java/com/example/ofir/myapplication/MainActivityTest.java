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

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.start();
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks the options menu entry with this title. */
    static void select(Activity activity, int title) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(activity.getString(title))) activity.onOptionsItemSelected(menu.getItem(i));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void startListsTheFirstPageOfLaws() {
        MainActivity activity = start();

        ListView laws = activity.findViewById(R.id.lvDailyLaws);
        assertEquals(3, laws.getAdapter().getCount());
        View first = laws.getAdapter().getView(0, null, laws);
        assertEquals(activity.getString(R.string.law_number) + " 1", text(first, R.id.tvDLNum));
        assertEquals("א טבת תשפז", text(first, R.id.tvDLDateHeb));
        assertEquals("10/12/2026", text(first, R.id.tvDLDateFor));
        assertEquals("Blessings", text(first, R.id.tvDLTopic));
        assertEquals("A blessing is said before eating bread.", text(first, R.id.tvDLText));
    }

    @Test
    public void menuOpensQuestionsSettingsReportAndTheLawsAgain() {
        MainActivity activity = start();

        select(activity, R.string.questions);
        assertEquals(3, ((ListView) activity.findViewById(R.id.lvQuestion)).getAdapter().getCount());
        select(activity, R.string.daily_laws);
        assertEquals(3, ((ListView) activity.findViewById(R.id.lvDailyLaws)).getAdapter().getCount());

        select(activity, R.string.settings);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        select(activity, R.string.report_bug);
        assertEquals(ReportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
