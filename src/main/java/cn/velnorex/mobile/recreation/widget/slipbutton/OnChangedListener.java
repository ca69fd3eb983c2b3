/*
 * Callback that receives a switch's new checked state after each change.
 */
package cn.velnorex.mobile.recreation.widget.slipbutton;

public interface OnChangedListener {
	void OnChanged(boolean CheckState);
}
