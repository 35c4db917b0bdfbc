/*
 * RadioGroup with no added behaviour; it supplies only the constructor the layout inflater calls.
 */
package cn.jalmetia.qianqu.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 分段选择按钮组
 */
public class SegmentedRadioGroup extends RadioGroup {

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
