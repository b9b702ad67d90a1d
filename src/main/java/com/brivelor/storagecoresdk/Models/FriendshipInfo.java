package com.brivelor.storagecoresdk.Models;

/**
 * A friend request or answer (FriendshipInfos). Gson writes the public fields as they are.
 */
public class FriendshipInfo extends EventInfo {
    public String FriendRequestType;
    public String FriendMemberId;
    public String FriendNickName;
    public String FriendCharId;
    /**
     * FriendLevel is an int, so Gson writes 0 when it was never set.
     */
    public int FriendLevel;
}
