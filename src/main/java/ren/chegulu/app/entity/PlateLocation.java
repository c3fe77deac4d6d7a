/*
 * Data holder for one recognition of a plate at a place: ids linking the plate, the photo and the
 * plate photo, recognition date, type and IP, location fields, speed, address, and a checked flag.
 */
package ren.chegulu.app.entity;

public class PlateLocation {

    /**
     * Recognition types are 1 and 2; recogniseType starts at 0, which matches neither, until set.
     */
    public static final int RECG_TYPE_MANPOWER = 1;
    public static final int RECG_TYPE_MACHINE = 2;

    /**
     * CHECKED_Y is 1 and CHECKED_N is 0.
     */
    public static final int CHECKED_Y = 1;
    public static final int CHECKED_N = 0;


    private String uuid;
    private String plateUUID;
    private String photoUUID;
    private String platePhotoUUID;
    private String recogniseDate;
    private int recogniseType;
    /**
     * Latitude, longitude and location time start as empty strings rather than null, while locType
     * and speed start at zero. The setters can still store null.
     */
    private String latitude = "";
    private String longitude = "";
    private String locTime = "";
    private int locType = 0;
    /**
     * Unlike the location strings, address has no initializer and reads null until set.
     */
    private String address;
    private float speed = 0.0f;
    private String recogniseIP;
    /**
     * Starts as CHECKED_N, so a new record reads as unchecked; setCheckedYN accepts any int.
     */
    private int checkedYN = CHECKED_N;

    public String getAddress() {
        return address;
    }
    public int getCheckedYN() {
        return checkedYN;
    }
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
    public String getPhotoUUID() {
        return photoUUID;
    }
    public String getPlatePhotoUUID() {
        return platePhotoUUID;
    }
    public String getPlateUUID() {
        return plateUUID;
    }
    public String getRecogniseDate() {
        return recogniseDate;
    }
    public String getRecogniseIP() {
        return recogniseIP;
    }
    public int getRecogniseType() {
        return recogniseType;
    }
    public float getSpeed() {
        return speed;
    }
    public String getUuid() {
        return uuid;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setCheckedYN(int checkedYN) {
        this.checkedYN = checkedYN;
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
    public void setPhotoUUID(String photoUUID) {
        this.photoUUID = photoUUID;
    }
    public void setPlatePhotoUUID(String platePhotoUUID) {
        this.platePhotoUUID = platePhotoUUID;
    }
    public void setPlateUUID(String plateUUID) {
        this.plateUUID = plateUUID;
    }
    public void setRecogniseDate(String recogniseDate) {
        this.recogniseDate = recogniseDate;
    }
    public void setRecogniseIP(String recogniseIP) {
        this.recogniseIP = recogniseIP;
    }
    public void setRecogniseType(int recogniseType) {
        this.recogniseType = recogniseType;
    }
    public void setSpeed(float speed) {
        this.speed = speed;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


}
