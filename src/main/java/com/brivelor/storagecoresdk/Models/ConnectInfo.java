package com.brivelor.storagecoresdk.Models;

/**
 * A login, logout or content entry/exit (ConnectInfos). Gson writes the public fields as they are.
 */
public class ConnectInfo {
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
    public int AccountLevel;
    public String AuthKey;
    public String AuthIP;
    public String AuthSEQ;

    public String ConnectType;
    public String ContentName;
    public String EntryType;
    public String ConnectKey;
}
