package com.brivelor.storagecoresdk.Models;

import com.brivelor.storagecoresdk.Models.NestedObject.JoinContent;

import java.util.List;

/**
 * A promotion shown or acted on (AdPerformInfos). Gson writes the public fields as they are.
 */
public class AdPerformInfo extends EventInfo {
    public String PromoteContentType;
    public String PromoteAdsActType;
    public String PromoteContentName;
    public String PromoteContent;
    public String PromoteJoinKey;
    /**
     * One JoinContent per choice made; Gson writes the list as a JSON array under this field name.
     */
    public List<JoinContent> PromoteJoinContent;
    public String ReferrerPageName;
}
