package com.brivelor.storagecoresdk.Models.NestedObject;

/**
 * A skill used in a stage.
 */
public class SkillInfo {
    public String PartnerID;
    /**
     * SkillDamage and SkillDuration are ints, written as 0 when unset.
     */
    public int SkillDamage;
    public int SkillDuration;
    public String SkillName;
    public String SkillType;
}
