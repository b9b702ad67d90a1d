package com.brivelor.storagecoresdk.Models;

/**
 * A purchase (BuyInfos). Gson writes the public fields as they are.
 */
public class BuyInfo {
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

    public String OrderNO;
    public String GoodsCode;
    public String PayPurchaseType;
    public String ItemCode;
    public String ItemName;
    public int Amount;
    public String CurrencyCode;
    public float TotalPrice;
    public String PayToolCode;
    public String Sdate;
    public String Edate;
    public String ReceiveMemberID;
    public int Balance;
    public String PayResultType;
    public String PayResultMessage;
}
