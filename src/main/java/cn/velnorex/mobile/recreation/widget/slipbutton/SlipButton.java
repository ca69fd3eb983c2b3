/*
 * A Switch that forwards changes in its checked state to an OnChangedListener.
 */
package cn.velnorex.mobile.recreation.widget.slipbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * 开关按钮
 * @ClassName: SlipButton
 */
public class SlipButton extends Switch {

	/**
	 * Layout inflation calls this two-argument constructor.
	 */
	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetOnChangedListener(final OnChangedListener listener) {
		// Replaces any earlier checked listener, and it also fires when setChecked changes the
		// state in code.
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.OnChanged(isChecked);
			}
		});
	}
}
