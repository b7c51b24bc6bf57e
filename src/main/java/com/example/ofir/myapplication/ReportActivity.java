/*
 * Sends a bug report typed into one text field by mail, at most once per 72 hours. onSendClick
 * checks that the text is not empty, then that the LAST_REPORT time in the "GENERAL" preferences
 * is old enough. If both pass it mails the text on a background thread, stores the new time,
 * thanks the user and closes the screen.
 */
package com.example.ofir.myapplication;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;

public class ReportActivity extends AppCompatActivity {
    private Button bRsend;
    private EditText etRcontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        bRsend = (Button)findViewById(R.id.bRsend);
        etRcontent = (EditText)findViewById(R.id.etRcontent);
    }

    public void onSendClick(View v) {
        if(isValidInfo() && isAllowed()) {
            // The text is read and mailed off the UI thread; a failure is only logged, and the
            // time is still stored and the screen closed.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        GMailSender sender = new GMailSender("sender@mail.example", "YOUR_PASSWORD");
                        sender.sendMail("Bug report", etRcontent.getText().toString(), "sender@mail.example", "reports@mail.example");
                    }
                    catch (Exception e) {
                        Log.e("SendMail", e.getMessage(), e);
                    }
                }
            }).start();

            Toast.makeText(ReportActivity.this, R.string.thank_you_support, Toast.LENGTH_SHORT).show();

            SharedPreferences sharedPreferences = getSharedPreferences("GENERAL", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("LAST_REPORT", Calendar.getInstance().getTimeInMillis());
            editor.commit();

            ReportActivity.this.finish();
        }
    }

    private boolean isValidInfo(){
        boolean isValid = false;

        if (etRcontent.getText().toString().isEmpty()){
            Toast.makeText(ReportActivity.this, R.string.please_enter_bug_content, Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }

        return isValid;
    }
    private boolean isAllowed(){
        boolean isAllowed = true;

        SharedPreferences sharedPreferences = getSharedPreferences("GENERAL", MODE_PRIVATE);
        Calendar calendar = Calendar.getInstance();

        // -1 means no report has been stored yet, so the first report is always allowed.
        long lastReportTime = sharedPreferences.getLong("LAST_REPORT", -1);
        if(lastReportTime != -1){
            long currTime = calendar.getTimeInMillis();
            // 259,200,000 ms is three times 86,400,000; a report saved at time T blocks every send
            // up to and including T + 259,200,000 ms.
            if(currTime - lastReportTime <= 259200000){// 72 Hours
                Toast.makeText(ReportActivity.this, R.string.report_interval_has_not_pass,Toast.LENGTH_SHORT).show();
                isAllowed = false;
            }
        }

        return  isAllowed;
    }
}
