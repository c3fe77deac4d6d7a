/*
 * Holds one user's application concerning a plate: the plate and engine numbers given, a
 * vehicle-licence photo, and the approval outcome with who decided it, when, from which IP and
 * with what memo. A new object starts with status STATUS_APPLY, while the approve fields stay null
 * until set. The last three fields are extras carried for listing and are not tied to the core
 * fields.
 */
package ren.chegulu.app.entity;

public class UserPlateApply {
	
	/**
	 * Deletion is -1, outside the 1 to 3 run of live states, and the status initialiser gives
	 * STATUS_APPLY rather than the int default 0.
	 */
	public static final int STATUS_DELETE = -1;		//已删除
	public static final int STATUS_APPLY = 1;		//已申请
	public static final int STATUS_AGREE = 2;		//已同意
	public static final int STATUS_REFUSE = 3;		//已拒绝
	
	
	//=========================================
	//====
	private String plateApplyUUID;
	private String userUUID;
	private String plateUUID;
	private String plateNo;
	private String engineNo;
	private int status = STATUS_APPLY;
	private String registDate;
	private String registIP;
	private String approveDate;
	private String approveUserId;
	private String approveIP;
	private String approveMemo;
	/**
	 * The setter stores the Photo reference and the getter returns that same object, so changes
	 * made through either are seen by both.
	 */
	private Photo vehicleLicensePhoto;
	
	//附加属性
	private String statusName;
	/**
	 * statusName, hasNewMsg and total are set apart from the core fields, so statusName does not
	 * follow when setStatus changes the code.
	 */
	private String hasNewMsg;
	private int total;
	
	//=========================================
	public String getApproveDate() {
		return approveDate;
	}
	public String getApproveIP() {
		return approveIP;
	}
	public String getApproveMemo() {
		return approveMemo;
	}
	public String getApproveUserId() {
		return approveUserId;
	}
	public String getEngineNo() {
		return engineNo;
	}
	public String getHasNewMsg() {
		return hasNewMsg;
	}
	public String getPlateApplyUUID() {
		return plateApplyUUID;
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
	public String getRegistIP() {
		return registIP;
	}
	public int getStatus() {
		return status;
	}
	public String getStatusName() {
		return statusName;
	}
	public int getTotal() {
		return total;
	}
	public String getUserUUID() {
		return userUUID;
	}
	public Photo getVehicleLicensePhoto() {
		return vehicleLicensePhoto;
	}
	public void setApproveDate(String approveDate) {
		this.approveDate = approveDate;
	}
	public void setApproveIP(String approveIP) {
		this.approveIP = approveIP;
	}
	public void setApproveMemo(String approveMemo) {
		this.approveMemo = approveMemo;
	}
	public void setApproveUserId(String approveUserId) {
		this.approveUserId = approveUserId;
	}
	public void setEngineNo(String engineNo) {
		this.engineNo = engineNo;
	}
	public void setHasNewMsg(String hasNewMsg) {
		this.hasNewMsg = hasNewMsg;
	}
	public void setPlateApplyUUID(String plateApplyUUID) {
		this.plateApplyUUID = plateApplyUUID;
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
	public void setRegistIP(String registIP) {
		this.registIP = registIP;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setUserUUID(String userUUID) {
		this.userUUID = userUUID;
	}
	public void setVehicleLicensePhoto(Photo vehicleLicensePhoto) {
		this.vehicleLicensePhoto = vehicleLicensePhoto;
	}
	

}
