/*
 * Shows a list of image URLs as a grid of square tiles, three per row, and opens a full-screen
 * viewer on a tapped tile. Tile size comes from the static MAX_WIDTH, which every instance shares.
 * Until a width is known, setList only adds an empty view so that a measure pass happens;
 * onMeasure then stores the width and calls setList again to build the rows. Each tap hands the
 * viewer the tapped tile's window rectangle and the rectangles of all tiles, along with either the
 * list given to setThumbnailList or the displayed list.
 */
package com.bellalor.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bellalor.common.R;
import com.gardalix.base.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiImageView extends LinearLayout {
    /**
     * 照片的Url列表
     */
    private List<String> imagesList;

    /**
     * Set by setThumbnailList; when non-empty, a tap opens the viewer on this list instead of the
     * displayed one, indexed by the same position.
     */
    private List<String> bigImagesList;
    /**
     * 长度 单位为Pixel
     */
    public static int MAX_WIDTH = 0;
    /**
     * 每行显示的最大数
     */
    private int MAX_PER_ROW_COUNT = 3;
    /**
     * 已经存在的最大高
     */
    private int pxOneMaxWandH;
    /**
     * 多张图的宽高
     */
    private int pxMoreWandH = 0;
    /**
     * 图片间的间距
     */
    private int pxImagePadding = DensityUtil.Companion.dp2px(getContext(), 3);
    private LayoutParams onePicPara;
    private LayoutParams moreParaColumnFirst;
    private LayoutParams morePara;
    private LayoutParams rowPara;
    private OnItemClickListener mOnItemClickListener;
    private TRect originalRect;
    /**
     * One horizontal LinearLayout per row, in top-to-bottom order, rebuilt by initView.
     */
    public List<ViewGroup> multiImageView;
    private List<TRect> originalRects;
    public TImageListBgView imageListBgView;

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setList(List<String> lists) throws IllegalArgumentException {
        if (lists == null)
            throw new IllegalArgumentException("imageList is null...");
        // Drops one empty trailing entry from the caller's own list, so the caller sees it
        // shortened; earlier empty entries stay and load as empty URLs.
        if (!lists.isEmpty()) {
            if (TextUtils.isEmpty(lists.get(lists.size() - 1))) {
                lists.remove(lists.size() - 1);
            }
        }
        this.imagesList = lists;
        if (MAX_WIDTH > 0) {
            // Tile side is a third of the width after two gaps: MAX_WIDTH 300 with 6 px padding
            // gives (300 - 12) / 3 = 96.
            pxMoreWandH = (MAX_WIDTH - pxImagePadding * 2) / 3;
            //这里应该设置米格的大小,设置成正方形
            pxOneMaxWandH = pxMoreWandH;
            // Params are rebuilt only once a width is known; initView returns before using them
            // while MAX_WIDTH is 0.
            initImageLayoutParams();
        }
        initView();
    }

    public void setThumbnailList(List<String> list) {
        this.bigImagesList = list;
    }

    private void initImageLayoutParams() {
        int wrap = LayoutParams.WRAP_CONTENT;
        int match = LayoutParams.MATCH_PARENT;

        onePicPara = new LayoutParams(pxOneMaxWandH, wrap);
        // 这里其实可以根据需求进行调整，比如我为了要让图片的宽高相等，所以这里设置成了一样的
        moreParaColumnFirst = new LayoutParams(pxMoreWandH, pxMoreWandH);
        // 这里其实可以根据需求进行调整，比如我为了要让图片的宽高相等，所以这里设置成了一样的
        morePara = new LayoutParams(pxMoreWandH, pxMoreWandH);
        // 设置图片间的间隔
        morePara.setMargins(pxImagePadding, 0, 0, 0);

        rowPara = new LayoutParams(match, wrap);
    }

    private void initView() {
        this.setOrientation(VERTICAL);
        this.removeAllViews();
        if (MAX_WIDTH == 0) {
            //为了触发onMeasure()来测量MultiImageView的最大宽度
            addView(new View(getContext()));
            return;
        }
        if (imagesList == null || imagesList.size() == 0) {
            return;
        }
        int column = imagesList.size();
        multiImageView = new ArrayList<>();
        // Ceiling division: 7 images give 7 / 3 + 1 = 3 rows.
        int rowCount = column / MAX_PER_ROW_COUNT + (column % MAX_PER_ROW_COUNT > 0 ? 1 : 0);
        for (int i = 0; i < rowCount; i++) {
            // 每行一个水平的LinearLayout
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(rowPara);
            if (i != 0) {
                // Rows after the first get top padding equal to the gap between tiles in a row.
                rowLayout.setPadding(0, pxImagePadding, 0, 0);
            }
            // 每行过后的剩余图片数
            int columnRow = column % MAX_PER_ROW_COUNT != 0 ? column % MAX_PER_ROW_COUNT : MAX_PER_ROW_COUNT;
            int rowOffset = i * MAX_PER_ROW_COUNT;// 行偏移
            // Only the last row may be short: for 7 images columnRow is 7 % 3 = 1, and for 6 it
            // falls back to 3.
            int columnInRow = (i != rowCount - 1) ? MAX_PER_ROW_COUNT : columnRow;
            addView(rowLayout);
            for (int j = 0; j < columnInRow; j++) {
                // Tiles are added row by row in list order, so tile k shows image k.
                rowLayout.addView(createImageView(j + rowOffset));
            }
            multiImageView.add(rowLayout);
        }
    }

    private ImageView createImageView(final int i) {
        String url = "";
        if (!TextUtils.isEmpty(imagesList.get(i))) {
            url = imagesList.get(i);
        }
        final ImageView oneImage = new ColorFilterImageView(getContext());
        oneImage.setScaleType(ImageView.ScaleType.CENTER_CROP); // 设置图片显示方式
        // The first tile in a row has no left margin; the others get pxImagePadding, so gaps
        // appear only between tiles.
        oneImage.setLayoutParams(((i % MAX_PER_ROW_COUNT) == 0 ? moreParaColumnFirst : morePara));
        oneImage.setId(url.hashCode());
        // 设置占位图
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_launcher);
        Glide.with(getContext()).load(url).apply(options).into(oneImage);
        oneImage.setClickable(true);
        oneImage.setFocusable(true);
        oneImage.requestFocus();
        oneImage.setOnClickListener(v -> {
            // The listener runs before the viewer opens and receives the tile's list index.
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, i);
            if (bigImagesList != null && bigImagesList.size() > 0) {
                openImageViewer(oneImage, i);
            } else {
                // Without a separate list, the displayed list is lent to the viewer for this click only.
                bigImagesList = imagesList;
                openImageViewer(oneImage, i);
                bigImagesList = null;
            }
        });
        return oneImage;
    }

    private void openImageViewer(ImageView oneImage, int i) {
        int[] locations = new int[2];
        oneImage.getLocationInWindow(locations);
        // Start rectangle in window coordinates, read at tap time so it reflects the current
        // scroll position.
        originalRect = new TRect(
                locations[0],
                locations[1],
                oneImage.getWidth(),
                oneImage.getHeight());
        imageListBgView = new TImageListBgView(getContext(),
                originalRect,
                bigImagesList.get(i),
                bigImagesList, i);
        imageListBgView.imageId = bigImagesList.get(i);
        if (bigImagesList != null && bigImagesList.size() == 1) {
            imageListBgView.setType(ImageView.ScaleType.FIT_START);
        } else {
            imageListBgView.setType(ImageView.ScaleType.FIT_START);
        }
        imageListBgView.originalRects = getOriginalRects(multiImageView);
        imageListBgView.startTransform(TImageListBgView.STATE_IN);
    }

    private List<TRect> getOriginalRects(List<ViewGroup> multiImageView) {
        // Rebuilt on every call; rectangles follow the same row-by-row order as the tiles, so
        // index i matches the tapped image.
        originalRects = new ArrayList<>();
        for (int i = 0; i < multiImageView.size(); i++) {
            for (int j = 0; j < multiImageView.get(i).getChildCount(); j++) {
                View tile = multiImageView.get(i).getChildAt(j);
                int[] locations = new int[2];
                tile.getLocationInWindow(locations);
                TRect rect = new TRect(
                        locations[0],
                        locations[1],
                        tile.getWidth(),
                        tile.getHeight());
                originalRects.add(rect);
            }
        }
        return originalRects;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width here is the spec width minus horizontal padding; a positive value that differs
        // from MAX_WIDTH is stored and the grid rebuilt, which changes MAX_WIDTH for every
        // instance.
        int width = measureWidth(widthMeasureSpec);
        int padding = getPaddingLeft() + getPaddingRight();
        width = width - padding;
        // With one image, MAX_WIDTH is set only if it is still 0, so a single-image view never
        // replaces a width already stored.
        if (imagesList != null && imagesList.size() == 1) {
            if (MAX_WIDTH == 0 && width > 0) {
                MAX_WIDTH = width;
                setList(imagesList);
            }
        } else {
            if (width > 0 && MAX_WIDTH != width) {
                MAX_WIDTH = width;
                if (imagesList != null && imagesList.size() > 0) {
                    setList(imagesList);
                }
            }
        }
        // super.onMeasure runs after any rebuild, so the new rows are measured in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        // An exact spec returns its size and an unspecified one returns 0, which onMeasure treats
        // as no width.
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(0, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                break;
        }
        return result;
    }
}
