/*
 * Data holder for a plate: uuid, plate number, engine number, dates, a captcha, a bind flag, and
 * total, page and rows counts.
 */
package ren.chegulu.app.entity;

public class Plate {

    /**
     * These constants are instance fields, not static, so they are read through a Plate object
     * rather than the class name.
     */
    public final int BIND_Y = 1;
    public final int BIND_N = 0;

    private String plateUUID;
    private String plateNo;
    private String engineNo;
    private String registDate;
    private String lastUpdateDate;
    /**
     * total is a long while page and rows are ints; each is stored as set, with no paging
     * arithmetic here.
     */
    private long total;
    private int page;
    private int rows;
    /**
     * Starts at 0, which equals BIND_N, so a new Plate reads as not bound; setBindYN accepts any
     * int.
     */
    private int bindYN;
    private String captcha;

    public int getBindYN() {
        return bindYN;
    }
    public String getCaptcha() {
        return captcha;
    }
    public String getEngineNo() {
        return engineNo;
    }
    public String getLastUpdateDate() {
        return lastUpdateDate;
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
    public String getRegistDate() {
        return registDate;
    }
    public int getRows() {
        return rows;
    }
    public long getTotal() {
        return total;
    }
    public void setBindYN(int bind) {
        this.bindYN = bind;
    }
    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }
    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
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
    public void setRegistDate(String registDate) {
        this.registDate = registDate;
    }
    public void setRows(int rows) {
        this.rows = rows;
    }
    public void setTotal(long total) {
        this.total = total;
    }

}
