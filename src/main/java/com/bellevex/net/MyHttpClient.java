/*
 * Sends form-encoded POST requests and hands back the reply as an InputStream of XML. post encodes
 * the parameters as UTF-8, logs them and runs the request through one shared DefaultHttpClient.
 * getHttpClient builds that client lazily, and its ThreadSafeClientConnManager pools connections
 * for http on 80 and https on 443. A non-200 status, an empty 200 and each caught exception become
 * a small Response document with Status 0 and a Message from getExcetionInfo. Callers therefore
 * parse one format and tell a failure apart only by its Message text.
 */
package com.bellevex.net;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 自定义的Http请求类
 * <p>Title: MyHttpClient</p>
 * <p>Description: </p>
 */
public class MyHttpClient {
	private static final String TAG="MyHttpClient";
	/** 字符集编码 */
	private static final String CHARSET="UTF-8";
	/** 伪装成浏览器请求 */
	private static final String AGENT_INFO="Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83)AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1";
	/** 默认的连接超时时间setConnTimeout */
	private static final int TIME_OUT = 2000;
	/** 连接服务器超时时间setConnectionTimeout */
	private static final int CONNECTION_TIME_OUT = 10000;
	/** 从服务器接受数据超时时间setSocketTimeout */
	private static final int SO_TIME_OUT = 10000;
	//错误信息常量
	private static final String CONNECTION_TIME_OUT_INFO="连接服务器超时,请重试!";
	private static final String CONNECTION_FAIL_INFO="请求服务器失败,请检查网络!";
	private static final String GET_DATA_FAIL_INFO="获取数据失败,请重试!";
	private static final String UKNOW_FAIL_INFO="程序出现异常,请重试!";
	/** 线程同步的HttpClient对象 */
	private static HttpClient myHttpClient=null;
	
	//禁止创建
	private MyHttpClient() {
		
	}
	
	/**
	 * 请求服务器，发送请求参数
	 * @param serverUrl 服务连接的url
	 * @param paramList 请求参数
	 * @return 服务器返回的xml信息，失败返回包含失败提示的xml信息
	 */
	public static InputStream post(String serverUrl,ArrayList<NameValuePair> paramList){
		// Only these three checked exception types are caught here; any other exception reaches
		// the caller.
		try {
			//定义表单实体，用于post提交请求参数
			UrlEncodedFormEntity postEntity=new UrlEncodedFormEntity(paramList, CHARSET);
			//POST请求类
			HttpPost postRequest=new HttpPost(serverUrl);
			postRequest.setEntity(postEntity);
			//服务器返回的xml数据
			String resultStr=null;
			//请求服务器，获取xml格式的响应
			HttpClient myClient=getHttpClient();
			
			Log.d(TAG, "-----客户端请求字符串-----");
			//发送的数据显示用
			StringBuffer request=new StringBuffer();
			// Each parameter is written as name:value plus a space, so two pairs user=a and page=2
			// log as "user:a page:2 ".
			for(int i=0;i<paramList.size();i++){
				request.append(paramList.get(i).getName()+":"+paramList.get(i).getValue()+" ");
			}
			Log.d(TAG, request.toString());
			
			// Blocks the calling thread for up to 2 seconds waiting for a pooled connection, then
			// up to 10 seconds to connect and 10 seconds between reads.
			HttpResponse httpResponse=myClient.execute(postRequest);
			//判断服务器是否响应，超时情况根据情况返回
			if(HttpStatus.SC_OK==httpResponse.getStatusLine().getStatusCode()){
				//获取服务器返回的xml数据
				HttpEntity resEntity=httpResponse.getEntity();
				// EntityUtils.toString reads the whole body into memory as UTF-8 and closes the
				// content stream, which frees the pooled connection; a 200 with no entity leaves
				// null and gets the data-fail message.
				resultStr=(resEntity==null)?null:EntityUtils.toString(resEntity, CHARSET);
				Log.d(TAG, "-----服务器返回-----");
				if(null==resultStr){
					Log.w(TAG, "服务器返回为null.");
					return getExcetionInfo(GET_DATA_FAIL_INFO);
				}else{
					Log.d(TAG, resultStr);
					//获取到的xml数据，传化成InputStream输入流传出
					return stringToInputStream(resultStr);
				}
			}else{
				// Any status other than 200 becomes the network-failure message, and the actual
				// code is not passed on. The reply's body is read off, so the pooled connection is
				// free for the next post.
				if(httpResponse.getEntity()!=null){
					httpResponse.getEntity().consumeContent();
				}
				return getExcetionInfo(CONNECTION_FAIL_INFO);
			}
		} catch (UnsupportedEncodingException e) {
			Log.w(TAG, e.getMessage());
			return getExcetionInfo(UKNOW_FAIL_INFO);
		}catch (ClientProtocolException e) {
			Log.w(TAG, e.getMessage());
			return getExcetionInfo(UKNOW_FAIL_INFO);
		}catch (IOException e) {
			// UnsupportedEncodingException and ClientProtocolException both extend IOException, so
			// their clauses must stay above this one. Anything else, such as a connect or read
			// timeout or an unknown host, lands here with the timeout message and is not logged.
			return getExcetionInfo(CONNECTION_TIME_OUT_INFO);
		}
	}
	
