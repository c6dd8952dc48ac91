package com.bellevex.manage;

import com.bellevex.net.MessageType;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.view.MyHandler;

import java.util.HashMap;

public class LoginManager extends BaseManager{
private NetRequestUtil netRequestUtil=new NetRequestUtil();

	/**
	 * register, login and sendPassword all report success as what 3, so the handler must know
	 * which request it made. Failure arrives as what 2.
	 */
	public LoginManager(MyHandler handler) {
		super(handler);
	}
	/**
	 * 注册
	 * @param email 用户邮箱
	 * @param password 用户密码
	 * @param name 用户昵称
	 * @param sex 用户性别
	 * @param flieType 文件类型
	 * @param Filedata 头像文件
	 */
	public void register(final String email,final String password,final String name,final String sex,final String flieType,final String Filedata){
		// Each call starts a new thread, so repeated calls run as parallel requests.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.register(email, password, name, sex, flieType,Filedata);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
			}
		}).start();
	}
	/**
	 * 登陆
	 * @param email 用户邮箱
	 * @param password 用户密码
	 */
	public void login(final String email,final String password){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.login(email, password);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
			}
		}).start();
	}
	/**
	 * 密码找回
	 * @param email 用户邮箱
	 */
	public void sendPassword(final String email){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, Object> returnMap=netRequestUtil.sendPassword(email);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
			}
		}).start();
	}
}
