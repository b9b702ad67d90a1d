package com.brivelor.storagecoresdk.Models.NestedObject;

/**
 * An item a partner wears in a stage.
 */
public class WearItemInfo {
    public String PartnerID;
    public String ItemCode;
    public String ItemDeckCode;
    public String ItemDeckName;
    public String ItemGrade;
    /**
     * ItemLevel is the only number here; the other fields are strings.
     */
    public int ItemLevel;
    public String ItemName;
}
