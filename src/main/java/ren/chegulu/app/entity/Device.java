/*
 * Data holder describing a device: a uuid, an int SDK level, language, model, IMEI, phone number,
 * release string and an int version code, with plain getters and setters and no validation.
 */
package ren.chegulu.app.entity;

public class Device {

    private String uuid;
    /**
     * sdk and versionCode read 0 until set; the string fields read null.
     */
    private int sdk;
    private String language;
    private String model;
    private String imei;
    private String phoneNo;
    private String release;
    private int versionCode;

    public String getImei() {
        return imei;
    }
    public String getLanguage() {
        return language;
    }
    public String getModel() {
        return model;
    }
    public String getPhoneNo() {
        return phoneNo;
    }
    public String getRelease() {
        return release;
    }
    public int getSdk() {
        return sdk;
    }
    public String getUuid() {
        return uuid;
    }
    public int getVersionCode() {
        return versionCode;
    }
    public void setImei(String imei) {
        this.imei = imei;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
    public void setRelease(String release) {
        this.release = release;
    }
    public void setSdk(int sdk) {
        this.sdk = sdk;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

}
