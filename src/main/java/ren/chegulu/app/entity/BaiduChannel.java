/*
 * Plain data holder for a channel registration record: getters and setters for string ids,
 * addresses and dates, an int version code and a state string, with no checks or logic between
 * them.
 */
package ren.chegulu.app.entity;

public class BaiduChannel {

    /**
     * "Y" and "N" are the two state values declared here, but setState accepts any string and
     * nothing checks it against them.
     */
    public final static String STATE_ACTVIE = "Y";
    public final static String STATE_INACTVIE = "N";

    private String uuid;
    private String appId;
    private String userUUID;
    private String baiduUserId;
    private String channelId;
    /**
     * Stays 0 until setCheguluVersionCode is called.
     */
    private int cheguluVersionCode;
    private String registIP;
    private String sessionId;
    /**
     * Registration and update dates are stored as plain strings; no format is parsed or enforced.
     */
    private String registDate;
    private String lastUpdateIP;
    private String lastUpdateDate;
    /**
     * Null until set.
     */
    private String state;

    public String getAppId() {
        return appId;
    }
    public String getBaiduUserId() {
        return baiduUserId;
    }
    public String getChannelId() {
        return channelId;
    }
    public int getCheguluVersionCode() {
        return cheguluVersionCode;
    }
    public String getLastUpdateDate() {
        return lastUpdateDate;
    }
    public String getLastUpdateIP() {
        return lastUpdateIP;
    }
    public String getRegistDate() {
        return registDate;
    }
    public String getRegistIP() {
        return registIP;
    }
    public String getSessionId() {
        return sessionId;
    }
    public String getState() {
        return state;
    }
    public String getUserUUID() {
        return userUUID;
    }
    public String getUuid() {
        return uuid;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public void setBaiduUserId(String baiduUserId) {
        this.baiduUserId = baiduUserId;
    }
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    public void setCheguluVersionCode(int version) {
        this.cheguluVersionCode = version;
    }
    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }
    public void setLastUpdateIP(String lastUpdateIP) {
        this.lastUpdateIP = lastUpdateIP;
    }
    public void setRegistDate(String registDate) {
        this.registDate = registDate;
    }
    public void setRegistIP(String registIP) {
        this.registIP = registIP;
    }
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    public void setState(String state) {
        this.state = state;
    }
    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
