/*
 * Sends HTTP requests to a configurable server. sendHttpEncodeMsg turns a JSON object into text,
 * encrypts it with PurSecurityIF, POSTs it and decrypts the reply with PurSecurityIF;
 * getNetUnicomNum makes a plain GET with device identifiers and returns the raw body. Failures are
 * printed and turned into return values instead of thrown: an empty string from post or getMsg,
 * and null when encryption throws.
 */
package com.lannolix.minismspay;

import com.unicom.smspurchase.PurSecurityIF;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//Http访问工具类，包括达加密需要访问的联通API,获取网络号码

public final class HttpUtil {

	private HttpUtil() {}

	// sdkManager服务器地址，可由系统属性 sdkmanager.url 设置
	private static String serverUrl() {
		// The base URL comes from the sdkmanager.url system property when it is set; callers
		// append a relative path, so the value needs its trailing slash.
		return System.getProperty("sdkmanager.url", "http://203.0.113.10:8010/sdkManager/");
	}
	
	// 联通API进行加密
    protected static String sendHttpEncodeMsg(String url,JSONObject params){
		return encryptAndPost(serverUrl()+url,params);
    }
	
	// 加密并发送
	private static String encryptAndPost(String url, JSONObject data){
		String paramsStr = data.toString();
		try{
			// Here the JSON text is encoded with the platform default charset, while post sends
			// the encrypted string as UTF-8.
			paramsStr = PurSecurityIF.getEncryptDataByServerKey(paramsStr.getBytes());
			return post(url, paramsStr);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null; 	
	}
	
	private static String post(String targetUrl, String params){
		String result = "";
		HttpURLConnection conn = null;
		try {
			URL url = new URL(targetUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			byte[] buff = params.getBytes("UTF-8");
			// Content-length is the UTF-8 byte count of the body, not its character count.
			conn.setRequestProperty("Content-length", ""+buff.length);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Version", "1.0");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Connection", "Close");

			// Connecting and reading each time out after 4 seconds; a timeout arrives as an
			// IOException and gives an empty result.
			conn.setConnectTimeout(4 * 1000);
			conn.setReadTimeout(4 * 1000);
			
			// Send request
			OutputStream outwritestr = conn.getOutputStream();

			outwritestr.write(buff);
			outwritestr.close();
			// Any status other than 200 skips the reading and returns the empty string.
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				StringBuffer lines = new StringBuffer();
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				String line = "";
				while ((line = in.readLine()) != null) {
					// readLine strips line endings, so each line gets a \n back, and the text
					// passed on for decryption ends in a newline.
					lines.append(line).append("\n");
				}
				in.close();
				// 返回消息串
				String retstr =lines.toString();
				try{
					result = "";
					// A body that contains the literal 'resultCode':'9999' in single quotes is not
					// decrypted and the result stays empty; a decryption failure also leaves it
					// empty.
					if (retstr.indexOf("'resultCode':'9999'") < 0){
						// 解密消息串
						result = PurSecurityIF.getHttpReturn(retstr);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} catch (MalformedURLException e){
			e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		} finally {
			// conn is still null if the URL fails to parse, hence the check before disconnect.
			if (conn != null){
				conn.disconnect();
			}
		}
		return result;
	}  // post
	

    protected static final String NETNUM_HTTP = "bcuarkFBSz5peMpjorrhzpOKF8RaO284KBuGJcDLt3edD.pK98nT8.9VmfWK3TXpCXuG4HyH67MaQHt3SXNl0w==";
    protected static String getMsg(String url) {
        String result = "";
        HttpGet getMethod = new HttpGet(url); 
        HttpClient httpClient = new DefaultHttpClient(); 
        //请求超时 
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 4 * 1000); 
        //读取超时 
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4 * 1000); 
        try { 
            HttpResponse response = httpClient.execute(getMethod);
            result = EntityUtils.toString(response.getEntity());
        } catch (Exception e) { 
            e.printStackTrace(); 
        } finally { 
          // A new client is built on every call, and shutting down its connection manager releases
          // that client's connections.
          httpClient.getConnectionManager().shutdown();
        } 
        return result;
    }
  
    public static String getNetUnicomNum(String imei, String imsi) {
        // imei and imsi are joined into the query without URL encoding, so they must already be
        // valid query values.
        String url = serverUrl()+"netNumber.jsp?imei="+imei+"&imsi="+imsi;
        return getMsg(url);
    }
	
}
