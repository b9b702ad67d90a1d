package com.brivelor.storagecoresdk.Models;

/**
 * Virtual money gained or spent (VMoneyChangeInfos, single or list). Gson writes the public fields as they are.
 */
public class VMoneyChangeInfo extends EventInfo {
    public String MoneyFlowType;
    public String MoneyName;
    public String MoneyChangeType;
    public String MoneyChangeDetail;
    public String ContentName;
    public String ContentCode;
    public String MoneyType;
    /**
     * Amount and HoldAmount are longs, unlike the int MoneyAmount of ResourceChangeInfo and
     * ItemsInfo.
     */
    public long Amount;
    public long HoldAmount;
    public String MoneyChangeName;
}
