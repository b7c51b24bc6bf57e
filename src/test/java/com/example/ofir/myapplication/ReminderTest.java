/*
 * Tests the reminder settings screen and the daily notification it schedules. openSettings reaches
 * SettingActivity through the main menu. The tests pick or set a time, press Back, then inspect
 * the next alarm scheduled with AlarmManager and the NOTIFICATION preferences. The last test fires
 * the alarm's PendingIntent and follows the notification it posts back to MainActivity.
 * Robolectric gives each test a fresh application, so preferences and alarms do not carry over
 * between tests.
 */
package com.example.ofir.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.start();
    }

    private static SettingActivity openSettings() {
        MainActivity main = MainActivityTest.start();
        MainActivityTest.select(main, R.string.settings);
        // The settings activity is built from the intent that the menu item started.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Clicks the button that shows this label. */
    private static void click(SettingActivity settings, int label) {
        ArrayList<View> found = new ArrayList<View>();
        settings.getWindow().getDecorView().findViewsWithText(found, settings.getString(label), View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text equals the label; if no such view exists, get(0)
        // throws.
        found.get(0).performClick();
    }

    private static ScheduledAlarm alarm() {
        // Returns the next alarm set with AlarmManager, or null when none is scheduled.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private static SharedPreferences stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);
    }

    @Test
    public void pickedTimeIsScheduledDailyOnBack() {
        SettingActivity settings = openSettings();
        assertTrue(((CheckBox) settings.findViewById(R.id.cbSnotification)).isChecked());
        // Before any time is picked, the checkbox is on and the time label reads NONE.
        assertEquals("NONE", MainActivityTest.text(settings.getWindow().getDecorView(), R.id.tvStime));

        click(settings, R.string.pick_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        ShadowTimePickerDialog shadowPicker = shadowOf(picker);
        // The picker opens at 08:00.
        assertEquals(8, shadowPicker.getHourOfDay());
        assertEquals(0, shadowPicker.getMinute());
        picker.updateTime(21, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The alarm is scheduled when leaving the screen, not when the time is picked.
        settings.onBackPressed();

        ScheduledAlarm alarm = alarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm wakes the device and repeats every day, at 21:05 local time.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // The alarm's PendingIntent targets NotificationReciever.
        assertEquals(NotificationReciever.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The four stored values are joined so one assertion shows them all. TIME is zero-padded
        // as HH:mm, here 21:05.
        assertEquals("true 21 5 21:05", stored().getBoolean("CHECKBOX", false) + " " + stored().getInt("HOUR", -1) + " "
                + stored().getInt("MINUTE", -1) + " " + stored().getString("TIME", null));
    }

    @Test
    public void setSchedulesAtOnceAndUncheckingCancelsOnBack() {
        // The set button stores the default time of 08:00 and schedules the alarm at once, without
        // Back.
        click(openSettings(), R.string.set_reminder);
        assertEquals("08:00", stored().getString("TIME", null));
        assertTrue(alarm() != null);

        SettingActivity settings = openSettings();
        assertEquals("08:00", MainActivityTest.text(settings.getWindow().getDecorView(), R.id.tvStime));
        ((CheckBox) settings.findViewById(R.id.cbSnotification)).setChecked(false);
        settings.onBackPressed();
        // Unchecking and leaving cancels the alarm and stores the not-selected text as TIME.
        assertEquals(null, alarm());
        assertEquals(false, stored().getBoolean("CHECKBOX", true));
        assertEquals(settings.getString(R.string.time_is_not_selected), stored().getString("TIME", null));

        settings = openSettings();
        ((CheckBox) settings.findViewById(R.id.cbSnotification)).setChecked(true);
        settings.onBackPressed();
        assertTrue(alarm() != null);
        // Checking again restores 08:00, so the stored hour and minute survive the cancel.
        assertEquals("true 08:00", stored().getBoolean("CHECKBOX", false) + " " + stored().getString("TIME", null));
    }

    @Test
    public void alarmPostsTheReminderWhichOpensTheLaws() throws Exception {
        click(openSettings(), R.string.set_reminder);
        // Sending the alarm's intent delivers the broadcast; running the main looper lets the
        // receiver post the notification.
        alarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Context app = RuntimeEnvironment.getApplication();
        // The notification is looked up by SettingActivity.NOTIFICATION_ID, so the receiver must
        // post under that id.
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(SettingActivity.NOTIFICATION_ID);
        assertEquals(app.getString(R.string.notification_title), shadowOf(reminder).getContentTitle());
        assertEquals(app.getString(R.string.notification_text), shadowOf(reminder).getContentText());
        assertEquals(app.getString(R.string.notification_ticker), reminder.tickerText);
        assertEquals(R.drawable.notifiction_icon, reminder.getSmallIcon().getResId());

        // Tapping the notification starts MainActivity.
        reminder.contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
