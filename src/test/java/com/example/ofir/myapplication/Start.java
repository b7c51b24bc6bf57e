/*
 * Launches MainActivity once and prints its title. It then prints each law row's number, both
 * dates, topic and text, joined by " | ".
 */
package com.example.ofir.myapplication;

import static com.example.ofir.myapplication.MainActivityTest.text;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandIns;

/**
 * Starts the app in its host here: Robolectric opens MainActivity with the stand-ins up, and the
 * daily laws that it lists are printed. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // This class has no @BeforeClass, so StandIns is started here, before the activity asks
        // for laws.
        StandIns.start();
        MainActivity activity = MainActivityTest.start();
        ListView laws = activity.findViewById(R.id.lvDailyLaws);
        System.out.println(activity.getTitle());
        for (int i = 0; i < laws.getAdapter().getCount(); i++) {
            View law = laws.getAdapter().getView(i, null, laws);
            System.out.println(text(law, R.id.tvDLNum) + " | " + text(law, R.id.tvDLDateHeb) + " | " + text(law, R.id.tvDLDateFor)
                    + " | " + text(law, R.id.tvDLTopic) + " | " + text(law, R.id.tvDLText));
        }
    }
}
