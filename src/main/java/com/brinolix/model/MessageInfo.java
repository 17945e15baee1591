package com.brinolix.model;

/**
 * Message as message/list answers it.
 */
public class MessageInfo extends BaseInfo {

    private String title;
    private String content;
    private String created_at;//秒

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }
}
