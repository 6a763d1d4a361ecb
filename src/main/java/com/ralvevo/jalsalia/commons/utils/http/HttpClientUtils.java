/*
 * Builds Apache HttpClient instances with two fixed sets of connection parameters and sends POST
 * requests either through such a client or through HttpURLConnection. It also has helpers that
 * read Android's default proxy and pass it to ProxySettings. doPost builds a pooled client for
 * each call, posts a single form field, decodes a few HTML entities in the reply and shuts the
 * client down in finally. duPost streams a raw body and falls back to the instance charset, UTF-8,
 * when no charset is given.
 */
package com.ralvevo.jalsalia.commons.utils.http;

import android.content.Context;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpClientUtils  {
	/**
	 * Fallback charset for duPost when its urlChs argument is null or empty; doPost uses its own
	 * charset parameter instead.
	 */
	private String charset;
	private static final int DEFAULT_MAX_RETRIES = 5;
	private static final int DEFAULT_SOCKET_TIMEOUT = 5000;
	private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;
	private static final int DEFAULT_MAX_CONNECTIONS = 300;
	private static int maxConnections = DEFAULT_MAX_CONNECTIONS;
	private static int socketTimeout = DEFAULT_SOCKET_TIMEOUT;
	private static final int SO_TIMEOUT = 15000;
	private static final int REQUEST_TIMEOUT = 15000;
	private static final String USER_AGENT = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
	private static final String ENCODING_GZIP = "gzip";
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	
	
	public HttpClientUtils() {
		charset = "UTF-8";
	}
	public static HttpClient createHttpClient(){
		HttpParams params = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		ConnManagerParams.setTimeout(params, socketTimeout);
		// The total and per-route limits are both 1, so a second concurrent request on the same
		// client waits for the pooled connection, up to the 5000 ms manager timeout set above.
		params.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 1);
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(1);
		params.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE,
				connPerRoute);
		// With Expect: 100-continue disabled, the body is sent straight after the headers instead
		// of after an interim response.
		params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
		HttpConnectionParams.setConnectionTimeout(params, socketTimeout);
		HttpConnectionParams.setSocketBufferSize(params,
				DEFAULT_SOCKET_BUFFER_SIZE);

		// Set the protocol version and register standard protocols.
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf8");
		
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http",
				PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https",
				SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager manager = new ThreadSafeClientConnManager(
				params, schemeRegistry);;

		HttpClient client = new DefaultHttpClient(manager, params);

		return client;
	}
	
	
	/**
	 * Only these three entities are decoded. Because &amp; is replaced before &nbsp;, "&amp;nbsp;"
	 * ends up as a single space.
	 */
	private static String filterHtml(String htmlText) {
		if (htmlText != null) {
			htmlText = htmlText.replace("&#039;", "'");
			htmlText = htmlText.replace("&amp;", "&");
			htmlText = htmlText.replace("&nbsp;", " ");
		}
		return htmlText;
	}
	
	/**
	 * 创建带超时设置的HttpClient
	 * 
	 * @return
	 */
	public static HttpClient getHttpClient() {
		// Unlike createHttpClient, this client uses DefaultHttpClient's own connection manager and
		// 15000 ms connect and read timeouts; the read timeout is set twice with the same value.
		HttpParams httpParameters = new BasicHttpParams();
		httpParameters.setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
				SO_TIMEOUT);
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, REQUEST_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(httpParameters, REQUEST_TIMEOUT);

		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
		return httpclient;
	}
	
	/**
	 * Releases the client's connection resources.
	 */
	public static void shutdownHttpClient(HttpClient httpClient) {
		if(httpClient == null){
			return;
		}
		if(httpClient.getConnectionManager() == null){
			return;
		}
		httpClient.getConnectionManager().shutdown();
	}
	
	/**
	 * True whenever Android reports a default proxy host; this decides the branch taken in
	 * prepareChinaMobileNetworkProxy.
	 */
	public static boolean isWap() {
		return android.net.Proxy.getDefaultHost() != null;
	}
	
	/**
	 * With no default proxy, the proxy is reset and any exception is logged; with one, its host
	 * and port go to ProxySettings.setProxy, whose exceptions are not caught here.
	 */
	public static void prepareChinaMobileNetworkProxy(Context context) {
		if (!HttpClientUtils.isWap())
			try {
				ProxySettings.resetProxy(context);
			} catch (Exception e) {
				MyLog.error(HttpClientUtils.class, e.getMessage(), e);
			}
		else
			ProxySettings.setProxy(context,
					android.net.Proxy.getDefaultHost(),
					android.net.Proxy.getDefaultPort());
	}
	
	/**
	 * @Description: 以表单方式提交keywords参数
	 * @param reqURL
	 * @param charset
	 * @param keywords
	 * @return
	 */
	public String doPost(String reqURL, String charset, String keywords) throws Exception{
		HttpPost httpPost = new HttpPost(reqURL);
		String responseMsg = "";
		// A new client is built for each call and shut down in finally, so its pool never outlives
		// the request.
		HttpClient httpClient = createHttpClient();
		try { 
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("keywords", keywords));
			
			// The form body is always encoded as UTF-8; the charset parameter only decodes the
			// response.
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			// execute
			HttpResponse response = httpClient.execute(httpPost);
			responseMsg = EntityUtils.toString(response.getEntity(), charset);
			
			//处理特殊字符
			responseMsg = filterHtml(responseMsg);
			//debug模式下打印访问记录
			if (CommonsConfig.getInstance().isDebug()) {
				MyLog.info(getClass(), " reqURL : " + reqURL);
				MyLog.info(getClass(), " response : " + responseMsg);
			}
			
		} catch (Exception e) {
			// 出错时返回已获得的内容
		} finally {
			shutdownHttpClient(httpClient);
		}
		
		// Exceptions are swallowed, so the caller gets "" when the request failed, or the response
		// text if the failure came after it was read.
		return responseMsg;
	}
	
	
	
	/**
	 * 用java的URLConnection发送post请求
	 * @param strURL
	 * @param params
	 * @param urlChs
	 * @return
	 */
	public   String duPost(String strURL,StringBuffer params ,String urlChs)
	{
		
		URL url =null;
		HttpURLConnection connection = null;
		
		try
		{	
			url = new URL(strURL);
			connection = (HttpURLConnection)url.openConnection();
			
			connection.setDoInput(true);   
			connection.setDoOutput(true); 
			connection.setReadTimeout(REQUEST_TIMEOUT);
			connection.setConnectTimeout(REQUEST_TIMEOUT);
			// Redirects are not followed, so a 3xx reply fails the 200 check below and yields
			// null.
			connection.setInstanceFollowRedirects(false);  
			connection.setRequestMethod("POST");
			connection.connect();	
			
			// Example: urlChs null or "" becomes "UTF-8" from the field, which then both encodes
			// the body and decodes the reply.
			if(urlChs == null || "".equals(urlChs))
			{
				urlChs = charset;
			}
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			// A null params still opens, flushes and closes the output stream, sending an empty
			// body.
			if(params == null){
				
			}else{
				out.write(params.toString().getBytes(urlChs));	
			}
			
			out.flush();    
			out.close();    
			int cocurrentReqCode = connection.getResponseCode();
			// Any status other than 200 returns null without reading the body.
			if(cocurrentReqCode != 200){
				
				return null;
			}
			InputStream is = connection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is,urlChs);
			BufferedReader rd = new BufferedReader(isr);
			StringBuffer cooperateStr_tmp = new StringBuffer();
			String line_tmp;
			while ((line_tmp = rd.readLine()) != null) {
				
				// Each line gets "\r\n" appended, so a reply "a\nb" comes back as "a\r\nb\r\n".
				cooperateStr_tmp.append(line_tmp+"\r\n");
				
			}					  
			String result = cooperateStr_tmp.toString();	
		
			rd.close();
			connection.getInputStream().close();	
			connection.disconnect();
		
				
			return result;
			
		}
		catch(Exception e)
		{   
			// Failures in opening, writing or reading are logged and reported as null, the same
			// result as a non-200 status.
			MyLog.error(getClass(),e);
			return null;
		}	
		finally
		{
			// Runs on every path, so the connection is also released when null is returned.
			if(connection != null){
				connection.disconnect();
			}
		}
		
	}
	

}
