/*
 * Data holder for one consumption record: ids for the record, the user and the plate, the plate
 * number, date and IP, plus page, rows and offset ints.
 */
package ren.chegulu.app.entity;

public class ConsumeLog {

    private String uuid;
    private String userUUID;
    /**
     * The date is a plain string with no parsing.
     */
    private String consumeDate;
    private String plateUUID;
    private String plateNo;
    private String consumeIP;
    /**
     * page, rows and offset start at 0 and are each stored exactly as set; nothing in this class
     * derives offset from page and rows or checks that they agree.
     */
    private int page;
    private int rows;
    private int offset;

    public String getConsumeDate() {
        return consumeDate;
    }
    public String getConsumeIP() {
        return consumeIP;
    }
    public int getOffset() {
        return offset;
    }
    public int getPage() {
        return page;
    }
    public String getPlateNo() {
        return plateNo;
    }
    public String getPlateUUID() {
        return plateUUID;
    }
    public int getRows() {
        return rows;
    }
    public String getUserUUID() {
        return userUUID;
    }
    public String getUuid() {
        return uuid;
    }
    public void setConsumeDate(String consumeDate) {
        this.consumeDate = consumeDate;
    }
    public void setConsumeIP(String consumeIP) {
        this.consumeIP = consumeIP;
    }
    public void setOffset(int offset) {
        this.offset = offset;
    }
    public void setPage(int page) {
        this.page = page;
    }
    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }
    public void setPlateUUID(String plateUUID) {
        this.plateUUID = plateUUID;
    }
    public void setRows(int rows) {
        this.rows = rows;
    }
    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


}
