// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): a bottom dialog, built in code, with cancel/title/confirm over the wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

public abstract class BasePickerView {
    protected final PickerOptions o;
    private final Dialog dialog;
    private final LinearLayout wheels;

    protected BasePickerView(PickerOptions o) {
        this.o = o;
        Context c = o.context;
        // This stub always shows the picker as a Dialog with its own window anchored to the
        // bottom. Android-PickerView, by default, adds its view to the activity's decor view, and
        // uses a Dialog only when it is set up as one.
        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(o.outSideCancelable);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(c);
        bar.setBackgroundColor(o.titleBgColor);
        bar.addView(text(o.cancelText, o.cancelColor, v -> dialog.dismiss()));
        bar.addView(text(o.titleText, Color.BLACK, null), new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(text(o.submitText, o.submitColor, v -> {
            onSubmit(v);
            dialog.dismiss();
        }));
        root.addView(bar, -1, -2);
        wheels = new LinearLayout(c);
        root.addView(wheels, -1, -2);
        dialog.setContentView(root);
        Window w = dialog.getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(-1, -2);
    }

    private TextView text(String s, int color, View.OnClickListener click) {
        TextView t = new TextView(o.context);
        int pad = (int) (12 * o.context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        t.setGravity(Gravity.CENTER);
        t.setTextSize(16);
        t.setText(s);
        t.setTextColor(color);
        t.setOnClickListener(click);
        return t;
    }

    protected WheelView addWheel() {
        WheelView wheel = new WheelView(o.context, null);
        wheel.setStyle(o.contentTextSize, o.textColorCenter, o.dividerColor);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, -2, 1));
        return wheel;
    }

    protected abstract void onSubmit(View v);

    public void show() {
        dialog.show();
    }
}
