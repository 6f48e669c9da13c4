/*
 * Plain public-field holder; LocalVideoManager.getByType compares type as a raw int, and videoUrl
 * is the key LocalVideoManager uses to replace or remove a kept entry.
 */
package com.dalneno.corelib.bean;

/**
 * A video kept on the device (see LocalVideoManager). type: 3 a subscribed video, 4 one made
 * with the DIY maker (identifier is its template id), 5 a subscribed topic's video, others a
 * downloaded video. videoUrl is where it plays from, videoThumb its thumbnail (a URL or a
 * file path).
 */
public class VideoItem extends BaseItem {

    public String videoId;
    /** A topic's video: its title, shown in the topic page's rows. */
    public String title;
    public int type;
    public String videoUrl;
    public String videoThumb;
    public String identifier;
}
