package com.app.test.tiktok.Models;

/**
 * The request of the Lambda functions: the link to look up, sent as the JSON key "url".
 */
public class LambdaRequestClass {
    private String url;

    public LambdaRequestClass() {
    }

    public LambdaRequestClass(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
