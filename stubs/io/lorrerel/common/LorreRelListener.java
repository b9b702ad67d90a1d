// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): a result listener.
package io.lorrerel.common;

public interface LorreRelListener<T> {
    void onSuccess(T result);

    void onFailure(LorreRelError error);
}
