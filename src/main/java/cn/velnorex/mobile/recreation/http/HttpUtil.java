/*
 * Sends GET requests through one AsyncHttpClient built at class load. Results reach the handler
 * asynchronously, never as return values.
 */
package cn.velnorex.mobile.recreation.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 网络请求: one AsyncHttpClient shared by the whole app.
 * @ClassName: HttpUtil
 */
public class HttpUtil {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}
}
