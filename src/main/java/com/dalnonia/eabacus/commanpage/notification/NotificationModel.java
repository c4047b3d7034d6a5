package com.dalnonia.eabacus.commanpage.notification;

/**
 * One notification row: its text, its time stamp and an optional image URL. The URL stays null
 * unless the server sends one, and the adapters hide the image for null.
 */
public class NotificationModel {
    private String notification;
    private String timestamp;
    private String url = null;

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
