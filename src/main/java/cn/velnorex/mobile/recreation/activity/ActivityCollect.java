package cn.velnorex.mobile.recreation.activity;

import android.app.Activity;

/**
 * 收藏界面
 * @ClassName: ActivityCollect
 */
public class ActivityCollect extends Activity {
}
