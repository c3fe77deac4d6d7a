/*
 * Represents one message between two users about a plate, covering plain notes and move-the-car
 * requests with their reply state, plus paging fields used when messages are listed. Values go in
 * and out through plain accessors with no checks and no derived values. Each code field has a
 * matching name field, responseType with responseTypeName and moveType with moveTypeName, and each
 * pair is set separately. Changing a code therefore leaves its name as it was.
 */
package ren.chegulu.app.entity;

public class UserMessage {
	
	
	//=========================================
	//消息类型
	public static final int MSG_TYPE_NORM = 1;				//普通消息
	/**
	 * Values for msgType; an unset message holds 0, which is neither.
	 */
	public static final int MSG_TYPE_MOVE = 2;				//挪车消息
	
	//=========================================
	//挪车状态
	public static final int MOVE_TYPE_1 = 1;				//正在赶来
	/**
	 * Values for moveType; they share the numbers 1 and 2 with RESPONSE_TYPE_SOON and
	 * RESPONSE_TYPE_MISTAKE below.
	 */
	public static final int MOVE_TYPE_2 = 2;				//我开错车了
	
	//=========================================
	//挪车响应类型
	public static final int RESPONSE_TYPE_WAIT = 0;									//已通知，等待响应
	/**
	 * RESPONSE_TYPE_WAIT above is 0, the int default, so a message whose responseType was never
	 * set reads as waiting rather than as unset.
	 */
	public static final int RESPONSE_TYPE_SOON = 1;									//正在赶来
	public static final int RESPONSE_TYPE_MISTAKE = 2;								//我开错车了
	/**
	 * The jump from 2 to 9 means response codes are not one contiguous range; compare against the
	 * constants rather than using bounds.
	 */
	public static final int RESPONSE_TYPE_NOTBOUND = 9;								//与原绑定用户不符，请重新绑定
	
	//=========================================
	//消息方向
	public static final int SEND = 1;				//发
	/**
	 * Values for fromTo; the default 0 is neither.
	 */
	public static final int RECV = 2;				//收
	
	//=========================================
	//是否允许发消息
	public static final String USE_Y = "Y";
	/**
	 * Flags for fromUseYN and toUseYN; they are strings, so compare with equals rather than ==,
	 * and a null field matches neither.
	 */
	public static final String USE_N = "N";
	
	private int fromTo;							//消息方向	
	private int msgType;						//消息类型
	private String fromUserUUID;				//发送者
	private String fromUserId;					//发送者Id
	private String toUserUUID;					//接收者UUID
	private String msgUUID;						//消息UUID
	private String platePhotoUUID;				//车牌UUID
	private String plateNo;						//车牌号
	private String registDate;					//消息登记时间
	private String registIP;					//消息登记IP
	private String content;						//消息内容
	private String lastUpdateTime;				//最后更新时间
	private String lastUpdateIP;				//更新者IP
	private int responseType;					//挪车类型
	private String responseTypeName;			//挪车类型名
	private int moveType;						//挪车类型(2)
	private String moveTypeName;				//挪车类型名(2)
	private String responseTime;				//响应时间
	/**
	 * Coordinates are kept as strings, so no numeric range is checked here and parsing is left to
	 * the caller.
	 */
	private String latitude;					//纬度
	private String longitude;					//经度
	private String fromUseYN;					//是否允许FROM发消息
	private String toUseYN;						//是否允许TO发消息
	/**
	 * A string flag, not a boolean; any value, including null, may be stored.
	 */
	private String hasNewMsg;					//是否有新消息
	/**
	 * Paging fields are independent ints that all start at 0; nothing here derives offset from
	 * page and rows, so whoever fills a query object sets each one.
	 */
	private int page;							//页数
	private int offset;
	private int rows;
	
	//=========================================
	public String getContent() {
		return content;
	}
	public int getFromTo() {
		return fromTo;
	}
	public String getFromUseYN() {
		return fromUseYN;
	}
	public String getFromUserId() {
		return fromUserId;
	}
	public String getFromUserUUID() {
		return fromUserUUID;
	}
	public String getHasNewMsg() {
		return hasNewMsg;
	}
	public String getLastUpdateIP() {
		return lastUpdateIP;
	}
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public int getMoveType() {
		return moveType;
	}
	public String getMoveTypeName() {
		return moveTypeName;
	}
	public int getMsgType() {
		return msgType;
	}
	public String getMsgUUID() {
		return msgUUID;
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
	public String getPlatePhotoUUID() {
		return platePhotoUUID;
	}
	public String getRegistDate() {
		return registDate;
	}
	public String getRegistIP() {
		return registIP;
	}
	public String getResponseTime() {
		return responseTime;
	}
	public int getResponseType() {
		return responseType;
	}
	public String getResponseTypeName() {
		return responseTypeName;
	}
	public int getRows() {
		return rows;
	}
	public String getToUseYN() {
		return toUseYN;
	}
	public String getToUserUUID() {
		return toUserUUID;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setFromTo(int fromTo) {
		this.fromTo = fromTo;
	}
	public void setFromUseYN(String fromUseYN) {
		this.fromUseYN = fromUseYN;
	}
	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}
	public void setFromUserUUID(String fromUserUUID) {
		this.fromUserUUID = fromUserUUID;
	}
	public void setHasNewMsg(String hasNewMsg) {
		this.hasNewMsg = hasNewMsg;
	}
	public void setLastUpdateIP(String lastUpdateIP) {
		this.lastUpdateIP = lastUpdateIP;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setMoveType(int moveType) {
		this.moveType = moveType;
	}
	public void setMoveTypeName(String moveTypeName) {
		this.moveTypeName = moveTypeName;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public void setMsgUUID(String msgUUID) {
		this.msgUUID = msgUUID;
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
	public void setPlatePhotoUUID(String platePhotoUUID) {
		this.platePhotoUUID = platePhotoUUID;
	}
	public void setRegistDate(String registDate) {
		this.registDate = registDate;
	}
	public void setRegistIP(String registIP) {
		this.registIP = registIP;
	}
	public void setResponseTime(String responseTime) {
		this.responseTime = responseTime;
	}
	public void setResponseType(int responseType) {
		this.responseType = responseType;
	}
	public void setResponseTypeName(String responseTypeName) {
		this.responseTypeName = responseTypeName;
	}
	public void setRows(int rows) {
		this.rows = rows;
	}
	public void setToUseYN(String toUseYN) {
		this.toUseYN = toUseYN;
	}
	public void setToUserUUID(String toUserUUID) {
		this.toUserUUID = toUserUUID;
	}

	
}
