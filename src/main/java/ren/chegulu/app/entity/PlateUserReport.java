/*
 * Holds one report raised against a plate record: who reported it, when and from which IP, for
 * what reason, against which kind of user, and how it was handled. It is a plain holder with no
 * checks, so the int fields accept any value. The constants name the codes those fields are meant
 * to carry.
 */
package ren.chegulu.app.entity;

public class PlateUserReport {

	/**
	 * Reason codes for reportReson; a new object holds 0, which matches neither code until
	 * setReportReson is called.
	 */
	public static final int REASON_IDENTIFY_ERR = 1;		//牌照不正确
	public static final int REASON_COPY_ERR = 2;		//牌照复制错误
	
	/**
	 * Result codes for result; waiting and done are positive while ignore is -1, and an unset
	 * result stays 0, which is none of the three.
	 */
	public static final int RESULT_WAIT = 1;			//待处理
	public static final int RESULT_DONE = 2;			//处理完毕
	public static final int RESULT_IGNORE = -1;			//不想处理
	
	
	//=========================================
	//举报类型
	//=========================================
	public static final int TYPE_UPLOAD_USER = 1;							//举报上传人
	public static final int TYPE_BIND_USER = 2;								//举报绑定人
	
	
	//====
	private String uuid;				//id
	private String reportDate;			//举报时间
	private String reportIP;			//举报IP
	private int reportReson;			//原因
	private int reportType;				//类型
	private String reportUUID;			//牌照uuid
	private String reportUserUUID;		//举报人id
	private int result;					//处理结果
	
	
	//====
	
	public String getReportDate() {
		return reportDate;
	}
	public String getReportIP() {
		return reportIP;
	}
	public int getReportReson() {
		return reportReson;
	}
	public int getReportType() {
		return reportType;
	}
	public String getReportUUID() {
		return reportUUID;
	}
	public String getReportUserUUID() {
		return reportUserUUID;
	}
	public int getResult() {
		return result;
	}
	public String getUuid() {
		return uuid;
	}
	public void setReportDate(String reportDate) {
		this.reportDate = reportDate;
	}
	public void setReportIP(String reportIP) {
		this.reportIP = reportIP;
	}
	public void setReportReson(int reportReson) {
		this.reportReson = reportReson;
	}
	public void setReportType(int reportType) {
		this.reportType = reportType;
	}
	public void setReportUUID(String reportUUID) {
		this.reportUUID = reportUUID;
	}
	public void setReportUserUUID(String reportUserUUID) {
		this.reportUserUUID = reportUserUUID;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
