package com.nortator.games.sdk.account.bean.account;

// 账号列表中的一项：avatar=refid, refCode=password, remark=userid
public class AccountInfo {

    private final String avatar;
    private final String refCode;
    private final String remark;
    private final String nickName;
    private final String avatarUrl;

    public AccountInfo(String avatar, String refCode, String remark, String nickName, String avatarUrl) {
        this.avatar = avatar;
        this.refCode = refCode;
        this.remark = remark;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRefCode() {
        return refCode;
    }

    public String getRemark() {
        return remark;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
