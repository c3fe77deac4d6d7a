/*
 * Business reply carrying one User, read and replaced through its getter and setter.
 */
package ren.chegulu.app.result;

import ren.chegulu.app.entity.User;

/**
 * 用户业务结果
 */
public class UserResult extends BaseResult {
	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
