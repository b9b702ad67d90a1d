package com.brivelor.storagecoresdk.Models;

/**
 * The header every report carries: when the event happened and the copy of BaseInfo taken when
 * it was built. Gson writes these fields with each event's own.
 */
public class EventInfo {
    /**
     * EventDateTime is the only header field that is not copied from BaseInfo.
     */
    public String EventDateTime;
    public String SDKVer;
    public String APIVer;
    public String TargetVer;
    public String Vcode;
    public String ChannelCode;
    public String ChannelID;
    public String CountryCode;
    public String OSCode;
    public String OSCodeVer;
    public String DeviceKey;
    public String MemberID;
    public String CharID;
    public String NickName;
    /**
     * An int, so Gson always writes it, and it reads 0 when it was never set.
     */
    public int AccountLevel;
    public String AuthKey;
    public String AuthIP;
    public String AuthSEQ;
}
