// Master SDK stand-in: order that the master server made.
package com.cs.master.entity.pay;

public class CSMasterGotPayInfo {
    private final String orderId;

    public CSMasterGotPayInfo(String orderId) { this.orderId = orderId; }

    public String getOrderId() { return orderId; }
}
