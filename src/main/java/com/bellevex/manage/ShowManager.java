package com.bellevex.manage;

import com.bellevex.net.MessageType;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.view.MyHandler;

import java.util.HashMap;

public class ShowManager extends BaseManager{
private NetRequestUtil netRequestUtil=new NetRequestUtil();
	public ShowManager(MyHandler handler) {
		// add starts one thread per call. It reports success as what 3, and failure as what 2 with
		// the server Message entry.
		super(handler);
	}
	/**
	 * 添加晒图
	 * @param name 名称
	 * @param Id 所属菜谱ID
	 * @param flieType 文件类型
	 * @param Filedata 图像文件
	 * @param big_type 分类方式  好吃的=>0 好喝的=>1
	 * @param comment 评论
	 * @param place 摆放位置说明
	 */
	public void add(final String name,final String Id,final String flieType,final String Filedata,final String big_type,
			final String comment,final String place){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Filedata is handed on as a string, as given.
				HashMap<String, Object> returnMap=netRequestUtil.add(name, Id, flieType, Filedata, big_type, comment, place);
				sendMessage(returnMap, MessageType.PROCESS_SUCCEED_ONE);
			}
		}).start();
	}
}
