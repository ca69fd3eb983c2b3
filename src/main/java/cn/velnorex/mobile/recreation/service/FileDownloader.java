/*
 * Downloads an audio file from a URL into the external storage directory heiche/mp3 and records
 * which URL maps to which local path through FileService. download first calls createSavePath,
 * which fills the shared saveFile and localpath fields, and copies them into locals before the
 * request runs asynchronously through HttpUtil. A BinaryHttpResponseHandler that accepts only MPEG
 * audio receives the whole body, writes it to the file and saves the record. Failures become a
 * toast message and onFail. An optional OnDownloadListener gets progress, then onSuccess or
 * onFail, followed by onComplete in both cases. getLocalPath later looks up the recorded path for
 * a URL.
 */
package cn.velnorex.mobile.recreation.service;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cn.velnorex.mobile.recreation.http.HttpUtil;
import cn.velnorex.mobile.recreation.utils.StringUtil;
import cn.velnorex.mobile.recreation.utils.UtilPreference;

import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.http.Header;

public class FileDownloader {
	
	private static final String TAG = "FileDownloader";
	private Context mContext;
	private FileService fileservice;
	private String localpath;// 下载后文件在sd卡存放的路径
	/**
	 * Written by createSavePath, together with localpath, on every call, so both hold only the
	 * most recent target.
	 */
	private File saveFile;
	/**
	 * Joined under the external storage root as <root>/heiche/mp3; FragmentSetting rebuilds the
	 * same path to measure and clear the cache.
	 */
	public static final String HEICHE_PATH = "heiche";
	public static final String MP3_PATH = "mp3";
	
	/**
	 * onComplete always follows either onSuccess or onFail, so it is the single place to end any
	 * waiting UI.
	 */
	public interface OnDownloadListener{
		void onProgress(int progress,int total);
		void onSuccess();
		void onFail();
		void onComplete();
	}
	
	public FileDownloader(Context context) {
		this.mContext = context;
		fileservice = new FileService(context);
	}
	
	/**
	 * 是否WIFI环境自动下载
	 * @Title: isWiFiAutoDownLoad 
	 * @return boolean
	 */
	public boolean isWiFiAutoDownLoad(){
		return UtilPreference.getBooleanValue(mContext, "wifiAutoDownLoad");
	}
	
	/**
	 * 创建音频文件目录
	 * @Title: createSavePath 
	 * @param uString
	 * @return boolean
	 */
	private boolean createSavePath(String uString){
		boolean result = true;
		String filename = uString.substring(uString.lastIndexOf('/') + 1);// 文件名称
		try {
			// URL-encoding makes the name safe for a file name: "my song.mp3" becomes
			// "my+song.mp3" and non-ASCII characters become %XX sequences. If encoding throws, the
			// raw name is kept.
			filename = URLEncoder.encode(filename, "UTF-8");// 对中文名称进行url编码
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Without mounted storage the method shows a toast and returns false, so download sends no
		// request and the fields keep their old values.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File hcpath = new File(Environment.getExternalStorageDirectory(),HEICHE_PATH);// 新建一个文件
			File savDir = new File(hcpath,MP3_PATH);
			if(!savDir.exists()){
				savDir.mkdirs();
			}
			saveFile = new File(savDir,filename);
			localpath = saveFile.getAbsolutePath();
		}else{
			Toast.makeText(mContext, "没有SD卡", Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}
	
	/**
	 * 下载文件
	 * @Title: download 
	 * @param uString 文件地址
	 * @return void
	 */
	public void download(String uString){
		// With no listener, the outcome shows up only in the log, the toasts and the saved record.
		download(uString, null);
	}

	/**
	 * 下载文件
	 * @Title: download 
	 * @param uString
	 * @param listener
	 * @return void
	 */
	public void download(final String uString,final OnDownloadListener listener){
		if(createSavePath(uString)){
			// Each download keeps its own target, as a later call overwrites the fields.
			final File file = saveFile;
			final String path = localpath;
			// Responses with any other content type are rejected by the handler and end in
			// onFailure, where that message is silenced.
			String[] allowedTypes = { "audio/mpeg","audio/x-mpeg" };
			// 不使用分段下载的方式，先下载到手机缓存再写入到本地
			HttpUtil.get(uString, new BinaryHttpResponseHandler(allowedTypes) {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] binaryData) {
					Log.i(TAG, "mp3下载成功，状态码：" + statusCode);
					BufferedOutputStream bos = null;
					FileOutputStream fos = null;
					Exception error = null;
					try {
							// An existing file with the same encoded name is overwritten.
							fos = new FileOutputStream(file);
							bos = new BufferedOutputStream(fos);
							bos.write(binaryData);
					} catch (Exception e) {
						e.printStackTrace();
						error = e;
					} finally {
						if (bos != null) {
							try {
								bos.close();
							} catch (IOException e) {
								e.printStackTrace();
								// A failure to close the buffered stream counts as a failed write,
								// but a failure to close the underlying stream is only logged.
								error = e;
							}
						}
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// A failed write is a failed download: no record, and onFail instead of onSuccess.
						if (error != null) {
							// Calls its own onFailure, so a write error gets the same toast and
							// listener calls as a network error.
							onFailure(statusCode, headers, binaryData, error);
							return;
						}
						// The saved record maps the requested URL to the path captured before the
						// request, not the current field.
						fileservice.save(uString,path);
						if(listener!=null){
							listener.onSuccess();
							listener.onComplete();
						}
					}
				}
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					if(listener!=null){
						listener.onProgress(bytesWritten, totalSize);
					}
					super.onProgress(bytesWritten, totalSize);
					
				}
				@Override
				public void onFailure(int statusCode,Header[] headers, byte[] errorResponse,Throwable e) {
					// The type checks come first because getMessage may be null. The text checks
					// are each guarded against null.
					String errorMsg = e.getMessage();
					if(e instanceof UnknownHostException){
						errorMsg = "无法解析主机";
					}else if(e instanceof SocketTimeoutException){
						errorMsg = "网络连接超时了";
					}else if(errorMsg!=null&&errorMsg.indexOf("refused")>0){
						errorMsg = "网络异常,请检查网络连接状态";
					}else if(errorMsg!=null&&errorMsg.indexOf("available memory")>0){
						// An empty message suppresses the toast, so out-of-memory and rejected
						// content types are only logged.
						errorMsg = "";
					}else if(errorMsg!=null&&errorMsg.indexOf("Content-Type not allowed")>0){
						errorMsg = "";
					}else{
						errorMsg = "抱歉,文件下载失败了,重试一下吧";
					}
					if (!StringUtil.isBlank(errorMsg)) {
						Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
					}
					Log.e(TAG, "状态码：" + statusCode + "，错误信息：" + e.getMessage());
					if(listener!=null){
						listener.onFail();
						listener.onComplete();
					}
				}
			});
		}
	}

	/**
	 * 获得文件本地路径
	 * @Title: getLocalPath 
	 * @param uString
	 * @return String
	 */
	public String getLocalPath(String uString){
		// Returns an empty string when no record exists for the URL, so callers test for emptiness
		// rather than null.
		Map<String,String> data = fileservice.getData(uString);
		String localpath = "";
		if(data.size()>0){
			localpath = data.get(uString);
		}
		Log.i(TAG, "mp3文件在本地路径："+localpath);
		return localpath;
	}
	
}
