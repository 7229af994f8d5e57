// Stand-in for the Tencent IM SDK (com.tencent.imsdk, native, not served): a user's IM profile.
package com.tencent.imsdk.v2;

/**
 * Holds only the ID, nickname and face URL, a subset of the SDK profile's fields.
 */
public class V2TIMUserFullInfo {
    private final String userID;
    private String nickname;
    private String faceUrl;

    V2TIMUserFullInfo(String userID, V2TIMUserFullInfo from) {
        this.userID = userID;
        if (from != null) {
            nickname = from.nickname;
            faceUrl = from.faceUrl;
        }
    }

    public String getUserID() {
        return userID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
