package com.bellevex.manage;

import com.bellevex.net.MessageType;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.view.MyHandler;

import java.util.HashMap;

public class RecipeManager extends BaseManager{
private NetRequestUtil netRequestUtil=new NetRequestUtil();
/**
 * Each call starts a new thread. recipes_subscribe and love report as what 4, recipes_ding as 5
 * and all others as 3; failure is always 2.
 */
public RecipeManager(MyHandler handler) {
	super(handler);
}
/**
 * 订阅列表
 * @param num 每页数目
 * @param p 当前页
 */
public void subscribe(final String num,final String p){
	new Thread(new Runnable() {
		@Override
		public void run() {
			HashMap<String, Object> returnMap=netRequestUtil.subscribe(num, p);
			// subscribe, recipes_all, recipes_info, search_type, doSearch, shiwu and nutrient
			// share what 3, so a handler receiving several must tell them apart by other means.
			sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
		}
	}).start();
}
/**
 * 所有人气食刻专题
 * @param num 每页数目
 * @param p 当前页
 */
public void recipes_all(final String num,final String p){
	new Thread(new Runnable() {
		@Override
		public void run() {
			HashMap<String, Object> returnMap=netRequestUtil.recipes_all(num, p);
			sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
		}
	}).start();
}
/**
 * 专辑详情
 * @param id 专辑ID
 */
public void recipes_info(final String id){
	new Thread(new Runnable() {
		@Override
		public void run() {
			HashMap<String, Object> returnMap=netRequestUtil.recipes_info(id);
			sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
		}
	}).start();
}
/**
 * 专辑订阅
 * @param id 专辑ID
 * @param type 1为订阅，0为取消订阅
 */
public void recipes_subscribe(final String id,final String type){
	new Thread(new Runnable() {
		@Override
		public void run() {
			HashMap<String, Object> returnMap=netRequestUtil.recipes_subscribe(id, type);
			// type is forwarded as given; values other than 1 and 0 are not rejected here.
			sendMessage(returnMap, MessageType.PROCESS_SUCCEED_TWO);
		}
	}).start();
}
/**
 * 专辑赞
 * @param id 专辑ID
 */
public void recipes_ding(final String id){
	new Thread(new Runnable() {
		@Override
		public void run() {
			HashMap<String, Object> returnMap=netRequestUtil.recipes_ding(id);
			// recipes_ding is the only method here that reports as what 5.
			sendMessage(returnMap, MessageType.PROCESS_SUCCEED_THREE);
		}
	}).start();
}
/**
 * 搜索列表数据
 */
public void search_type(){
	new Thread(new Runnable() {
		
		@Override
		public void run() {
			HashMap<String, Object> returnMap=netRequestUtil.search_type();
			sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
		}
	}).start();
}
/**
 * 搜索请求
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
			// This uses the same eleven filters, the same order and the same what 3 as
			// HotManager.doSearch.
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
			sendMessage(returnMap, MessageType.PROCESS_SUCCEED_TWO);
		}
	}).start();
}
/**
 * 搜索食物
 * @param keyword 搜索关键词
 */
public void shiwu(final String keyword){
	new Thread(new Runnable() {
		
		@Override
		public void run() {
			HashMap<String, Object> returnMap=netRequestUtil.shiwu(keyword);
			sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
		}
	}).start();
}
/**
 * 获取食物营养信息
 * @param ids 食物ID
 */
public void nutrient(final String ids){
	new Thread(new Runnable() {
		
		@Override
		public void run() {
			// ids goes on as one string, unchanged.
			HashMap<String, Object> returnMap=netRequestUtil.nutrient(ids);
			sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
		}
	}).start();
}
}
