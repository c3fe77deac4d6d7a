/*
 * Data holder for one captured photo: file name, size, format, take time, checksum, plate numbers
 * and rectangle from recognition, location and speed, error text, capture type and free-form data
 * and memo. WaitUploadAdapter reads the file name, take time, size and both plate numbers to build
 * each row.
 */
package ren.chegulu.app.entity;

public class Photo {

    /**
     * The three capture types are 1, 2 and 3; takeType starts at 0, which matches none of them,
     * until setTakeType is called.
     */
    public final static int TAKE_TP_PHOTO = 1;
    public final static int TAKE_TP_SCANNER = 2;
    public final static int TAKE_TP_TRACKER = 3;

    /**
     * The upload adapter uses the file name as the key in its upload-state map and opens the
     * thumbnail file "S_" plus this name, so it must stay the same while an upload is in progress.
     */
    private String fileName;
    private String photoUUID;
    /**
     * The adapter divides this by 1024 and labels the result "KB", so it is treated as a byte
     * count.
     */
    private long size;
    private String format;
    private String takeTime;
    private String verifySHA;
    /**
     * The adapter shows clientUserCheckPlateNo instead of this one whenever the user-checked value
     * is non-empty.
     */
    private String clientRecognizedPlateNo;
    private String clientRecognizedRect;
    private String clientUserCheckPlateNo;
    /**
     * Latitude, longitude and location time are strings; nothing parses them here.
     */
    private String latitude;
    private String longitude;
    private String locTime;
    private int locType;
    /**
     * Starts at 0.0 until set.
     */
    private float speed;
    private String errMsg;
    private int takeType;
    private String data;
    private String memo;

    public String getClientRecognizedPlateNo() {
        return clientRecognizedPlateNo;
    }
    public String getClientRecognizedRect() {
        return clientRecognizedRect;
    }
    public String getClientUserCheckPlateNo() {
        return clientUserCheckPlateNo;
    }
    public String getData() {
        return data;
    }
    public String getErrMsg() {
        return errMsg;
    }
    public String getFileName() {
        return fileName;
    }
    public String getFormat() {
        return format;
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
    public String getMemo() {
        return memo;
    }
    public String getPhotoUUID() {
        return photoUUID;
    }
    public long getSize() {
        return size;
    }
    public float getSpeed() {
        return speed;
    }
    public String getTakeTime() {
        return takeTime;
    }
    public int getTakeType() {
        return takeType;
    }
    public String getVerifySHA() {
        return verifySHA;
    }
    public void setClientRecognizedPlateNo(String clientRecognizedPlateNo) {
        this.clientRecognizedPlateNo = clientRecognizedPlateNo;
    }
    public void setClientRecognizedRect(String clientRecognizedRect) {
        this.clientRecognizedRect = clientRecognizedRect;
    }
    public void setClientUserCheckPlateNo(String clientUserCheckPlateNo) {
        this.clientUserCheckPlateNo = clientUserCheckPlateNo;
    }
    public void setData(String data) {
        this.data = data;
    }
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public void setFormat(String format) {
        this.format = format;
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
    public void setMemo(String memo) {
        this.memo = memo;
    }
    public void setPhotoUUID(String photoUUID) {
        this.photoUUID = photoUUID;
    }
    public void setSize(long size) {
        this.size = size;
    }
    public void setSpeed(float speed) {
        this.speed = speed;
    }
    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }
    public void setTakeType(int takeType) {
        this.takeType = takeType;
    }
    public void setVerifySHA(String verifySHA) {
        this.verifySHA = verifySHA;
    }

}
