/*
 * Sends HTTP GET and POST requests to one URI and returns the response body as a string. It
 * follows 301/302/303/307 Location headers, and requests the same URI once more when a 200
 * non-JSON body contains "go href". When a GET throws and multiple is set, excute falls back to
 * the shared server list DfineAction.all_url_port: it drops the head entry, re-adds this
 * instance's url, appends a cached address from ip_list, or rebuilds the list through
 * multipleAccess. multipleAccess pings every candidate host in parallel and keeps the fast,
 * low-loss ones, and the static flag GlobalVariables.whetherMultipleAccess lets one thread run
 * that rebuild while later callers sleep. Failures come back as JSON text with result -99 or -999,
 * not as exceptions.
 */
package com.zalrara.base.http;

import android.os.Build;

import com.zalrara.base.application.KcApplication;
import com.zalrara.base.common.CustomLog;
import com.zalrara.base.common.KcTestAccessPoint;
import com.zalrara.base.common.KcUtil;
import com.zalrara.base.common.PingData;
import com.zalrara.base.dataprovider.DfineAction;
import com.zalrara.base.dataprovider.GlobalVariables;
import com.zalrara.base.dataprovider.KcUserConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class KcHttpClient {
	private final String TAG = "KcHttpClient";
	/**
	 * excute copies this into a local and excutePost shadows it, so following a redirect never
	 * changes the field.
	 */
	private String uri;
	private String proxyHost;
	/**
	 * A value of 0 is replaced by 80, and written back, the first time a request goes through a
	 * proxy host.
	 */
	private int proxyPort;
	/**
	 * The body of the current excute call; empty when a status is neither 200 nor a handled redirect.
	 */
	private String strResult = "";
	/**
	 * Set by setIpList to the head of the server list; excute re-adds it once after draining the
	 * list and then clears it.
	 */
	private String url = "";
	/**
	 * Milliseconds, used as both the connect and the socket-read timeout; it is read on every
	 * pass, so changing it affects later requests of all instances.
	 */
	public static int TIME_OUT_DELAY= 10000;
	/**
	 * Shared by all instances; loaded from KcUtil.getIP() on a multiple-mode failure that finds it
	 * null or empty, and appended behind the pinged hosts in setIpList.
	 */
	private static String[] ip_list = null;
	
	public KcHttpClient(String uri) {
		this.uri = uri;
	}

	
	/**
	 * 该方法是多点接入的时候调用
	 */
	private void multipleAccess(){//多点接入
		boolean running;
		// Reading and setting the flag under one class lock means only the first caller sees false
		// and runs the rebuild; the others take the sleep branch.
		synchronized (KcHttpClient.class) {
			running = GlobalVariables.whetherMultipleAccess;
			GlobalVariables.whetherMultipleAccess = true;
		}
		if(!running){
			try
			{
				GlobalVariables.whetherMultipleAccess = true;//设置为正在多点接入
				final List<Future> ping_List = new ArrayList<Future>();
				// url_arr and port_arr are paired by index, so port_arr must be at least as long
				// or the loop throws into the outer catch.
				for (int i = 0; i < DfineAction.url_arr.length; i++) {
			        final String urlName = DfineAction.url_arr[i];
			        final String portName = DfineAction.port_arr[i];
			        ping_List.add(GlobalVariables.fixedThreadPool.submit(new Callable<PingData>() {  
				          @Override  
				          public PingData call() {  
				           try {
				            return setPingData(urlName, portName);  
				           } catch (RuntimeException e) {// output that cannot be parsed counts as an unreachable host
				            return null;
				           }
				          }  
				         })
			        );
			    }
				CustomLog.i("beifen","  联网开始时间 9 ==="+KcUtil.getDate());
				CustomLog.i("beibei","  agw网关可用数量"+ping_List.size());
				Collections.sort(ping_List, new Comparator<Future>() {
					@Override
					public int compare(Future object1, Future object2) {
				    	 int res = 0;
							try {
								// Each get() blocks until that ping finishes, so sorting waits for
								// every ping. The order is lowest loss first, and ties go to the
								// lower average time. Unreachable hosts (null) go last.
								if(object1.get() == null || object2.get() == null){
									// Example: first null and second present gives 1 - 0 = 1, so
									// the null sorts after; both null gives 0.
									return (object1.get() == null ? 1 : 0) - (object2.get() == null ? 1 : 0);
								}
								res = ((PingData)object1.get()).getLoss_chance() - ((PingData)object2.get()).getLoss_chance();
								if(res == 0){//如果丢包率相同，取平均时间
									float mytemp = ((PingData)object1.get()).getAvg_time()-((PingData)object2.get()).getAvg_time();  
									// Only the sign of the float difference is kept, because
									// casting it to int would turn a 0.4 ms gap into 0.
									res = mytemp==0?0:(mytemp>0?1:-1);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}  
				        return res;  
				    }  
				});
				CustomLog.i("beifen","  联网开始时间 10 ==="+KcUtil.getDate());
				// The list is cleared only after sorting, which waited for every ping, so the old
				// entries stay in place while hosts are pinged.
				DfineAction.all_url_port.clear();
				int count = 0;
				for (Future future : ping_List) {
					if(future.get() != null){
					CustomLog.i("beifen","  得到的平均ping时间===="+((PingData)future.get()).getAvg_time()
							+" \r\n 丢包率===="+((PingData)future.get()).getLoss_chance());

					// Loss is an int percentage.
					if(((PingData)future.get()).getAvg_time()<3000f 
							&& ((PingData)future.get()).getLoss_chance()<2){//如果该ping没有超过3000毫秒，并且丢包率小于2%
						// Entries go in sorted order, so index 0 is the best host.
						DfineAction.all_url_port.add(((PingData)future.get()).getUrl_name()+":"+((PingData)future.get()).getUrl_port());
					}
					}
					count++;
					// setIpList runs after the last future, once all kept hosts are in the list.
					if(count == ping_List.size()){
						setIpList();
					}
				}
			}catch(Exception e1){
				// Any failure, including an interrupted or failed get, still appends the cached
				// IPs and resets the flag through setIpList.
				e1.printStackTrace();
				GlobalVariables.whetherMultipleAccess = false;
				CustomLog.i("beibei","  e1 ==="+e1.toString());
				setIpList();
			}
		}else{
			try {//等待其他线程完毕
				// A caller that loses the race waits a fixed three seconds, not for the rebuild to
				// finish.
				Thread.sleep(3000);//3秒钟等待
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends the cached IPs behind the pinged hosts, makes the head this instance's url, persists
	 * the list, records the network-switch state and then clears the flag that multipleAccess set.
	 */
	private void setIpList(){
		if(ip_list!=null){
			for (int i=0;i<ip_list.length;i++) {
				DfineAction.all_url_port.add(ip_list[i]);
			}
			CustomLog.i("beibei","  IP ==="+ip_list.length);
		}
		
		if ((DfineAction.all_url_port!= null)&&(DfineAction.all_url_port.size()>0)) {
			url = (String) DfineAction.all_url_port.get(0);
		}
		KcUtil.saveDiscardOrUseList(KcApplication.getContext()); 
		
		//多点接入结束，标记为切换网络状态
		KcUserConfig.setData(KcApplication.getContext(), "jkey_testaccesspointstate",KcTestAccessPoint.MSG_CONVERTNETWORK); 
		GlobalVariables.whetherMultipleAccess = false;
	}
	
	
	/**
	 * Parses ping summary text. Null or empty output gives null; text without the expected markers
	 * throws a RuntimeException, which the pinging task turns into null.
	 */
	final PingData setPingData(String host,String port){  
	     PingData pingData = null;  
	     String pingResult = PingData.ping(host);  
	     if(pingResult == null || pingResult.length() == 0)  
	       return pingData;  
	     int lossStart = pingResult.indexOf("% packet loss");  
	     // Takes the two characters before the percent sign and strips spaces and commas; "2
	     // received, 0% packet loss" yields " 0", which parses to 0.
	     int loss = Integer.parseInt(pingResult.substring(lossStart-2, lossStart).replaceAll(" ","").replaceAll(",",""));  
	     int tempStart = pingResult.indexOf("min/avg/max/mdev = ");  
	     // 19 is the length of "min/avg/max/mdev = ", and the last character is cut off; "... =
	     // 0.8/1.5/2.9/0.4 ms" becomes "0.8/1.5/2.9/0.4m" after the spaces are removed, and index
	     // 1 of the split gives 1.5.
	     pingResult = pingResult.substring(tempStart+19, pingResult.length()-1);  
	     pingResult = pingResult.replaceAll(" ","");  
	     String[] tempStrings = pingResult.split("/");  
	     float ping = Float.parseFloat(tempStrings[1]);  
	     pingData = new PingData(host,port,loss,ping);  
	     return pingData;  
	}
	
	/**
	 * Builds a new client on each pass of the loop; multiple turns on the server-list fallback
	 * when the request throws.
	 */
	public String excute(boolean multiple) {
		boolean doLoop = true;
		int loopSize = 0;
		String redirectUri = uri;
		DefaultHttpClient client = null;
		// The field is the return value, so a body from an earlier call is cleared first.
		strResult = "";
		try {
			do{
				client = new DefaultHttpClient();
				if(proxyHost != null && proxyHost.length() > 0){
					if(proxyPort == 0)proxyPort = 80;
					HttpHost  proxy = new HttpHost(proxyHost, proxyPort,"http");
				   client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
				CustomLog.i("beifen","  联网开始时间 4 ==="+KcUtil.getDate());
				HttpGet request = new HttpGet(redirectUri);
				client.setRedirectHandler(new KcRedirectHandler(this));
				// Cleared on every pass; only the two redirect cases below set it again.
				doLoop = false;			
				client
						.getParams().setIntParameter(
								CoreConnectionPNames.SO_TIMEOUT,
								TIME_OUT_DELAY);
				client
						.getParams().setIntParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,
					TIME_OUT_DELAY);
				
				String Rel = android.os.Build.VERSION.RELEASE;
				if (Rel==null)
				{
					Rel="2.3.6";
				}
				
				String Mod = android.os.Build.MODEL;
				if (Mod==null)
				{
					Mod="HTC Wildfire S A510e";
				}
				
				// %S upper-cases both values, so a model "Nexus 5" appears as "NEXUS 5"; the null
				// fallbacks keep the text from reading "NULL".
				String userAgent = String.format("Dalvik/1.4.0 (Linux; U; Android %S; %S Build/GRK39F)",Rel,Mod);

				client.getParams().setParameter(
						CoreProtocolPNames.USER_AGENT,userAgent
						);
				HttpResponse response;
				response = client.execute(request);
				int statusCode = response.getStatusLine().getStatusCode();
				CustomLog.i(TAG, "------------------connected---------------------");
				CustomLog.i(TAG, "statusCode = " + statusCode);
				Header[] headers = response.getAllHeaders();
				for (int j = 0; j < headers.length; j++) {
					CustomLog.i(TAG, headers[j].getName() + " = "
							+ headers[j].getValue());
				}
				
				if (statusCode == 200) {
					Header contentType = response
							.getFirstHeader("Content-Type");
					if (contentType != null
							&& contentType.getValue() != null) {
						strResult = EntityUtils.toString(response
								.getEntity(), "utf-8");
						CustomLog.i(TAG, strResult);
						// The page is requested again at the same redirectUri: ++loopSize is 1 on
						// the first match and 2 on the second, so a second such page ends the loop
						// and becomes the result.
						if(contentType.getValue().indexOf("json") == -1 && strResult.indexOf("go href") != -1 && ++loopSize < 2){
							doLoop = true;
							CustomLog.i(TAG, "need redirect.................");
						}
					} else {
						strResult = EntityUtils.toString(response
								.getEntity(), "utf-8");
						CustomLog.i(TAG, strResult);
					}
				} else if (statusCode == 301 || statusCode == 302
						|| statusCode == 303 || statusCode == 307) {
					Header locationHeader = response
							.getFirstHeader("Location");
					// Redirects are followed with no count limit; a 3xx without Location leaves
					// strResult empty and ends the loop.
					if (locationHeader != null) {
						redirectUri = locationHeader.getValue();
						doLoop = true;
						CustomLog.i(TAG, "need redirect.................");
					}
				}
				if (doLoop) {
					// Each client that is looped past is shut down here; the last one is shut down
					// in finally.
					client.getConnectionManager().shutdown();
				}
			}while(doLoop);
		} catch (Exception e) {
			e.printStackTrace();
				
			CustomLog.e(TAG, e.toString());
			// Any exception, including a timeout, yields this -99 text unless the multiple branch
			// below replaces it.
			strResult = "{\"result\":-99,\"reason\":\"网络连接失败，请检查你的网络!\"}";
			if (multiple) {
				CustomLog.i("beifen","  联网开始时间 5 ==="+KcUtil.getDate());
				// With no network at all, the fallback is skipped and -99 is returned.
				if(KcUtil.isNoNetWork(KcApplication.getContext())){
					return strResult;
				}
				
				CustomLog.i("beifen","  联网开始时间 6 ==="+KcUtil.getDate());
				try {
					// A getIP failure leaves ip_list as it was, and the later null checks cover
					// that.
					if ((ip_list == null)
							|| (ip_list.length == 0)) {
						ip_list = KcUtil.getIP();
					}
				} catch (Exception e4) {
					e4.printStackTrace();
				}
			// If either public host answers, the network is up, so the fallback rotates the server
			// list instead of reporting no network.
			if(PingData.pingHost("www.qq.com") || PingData.pingHost("www.baidu.com")){//能够ping通，表明网络能够连接
				/**
				 * 表明这个时候网络能够连接，应该提示，正在切换网络，请稍侯
				 */
				CustomLog.i("beifen","  联网开始时间 7 ==="+KcUtil.getDate());
				strResult = "{\"result\":-999,\"reason\":\"网络连接失败，正在重新链接，请稍候...\"}";
				if ((DfineAction.all_url_port!= null)&&(DfineAction.all_url_port.size()>0)) {
					// Drops the head entry; a list [A, B] becomes [B] for later reads.
					DfineAction.all_url_port.remove(0);
					KcUtil.saveDiscardOrUseList(KcApplication.getContext()); 
					
					/**
					 * 这个判断是防止在设置URL的时候出现意外，错开一个属性，使得剩下一个长度的时候依旧去掉了
					 */
					if(DfineAction.all_url_port.size()==0){//这个判断是防止在设置URL的时候出现意外，错开一个属性，使得剩下一个长度的时候依旧去掉了
						// Once the list has been emptied, the url chosen by setIpList is put back
						// a single time and then cleared, so the next drain falls to the -99
						// branch.
						if(!KcUtil.isNull(url)){//这里是判断是否被使用过，如果没有使用过就使用
							DfineAction.all_url_port.add(url);//添加到使用的URL中
							KcUtil.saveDiscardOrUseList(KcApplication.getContext()); 
							url = "";
						}else{//这里是使用过了，表明网络一定是断开的
							strResult = "{\"result\":-99,\"reason\":\"网络连接失败，请检查你的网络!\"}";
						}
					}
					return strResult;
				} else {
					/**
					 * 已经没有动APK中获取到的URL，等待当前服务器地址更新，开启多点接入
					 */
					CustomLog.i("beifen","多点接入开关===="+GlobalVariables.whetherMultipleAccess+"  联网开始时间 8 ==="+KcUtil.getDate());
					// After the rebuild returns, control leaves the catch and the -999 text set
					// above is returned.
					multipleAccess();
				}
			}else{
				/**
				 * 表明这个时候网络连接不上的
				 */
				if ((ip_list != null)
						&& (ip_list.length > 0)) {
					// With both public hosts unreachable, the first cached IP is appended and a
					// -999 retry text is returned.
					DfineAction.all_url_port.add(ip_list[0]);
					KcUtil.saveDiscardOrUseList(KcApplication.getContext()); 
					return "{\"result\":-999,\"reason\":\"网络连接失败，正在重新链接，请稍候...\"}";
				}else{
					/**
					 * 表明这种状况为，多点接入结束，数据表中没有IP地址
					 */
					KcUserConfig.setData(KcApplication.getContext(), "jkey_testaccesspointstate",KcTestAccessPoint.MSG_NOLINKNETWORK); 
					return strResult;
				}
			}
			}
		} finally {
			// Runs on every exit path, including the early returns inside the catch.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		CustomLog.i("beifen","  联网开始时间 13 ==="+KcUtil.getDate());
		return strResult;
	}
	
	/**
	 * Calls excute every 500 ms until it returns non-empty text or maxTime ms have passed.
	 * Failures return JSON text, so only empty results are retried, such as a 404 or a 3xx without
	 * Location. Example with instant calls and maxTime 1200: calls run near 0, 0.5, 1.0 and 1.5 s,
	 * and the elapsed check stops after the fourth.
	 */
	public String excuteDoMaxTime(long maxTime,boolean multiple) {
		long lStart = System.currentTimeMillis();
		String reqResult;
		long useTime;
		for(;;){
			reqResult = excute(multiple);
			if(reqResult != null && reqResult.length() != 0){
				break;
			}
			useTime = System.currentTimeMillis() - lStart;
			if(useTime < maxTime){
				try {
					Thread.sleep(500);
				}catch(Exception ee){
					ee.printStackTrace();
				}
				continue;
			}else{
				break;
			}
		}
		return reqResult;
	}
	/**
	 * POST version of excute: sends entry as a form-encoded body, resends the same bytes to each
	 * Location, and on failure returns -99 text without the server-list fallback. The result is a
	 * local, so the strResult field is left untouched.
	 */
	public String excutePost(byte[] entry) {
		// Shadows the field, so redirects change only this call's target.
		String uri = this.uri;
		String strResult = "";
		DefaultHttpClient client = null;
		boolean doLoop = true;
		int loopSize = 0;
		CustomLog.i(TAG,"uri = " + uri);
		try {
			do{
				client = new DefaultHttpClient();
				CustomLog.i(TAG,"proxyHost="+proxyHost);
				CustomLog.i(TAG,"proxyPort="+proxyPort);
				if(proxyHost != null && proxyHost.length() > 0){
					if(proxyPort == 0)proxyPort = 80;
					HttpHost  proxy = new HttpHost(proxyHost, proxyPort,"http");
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
				HttpPost request = new HttpPost(uri);
				request.setHeader("Content-Type", "application/x-www-form-urlencoded");
				request.setEntity(new ByteArrayEntity(entry));
				HttpResponse response;
				client.setRedirectHandler(new KcRedirectHandler(this));
				doLoop = false;				
				client
						.getParams().setIntParameter(
								CoreConnectionPNames.SO_TIMEOUT,
								TIME_OUT_DELAY);
				client
						.getParams().setIntParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT,
								TIME_OUT_DELAY);
				
				String Rel = android.os.Build.VERSION.RELEASE;
				if (Rel==null)
				{
					Rel="2.3.6";
				}
				
				String Mod = android.os.Build.MODEL;
				if (Mod==null)
				{
					Mod="HTC Wildfire S A510e";
				}
				
				String userAgent = String.format("Dalvik/1.4.0 (Linux; U; Android %S; %S Build/GRK39F)",Rel,Mod);

				client.getParams().setParameter(
						CoreProtocolPNames.USER_AGENT,userAgent
						);
				response = client.execute(request);
				int statusCode = response.getStatusLine().getStatusCode();
				CustomLog.i(TAG, "------------------connected---------------------");
				CustomLog.i(TAG, "statusCode = " + statusCode);
				Header[] headers = response.getAllHeaders();
				for (int j = 0; j < headers.length; j++) {
					CustomLog.i(TAG, headers[j].getName() + " = "
							+ headers[j].getValue());
				}
				
				if (statusCode == 200) {
					Header contentType = response
							.getFirstHeader("Content-Type");
					if (contentType != null
							&& contentType.getValue() != null) {
						strResult = EntityUtils.toString(response
								.getEntity(), "utf-8");
						CustomLog.i(TAG, strResult);
						if(contentType.getValue().indexOf("json") == -1 && strResult.indexOf("go href") != -1 && ++loopSize < 2){
							doLoop = true;
							CustomLog.i(TAG, "need redirect.................");
						}
					} else {
						strResult = EntityUtils.toString(response
								.getEntity(), "utf-8");
						CustomLog.i(TAG, strResult);
					}
				} else if (statusCode == 301 || statusCode == 302
						|| statusCode == 303 || statusCode == 307) {
					Header locationHeader = response
							.getFirstHeader("Location");
					if (locationHeader != null) {
						uri = locationHeader.getValue();
						doLoop = true;
						CustomLog.i(TAG, "need redirect.................");
					}
				}
				if (doLoop) {
					client.getConnectionManager().shutdown();
				}
			}while(doLoop);

		} catch (Exception e) {
			e.printStackTrace();				
			CustomLog.e(TAG, "murl=" + this.uri + e.toString());
			strResult = "{\"result\":-99,\"reason\":\"网络连接失败，请检查你的网络!\"}";
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return strResult;
	}
	
	public String getProxyHost() {
		return proxyHost;
	}
	public int getProxyPort() {
		return proxyPort;
	}
	
	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}
	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}
    
}
