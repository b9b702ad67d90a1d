/*
 * Holds one played-stage report: the stage's type, grade, result and play time, the HP and MP
 * left, and lists of partners, worn items, skills, used items and killed enemies, each list
 * element one nested object written inside this event next to the EventInfo header fields.
 */
package com.brivelor.storagecoresdk.Models;

import com.brivelor.storagecoresdk.Models.NestedObject.EnemyInfo;
import com.brivelor.storagecoresdk.Models.NestedObject.ItemInfo;
import com.brivelor.storagecoresdk.Models.NestedObject.PartnersInfo;
import com.brivelor.storagecoresdk.Models.NestedObject.SkillInfo;
import com.brivelor.storagecoresdk.Models.NestedObject.WearItemInfo;

import java.util.List;

/**
 * A played stage and what was used in it (ContentActInfos). Gson writes the public fields as they are.
 */
public class ContentActInfo extends EventInfo {
    public String StageType;
    public String StageName;
    public String IsAuto;
    public String StageGrade;
    public String StageResultGrade;
    public int StagePlayTime;
    public String StageResult;
    public List<PartnersInfo> StagePartnersInfo;
    public int RemainHP;
    public int RemainMP;
    public List<WearItemInfo> WearItemInfo;
    public List<SkillInfo> UseSkillInfo;
    public List<ItemInfo> UseItemInfo;
    /**
     * A plain count kept apart from EnemyKillInfo; nothing here ties it to that list's size.
     */
    public int EnemyKill;
    public List<EnemyInfo> EnemyKillInfo;
}
