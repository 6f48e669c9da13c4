/*
 * Stand-in for the billing service's callbacks (com.baidu91.account.pay).
 */
package com.baidu91.account.pay.callback;

public class PayCallback {

    /** A payment's end: result 0 is paid, anything else is not. */
    public interface ResultListener {
        void onPayResult(int result, String message);
    }
}
