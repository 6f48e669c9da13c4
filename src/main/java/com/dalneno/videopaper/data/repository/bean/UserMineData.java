/*
 * A plain holder that ItemRepository.queryUserItems fills from the counts answer.
 */
package com.dalneno.videopaper.data.repository.bean;

/**
 * The user's counts shown at the top of the mine page.
 */
public class UserMineData {
    public int upvoteCount;
    public int publishCount;
}
