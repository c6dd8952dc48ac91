package com.bellevex.manage;

import com.bellevex.net.MessageType;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.view.MyHandler;

import java.util.HashMap;

//动态的处理
public class DynamicManager extends BaseManager{
private static final String TAG="DynimacManager";
	/**
	 * Each call below starts its own thread and reports through the handler, so concurrent calls
	 * may finish in any order.
	 */
	public DynamicManager(MyHandler handler) {
		super(handler);
	}
	private NetRequestUtil netRequestUtil=new NetRequestUtil();
	/**
	 * 获取菜谱动态列表
	 * @param page 分页参数
	 * @param num 分页参数
	 */
	public void getCaiPuDynamicList(final String page,final String num){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Arguments go as (num, page), the reverse of this method's own parameter order.
				HashMap<String, Object> returnMap=netRequestUtil.allCaipu(num, page);
				// comment_Weibo also reports as what 3, so a handler cannot tell these two results
				// apart by what alone.
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
			}
		}).start();
	}
	/**
	 * 获取食刻微博动态
	 * @param page 页数
	 * @param num 微博个数
	 */
	public void getWeiBoDynamicList(final String page,final String num){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Also passes (num, page) reversed.
				HashMap<String, Object> returnMap=netRequestUtil.allWeibo(num, page);
				// favorite and repost report as what 4 too.
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_TWO);
			}
		}).start();
	}
	/**
	 * 点赞
	 * @param id 微博id
	 * @param type 点赞的类型
	 */
	public void love(final String id,final String type){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.love(id,type);
				// denounce also reports as what 5.
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_THREE);
			}
		}).start();
	}
	/**
	 * 收藏动态
	 * @param id 被收藏id
	 * @param type 被收藏类型
	 */
	public void favorite(final String id,final String type){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.favorite(id,type);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_TWO);
			}
		}).start();
	}
	/**
	 * 动态评论
	 * @param id 动态微博的ID
	 * @param content 评论内容
	 * @param transpond 是否同时转发到个人动态
	 * @param reply_commend_id 评论的回复者ID
	 */
	public void comment_Weibo(final String id,final String content,final String transpond,final String reply_commend_id){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.comment_Weibo(id, content, transpond, reply_commend_id);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
			}
		}).start();
	}
	/**
	 * 转发动态
	 * @param id 被转发的微博ID
	 * @param comment 转发评论
	 * @param with_new_weibo 同时发条微博
	 */
	public void repost(final String id,final String comment,final String with_new_weibo){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.repost(id, comment, with_new_weibo);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_TWO);
			}
		}).start();
	}
	/**
	 * 举报动态
	 * @param id 动态ID
	 * @param reason 举报理由
	 */
	public void denounce(final String id,final String reason){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.denounce(id,reason);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_THREE);
			}
		}).start();
	}
}
