/*
 * Holds the server's reply for a page of user messages, adding a page number, row count and
 * message list to BaseResult's fields.
 */
package ren.chegulu.app.result;

import java.util.ArrayList;
import java.util.List;

import ren.chegulu.app.entity.UserMessage;

public class UserMessageResult extends BaseResult{

	
	private int page;
	
	private int rows;
	
	/**
	 * Package-private, unlike the other fields; starts empty, so getUserMessages returns an empty
	 * list rather than null until set.
	 */
	List<UserMessage> userMessages = new ArrayList<UserMessage>();

	/**
	 * 页码
	 * @return
	 */
	public int getPage() {
		return page;
	}

	/**
	 * 设置页码
	 * @param page
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * 行数
	 * @return
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * 设置行数
	 * @param rows
	 */
	public void setRows(int rows) {
		this.rows = rows;
	}

	/**
	 * 消息列表
	 * @return
	 */
	public List<UserMessage> getUserMessages() {
		return userMessages;
	}

	/**
	 * 设置消息列表
	 * @param userMessages
	 */
	public void setUserMessages(List<UserMessage> userMessages) {
		this.userMessages = userMessages;
	}
	
	
	
	
	
	
	
	
	
}
