package com.brivelor.storagecoresdk.Models.NestedObject;

/**
 * A choice made in a promotion.
 */
public class JoinContent {
    /**
     * All three are ints, and each is written as 0 when left unset.
     */
    public int JoinChoice;
    public int JoinLevel;
    public int JoinStep;
}
