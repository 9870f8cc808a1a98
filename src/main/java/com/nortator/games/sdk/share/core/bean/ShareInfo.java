/*
 * Mutable holder filled through setters and read by DLShare: shareContentType picks the branch,
 * title becomes the subject, text, url and imageUrl build the shared text, and imagePath names the
 * local image file.
 */
package com.nortator.games.sdk.share.core.bean;

/**
 * What to share. Content types: 1 text, 2 image, 3 link, 4 mini program (shared as its link).
 */
public class ShareInfo {

    /**
     * Defaults to 0, which DLShare handles like a link share.
     */
    private int shareContentType;
    private String title;
    private String text;
    private String url;
    private String imageUrl;
    /**
     * Absolute local path, read only for type 2, where a non-empty value makes the share an image
     * instead of text.
     */
    private String imagePath;
    private String userName;
    private String path;
    private int miniProgramType;
    private boolean withShareTicket;

    public int getShareContentType() {
        return shareContentType;
    }

    public void setShareContentType(int shareContentType) {
        this.shareContentType = shareContentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public void setWithShareTicket(boolean withShareTicket) {
        this.withShareTicket = withShareTicket;
    }
}
