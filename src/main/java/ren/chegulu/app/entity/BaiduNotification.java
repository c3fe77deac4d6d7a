/*
 * Data holder for a notification: title, description, a string-to-string map of custom content,
 * and int and string display settings. Custom entries are added one at a time through
 * addCustom_content or replaced as a whole through setCustom_content.
 */
package ren.chegulu.app.entity;

import java.util.HashMap;

public class BaiduNotification {

    public static String NOTI_TYPE_KEY = "NOTI_TYPE"; // type key
    public static String NOTI_USER_ID = "USER_ID"; // User ID key
    public static String NOTI_TYPE_BIND = "BIND"; // 绑定
    public static String NOTI_TYPE_MSG = "MSG"; // 消息
    public static String NOTI_TYPE_PR = "PR";

    private String title;
    private String description;
    /**
     * Starts as an empty map, so addCustom_content works without a prior set. getCustom_content
     * returns this same map, so edits made by a caller change this object.
     */
    private HashMap<String, String> custom_content = new HashMap<String, String>();

    /**
     * The three int settings are 0 until set.
     */
    private int open_type;
    private String pkg_content;
    private int notification_builder_id;
    private int notification_basic_style;

    private String url;

    /**
     * Adding an existing key replaces its earlier value. After setCustom_content, entries are
     * added to the caller's map; after setCustom_content with null, this call throws
     * NullPointerException.
     */
    public void addCustom_content(String key, String value) {
        this.custom_content.put(key, value);
    }

    public HashMap<String, String> getCustom_content() {
        return custom_content;
    }

    public String getDescription() {
        return description;
    }

    public int getNotification_basic_style() {
        return notification_basic_style;
    }

    public int getNotification_builder_id() {
        return notification_builder_id;
    }

    public int getOpen_type() {
        return open_type;
    }

    public String getPkg_content() {
        return pkg_content;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Replaces the map reference itself; the previous map and its entries are no longer held.
     */
    public void setCustom_content(HashMap<String, String> custom_content) {
        this.custom_content = custom_content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNotification_basic_style(int notification_basic_style) {
        this.notification_basic_style = notification_basic_style;
    }

    public void setNotification_builder_id(int notification_builder_id) {
        this.notification_builder_id = notification_builder_id;
    }

    public void setOpen_type(int open_type) {
        this.open_type = open_type;
    }

    public void setPkg_content(String pkg_content) {
        this.pkg_content = pkg_content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
