/*
 * Public-field holder of a topic post's id, title and cover, with no behaviour.
 */
package com.dalneno.corelib.bean;

/**
 * A post of the user's in a topic (published or upvoted).
 */
public class TopicItem extends BaseItem {

    public String id;
    public String title;
    public String cover;
}
