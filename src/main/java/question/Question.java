/*
 * Holds the four text fields of one question, read from a JSON object; nothing changes them after
 * construction.
 */
package question;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One question as the server lists it, with its answer.
 */
public class Question {
    private String name, topic, content, answer;

    public Question(JSONObject jsonObject) throws JSONException {
        // A missing key makes getString throw JSONException, so the whole constructor fails.
        name    = jsonObject.getString("NAME");
        topic   = jsonObject.getString("TOPIC");
        content = jsonObject.getString("CONTENT");
        answer  = jsonObject.getString("ANSWER");
    }

    public String getName() {
        return name;
    }

    public String getTopic() {
        return topic;
    }

    public String getContent() {
        return content;
    }

    public String getAnswer() {
        return answer;
    }
}
