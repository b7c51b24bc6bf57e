/*
 * Collects a name, mail address, topic and question about the law text passed in the LAW_CONTENT
 * extra, and sends them when the send button is tapped. The send handler runs isValidInfo and then
 * isAllowed, which reads the LAST_QUESTION time from the "GENERAL" preferences. Only if both pass
 * does it post the fields to the server, mail them on a background thread, store a new
 * LAST_QUESTION time and close the screen. ReportActivity keeps its own time in the same
 * preferences file under a different key.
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

public class NewQuestionActivity extends AppCompatActivity {
    private Button bSend, bClear;
    private EditText etName, etMail, etTopic, etContent;
    /**
     * Law text from the launching intent; it is posted with the question and put in the mail, and
     * the clear button leaves it unchanged.
     */
    private String lawContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_question);

        etName = (EditText)findViewById(R.id.etQName);
        etMail = (EditText)findViewById(R.id.etQMail);
        etTopic = (EditText)findViewById(R.id.etQTopic);
        etContent = (EditText)findViewById(R.id.etQContent);

        bSend = (Button)findViewById(R.id.bQSend);
        bClear = (Button)findViewById(R.id.bQClear);

        lawContent = getIntent().getStringExtra("LAW_CONTENT");
        initButtons();
    }
    private void initButtons(){
        bSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && short-circuits, so the 24-hour check and its toast happen only once every
                // field has passed validation.
                if(isValidInfo() && isAllowed()) {
                    NetworkTask networkTask = new NetworkTask();
                    String urlPath = "https://www.site.example/IxteVia/php/insertNewQuestion.php";
                    PostData postData = new PostData();
                    postData.put("NAME", etName.getText().toString());
                    postData.put("MAIL", etMail.getText().toString());
                    postData.put("LAW_CONTENT", lawContent);
                    postData.put("TOPIC", etTopic.getText().toString());
                    postData.put("CONTENT", etContent.getText().toString());
                    networkTask.start(urlPath, postData.getDataString());

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.question_was_sent), Toast.LENGTH_LONG).show();

                    // Mail is sent on its own thread, off the UI thread; a failure is only logged,
                    // and the screen still closes.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                GMailSender sender = new GMailSender("sender@mail.example", "YOUR_PASSWORD");
                                sender.sendMail("New question", toMailString(), "sender@mail.example", "questions@mail.example");
                            }
                            catch (Exception e) {
                                Log.e("SendMail", e.getMessage(), e);
                            }
                        }
                    }).start();

                    // The time is saved whatever the server or mail outcome, so the 24-hour wait
                    // starts from this tap; commit writes it synchronously before finish.
                    SharedPreferences sharedPreferences = getSharedPreferences("GENERAL", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putLong("LAST_QUESTION", Calendar.getInstance().getTimeInMillis());
                    editor.commit();

                    NewQuestionActivity.this.finish();
                }
            }
        });

        bClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName.setText("");
                etMail.setText("");
                etTopic.setText("");
                etContent.setText("");
            }
        });
    }
    /**
     * Checks run in order and stop at the first failure, showing one toast for it; the mail field
     * is tested for emptiness before the pattern, so an empty field gets its own message.
     */
    private boolean isValidInfo(){
        boolean isValid = false;

        if (etName.getText().toString().isEmpty()){
            Toast.makeText(NewQuestionActivity.this, R.string.please_enter_your_name, Toast.LENGTH_SHORT).show();
        } else if (etMail.getText().toString().isEmpty()){
            Toast.makeText(NewQuestionActivity.this, R.string.please_enter_your_mail, Toast.LENGTH_SHORT).show();
        } else if (!(etMail.getText().toString().matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+"))){
            Toast.makeText(NewQuestionActivity.this, R.string.not_valid_email_format, Toast.LENGTH_SHORT).show();
        } else if (etTopic.getText().toString().isEmpty()){
            Toast.makeText(NewQuestionActivity.this, R.string.please_enter_topic, Toast.LENGTH_SHORT).show();
        } else if (etContent.getText().toString().isEmpty()){
            Toast.makeText(NewQuestionActivity.this, R.string.please_enter_question_content, Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }

        return isValid;
    }
    /**
     * Returns true when no question time is stored, which is the -1 default.
     */
    private boolean isAllowed(){
        boolean isAllowed = true;

        SharedPreferences sharedPreferences = getSharedPreferences("GENERAL", MODE_PRIVATE);
        Calendar calendar = Calendar.getInstance();

        long lastQuestionTime = sharedPreferences.getLong("LAST_QUESTION", -1);
        if(lastQuestionTime != -1){
            long currTime = calendar.getTimeInMillis();
            // The boundary is included: a question saved at time T blocks a tap at T + 86,400,000
            // ms and allows one at T + 86,400,001 ms.
            if(currTime - lastQuestionTime <= 86400000){// 24 Hours
                Toast.makeText(NewQuestionActivity.this, R.string.question_interval_has_not_pass,Toast.LENGTH_SHORT).show();
                isAllowed = false;
            }
        }

        return  isAllowed;
    }
    /**
     * Builds the mail body as four blocks separated by blank lines: name, topic, law text, then
     * the question.
     */
    private String toMailString(){
        String content = etName.getText().toString()+"\n\n";
        content += etTopic.getText().toString()+"\n\n";
        content += lawContent +"\n\n";
        content += etContent.getText().toString() +"\n";

        return content;
    }
}