	/**
	 * 获取单例的HttpClient对象
	 * @return HttpClient对象
	 */
	private static synchronized HttpClient getHttpClient(){
		// Because the method is synchronized, concurrent first calls build only one client. Later
		// calls reuse it, so the timeouts and proxy below are read once and later property changes
		// have no effect.
		if(myHttpClient==null){
			//设置参数
			HttpParams httpParams=new BasicHttpParams();
			//设置http版本
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams,CHARSET);
			// With expect-continue on, the client sends the headers first and waits for the
			// server's 100 Continue before sending the form body.
			HttpProtocolParams.setUseExpectContinue(httpParams, true);
			HttpProtocolParams.setUserAgent(httpParams, AGENT_INFO);
			//设置连接管理器的超时
			ConnManagerParams.setTimeout(httpParams, TIME_OUT);
			//设置连接超时
			HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIME_OUT);
			//设置socket超时
			HttpConnectionParams.setSoTimeout(httpParams, SO_TIME_OUT);
			// The standard http.proxyHost/http.proxyPort properties, when set, route every request
			// through that proxy, as java.net.URL does for the pictures.
			String proxyHost = System.getProperty("http.proxyHost");
			if (proxyHost != null) {
				// The port falls back to 80 when http.proxyPort is unset; a non-numeric value
				// makes parseInt throw NumberFormatException, which nothing here catches, so it
				// leaves post.
				ConnRouteParams.setDefaultProxy(httpParams, new HttpHost(proxyHost,
						Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
			}
			//设置httpClient支持的schemes
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			//用http参数及schemes列表，创建线程安全的httpClient客户端
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schReg);
			// Every post shares this client and its pooled connections, which is why the manager
			// has to be the thread-safe kind.
			myHttpClient = new DefaultHttpClient(conMgr, httpParams);
		}
		return myHttpClient;
	}
	
	/**
	 * 字符串转成输入流
	 * @param xmlStr 将要转换的字符串
	 * @return 转换成的输入流
	 */
	private static InputStream stringToInputStream(String xmlStr){
		try {
			// The reply was decoded as UTF-8 and is encoded back to UTF-8, so the bytes still
			// match the encoding named in the reply's XML declaration.
			return new ByteArrayInputStream(xmlStr.getBytes(CHARSET));
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "字符串传化成输入流失败");
			return getExcetionInfo(UKNOW_FAIL_INFO);
		}
	}
	
	/**
	 * 得到错误信息的输入流
	 * @param info 错误信息内容
	 * @return 错误信息的输入流
	 */
	private static InputStream getExcetionInfo(String info){
		//返回的字符串
		String resStr="<?xml version=\"1.0\" encoding=\"utf-8\"?>"+
					"<Response>"+
					"<Status>0</Status>"+
					"<Message>"+info+"</Message>"+
					"</Response>";
		// getBytes() uses the platform default charset, which is UTF-8 on Android and so matches
		// the declaration. info goes in unescaped, so a message holding & or < would make the
		// document unparsable.
		return new ByteArrayInputStream(resStr.getBytes());
	}

}
