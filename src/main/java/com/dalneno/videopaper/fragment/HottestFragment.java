/*
 * Supplies the "hottest" order to TopicVideoFragment, plus a factory that stores the topic
 * arguments.
 */
package com.dalneno.videopaper.fragment;

/**
 * The topic's videos, most played first.
 */
public class HottestFragment extends TopicVideoFragment {

    public static HottestFragment newInstance(String topicId, String topicName, int fromType) {
        return withArguments(new HottestFragment(), topicId, topicName, fromType);
    }

    @Override
    protected String order() {
        return "hottest";
    }
}
