/*
 * Data holder for a block record: ids for the record, the blocked user and the blocking user, a
 * user id, a memo, and a registration date and IP. All fields are strings, null until set, with no
 * checks or logic in the accessors.
 */
package ren.chegulu.app.entity;

public class BlockUser {

    private String blockUUID;
    private String blockUserUUID;
    private String fromUserUUID;
    private String userId;
    private String memo;
    /**
     * The date is kept as a plain string; no format is parsed.
     */
    private String registDate;
    private String registIP;

    public String getBlockUUID() {
        return blockUUID;
    }
    public String getBlockUserUUID() {
        return blockUserUUID;
    }
    public String getFromUserUUID() {
        return fromUserUUID;
    }
    public String getMemo() {
        return memo;
    }
    public String getRegistDate() {
        return registDate;
    }
    public String getRegistIP() {
        return registIP;
    }
    public String getUserId() {
        return userId;
    }
    public void setBlockUUID(String blockUUID) {
        this.blockUUID = blockUUID;
    }
    public void setBlockUserUUID(String blockUserUUID) {
        this.blockUserUUID = blockUserUUID;
    }
    public void setFromUserUUID(String fromUserUUID) {
        this.fromUserUUID = fromUserUUID;
    }
    public void setMemo(String memo) {
        this.memo = memo;
    }
    public void setRegistDate(String registDate) {
        this.registDate = registDate;
    }
    public void setRegistIP(String registIP) {
        this.registIP = registIP;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

}
