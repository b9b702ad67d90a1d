// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): the app status the
// platform answers a login with (an update is needed, or the game is under maintenance).
package io.lorrerel.common;

import io.lorrerel.channel.LorreRelUserInfo;

public class LorreRelAppStatus {
    public static final String NEED_UPDATE = "update";
    public static final String MAINTENANCE = "maintenance";

    private final String type;
    private final String message;
    private LorreRelUserInfo userInfo;

    /**
     * @param type NEED_UPDATE or MAINTENANCE
     */
    public LorreRelAppStatus(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    /** The user of the login that got this status; the popup's onNext hands it back. */
    public LorreRelUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(LorreRelUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "LorreRelAppStatus{type=" + type + ", message=" + message + "}";
    }
}
