/*
 * Stand-in for the sign-in service's user record (com.baidu91.account): the signed-in
 * account's id, nickname and avatar.
 */
package com.baidu91.account.login.model;

public class UserInfo {
    public long userId;
    public String nickname;
    public String avatarUrl;
}
