package com.brivelor.storagecoresdk.Models;

import com.brivelor.storagecoresdk.Models.NestedObject.ItemsInfo;

import java.util.List;

/**
 * Items gained or spent (ItemChangeInfos, single or list). Gson writes the public fields as they are.
 */
public class ItemChangeInfo {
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

    public String ItemFlowType;
    public String ItemChangeType;
    public String ChangeDetail;
    public String ContentName;
    public String ContentCode;
    public List<ItemsInfo> ItemsInfo;
    public String ChangeName;
}
