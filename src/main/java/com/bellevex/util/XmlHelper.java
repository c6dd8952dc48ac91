/*
 * Walks an XML reply with a pull parser and flattens it into one HashMap. Text-only elements at
 * the chosen level are stored under their own tag names. Each element one level deeper becomes a
 * HashMap of its children's text, stored under the level's tag name plus a running index, and tag
 * name plus Count holds how many were seen. The one-argument form uses depth 2, just under the
 * root; the two-argument form moves that level down by depth. A fixed list of container names is
 * never read as text.
 */
package com.bellevex.util;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析Xml文件的工具类
 * 若服务器返回节点为Data则可以直接使用getDataMap(InputStream inputStream)；
 * 若服务器返回节点为List或其他节点则需要使用getDataMap(InputStream inputStream,int depth)；
 * 	 其中depth为节点名字的深度，从xml根节点开始计算。
 */
public class XmlHelper {
	private static final String TAG = "XmlHelper";
	
	/**
	 * 节点Data开始的解析Xml方法
	 * @param inputStream
	 * @return map Data节点下面的第一级标签及其内存由map存放
	 * @throws Exception
	 */
	public static HashMap<String, Object> getDataMap(InputStream inputStream)throws Exception {
      // tagName is the last depth-2 name seen, and ChildNum is the index the next child map under
      // it will take.
      String tagName = "";
      int ChildNum = 0;//做同名子节点计数用
		HashMap<String, Object> map = new HashMap<String, Object>();//map存放第一级子节点
		// A fresh map is created at each depth-3 start, so each stored entry is a distinct map.
		HashMap<String, Object> mapChild =  new HashMap<String, Object>();//mapChild存放第二级子节点
		 // 由android.util.Xml创建一个XmlPullParser实例
        //下面两行是解析用的
        XmlPullParser parser = Xml.newPullParser();
        // 设置输入流 并指明编码方式
        parser.setInput(inputStream, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
            	if(parser.getDepth()==2){
            		Log.e("Slbw", parser.getName());            		
            		// A depth-2 element named the same as the one before is neither read as text
            		// nor resets the counter. Two Cai blocks with two items each therefore give
            		// Cai0 to Cai3 and CaiCount 4.
            		if(!tagName.equals(parser.getName()))
            		{  
            			tagName = parser.getName();
            			// Any name outside this list must hold only text, since nextText throws
            			// when it meets a child start tag.
            			if(!tagName.equals("Cai") && !tagName.equals("Subject") && !tagName.equals("Relevant") && !tagName.equals("Steps") && !tagName.equals("Data")
            					&& !tagName.equals("User") && !tagName.equals("Shicai") && !tagName.equals("Cuisine") && !tagName.equals("Flavor") && !tagName.equals("Technology")
            					&& !tagName.equals("Time_consuming") && !tagName.equals("Dishe") && !tagName.contains("Samename")){
            				map.put(tagName, parser.nextText());
            			}    			
            			ChildNum=0;
            		}
            	}
            	else if(parser.getDepth()==3 )
            	{
            		mapChild = new HashMap<String, Object>();
            	}
            	else if(parser.getDepth()==4)
            	{
            		// Depth-4 text is keyed by its own tag name, so two same-named children inside
            		// one item keep only the last value.
            		mapChild.put(parser.getName(), parser.nextText());
            	}
            	break;
            case XmlPullParser.END_TAG:
            	if(parser.getDepth()==2)
            	{
            	}
            	if(parser.getDepth()==3)
                {
            		// For Cai with items holding Name a and Name b, this stores Cai0={Name=a} and
            		// Cai1={Name=b}.
            		map.put(tagName+ChildNum,mapChild);
            		ChildNum++;
            		// Count is rewritten after every child and so ends as the total; a container
            		// with no depth-3 children gets no Count key.
            		map.put(tagName+"Count", ChildNum);
                }                  	
                break;
            default:
                break;
            }
            // 如果xml表没有结束，则导航到下一个节点
            eventType = parser.next();
        }
        return map;
	}
	
	
	/**
	 * 动态根节点解析Xml方法
	 * @param inputStream XML数据返回输入流
	 * @param depth 根节点开始的深度，从0开始
	 * @return 解析Xml返回的包含所有数据的Map
	 * @throws Exception 
	 */
	public static HashMap<String, Object> getDataMap(InputStream inputStream,int depth)throws Exception {
		// Same walk as the one-argument form with every level shifted by depth; with depth 0 the
		// only difference is that List is also treated as a container.
		String tagName = "";
	      int ChildNum = 0;//做同名子节点计数用
			HashMap<String, Object> map = new HashMap<String, Object>();//map存放第一级子节点
			HashMap<String, Object> mapChild =  new HashMap<String, Object>();//mapChild存放第二级子节点
			 // 由android.util.Xml创建一个XmlPullParser实例
	        //下面两行是解析用的
	        XmlPullParser parser = Xml.newPullParser();
	        // 设置输入流 并指明编码方式
	        parser.setInput(inputStream, "UTF-8");
	        int eventType = parser.getEventType();
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	            switch (eventType) {
	            case XmlPullParser.START_DOCUMENT:
	                break;
	            case XmlPullParser.START_TAG:
	            	if(parser.getDepth()==2 && depth != 0){
	            		Log.e("Slbw", parser.getName());
	            		// Depth-2 elements other than Data are read as text whatever depth above 0 is,
	            		// so they sit in the map beside the list entries. With depth 0 they are
	            		// read below, as the containers' level.
	            		if (!parser.getName().equals("Data"))
	            		{
	            			map.put(parser.getName(), parser.nextText());
	            		}
	            	}
				// With depth 1, a List at depth 3 becomes the container, each Item at depth 4 a
				// child map and its fields at depth 5 the values, stored as List0, List1 and
				// ListCount.
				if (parser.getDepth() == depth + 2) {
					Log.e("Slbw", parser.getName());            		
            		if(!tagName.equals(parser.getName()))
            		{  
            			tagName = parser.getName();
            			// List is on this list because a list wrapper sits at the container level
            			// and must not be read as text.
            			if(!tagName.equals("Cai") && !tagName.equals("Subject") && !tagName.equals("Relevant") && !tagName.equals("Steps") && !tagName.equals("Data")
            					&& !tagName.equals("User") && !tagName.equals("Shicai") && !tagName.equals("Cuisine") && !tagName.equals("Flavor") && !tagName.equals("Technology")
            					&& !tagName.equals("Time_consuming") && !tagName.equals("Dishe") && !tagName.equals("List") && !tagName.contains("Samename")){
            				map.put(tagName, parser.nextText());
            			}    			
            			ChildNum=0;
            		}
            	}else if (parser.getDepth() == depth + 3
						) {
					mapChild = new HashMap<String, Object>();
            	}
				else if (parser.getDepth() == depth + 4)
				{
            		mapChild.put(parser.getName(), parser.nextText());
            	}
            	break;
            case XmlPullParser.END_TAG:
				if (parser.getDepth() == depth + 2)
            	{
            	}
				if (parser.getDepth() == depth + 3)
                {
            		// Keys follow the container's name, so with depth 1 and a List wrapper they
            		// come out as List0, List1 and so on.
            		map.put(tagName+ChildNum,mapChild);
            		ChildNum++;
            		map.put(tagName+"Count", ChildNum);
                }                  	
                break;
            default:
                break;
            }
            // 如果xml表没有结束，则导航到下一个节点
            eventType = parser.next();
        }
        return map;
	}

}
