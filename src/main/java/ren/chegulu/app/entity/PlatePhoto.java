/*
 * Data holder for a photo attached to a plate: ids, the Photo object, dates, the registering user,
 * a status code with a separate status name, paging fields, a plate number and location fields.
 */
package ren.chegulu.app.entity;

public class PlatePhoto {

    /**
     * Status codes are 0 for draft, 1 to 3 for the three ways of recognition, 8 for failure and 9
     * for delete; status starts at 0, which equals STATUS_DRAFT.
     */
    public static final int STATUS_DRAFT = 0; // 拍摄状态
    public static final int STATUS_FAIL = 8; // 识别失败

    public static final int STATUS_RECOGNISED_CLIENT = 1; // 客户端识别
    public static final int STATUS_RECOGNISED_SERVER = 2; // 服务器端识别
    public static final int STATUS_RECOGNISED_MANUAL = 3; // 人工识别

    public static final int STATUS_DELETE = 9; // 删除


    private String uuid;
    private String plateUUID;
    /**
     * The Photo is kept by reference, so changes made to it elsewhere are visible through
     * getPlatePhoto.
     */
    private Photo platePhoto;
    private String recogniseDate;
    private String registDate;
    private String registUserUUID;
    private int status;
    /**
     * statusName is set on its own and is not derived from status, so the two can disagree.
     */
    private String statusName;
    /**
     * page, rows and offset start at 0 and are stored as set, with no arithmetic between them.
     */
    private int page;
    private int rows;
    private int offset;
    /**
     * This plate number is separate from the plate numbers held in the Photo; nothing copies one
     * into the other.
     */
    private String plateNo;
    /**
     * Latitude, longitude and location time start as empty strings, while locType and speed start
     * at zero, the same defaults PlateLocation uses.
     */
    private String latitude = "";
    private String longitude = "";
    private String locTime = "";
    private int locType = 0;
    private float speed = 0.0f;

    public String getLatitude() {
        return latitude;
    }
    public String getLocTime() {
        return locTime;
    }
    public int getLocType() {
        return locType;
    }
    public String getLongitude() {
        return longitude;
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
    public Photo getPlatePhoto() {
        return platePhoto;
    }
    public String getPlateUUID() {
        return plateUUID;
    }
    public String getRecogniseDate() {
        return recogniseDate;
    }
    public String getRegistDate() {
        return registDate;
    }
    public String getRegistUserUUID() {
        return registUserUUID;
    }
    public int getRows() {
        return rows;
    }
    public float getSpeed() {
        return speed;
    }
    public int getStatus() {
        return status;
    }
    public String getStatusName() {
        return statusName;
    }
    public String getUuid() {
        return uuid;
    }
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
    public void setLocTime(String locTime) {
        this.locTime = locTime;
    }
    public void setLocType(int locType) {
        this.locType = locType;
    }
    public void setLongitude(String longitude) {
        this.longitude = longitude;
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
    public void setPlatePhoto(Photo platePhoto) {
        this.platePhoto = platePhoto;
    }
    public void setPlateUUID(String plateUUID) {
        this.plateUUID = plateUUID;
    }
    public void setRecogniseDate(String recogniseDate) {
        this.recogniseDate = recogniseDate;
    }
    public void setRegistDate(String registDate) {
        this.registDate = registDate;
    }
    public void setRegistUserUUID(String registUserUUID) {
        this.registUserUUID = registUserUUID;
    }
    public void setRows(int rows) {
        this.rows = rows;
    }
    public void setSpeed(float speed) {
        this.speed = speed;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


}
