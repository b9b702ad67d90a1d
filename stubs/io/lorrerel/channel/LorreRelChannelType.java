// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): its channel types.
package io.lorrerel.channel;

/**
 * The sign-in channels. A plug-in's login result comes back at request code 39720 + ordinal().
 */
public enum LorreRelChannelType {
    NONE,
    GUEST,
    GOOGLE,
    LINE
}
