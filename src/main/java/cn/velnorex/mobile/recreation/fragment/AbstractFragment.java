/*
 * Base fragment that, once onActivityCreated runs, holds the root view and the host activity. The
 * progress helpers use that context, so call them only after this callback.
 */
package cn.velnorex.mobile.recreation.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 界面基类: fragment and mContext are set once onActivityCreated has run.
 * @ClassName: AbstractFragment
 */
public abstract class AbstractFragment extends Fragment {

	protected View fragment;
	protected Context mContext;
	private ProgressDialog progressDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fragment = getView();
		mContext = getActivity();
	}

	protected void showProgress(String message) {
		progressDialog = ProgressDialog.show(mContext, null, message);
	}

	protected void disShowProgress() {
		// Does nothing if no dialog was ever shown, and each showProgress replaces the held
		// dialog, so only the latest one is dismissed.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
