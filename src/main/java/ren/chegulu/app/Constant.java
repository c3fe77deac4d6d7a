/*
 * Holds shared constants: preference keys prefixed with CHEGULU_, the page size, two message codes
 * and the thumbnail size in dp.
 */
package ren.chegulu.app;

/**
 * 系统常量：偏好设置的键、数据库、分页和缩略图尺寸
 */
public final class Constant {
	public static final String SYSTEM_NAME = "chegulu";
	public static final int VERSION = 1;
	public static final String CHARSET = "UTF-8";

	public static final String USER = "CHEGULU_USER";
	public static final String SESSION = "CHEGULU_SESSION";
	public static final String LAST_SIGNIN = "CHEGULU_LAST_SIGNIN";
	public static final String DES_KEY = "CHEGULU_DES_KEY";
	public static final String STATEMENT_DIALOG_IGNORE = "CHEGULU_STATEMENT_DIALOG_IGNORE";
	public static final String ACTION_BAR_HEIGHT = "CHEGULU_ACTION_BAR_HEIGHT";

	//每页行数
	public static final int ROWS = 10;

	public static final int MSG_EMPTY = 0;
	public static final int MSG_SUCCESS = 1;

	//缩略图尺寸(dp)
	public static final int THUMBNAIL_WIDTH = 60;
	/**
	 * Thumbnails are square; a dp size must be scaled by screen density before it is used as
	 * pixels, for example 60dp becomes 120px at density 2.
	 */
	public static final int THUMBNAIL_HEIGHT = 60;
}
