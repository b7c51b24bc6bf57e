/*
 * Drives the question form and the bug report form end to end under Robolectric, against the
 * server and mail host that StandIns runs. Each test opens a form the way a user would, fills its
 * fields and clicks send. It then checks the toast, whether the activity finishes, what the server
 * stored and what mail arrived. The mail host is emptied before each test. A test that posts a
 * question removes it afterwards, because the server's question list is static and shared with the
 * other test classes.
 */
package com.example.ofir.myapplication;

import static com.example.ofir.myapplication.MainActivityTest.select;
import static com.example.ofir.myapplication.MainActivityTest.start;
import static com.example.ofir.myapplication.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import com.icegreen.greenmail.util.GreenMailUtil;

import jakarta.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void emptyMailHost() throws Exception {
        // onlyMail expects exactly one message, so mail left over from an earlier test would break
        // it.
        StandIns.mailHost.purgeEmailFromAllMailboxes();
    }

    /** Opens the question form from the second law's button. */
    private static NewQuestionActivity askAboutSecondLaw() {
        MainActivity main = start();
        ListView laws = main.findViewById(R.id.lvDailyLaws);
        // Row 1 is the second law. Clicking its send-question button starts the form, and building
        // NewQuestionActivity from that started intent hands the form the law it was opened for.
        laws.getAdapter().getView(1, null, laws).findViewById(R.id.bSendQuestion).performClick();
        return Robolectric.buildActivity(NewQuestionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static final int[] FIELDS = {R.id.etQName, R.id.etQMail, R.id.etQTopic, R.id.etQContent};

    private static void fill(Activity form, String... values) {
        // values are read in FIELDS order (name, mail, topic, content); passing fewer than four
        // throws.
        for (int i = 0; i < FIELDS.length; i++) ((EditText) form.findViewById(FIELDS[i])).setText(values[i]);
    }

    private static MimeMessage onlyMail() throws Exception {
        // Waits up to 10000 ms for a first message, then requires that exactly one arrived.
        assertTrue(StandIns.mailHost.waitForIncomingEmail(10000, 1));
        assertEquals(1, StandIns.mailHost.getReceivedMessages().length);
        return StandIns.mailHost.getReceivedMessages()[0];
    }

    @Test
    public void questionIsPostedAndMailedThenTheNextWaitsADay() throws Exception {
        NewQuestionActivity form = askAboutSecondLaw();
        fill(form, "Ruth", "ruth.levi+law@mail.sub.example", "Washing", "Also for a small piece?");
        form.findViewById(R.id.bQSend).performClick();

        assertEquals(form.getString(R.string.question_was_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertTrue(form.getSharedPreferences("GENERAL", Context.MODE_PRIVATE).contains("LAST_QUESTION"));
        JSONObject posted = StandIns.questions.get(0);
        try {
            // The subset constructor copies only these six keys, so any other fields the server
            // keeps do not affect the comparison. LAW_CONTENT shows that the second law's text
            // reached the server.
            assertEquals("{\"NAME\":\"Ruth\",\"MAIL\":\"ruth.levi+law@mail.sub.example\",\"LAW_CONTENT\":\"Hands are washed before a meal with bread.\","
                    + "\"TOPIC\":\"Washing\",\"CONTENT\":\"Also for a small piece?\",\"ANSWER\":\"\"}",
                    new JSONObject(posted, new String[]{"NAME", "MAIL", "LAW_CONTENT", "TOPIC", "CONTENT", "ANSWER"}).toString());
            MimeMessage mail = onlyMail();
            assertEquals("New question", mail.getSubject());
            assertEquals("questions@mail.example", mail.getAllRecipients()[0].toString());
            // Mail bodies travel with CRLF line ends, which are converted here. The body joins
            // name, topic, law text and question, separated by blank lines.
            assertEquals("Ruth\n\nWashing\n\nHands are washed before a meal with bread.\n\nAlso for a small piece?",
                    GreenMailUtil.getBody(mail).replace("\r\n", "\n"));

            MainActivity main = start();
            select(main, R.string.questions);
            ListView questions = main.findViewById(R.id.lvQuestion);
            // The new question is listed first. Its answer is empty, so the row shows only the
            // answer label, a colon and a space.
            assertEquals(form.getString(R.string.answer) + ": ", text(questions.getAdapter().getView(0, null, questions), R.id.tvQFanswer));

            NewQuestionActivity again = askAboutSecondLaw();
            fill(again, "Ruth", "ruth@mail.example", "Washing", "And for cake?");
            again.findViewById(R.id.bQSend).performClick();
            // A second question sent right after the first is refused. The form stays open, the
            // server's first question is unchanged, and no second mail arrives within a second.
            assertEquals(form.getString(R.string.question_interval_has_not_pass), ShadowToast.getTextOfLatestToast());
            assertFalse(again.isFinishing());
            assertEquals(posted, StandIns.questions.get(0));
            assertFalse(StandIns.mailHost.waitForIncomingEmail(1000, 2));
        } finally {
            // Other tests count StandIns.questions, so the added question is removed even if an
            // assertion above fails.
            StandIns.questions.remove(posted);
        }
    }

    @Test
    public void incompleteFormIsRefusedAndClearEmptiesIt() {
        NewQuestionActivity form = askAboutSecondLaw();
        int questions = StandIns.questions.size();
        // Each case pairs the expected toast with four field values that break exactly one rule. A
        // mail address without a dot after the @ counts as malformed.
        Object[][] cases = {
                {R.string.please_enter_your_name, new String[]{"", "ruth@mail.example", "Washing", "Why?"}},
                {R.string.please_enter_your_mail, new String[]{"Ruth", "", "Washing", "Why?"}},
                {R.string.not_valid_email_format, new String[]{"Ruth", "ruth@mail", "Washing", "Why?"}},
                {R.string.please_enter_topic, new String[]{"Ruth", "ruth@mail.example", "", "Why?"}},
                {R.string.please_enter_question_content, new String[]{"Ruth", "ruth@mail.example", "Washing", ""}},
        };
        for (Object[] refused : cases) {
            fill(form, (String[]) refused[1]);
            form.findViewById(R.id.bQSend).performClick();
            assertEquals(form.getString((Integer) refused[0]), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(form.isFinishing());
        // None of the refused sends posted a question.
        assertEquals(questions, StandIns.questions.size());

        form.findViewById(R.id.bQClear).performClick();
        // Clear empties every field.
        for (int field : FIELDS) assertEquals("", ((EditText) form.findViewById(field)).getText().toString());
    }

    @Test
    public void bugReportIsMailedOnceInThreeDays() throws Exception {
        MainActivity main = start();
        select(main, R.string.report_bug);
        // Built from the intent that the report menu item started.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        report.findViewById(R.id.bRsend).performClick();
        assertEquals(report.getString(R.string.please_enter_bug_content), ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());

        ((EditText) report.findViewById(R.id.etRcontent)).setText("The audio stops");
        report.findViewById(R.id.bRsend).performClick();
        assertEquals(report.getString(R.string.thank_you_support), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        MimeMessage mail = onlyMail();
        assertEquals("Bug report", mail.getSubject());
        assertEquals("reports@mail.example", mail.getAllRecipients()[0].toString());
        assertEquals("The audio stops", GreenMailUtil.getBody(mail));

        // A second form, opened right after the first send, is refused.
        ReportActivity again = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.etRcontent)).setText("Still");
        again.findViewById(R.id.bRsend).performClick();
        assertEquals(report.getString(R.string.report_interval_has_not_pass), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());

        SharedPreferences general = report.getSharedPreferences("GENERAL", Context.MODE_PRIVATE);
        // 259200001 ms is three days (3 × 24 × 3600 × 1000 = 259200000) plus one. Moving
        // LAST_REPORT back by that much makes the last report older than the allowed interval, so
        // the same form may send again.
        general.edit().putLong("LAST_REPORT", general.getLong("LAST_REPORT", 0) - 259200001L).commit();
        again.findViewById(R.id.bRsend).performClick();
        assertTrue(again.isFinishing());
        // The count of 2 is the first report plus this one.
        assertTrue(StandIns.mailHost.waitForIncomingEmail(10000, 2));
    }
}
