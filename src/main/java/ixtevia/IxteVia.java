/*
 * Holds the six text fields of one law, read once from a JSON object. It has a getter for each
 * field and no setters.
 */
package ixtevia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One daily law as the server lists it.
 */
public class IxteVia {
    private String number, date_h, date_f, topic, content, audio_id;

    public IxteVia(JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when a key is absent, so an object missing any of the six
        // keys yields no IxteVia at all.
        number   = jsonObject.getString("NUMBER");
        date_h   = jsonObject.getString("DATE_H");
        date_f   = jsonObject.getString("DATE_F");
        topic    = jsonObject.getString("TOPIC");
        content  = jsonObject.getString("CONTENT");
        audio_id = jsonObject.getString("AUDIO_ID");
    }

    public String getNumber() {
        return number;
    }

    public String getDate_h() {
        return date_h;
    }

    public String getDate_f() {
        return date_f;
    }

    public String getTopic() {
        return topic;
    }

    public String getContent() {
        return content;
    }

    public String getAudio_id() {
        return audio_id;
    }
}
