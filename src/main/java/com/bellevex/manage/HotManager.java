package com.bellevex.manage;

import com.bellevex.net.MessageType;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.view.MyHandler;

import java.util.HashMap;

public class HotManager extends BaseManager{
private static final String TAG="BaseManager";
private NetRequestUtil netRequestUtil=new NetRequestUtil();
	/**
	 * Each method starts its own thread. On success the handler gets the response map under the
	 * listed what; on failure it gets what 2 with the Message entry.
	 */
	public HotManager(MyHandler handler) {
		super(handler);
	}
	/**
	 * 主页面listview填充数据
	 * @param caipu_num 每页菜谱个数
	 * @param subject_num 每页专辑个数
	 */
	public void index(final String caipu_num,final String subject_num){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.index(caipu_num, subject_num);
				// index, caipu, doSearch, comment and caipuComment all report as what 3, so a
				// handler receiving more than one cannot tell them apart by what alone.
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
			}
		}).start();
	}
	/**
	 * 菜谱详情
	 * @param id 菜谱ID
	 */
	public void caipu(final String id){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.caipu(id);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
			}
		}).start();
	}
	/**
	 * 搜索
	 * @param num 每页获取数据条数
	 * @param p 当前页
	 * @param order 排序类型
	 * @param key 搜索关键字
	 * @param shicai 食材ID
	 * @param cuisine 菜系ID
	 * @param flavor 口味ID
	 * @param technology 工艺ID
	 * @param time_consuming 难度ID
	 * @param dishe 分类方式ID
	 * @param subject 是否是专题
	 */
	public void doSearch(final String num,final String p,final String order,final String key,final String shicai
			,final String cuisine,final String flavor,final String technology,final String time_consuming,final String dishe,final String subject){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// All eleven filters pass through unchanged, so this argument order must match
				// netRequestUtil.doSearch.
				HashMap<String, Object> returnMap=netRequestUtil.doSearch(num, p, order, key, shicai, cuisine, flavor, technology, time_consuming, dishe, subject);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
			}
		}).start();
	}
	/**
	 * 爱
	 * @param id 类型对应的ID
	 * @param type 所属类型
	 */
	public void love(final String id,final String type){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.love(id, type);
				// love here reports as what 4, while DynamicManager and FriendManager use 5 for
				// it.
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_TWO);
			}
		}).start();
	}
	/**
	 * 收藏
	 * @param id 收藏对象的id
	 */
	public void collection(final String id){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.collection(id);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_THREE);
			}
		}).start();
	}
	/**
	 * 取消收藏
	 * @param id 取消对象
	 */
	public void uncollection(final String id){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.unCollection(id);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_FOUR);
			}
		}).start();
	}
	/**
	 * 评论
	 * @param id 评论的ID
	 * @param to_id 回复评论的ID
	 * @param comment 评论内容
	 * @param with_new_weibo 是否发布微博
	 */
	public void comment(final String id,final String to_id,final String comment,final String with_new_weibo){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.comment(id, to_id, comment, with_new_weibo);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
			}
		}).start();
	}
	/**
	 * 获取菜谱评论
	 * @param num 每页数目
	 * @param p 当前页
	 * @param id 菜谱ID
	 */
	public void caipuComment(final String num,final String p,final String id){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.caipuComment(num, p, id);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
			}
		}).start();
	}
	/**
	 * 第三方分享
	 * @param id 菜谱id
	 * @param content 分享内容
	 * @param sync_type 分享平台类型
	 */
	public void share(final String id,final String content,final String sync_type){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.share(id, content, sync_type);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_FIVE);
			}
		}).start();
	}
}
