/*
 * Carries one user's account, login, push-notification, membership and counter data as plain
 * fields with getters and setters. Nothing here validates or links the fields. The membership
 * flag, the VIP dates and the counters are stored independently, so keeping them consistent is
 * left to the code that sets them. Only the membership flag starts at a value set by a field
 * initialiser; every other field starts at null or 0.
 */
package ren.chegulu.app.entity;

public class User {
	
	/**
	 * Values for vipYN; the field initialiser sets VIP_N, so a new User reads as non-member until
	 * setVipYN is called, whatever the VIP dates hold.
	 */
	public static final int VIP_N = 0;		//无效会员
	public static final int VIP_Y = 1;		//有效会员
	
	
	//=========================================
	private String userId;									//用户id
	private String userUUID;								//用户日志表ID
	/**
	 * Stored and returned exactly as set; nothing in this class hashes, masks or clears it.
	 */
	private String passwd;									//密码
	private String captcha;									//验证码
	private String verifyCode;								//即时验证码
	private int deviceType;									//设备类型
	private String baiduPushChannelId;						//百度推送渠道id
	private String baiduPushUserId;							//百度推送用户id
	private String lastUpdateTime;							//最后操作时间
	private int vipYN = VIP_N;								//会员标志
	/**
	 * Dates are kept as strings, so this class enforces no format and does no comparison; parsing
	 * and range checks are left to callers.
	 */
	private String vipBeginDate;							//VIP开始日期
	private String vipEndDate;								//VIP结束日期
	/**
	 * Counters start at 0, and their setters take any value, including negatives, with no bounds
	 * applied.
	 */
	private long bonus;										//积分
	private long cart;										//购物车物品数
	private int bindCnt;									//绑定数
	private long uploadedCnt;								//上传拍卖数
	private long checkedCnt;								//已查车牌数
	/**
	 * Set separately from unReadMsgCnt; the class does not derive the unread count from this time,
	 * so changing one leaves the other untouched.
	 */
	private String lastReadMessageTime;						//最后的已读时间
	private int unReadMsgCnt;								//未读通知数量

	
	//=========================================
	public String getBaiduPushChannelId() {
		return baiduPushChannelId;
	}
	public String getBaiduPushUserId() {
		return baiduPushUserId;
	}
	public int getBindCnt() {
		return bindCnt;
	}
	public long getBonus() {
		return bonus;
	}
	public String getCaptcha() {
		return captcha;
	}
	public long getCart() {
		return cart;
	}
	public long getCheckedCnt() {
		return checkedCnt;
	}
	public int getDeviceType() {
		return deviceType;
	}
	public String getLastReadMessageTime() {
		return lastReadMessageTime;
	}
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}
	public String getPasswd() {
		return passwd;
	}
	public int getUnReadMsgCnt() {
		return unReadMsgCnt;
	}
	public long getUploadedCnt() {
		return uploadedCnt;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserUUID() {
		return userUUID;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public String getVipBeginDate() {
		return vipBeginDate;
	}
	public String getVipEndDate() {
		return vipEndDate;
	}
	public int getVipYN() {
		return vipYN;
	}
	public void setBaiduPushChannelId(String baiduPushChannelId) {
		this.baiduPushChannelId = baiduPushChannelId;
	}
	public void setBaiduPushUserId(String baiduPushUserId) {
		this.baiduPushUserId = baiduPushUserId;
	}
	public void setBindCnt(int bindCnt) {
		this.bindCnt = bindCnt;
	}
	public void setBonus(long bonus) {
		this.bonus = bonus;
	}
	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}
	public void setCart(long cart) {
		this.cart = cart;
	}
	public void setCheckedCnt(long checkedCnt) {
		this.checkedCnt = checkedCnt;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	public void setLastReadMessageTime(String lastReadMessageTime) {
		this.lastReadMessageTime = lastReadMessageTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public void setUnReadMsgCnt(int unReadMsgCnt) {
		this.unReadMsgCnt = unReadMsgCnt;
	}
	public void setUploadedCnt(long uploadedCnt) {
		this.uploadedCnt = uploadedCnt;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserUUID(String userUUID) {
		this.userUUID = userUUID;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	public void setVipBeginDate(String vipBeginDate) {
		this.vipBeginDate = vipBeginDate;
	}
	public void setVipEndDate(String vipEndDate) {
		this.vipEndDate = vipEndDate;
	}
	public void setVipYN(int vipYN) {
		this.vipYN = vipYN;
	}

}
