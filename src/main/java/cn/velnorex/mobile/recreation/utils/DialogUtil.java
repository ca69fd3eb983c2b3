/*
 * Builds and shows a two-button confirmation dialog on the given context.
 */
package cn.velnorex.mobile.recreation.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框
 * @ClassName: DialogUtil
 */
public class DialogUtil {

	/** A confirm dialog: 确定 calls listener, 取消 only closes it. */
	public static void showDialog(Context context, DialogInterface.OnClickListener listener, String title, String message) {
		// A null negative listener still closes the dialog when tapped, and calls nothing else.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", listener).setNegativeButton("取消", null).show();
	}
}
