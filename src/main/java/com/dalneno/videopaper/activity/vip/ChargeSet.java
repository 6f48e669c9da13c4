/*
 * A plain holder that VipChargeSetView turns into one tappable row.
 */
package com.dalneno.videopaper.activity.vip;

/**
 * One VIP charge set the backend offers: its id (a number as text), name and price in yuan.
 */
public class ChargeSet {
    public String id;
    public String name;
    public double price;
}
