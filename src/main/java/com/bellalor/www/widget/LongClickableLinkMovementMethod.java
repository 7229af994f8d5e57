/*
 * A link movement method for TextViews that fires a link's click only on a quick tap, so a long
 * press on a link does not trigger it. On ACTION_DOWN over a link it selects the link text and
 * stores the time. On ACTION_UP it calls onClick only if less than 500 ms have passed. Touches
 * that miss any link clear the selection, and every other action goes to LinkMovementMethod.
 */
package com.bellalor.www.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LongClickableLinkMovementMethod extends LinkMovementMethod {
    /**
     * Created on the first getInstance call, without locking.
     */
    private static LongClickableLinkMovementMethod sInstance;
    private static final long CLICK_DELAY = 500L;
    /**
     * Time of the last ACTION_DOWN on a link, shared by every TextView that uses the shared
     * instance.
     */
    private long lastClickTime;
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();
 
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
 
            // Maps the touch from view coordinates to layout coordinates. For example, x=50 with
            // 10 px of left padding and 20 px of scroll becomes 60.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
 
            x += widget.getScrollX();
            y += widget.getScrollY();
 
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
 
            // A zero-width range at the touched offset finds the spans that cover that character,
            // and only the first one is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
 
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // Only a short press counts as a click; a long press keeps the selection
                    if ((System.currentTimeMillis() - lastClickTime) < CLICK_DELAY){
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                // Consumes both down and up events on a link, so LinkMovementMethod never handles
                // them.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
 
    public static LongClickableLinkMovementMethod getInstance() {
        if (sInstance == null)
        {
            sInstance = new LongClickableLinkMovementMethod();
        }
        return sInstance;
    }
}
