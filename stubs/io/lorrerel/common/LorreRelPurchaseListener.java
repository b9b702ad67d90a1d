// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): the purchase listener.
package io.lorrerel.common;

public interface LorreRelPurchaseListener<T> {
    void onSuccess(T purchaseInfo);

    void onFailure(LorreRelError error);

    void onCancel();
}
