package com.bellevex.manage;

import com.bellevex.net.MessageType;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.view.MyHandler;

import java.util.HashMap;

public class MineManager extends BaseManager{
private NetRequestUtil netRequestUtil=new NetRequestUtil();
/**
 * Each request runs on its own thread. myWeiBo reports as what 4 and love as what 5; every other
 * method here uses 3.
 */
public MineManager(MyHandler handler) {
	super(handler);
}
/**
 * 获取个人收藏
 * @param num 每页个数
 * @param p 当前页数
 */
public void myCollection(final String num,final String p){
	new Thread(new Runnable() {
		
		@Override
		public void run() {
			HashMap<String, Object> returnMap=netRequestUtil.myCollection(num, p);
			sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
		}
	}).start();
}
/**
 * 我的微博列表
 * @param num 每次加载个数
 * @param p 当前页数
 */
public void myWeiBo(final String num,final String p){
	new Thread(new Runnable() {
		
		@Override
		public void run() {
			HashMap<String, Object> returnMap=netRequestUtil.myWeiBo(num, p);
			sendMessage(returnMap, MessageType.PROCESS_SUCCEED_TWO);
		}
	}).start();
}

/**
 * 我的菜谱列表
 * @param num 每次加载个数
 * @param p 当前页数
 * @param day 第几天动态，如果为0则为表示查询当天
 */
public void myCaiPu(final String num,final String p,final String day){
	new Thread(new Runnable() {
		
		@Override
		public void run() {
			// day is handed on as given; nothing here checks or converts it.
			HashMap<String, Object> returnMap=netRequestUtil.myCaipu(num, p, day);
			sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
		}
	}).start();
}
/**
 * 点爱
 * @param id 点爱ID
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
/**
 * 编辑个人信息
 * @param name 用户昵称
 * @param sex 0为女1为男
 * @param flieType 文件类型
 * @param Filedata 图像文件
 * @param password 用户密码
 * @param birthday 用户生日
 * @param summary 用户简介
 */
public void userinfo(final String name,final String sex,final String flieType,final String Filedata
		,final String password,final String birthday,final String summary){
	new Thread(new Runnable() {
		
		@Override
		public void run() {
			// The password goes out in the same request as the profile fields, and the argument
			// order must match netRequestUtil.userinfo.
			HashMap<String, Object> returnMap=netRequestUtil.userinfo(name, sex, flieType,Filedata, password, birthday, summary);
			sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
		}
	}).start();
}
/**
 * 我点爱的菜谱
 * @param num 每次加载个数
 * @param p 当前页数
 * @param day 查询日期
 */
public void myLoveCaipu(final String num,final String p,final String day){
	new Thread(new Runnable() {
		
		@Override
		public void run() {
			HashMap<String, Object> returnMap=netRequestUtil.myLoveCaipu(num, p, day);
			sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
		}
	}).start();
}
/**
 * 有动态的日期和有多少条
 */
public void dynamicDay(){
	new Thread(new Runnable() {
		
		@Override
		public void run() {
			// No paging arguments are sent for this request.
			HashMap<String, Object> returnMap=netRequestUtil.dynamicDay();
			sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
		}
	}).start();
}
/**
 * 我的动态列表
 * @param num 每次加载数目
 * @param currentPage 当前页
 * @param date 指定哪一天的动态查询，格式20120101
 */
public void dynamicList(final String num,final String currentPage,final String date){
	new Thread(new Runnable() {
		
		@Override
		public void run() {
			// date is handed on as given, so it must already be in the eight-digit form.
			HashMap<String, Object> returnMap=netRequestUtil.dynamic(num, currentPage, date);
			sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
		}
	}).start();
}
}
