package com.brivelor.storagecoresdk.Models;

/**
 * A purchase (BuyInfos). Gson writes the public fields as they are.
 */
public class BuyInfo extends EventInfo {
    public String OrderNO;
    public String GoodsCode;
    public String PayPurchaseType;
    public String ItemCode;
    public String ItemName;
    /**
     * Amount and Balance are ints and go out as JSON numbers; Sdate and Edate are plain strings
     * written as given.
     */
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
