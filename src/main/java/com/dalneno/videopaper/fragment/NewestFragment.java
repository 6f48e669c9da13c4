/*
 * Supplies the "newest" order to TopicVideoFragment, plus a factory that stores the topic
 * arguments.
 */
package com.dalneno.videopaper.fragment;

/**
 * The topic's videos, newest first.
 */
public class NewestFragment extends TopicVideoFragment {

    public static NewestFragment newInstance(String topicId, String topicName, int fromType) {
        return withArguments(new NewestFragment(), topicId, topicName, fromType);
    }

    @Override
    protected String order() {
        return "newest";
    }
}
