/*
 * Plain public-field holder; startTime and endTime stay strings here, so any parsing or comparison
 * happens in the code reading them.
 */
package com.dalneno.corelib.bean;

/**
 * A topic as the backend gives it: its cover, description, counts and the time span
 * ("yyyy-MM-dd HH:mm:ss") in which videos may be posted to it.
 */
public class TopicBean {
    public int id;
    public String description;
    public String picUrl;
    public int userCount;
    public long playCount;
    public String startTime;
    public String endTime;
}
