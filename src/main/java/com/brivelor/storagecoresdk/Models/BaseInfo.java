package com.brivelor.storagecoresdk.Models;

/**
 * The values every report copies into its header fields. initAPI fills them once; the Set* calls
 * of StorageCoreApi and a "IN"/"APP" ConnectInfos change them afterwards.
 */
public class BaseInfo {
    /**
     * Static and shared by every report. Each report copies these values when it is built, so a
     * change reaches only reports built afterwards.
     */
    public static String SDKVer;
    public static String APIVer;
    public static String TargetVer;
    public static String Vcode;
    public static String ChannelCode;
    public static String ChannelID;
    public static String CountryCode;
    public static String OSCode;
    public static String OSCodeVer;
    public static String DeviceKey;
    public static String MemberID;
    public static String CharID;
    public static String NickName;
    /**
     * An int, so it reads 0 until initBaseInfo runs, while the strings stay null until then.
     */
    public static int AccountLevel;
    public static String AuthKey;
    public static String AuthIP;
    public static String AuthSEQ;

    // The values come in the order initAPI passes them; the last one is the session's AuthSEQ.
    public static void initBaseInfo(String sdkVer, String apiVer, String channelID, String vcode, String channelCode
            , String targetVer, String countryCode, String osCode, String osCodeVer
            , String deviceKey, String memberID, String nickName, String charID, int accountLevel, String authKey
            , String authIP, String authSEQ) {
        // Every field is assigned, so a second call replaces all values, including those changed
        // through the Set* calls.
        SDKVer = sdkVer;
        APIVer = apiVer;
        ChannelID = channelID;
        Vcode = vcode;
        ChannelCode = channelCode;
        TargetVer = targetVer;
        CountryCode = countryCode;
        OSCode = osCode;
        OSCodeVer = osCodeVer;
        DeviceKey = deviceKey;
        MemberID = memberID;
        NickName = nickName;
        CharID = charID;
        AccountLevel = accountLevel;
        AuthKey = authKey;
        AuthIP = authIP;
        AuthSEQ = authSEQ;
    }

    public static String GetAuthSEQ() {
        return AuthSEQ;
    }
}
