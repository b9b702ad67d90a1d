// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): the app status
// popup's listener.
package io.lorrerel.common;

public interface LorreRelAppCloseListener {
    /** The user closed the app from the popup. */
    void onClose();

    /** The user went on; the object is the user info the login gave. */
    void onNext(Object object);
}
