package com.dalneno.corelib.bean;

/**
 * An item of the user's lists in the mine centre (a video, a topic post, an effect).
 */
public abstract class BaseItem {
}
