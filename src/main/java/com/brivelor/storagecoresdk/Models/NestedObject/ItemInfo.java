package com.brivelor.storagecoresdk.Models.NestedObject;

/**
 * An item used in a stage.
 */
public class ItemInfo {
    public String PartnerID;
    /**
     * ItemAmount and ItemDuration are ints, written as 0 when left unset.
     */
    public int ItemAmount;
    public int ItemDuration;
    public String ItemName;
}
