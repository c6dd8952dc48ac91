/*
 * Holds the shared result codes: 0 is a client network error, 1 a server connection error, 2 a
 * load failure and 3 to 7 five success cases, plus the two strings for a comment's outcome.
 */
package com.bellevex.net;

public class MessageType {
	/** 获取数据判断的常量接口 */
	/**正常数据加载成功一*/
	public static final int PROCESS_SUCCEED_ONE = 3;
	/**正常数据加载成功二*/
	public static final int PROCESS_SUCCEED_TWO = 4;
	/**正常数据加载成功三*/
	public static final int PROCESS_SUCCEED_THREE = 5;
	/**正常数据加载成功四*/
	public static final int PROCESS_SUCCEED_FOUR = 6;
	/**正常数据加载成功五*/
	public static final int PROCESS_SUCCEED_FIVE = 7;
	/**数据加载失败*/
	public static final int PROCESS_FAIL = 2;
	/** 与服务器连接错误 */
	public static final int REQUEST_ERROR = 1;
	/** 客户端网络错误 */
	public static final int CONNECT_ERROR = 0;

	/** 评价下载情况判断接口 */
	/**评价成功*/
	public static final String SMILE_COMMENT_SUCCEED="评价成功";
	/**评价失败*/
	public static final String SMILE_COMMENT_FAIL="已经评价过了";

}
