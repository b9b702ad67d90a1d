// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): its chat, which has
// no chat server to join here, so start and stop only log.
package io.lorrerel.common;

public class LorreRelChat {
    private static final LorreRelChat instance = new LorreRelChat();

    public static LorreRelChat getInstance() {
        return instance;
    }

    public void start() {
        LorreRelLog.d("LorreRelChat start - no chat server");
    }

    public void stop() {
        LorreRelLog.d("LorreRelChat stop");
    }
}
