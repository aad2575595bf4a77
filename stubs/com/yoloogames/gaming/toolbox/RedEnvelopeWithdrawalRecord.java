// Stand-in for the game's rewards SDK (see GameSDK): one withdrawal; status 0 is pending.
package com.yoloogames.gaming.toolbox;

public class RedEnvelopeWithdrawalRecord {
    private final int amount;
    private final String describe;
    private final String orderId;
    private final int status;
    private final long createTime;

    RedEnvelopeWithdrawalRecord(int amount, String describe, String orderId, int status, long createTime) {
        this.amount = amount;
        this.describe = describe;
        this.orderId = orderId;
        this.status = status;
        this.createTime = createTime;
    }

    public int getAmount() {
        return amount;
    }

    public String getDescribe() {
        return describe;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }
}
