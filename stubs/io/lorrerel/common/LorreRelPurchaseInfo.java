// Stand-in for the LorreRel game platform (sign-in, billing, notices, coupons, push): a paid purchase.
package io.lorrerel.common;

public class LorreRelPurchaseInfo {
    private final String orderId;
    private final String productId;
    private final String serverId;
    private final String playerId;
    private final String etc;

    public LorreRelPurchaseInfo(String orderId, String productId, String serverId, String playerId, String etc) {
        this.orderId = orderId;
        this.productId = productId;
        this.serverId = serverId;
        this.playerId = playerId;
        this.etc = etc;
    }

    @Override
    public String toString() {
        return "LorreRelPurchaseInfo{orderId=" + orderId + ", productId=" + productId + ", serverId=" + serverId
                + ", playerId=" + playerId + ", etc=" + etc + "}";
    }
}
