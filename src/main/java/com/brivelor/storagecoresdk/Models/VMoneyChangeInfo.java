package com.brivelor.storagecoresdk.Models;

/**
 * Virtual money gained or spent (VMoneyChangeInfos, single or list). Gson writes the public fields as they are.
 */
public class VMoneyChangeInfo {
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

    public String MoneyFlowType;
    public String MoneyName;
    public String MoneyChangeType;
    public String MoneyChangeDetail;
    public String ContentName;
    public String ContentCode;
    public String MoneyType;
    public long Amount;
    public long HoldAmount;
    public String MoneyChangeName;
}
