/*
 * One saved account entry, as an immutable value. DLLogin.syncRecordInfo writes its fields under
 * refid, password, userid, nickname and avatarurl in the stored record list.
 */
package com.nortator.games.sdk.account.bean.account;

// 账号列表中的一项
public class AccountInfo {

    private final String refId;
    private final String password;
    private final String userId;
    private final String nickName;
    private final String avatarUrl;

    public AccountInfo(String refId, String password, String userId, String nickName, String avatarUrl) {
        this.refId = refId;
        this.password = password;
        this.userId = userId;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    public String getRefId() {
        return refId;
    }

    public String getPassword() {
        return password;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
