package com.brivelor.storagecoresdk.Models;

/**
 * A login, logout or content entry/exit (ConnectInfos). Gson writes the public fields as they are.
 */
public class ConnectInfo extends EventInfo {
    /**
     * These four fields are the only ones added to the EventInfo header.
     */
    public String ConnectType;
    public String ContentName;
    public String EntryType;
    public String ConnectKey;
}
