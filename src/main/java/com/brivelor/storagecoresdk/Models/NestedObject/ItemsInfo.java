/*
 * One entry of an ItemChangeInfo's ItemsInfo list: the item's amount, grade and level, and any
 * money tied to it.
 */
package com.brivelor.storagecoresdk.Models.NestedObject;

/**
 * One item of an item change.
 */
public class ItemsInfo {
    public int ItemAmount;
    public String ItemGrade;
    public byte ItemImputeType;
    public int ItemLevel;
    public String ItemName;
    public String ItemUniqueCode;
    public String MoneyCode;
    public String MoneyName;
    public int MoneyAmount;
}
