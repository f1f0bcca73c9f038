/*
 * Holds an account name, upload date and video URL as plain strings, filled either through the
 * three-argument constructor or through the no-argument constructor plus setters, and read back
 * through getters.
 */
package com.app.test.tiktok.Models;

public class LambdaResponseClass {
    private String accountName;
    private String uploadDate;
    private String videoURL;

    /**
     * Leaves all three fields null until the setters assign them.
     */
    public LambdaResponseClass() {
    }

    public LambdaResponseClass(String accountName, String uploadDate, String videoURL) {
        this.accountName = accountName;
        this.uploadDate = uploadDate;
        this.videoURL = videoURL;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public String getVideoURL() {
        return videoURL;
    }
}
