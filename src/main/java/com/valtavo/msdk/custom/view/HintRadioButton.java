/*
 * A RadioButton with the three standard view constructors and no added behaviour, so it can be
 * inflated from XML or built in code.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * @function 悬浮球菜单项（布局 xp_bubble_item 的根）
 */
public class HintRadioButton extends RadioButton {

    public HintRadioButton(Context context) {
        super(context);
    }

    public HintRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HintRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
