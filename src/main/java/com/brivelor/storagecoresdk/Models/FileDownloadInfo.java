package com.brivelor.storagecoresdk.Models;

/**
 * A downloaded resource file (FileDownloadInfos). Gson writes the public fields as they are.
 */
public class FileDownloadInfo extends EventInfo {
    public String FileName;
    /**
     * FileSeq is an int, so it is always written, as 0 when unset.
     */
    public int FileSeq;
    public String FileVersion;
    public String MethodType;
    public String ErrorMessage;
}
