package com.brivelor.storagecoresdk.Models;

/**
 * A resource levelled or changed (ResourceChangeInfos). Gson writes the public fields as they are.
 */
public class ResourceChangeInfo {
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

    public String ChangeObjectType;
    public String UniqueCode;
    public long SeqCode;
    public String Name;
    public String TargetUniqueCode;
    public String TargetSeqCode;
    public String TargetName;
    public String ResourceChangeStateType;
    public String BeforeLevel;
    public String AfterLevel;
    public String BeforeLevelDesc;
    public String AfterLevelDesc;
    public String ChangeResultType;
    public String MoneyCode;
    public String MoneyName;
    public int MoneyAmount;
}
