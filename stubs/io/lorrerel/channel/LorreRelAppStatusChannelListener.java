// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): a login listener
// that also hears the app status (update needed, maintenance).
package io.lorrerel.channel;

import io.lorrerel.common.LorreRelAppStatus;

public interface LorreRelAppStatusChannelListener<T> extends LorreRelChannelListener<T> {
    void onNeedUpdate(LorreRelAppStatus status);

    void onMainternance(LorreRelAppStatus status);
}
