/*
 * Makes the first 《隐私政策》 and 《用户协议》 in a TextView's current text red and tappable, each tap
 * opening ProtocolActivity with its own "key" extra. The text is read once, all spans go onto one
 * SpannableString, and LinkMovementMethod lets taps reach them.
 */
package com.bellalor.www.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bellalor.www.activity.user.about.ProtocolActivity;

class PrivacyUtils {
    /*设置《隐私政策》和《用户协议》的字体颜色和点击事件*/
    public static void setSpan(final Context context, TextView tv) {
        // Both markers must already be in this text: indexOf returns -1 for a missing one, and
        // setSpan then throws on the negative start.
        String content = tv.getText().toString();
        SpannableString spannableString = new SpannableString(content);
        //《隐私政策》设置为红色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#d60a0a")), content.indexOf("《隐私政策》"), content.indexOf("《隐私政策》") + "《隐私政策》".length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The "key" extra "2" marks a tap on 《隐私政策》; the 《用户协议》 span below sends "3".
                context.startActivity(new Intent(context, ProtocolActivity.class).putExtra("key", "2"));
            }
        }, content.indexOf("《隐私政策》"), content.indexOf("《隐私政策》") + "《隐私政策》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
        //如果想要文字点击事件起作用，需要文件使之成为可点击的超链接形式
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#d60a0a")), content.indexOf("《用户协议》"), content.indexOf("《用户协议》") + "《用户协议》".length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(new Intent(context, ProtocolActivity.class).putExtra("key", "3"));
            }
        }, content.indexOf("《用户协议》"), content.indexOf("《用户协议》") + "《用户协议》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Sets the text again so the view carries all four spans, including the two added after
        // the first setText.
        tv.setText(spannableString);
    }
}
