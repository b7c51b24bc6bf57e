/*
 * Lets the user turn a daily reminder on or off and choose its time, and schedules it with
 * AlarmManager so NotificationReciever fires every day. The choices live in the "NOTIFICATION"
 * preferences as CHECKBOX, the HH:mm TIME label, HOUR and MINUTE, defaulting to on and 08:00. The
 * time picker only updates the fields and sets hasChange. The alarm is set or canceled in
 * onBackPressed, or set at once by onClick.
 */
package com.example.ofir.myapplication;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SettingActivity extends AppCompatActivity {

    /**
     * Shared with NotificationReciever: here it is the broadcast request code, there it is the
     * notification id and the activity request code.
     */
    public static final int NOTIFICATION_ID = 11242424;
    private SharedPreferences sharedPreferences;
    private TextView textView;
    private CheckBox checkBox;
    private Integer timeHour;
    private Integer timeMinute;
    /**
     * Set as soon as the time picker is opened, even if the dialog is then canceled; onBackPressed
     * reads it to decide whether to reschedule.
     */
    private boolean hasChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        checkBox = (CheckBox)findViewById(R.id.cbSnotification);
        textView = (TextView)findViewById(R.id.tvStime);

        sharedPreferences = getSharedPreferences("NOTIFICATION",MODE_PRIVATE);
        checkBox.setChecked(sharedPreferences.getBoolean("CHECKBOX",true));
        textView.setText(sharedPreferences.getString("TIME",("NONE")));
        timeHour = sharedPreferences.getInt("HOUR",8);
        timeMinute = sharedPreferences.getInt("MINUTE",0);
        hasChange = false;
    }

    public void setNotification(){
        // Sets today's date at the chosen time, or tomorrow's if that time has already passed, so
        // the first trigger is the next one and then every INTERVAL_DAY.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY,timeHour);
        calendar.set(Calendar.MINUTE,timeMinute);
        calendar.set(Calendar.SECOND,0);
        // For example, at 09:00 with 08:00 chosen, today's 08:00 has passed, so the first trigger
        // is tomorrow at 08:00; choosing 09:30 keeps today.
        if(calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH,1);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent (getApplicationContext(), NotificationReciever.class);
        // Same component and request code as in cancelNotification, so the cancel call matches
        // this PendingIntent; setRepeating with an equal PendingIntent replaces any alarm already
        // set instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),NOTIFICATION_ID,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("CHECKBOX",true);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // TIME holds the label shown on the next launch, for example 08:05 for hour 8 and minute
        // 5; HOUR and MINUTE keep the values used to reschedule.
        editor.putString("TIME", sdf.format(calendar.getTime()));
        editor.putInt("HOUR",timeHour);
        editor.putInt("MINUTE",timeMinute);
        editor.commit();
    }
    private void cancelNotification(){
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent (getApplicationContext(), NotificationReciever.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),NOTIFICATION_ID,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("CHECKBOX",false);
        // HOUR and MINUTE are left as they are, so turning the reminder back on reuses the last
        // chosen time.
        editor.putString("TIME", getResources().getString(R.string.time_is_not_selected));
        editor.commit();
    }

    public void onTimePick (View v){
        TimePickerDialog  timePickerDialog;
        TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                timeHour = hourOfDay;
                timeMinute = minute;
            }
        };

        // The last argument selects a 12-hour clock; timeHour and timeMinute change only when the
        // user confirms a time.
        timePickerDialog = new TimePickerDialog(this, onTimeSetListener,timeHour, timeMinute,false);
        timePickerDialog.show();

        hasChange = true;
    }
    public void onClick(View v){
         setNotification();
    }
    /**
     * Changes take effect on leaving the screen. Unchecked cancels the alarm, checked and changed
     * or checked again after being off reschedules it, and checked and unchanged keeps the
     * existing alarm.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed starts finishing the activity, but the rest of this method still
        // runs.
        super.onBackPressed();

        if(!checkBox.isChecked())
            cancelNotification();
        else if(hasChange || !sharedPreferences.getBoolean("CHECKBOX",true))
            setNotification();
    }
}
