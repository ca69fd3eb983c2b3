/*
 * Puts the settings fragment into the activity's content view, but only when the activity is first
 * created.
 */
package cn.velnorex.mobile.recreation.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.velnorex.mobile.recreation.fragment.FragmentSetting;

/**
 * 启动界面: shows the settings screen.
 * @ClassName: ActivityMain
 */
public class ActivityMain extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored state already holds the fragment, so adding it again would duplicate it.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(android.R.id.content, new FragmentSetting()).commit();
		}
	}
}
