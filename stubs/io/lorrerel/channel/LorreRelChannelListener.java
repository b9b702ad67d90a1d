// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): a channel listener.
package io.lorrerel.channel;

import io.lorrerel.common.LorreRelError;

public interface LorreRelChannelListener<T> {
    void onSuccess(T result);

    void onFailure(LorreRelError error);

    void onCancel();
}
