package com.bellevex.manage;

import com.bellevex.net.MessageType;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.view.MyHandler;

import java.util.HashMap;

public class FriendManager extends BaseManager{
private NetRequestUtil netRequestUtil=new NetRequestUtil();
	/**
	 * Every request runs on a fresh thread. Success arrives as what 3, 4 or 5, and failure as what
	 * 2.
	 */
	public FriendManager(MyHandler handler) {
		super(handler);
		netRequestUtil=new NetRequestUtil();
	}
	/**
	 * 好友关注列表
	 * @param uid 关注人id
	 * @param num 每页获取条数
	 * @param p 当前页
	 */
	public void friend_following(final String uid,final String num,final String p){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.friend_following(uid, num, p);
				// follow, sendMessage and friendCaiPu also use what 3, so a handler serving
				// several of them needs other state to tell them apart.
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
			}
		}).start();
	}
	/**
	 * 好友被关注列表
	 * @param uid 被关注人id
	 * @param num 每页获取条数
	 * @param p 当前页
	 */
	public void friend_follower(final String uid,final String num,final String p){
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.friend_follower(uid, num, p);
				// friendWeiBo also reports as what 4.
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_TWO);
			}
		}).start();
	}
	/**
	 * 好友信息
	 * @param uid 用户ID
	 */
	public void friend_info(final String uid){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.friend_info(uid);
				// love also reports as what 5.
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_THREE);
			}
		}).start();
	}
	/**
	 * 关注或取消关注
	 * @param uid 用户ID
	 * @param type 类型判断
	 */
	public void follow(final String uid,final String type){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.follow(uid, type);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
			}
		}).start();
	}
	/**
	 * 发送私信
	 * @param uid 用户ID
	 * @param content 信息内容
	 */
	public void sendMessage(final String uid,final String content){
		// This overloads the inherited sendMessage(HashMap, int). The call inside run resolves to
		// the inherited one by its argument types.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.sendMessage(uid, content);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
			}
		}).start();
	}
	/**
	 * 查看好友发表的菜谱
	 * @param uid 用户ID
	 * @param num 每页条数
	 * @param p 当前页
	 */
	public void friendCaiPu(final String uid,final String num,final String p){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.friend_caipu(uid, num, p);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
			}
		}).start();
	}
	/**
	 * 查看好友发表的动态
	 * @param uid 用户ID
	 * @param num 每页条数
	 * @param p 当前页
	 */
	public void friendWeiBo(final String uid,final String num,final String p){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.friend_weibo(uid, num, p);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_TWO);
			}
		}).start();
	}
	/**
	 * 爱
	 * @param id ID
	 * @param type 类型
	 */
	public void love(final String id,final String type){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.love(id, type);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_THREE);
			}
		}).start();
	}
}
