// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): a signed-in user.
package io.lorrerel.channel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel user (id, name, profile url, email, the channel's token). The platform login adds the
 * member id and replaces the token by the platform's session token.
 */
public class LorreRelUserInfo {
    private final String userId;
    private final String name;
    private final String profileUrl;
    private final String email;
    private String token;
    private String memberid;

    public LorreRelUserInfo(String id, String name, String profileUrl, String email, String token) {
        this.userId = id;
        this.name = name;
        this.profileUrl = profileUrl;
        this.email = email;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getMemberid() {
        return memberid;
    }

    public String getToken() {
        return token;
    }

    void setMember(String memberid, String token) {
        this.memberid = memberid;
        this.token = token;
    }

    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            json.put("userid", userId);
            json.put("name", name);
            json.put("profileUrl", profileUrl);
            json.put("email", email);
            json.put("memberid", memberid);
            json.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
