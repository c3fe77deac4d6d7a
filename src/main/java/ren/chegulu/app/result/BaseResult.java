package ren.chegulu.app.result;

import java.util.List;

/**
 * 用户业务结果
 * 
 */
public class BaseResult {
	/**
	 * Null until set. Subclass lists start empty instead.
	 */
	private List<String> msgs;
	private String sessionId;
	private int versionCode;
	private String upgradeURL;
	/**
	 * Defaults to false, so a result that never sets it reads as failure.
	 */
	private boolean result;//返回结果
	/**
	 * Defaults to false unless set.
	 */
	private boolean needVerifyImage = false;
	/**
	 * Defaults to false and is separate from result, so it must be checked on its own.
	 */
	private boolean logout = false; // 被踢出，请重新登录
	
	
	
	public boolean isLogout() {
		return logout;
	}

	public void setLogout(boolean logout) {
		this.logout = logout;
	}

	/**
	 * 是否需要验证码
	 * @return
	 */
	public boolean isNeedVerifyImage() {
		return needVerifyImage;
	}
	/**
	 * 设置是否需要验证码
	 * @param needVerifyImage
	 */
	public void setNeedVerifyImage(boolean needVerifyImage) {
		this.needVerifyImage = needVerifyImage;
	}
	
	/**
	 * 返回消息
	 * @return
	 */
	public List<String> getMsgs() {
		return msgs;
	}
	/**
	 * 设置返回消息
	 * @param msgs
	 */
	public void setMsgs(List<String> msgs) {
		this.msgs = msgs;
	}
	
	/**
	 * 会话Id
	 * @return
	 */
	public String getSessionId() {
		return sessionId;
	}
	/**
	 * 设置会话Id
	 * @param sessionId
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	/**
	 * 客户端版本号
	 * @return
	 */
	public int getVersionCode() {
		return versionCode;
	}
	/**
	 * 设置客户端版本号
	 * @param versionCode
	 */
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	
	/**
	 * 客户端升级地址
	 * @return
	 */
	public String getUpgradeURL() {
		return upgradeURL;
	}
	/**
	 * 设置升级地址
	 * @param upgradeURL
	 */
	public void setUpgradeURL(String upgradeURL) {
		this.upgradeURL = upgradeURL;
	}
	/**
	 * 返回结果
	 * @return 是否成功
	 */
	public boolean isResult() {
		return result;
	}
	/**
	 * 设置返回结果
	 * @param result 是否成功
	 */
	public void setResult(boolean result) {
		this.result = result;
	}
	
	
	
}
