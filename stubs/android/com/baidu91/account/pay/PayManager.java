/*
 * Stand-in for the billing service (com.baidu91.account.pay): no payment can be made here, so
 * pay answers "not paid" (result -1) unless a test's own call to setPayResult set the next
 * payment's answer.
 */
package com.baidu91.account.pay;

import android.app.Activity;

import com.baidu91.account.pay.callback.PayCallback;
import com.dalneno.corelib.app.AppContext;

public class PayManager {

    public static final int RESULT_NOT_PAID = -1;

    private static final PayManager INSTANCE = new PayManager();
    private int payResult = RESULT_NOT_PAID;
    /** What the last payment asked for: goods id, name, price and pay type (1 Alipay, 2 WeChat). */
    public long lastGoodsId;
    public String lastGoodsName;
    public float lastPrice;
    public int lastPayType;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /** For tests only: the result the next payment answers (0 = paid); later ones answer unpaid. */
    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public void pay(Activity activity, int bizType, long goodsId, int count, int discount,
            String goodsName, boolean renew, int coupon, float price, int payType,
            final PayCallback.ResultListener listener) {
        lastGoodsId = goodsId;
        lastGoodsName = goodsName;
        lastPrice = price;
        lastPayType = payType;
        final int result = payResult;
        payResult = RESULT_NOT_PAID;
        AppContext.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPayResult(result, result == 0 ? "paid" : "not paid");
                }
            }
        });
    }
}
