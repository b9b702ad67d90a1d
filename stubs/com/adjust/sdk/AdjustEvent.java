/*
 * Stand-in for the Adjust attribution SDK's event (an ad service, not part of this build).
 */
package com.adjust.sdk;

public class AdjustEvent {
    String eventToken;
    Double revenue;
    String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
