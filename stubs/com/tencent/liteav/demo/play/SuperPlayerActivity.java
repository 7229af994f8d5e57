// Stand-in for the liteav player screen (com.tencent.liteav, a device SDK's demo, not served): a VideoView playing the URL, and a close button.
package com.tencent.liteav.demo.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays the URL in a platform VideoView with just a close button and none of the liteav player
 * view's playback controls.
 */
public class SuperPlayerActivity extends Activity {
    private static final String URL = "url";

    public static void startVideoActivity(View view, String url) {
        Context context = view.getContext();
        Intent intent = new Intent(context, SuperPlayerActivity.class).putExtra(URL, url);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
        TextView close = new TextView(this);
        close.setText("✕");
        close.setTextColor(Color.WHITE);
        close.setTextSize(24);
        close.setPadding(40, 40, 40, 40);
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
        setContentView(root);
        String url = getIntent().getStringExtra(URL);
        if (!TextUtils.isEmpty(url)) {
            video.setVideoURI(Uri.parse(url));
            video.start();
        }
    }
}
