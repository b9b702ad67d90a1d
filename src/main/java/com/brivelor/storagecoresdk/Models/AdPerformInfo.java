package com.brivelor.storagecoresdk.Models;

import com.brivelor.storagecoresdk.Models.NestedObject.JoinContent;

import java.util.List;

/**
 * A promotion shown or acted on (AdPerformInfos). Gson writes the public fields as they are.
 */
public class AdPerformInfo {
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

    public String PromoteContentType;
    public String PromoteAdsActType;
    public String PromoteContentName;
    public String PromoteContent;
    public String PromoteJoinKey;
    public List<JoinContent> PromoteJoinContent;
    public String ReferrerPageName;
}
