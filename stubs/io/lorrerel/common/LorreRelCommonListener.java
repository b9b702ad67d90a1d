// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): a listener without
// a result.
package io.lorrerel.common;

public interface LorreRelCommonListener {
    void onSuccess();

    void onFailure(LorreRelError error);
}
