package com.brivelor.storagecoresdk.Models.NestedObject;

/**
 * A partner character taking part in a stage.
 */
public class PartnersInfo {
    /**
     * This field has the same name as the header's MemberID but is set per partner, not copied
     * from BaseInfo.
     */
    public String MemberID;
    public String PartnerCharUQCode;
    public int PartnerHP;
    public String PartnerID;
    public int PartnerLevel;
    public int PartnerMP;
    public String PartnerType;
}
