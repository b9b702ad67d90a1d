// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): what the agreement
// dialog asks besides the terms.
package io.lorrerel.common;

public class LorreRelAgreeBuilder {
    private boolean showPush;
    private boolean showNightPush;

    public void setShowPush(boolean showPush) {
        this.showPush = showPush;
    }

    public void setShowNightPush(boolean showNightPush) {
        this.showNightPush = showNightPush;
    }

    public boolean isShowPush() {
        return showPush;
    }

    public boolean isShowNightPush() {
        return showNightPush;
    }
}
