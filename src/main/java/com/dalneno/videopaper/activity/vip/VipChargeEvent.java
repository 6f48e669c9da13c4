package com.dalneno.videopaper.activity.vip;

/**
 * Posted on the RxBus when the user's VIP membership changed (e.g. after a charge).
 */
public class VipChargeEvent {
}
