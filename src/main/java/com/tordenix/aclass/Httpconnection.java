/*
 * Posts form fields to a fixed login URL and keeps the decoded reply in a static string.
 * setkeyandvalue builds the parameters, sends the request synchronously and overwrites sendBback.
 * getBackMsg returns whatever the last call stored, so callers read it after setkeyandvalue
 * returns.
 */
package com.tordenix.aclass;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * 数据交互类
 * */
public class Httpconnection {
	private static final String LOGTAG = "Hs.Httpconnection";
	static String uriConnection = "https://www.portal.example/index.php/Mobile/LoginApk/Login";
	/**
	 * Shared by all callers; it holds the empty string until the first request finishes.
	 */
	static String sendBback = "";

	public static void setkeyandvalue(String[] key, String[] keyvalue) {
		HttpPost httpRequest = new HttpPost(uriConnection);
		HttpResponse httpResponse = null;

		HttpClient client = new DefaultHttpClient();
		// Connect and read timeouts are both 20000 ms, and the request runs on the caller's
		// thread, so a call can block that thread for tens of seconds.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Pairs key[i] with keyvalue[i], so keyvalue needs at least key.length entries; the marker
		// "!@#" sends an empty value, e.g. keys {name, code} with values {x, !@#} post
		// name=x&code=.
		for (int i = 0; i < key.length; i++) {
			if (keyvalue[i].equals("!@#")) {
				params.add(new BasicNameValuePair(key[i], ""));
			} else {
				params.add(new BasicNameValuePair(key[i], keyvalue[i]));
			}
		}

		Log.e(LOGTAG,"数据交互类");
		
	      try {
				//设置参数到请求对象中   
	        httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
	        //发送请求
	        httpResponse = client.execute(httpRequest);
	      } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
	      } catch (ClientProtocolException e) {
				e.printStackTrace();
	      } catch (IOException e) {
				e.printStackTrace();
	      } 

		//读取并写入数据到一个字符串
	      try {
					    // If execute threw, httpResponse is null and the NullPointerException
					    // below sets sendBback to "无!". A status other than 200, or a body that
					    // cannot be read, leaves "无!" too, not the previous reply.
					    sendBback = "无!";
					    if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {	    	
					      try
					      {
					      		String  strdata = EntityUtils.toString(httpResponse.getEntity());
					      	  // EntityUtils.toString decodes as ISO-8859-1 when the response names
					      	  // no charset, mapping each byte to one char; encoding back with
					      	  // ISO8859_1 recovers the raw bytes, which are then decoded as
					      	  // GB2312.
					      	  sendBback = new String(strdata.getBytes("ISO8859_1"),"gb2312");
					    	  Log.i(LOGTAG,sendBback);
					      }
					      catch(ParseException e)
					      {
					    	  e.printStackTrace();
					      }
					      catch(IOException e)
					      {
					    	  e.printStackTrace();
					      }          
					    } 
				} catch (NullPointerException e) {
					sendBback = "无!";
					Log.e(LOGTAG,"网络错误",e);
				}		    
	 }
     
   
	/**
	 * Returns the last stored reply without making a request.
	 */
	public static String getBackMsg()
	{
		return sendBback;
	}

}
