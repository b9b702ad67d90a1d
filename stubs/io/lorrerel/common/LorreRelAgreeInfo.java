// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): the agreement
// dialog's answer.
package io.lorrerel.common;

import org.json.JSONException;
import org.json.JSONObject;

public class LorreRelAgreeInfo {
    private final boolean agree;
    private final boolean agreePush;
    private final boolean agreeNight;

    public LorreRelAgreeInfo(boolean agree, boolean agreePush, boolean agreeNight) {
        this.agree = agree;
        this.agreePush = agreePush;
        this.agreeNight = agreeNight;
    }

    public boolean isAgree() {
        return agree;
    }

    public boolean isAgreePush() {
        return agreePush;
    }

    public boolean isAgreeNight() {
        return agreeNight;
    }

    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            json.put("agree", agree);
            json.put("agreePush", agreePush);
            json.put("agreeNight", agreeNight);
        } catch (JSONException e) {
            LorreRelLog.e("toJSONString", e);
        }
        return json.toString();
    }
}
