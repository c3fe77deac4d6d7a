/*
 * Registration reply; desKey is read-only here, with no setter.
 */
package ren.chegulu.app.result;

/**
 * 设备注册结果，带回服务端分配的私钥
 */
public class RegistClientResult extends BaseResult {
	private String desKey;

	public String getDesKey() {
		return desKey;
	}
}
