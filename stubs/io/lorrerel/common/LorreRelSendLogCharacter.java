// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): a character's info
// for the log sender.
package io.lorrerel.common;

import org.json.JSONException;
import org.json.JSONObject;

public class LorreRelSendLogCharacter {
    public static final String NAME = "name";
    public static final String LEVEL = "level";
    public static final String SERVER_ID = "server_id";
    public static final String PLAYER_ID = "player_id";
    public static final String USERDATA = "userdata";

    private final JSONObject values = new JSONObject();

    public void put(String key, String value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            LorreRelLog.e("put " + key, e);
        }
    }

    public String get(String key) {
        return values.optString(key, null);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
