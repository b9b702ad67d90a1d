package com.brivelor.storagecoresdk.Models.NestedObject;

/**
 * An enemy killed in a stage.
 */
public class EnemyInfo {
    public String PartnerID;
    /**
     * The four ints are always written, and each is 0 when left unset.
     */
    public int EnemyAttack;
    public int EnemyDefense;
    public String EnemyID;
    public int EnemyLevel;
    public int EnemyStamina;
}
