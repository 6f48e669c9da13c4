/*
 * Plain int constants compared directly by their readers; the mine-centre sources run from 10 to
 * 12.
 */
package com.dalneno.corelib.analytics;

/**
 * Where a screen was opened from, as handed on to detail screens and events.
 */
public class AnalyticsKeys {
    public static final int itemClick = 1;
    public static final int SOURCE_MINE = 10;
    public static final int SOURCE_MINE_PUBLISH = 11;
    public static final int SOURCE_MINE_UPVOTE = 12;
    public static final int FROM_QQ_WECHAT_WALLPAPER_LIST = 20;
}
