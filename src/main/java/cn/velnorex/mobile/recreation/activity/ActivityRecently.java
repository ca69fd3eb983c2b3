package cn.velnorex.mobile.recreation.activity;

import android.app.Activity;

/**
 * 最近播放界面
 * @ClassName: ActivityRecently
 */
public class ActivityRecently extends Activity {
}
