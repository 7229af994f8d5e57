/*
 * Reads the picker settings once from ImagePickerOpen and scans storage into files before building
 * the bar and the grid in code. Taps go through pick, which edits selected and the cell's alpha.
 * finishWith and cancel report to the config's callback and set answered, which onDestroy checks
 * so a cancel isn't reported twice. The adapter indexes files and reads selected on each bind.
 */
package com.gardalix.imagepicker;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardalix.imagepicker.bean.ImageInfo;
import com.gardalix.imagepicker.callback.IHandlerCallBack;
import com.gardalix.imagepicker.config.ImagePickerConfig;
import com.gardalix.imagepicker.config.ImagePickerOpen;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists the image (or video) files on the device's external storage, newest first, and returns the
 * chosen ones to the config's callback: a tap picks one in single mode, or toggles it in multi
 * mode until "完成".
 */
public class ImagePickerActivity extends Activity {
    private static final List<String> IMAGES = Arrays.asList(".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp");
    private static final List<String> VIDEOS = Arrays.asList(".mp4", ".3gp", ".mkv", ".mov", ".webm", ".avi");
    /**
     * Absolute paths, newest first once sorted; the grid's positions index into this list.
     */
    private final List<String> files = new ArrayList<>();
    /**
     * Chosen paths in tap order; in multi mode, at most the config's maximum.
     */
    private final List<String> selected = new ArrayList<>();
    private ImagePickerConfig config;
    private TextView done;
    /**
     * Set once a result or a cancel has been reported.
     */
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = ImagePickerOpen.getInstance().getImagePickerConfig();
        scan(Environment.getExternalStorageDirectory(), 0);
        // Comparing b before a puts newer files first: a file modified at 2000 ms sorts ahead of
        // one at 1000 ms.
        files.sort((a, b) -> Long.compare(new File(b).lastModified(), new File(a).lastModified()));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(color(config.getPickerThemeColorRes(), Color.WHITE));
        ImageView back = new ImageView(this);
        if (config.getPickerBackRes() != 0) back.setImageResource(config.getPickerBackRes());
        back.setPadding(24, 24, 24, 24);
        back.setOnClickListener(v -> cancel());
        bar.addView(back, new LinearLayout.LayoutParams(120, 120));
        TextView title = new TextView(this);
        title.setText(config.isImagePicker() ? "选择图片" : "选择视频");
        title.setTextColor(color(config.getPickerTitleColorRes(), Color.BLACK));
        title.setTextSize(17);
        // Weight 1 takes the leftover width and pushes the done label to the end.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        done = new TextView(this);
        done.setPadding(24, 24, 24, 24);
        done.setTextColor(color(config.getPickerTitleColorRes(), Color.BLACK));
        // Passes the current selection, which may be empty.
        done.setOnClickListener(v -> finishWith(selected));
        done.setVisibility(config.isMultiSelect() ? View.VISIBLE : View.GONE);
        bar.addView(done);
        root.addView(bar);

        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new Adapter());
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The message and the empty grid each take weight 1, sharing the height below the bar.
        if (files.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有找到文件");
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(root);
        updateDone();
    }

    private void scan(File dir, int depth) {
        // The root is depth 0, so folders down to depth 6 are listed; an unreadable folder gives
        // null and is skipped.
        File[] children = dir == null || depth > 6 ? null : dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) {
                // Hidden dot folders are skipped everywhere, and the Android folder only at the
                // root.
                if (!f.getName().startsWith(".") && !(depth == 0 && f.getName().equals("Android"))) scan(f, depth + 1);
            } else if (accepts(f.getName().toLowerCase(Locale.ROOT))) {
                files.add(f.getAbsolutePath());
            }
        }
    }

    private boolean accepts(String name) {
        for (String ext : IMAGES) if (config.isImagePicker() && name.endsWith(ext)) return true;
        // Each list counts only when its flag is on, so with both flags on, images and videos are
        // both accepted.
        for (String ext : VIDEOS) if (config.isVideoPicker() && name.endsWith(ext)) return true;
        return false;
    }

    private int color(int res, int fallback) {
        return res == 0 ? fallback : ContextCompat.getColor(this, res);
    }

    private void updateDone() {
        // Two chosen out of nine reads "完成(2/9)".
        done.setText("完成(" + selected.size() + "/" + config.getMaxImageSelectable() + ")");
    }

    private void pick(String path, View item) {
        // Single mode replaces the selection with this path and finishes at once.
        if (!config.isMultiSelect()) {
            selected.clear();
            selected.add(path);
            finishWith(selected);
        } else if (selected.remove(path)) {
            item.setAlpha(1f);
        } else if (selected.size() < config.getMaxImageSelectable()) {
            selected.add(path);
            item.setAlpha(0.5f);
        }
        updateDone();
    }

    private void finishWith(List<String> paths) {
        IHandlerCallBack callBack = config.getIHandlerCallBack();
        // Set before the callbacks, so onDestroy won't add a cancel.
        answered = true;
        if (callBack != null) {
            List<ImageInfo> result = new ArrayList<>();
            // One ImageInfo per path, in selection order; onSuccess and then onFinish get the same
            // list.
            for (String p : paths) result.add(new ImageInfo(p));
            callBack.onSuccess(result);
            callBack.onFinish(result);
        }
        // The result is OK even when no callback is set.
        setResult(RESULT_OK);
        finish();
    }

    private void cancel() {
        answered = true;
        IHandlerCallBack callBack = config.getIHandlerCallBack();
        if (callBack != null) {
            callBack.onCancel();
            callBack.onFinish(new ArrayList<>());
        }
        // There is no setResult here, so the caller sees the default canceled result.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super isn't called; cancel reports and finishes instead.
        cancel();
    }

    @Override
    protected void onDestroy() {
        // Covers finishing without a report. A destroy for recreation, where isFinishing is false,
        // reports nothing.
        if (!answered && isFinishing() && config.getIHandlerCallBack() != null) config.getIHandlerCallBack().onCancel();
        super.onDestroy();
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Square cells a third of the screen wide: 1080 px gives 360 px, less 2 px of padding
            // on each side.
            int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            cell.setPadding(2, 2, 2, 2);
            cell.addView(image);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String path = files.get(position);
            ImageView image = (ImageView) ((FrameLayout) holder.itemView).getChildAt(0);
            config.getImageLoader().loadImage(ImagePickerActivity.this, image, path);
            // Set on every bind, because a recycled cell keeps the alpha of the item it showed
            // before.
            holder.itemView.setAlpha(selected.contains(path) ? 0.5f : 1f);
            // Rebound each time so a recycled cell picks its current path.
            holder.itemView.setOnClickListener(v -> pick(path, v));
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }
}
