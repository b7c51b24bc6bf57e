/*
 * Hosts the two list screens as fragments swapped into the activity's root view, and opens the
 * settings and report screens as separate activities. onCreate shows the laws fragment only on a
 * first launch. The options menu is built with numeric ids, and onOptionsItemSelected maps each id
 * to either a fragment swap or an activity start.
 */
package com.example.ofir.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import ixtevia.IxteViaFragment;
import question.QuestionFragment;

/**
 * Opens on the daily laws; the options menu leads to the questions, the reminder settings and the
 * bug report, and back to the laws.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * These item ids are used both to build the menu and to dispatch a selection, so they must
     * stay distinct.
     */
    private static final int MENU_LAWS = 1, MENU_QUESTIONS = 2, MENU_SETTINGS = 3, MENU_REPORT = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, the fragment manager restores the fragment that was
        // showing, so a new laws fragment is added only on a first start.
        if (savedInstanceState == null) showFragment(new IxteViaFragment());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_LAWS, Menu.NONE, R.string.daily_laws);
        menu.add(Menu.NONE, MENU_QUESTIONS, Menu.NONE, R.string.questions);
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.settings);
        menu.add(Menu.NONE, MENU_REPORT, Menu.NONE, R.string.report_bug);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_LAWS:
                showFragment(new IxteViaFragment());
                return true;
            case MENU_QUESTIONS:
                showFragment(new QuestionFragment());
                return true;
            case MENU_SETTINGS:
                startActivity(new Intent(this, SettingActivity.class));
                return true;
            case MENU_REPORT:
                startActivity(new Intent(this, ReportActivity.class));
                return true;
        }
        // Ids not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void showFragment(Fragment fragment) {
        // This replaces whatever fills android.R.id.content, so the activity sets no layout of its
        // own. The transaction is not put on the back stack, so Back leaves the activity rather
        // than returning to the previous list. commit runs the transaction later on the main
        // thread, not at once.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
