/*
 * Backs the settings screen: it opens the collection and recently played screens, stores the
 * "wifiAutoDownLoad" switch, shows how large the downloaded mp3 directory is, and clears it on
 * request. onActivityCreated runs initView before initData because initData sets the switch that
 * initView looks up. The cache directory is built from FileDownloader.HEICHE_PATH and MP3_PATH,
 * the same path FileDownloader writes to. Clearing first removes the download records kept by
 * FileService, then deletes the directory, then calls initData again so the label shows the new
 * size.
 */
package cn.velnorex.mobile.recreation.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.mobile.recreation.R;
import cn.velnorex.mobile.recreation.activity.ActivityCollect;
import cn.velnorex.mobile.recreation.activity.ActivityRecently;
import cn.velnorex.mobile.recreation.service.FileDownloader;
import cn.velnorex.mobile.recreation.service.FileService;
import cn.velnorex.mobile.recreation.utils.DialogUtil;
import cn.velnorex.mobile.recreation.utils.FileUtil;
import cn.velnorex.mobile.recreation.utils.UtilPreference;
import cn.velnorex.mobile.recreation.widget.slipbutton.OnChangedListener;
import cn.velnorex.mobile.recreation.widget.slipbutton.SlipButton;

import java.io.File;

/**
 * 设置界面
 * @ClassName: FragmentSetting
 */
public class FragmentSetting extends AbstractFragment implements View.OnClickListener {
	
	private static final String TAG = "FragmentSetting";
	/**
	 * Looked up in initView and read again in initData each time the cache label is refreshed.
	 */
	private SlipButton sb_wifiAutoDownLoad;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the fragment framework, which adds it to the
		// container itself.
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView has to come first, otherwise sb_wifiAutoDownLoad is still null when initData
		// calls setChecked on it.
		initView();
		initData();
	}

	private void initView(){
		fragment.findViewById(R.id.rl_collect).setOnClickListener(this);//收藏
		fragment.findViewById(R.id.rl_recently).setOnClickListener(this);//最近播放
		fragment.findViewById(R.id.rl_cache).setOnClickListener(this);//缓存
		
		sb_wifiAutoDownLoad = fragment.findViewById(R.id.sb_wifiAutoDownLoad);
		// Each change is saved at once under the key that FileDownloader.isWiFiAutoDownLoad reads,
		// so downloads see the new setting without a restart.
		sb_wifiAutoDownLoad.SetOnChangedListener(new OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				Log.d(TAG, "WIFI环境自动下载歌曲状态："+CheckState);
				UtilPreference.saveBoolean(mContext, "wifiAutoDownLoad", CheckState);
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void initData(){
		// Restores the saved switch state, so the switch shows the user's last choice when the
		// screen opens.
		boolean check = UtilPreference.getBooleanValue(mContext, "wifiAutoDownLoad");
		sb_wifiAutoDownLoad.setChecked(check);
		// 显示缓存大小
		TextView tv_cacheSize = fragment.findViewById(R.id.tv_cacheSize);
		File savDir = getExternalStorageFile();
		// A null directory means storage is not mounted or nothing has been downloaded yet, and
		// both cases show a zero cache.
		if(savDir!=null&&savDir.exists()){
			tv_cacheSize.setText("当前缓存"+FileUtil.getFileSizesAndFormat(savDir)+",剩余"+FileUtil.FormetFileSize(savDir.getFreeSpace())+"可用");
		}else{
			tv_cacheSize.setText("当前缓存0KB");
		}
	}
	
	/**
	 * 获得存储路径
	 * @Title: getExternalStorageFile 
	 * @return File
	 */
	private File getExternalStorageFile(){
		// Unlike FileDownloader.createSavePath, this never creates the directory. It returns it
		// only when it already exists, so callers can skip both sizing and deleting.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File hcpath = new File(Environment.getExternalStorageDirectory(),FileDownloader.HEICHE_PATH);
			File file = new File(hcpath,FileDownloader.MP3_PATH);
			if(file.exists()){
				return file;
			}
		}
		return null;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_collect) {// 收藏
			Intent intent =  new Intent(mContext, ActivityCollect.class);
			mContext.startActivity(intent);
		} else if (id == R.id.rl_recently) {// 最近播放
			Intent intent = new Intent(mContext, ActivityRecently.class);
			mContext.startActivity(intent);
		} else if (id == R.id.rl_cache) {// 缓存
			// The listener passed here does the clearing after the user answers the warning
			// dialog.
			DialogUtil.showDialog(mContext, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showProgress("正在为您清理...");
							// 删除下载记录
							FileService fileservice = new FileService(mContext);
							// Removes the URL-to-path records first, so
							// FileDownloader.getLocalPath stops finding entries for the files
							// deleted next.
							fileservice.deleteAll();
							// 删除sdcard缓存文件
							File savDir = getExternalStorageFile();
							if(savDir!=null&&savDir.exists()){
								Log.d(TAG,"正在删除储存目录："+savDir.getAbsolutePath()+" 下所有文件...");
								FileUtil.deleteFile(savDir);
								Log.d(TAG,"删除完成!");
							}
							disShowProgress();
							// Recomputes the cache label after the deletion, so the screen shows
							// the new size.
							initData();
						}
					}, "警告", "确定清除所有缓存曲目吗?");
		}
	}

}
