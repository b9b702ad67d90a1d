package com.brivelor.storagecoresdk.Models;

import com.brivelor.storagecoresdk.Models.NestedObject.ItemsInfo;

import java.util.List;

/**
 * Items gained or spent (ItemChangeInfos, single or list). Gson writes the public fields as they are.
 */
public class ItemChangeInfo extends EventInfo {
    public String ItemFlowType;
    public String ItemChangeType;
    public String ChangeDetail;
    public String ContentName;
    public String ContentCode;
    /**
     * The field and its type share the name ItemsInfo; the list is written as a JSON array.
     */
    public List<ItemsInfo> ItemsInfo;
    public String ChangeName;
}
