package com.brinolix.model;

/**
 * Upload answer; url is relative, the caller prefixes the image host.
 */
public class UpYunBean extends BaseInfo {

    private String url;

    public String getUrl() {
        return url;
    }
}
