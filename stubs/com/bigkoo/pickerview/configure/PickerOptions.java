// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): what the builders set.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsListener;
    public OnTimeSelectListener timeListener;
    public String titleText = "", cancelText = "取消", submitText = "确定";
    public int textColorCenter = 0xFF2A2A2A, titleBgColor = 0xFFF5F5F5, dividerColor = 0xFFD5D5D5;
    public int submitColor = 0xFF057DFF, cancelColor = 0xFF057DFF, contentTextSize = 18;
    public boolean outSideCancelable = true;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
