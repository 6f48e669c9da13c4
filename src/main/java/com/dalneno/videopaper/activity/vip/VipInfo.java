/*
 * A plain holder whose defaults mean no membership and no end.
 */
package com.dalneno.videopaper.activity.vip;

/**
 * The signed-in user's membership as the backend tells it: none, or until when it lasts.
 */
public class VipInfo {
    public boolean noMembership = true;
    public String duration;
}
