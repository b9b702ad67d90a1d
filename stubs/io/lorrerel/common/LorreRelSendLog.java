// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): its log sender.
package io.lorrerel.common;

import android.text.TextUtils;

import com.navercorp.nelo2.android.NeloLog;

public class LorreRelSendLog {

    /**
     * Sends the character's info. It needs name, level, server id and player id; without one of
     * them nothing is sent and the answer is false.
     */
    public static boolean characterInfo(LorreRelSendLogCharacter character) {
        if (character == null
                || TextUtils.isEmpty(character.get(LorreRelSendLogCharacter.NAME))
                || TextUtils.isEmpty(character.get(LorreRelSendLogCharacter.LEVEL))
                || TextUtils.isEmpty(character.get(LorreRelSendLogCharacter.SERVER_ID))
                || TextUtils.isEmpty(character.get(LorreRelSendLogCharacter.PLAYER_ID))) {
            LorreRelLog.w("characterInfo - name, level, server id and player id are required");
            return false;
        }
        LorreRelLog.d("characterInfo - " + character);
        return true;
    }

    /**
     * Sends a custom message through NELO2.
     */
    public static void custom(String type, String message) {
        NeloLog.info(type, message);
    }
}
