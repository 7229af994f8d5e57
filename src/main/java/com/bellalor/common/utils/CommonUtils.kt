/*
 * Gathers view helpers and one block of shared in-memory selection state on a single object. Text
 * helpers fill or hide TextViews. Glide helpers load images through the BaseApplication context
 * and do nothing when there is no instance. Picker helpers set up the ImagePickerOpen singleton,
 * then open it, and pass only non-empty final selections to an ImageSelectListener. The selection
 * fields keep the topic, brands, tagged brands, @ users and uploaded images between screens until
 * clearAllTips or clearAll empties them, and setKeyWordColor escapes a trimmed keyword into a
 * regex and colours its matches in place.
 */
package com.bellalor.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.draggable.library.extension.ImageViewerHelper
import com.flyco.roundview.RoundTextView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.bellalor.common.BaseActivity
import com.bellalor.common.R
import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.bean.note.ImageBean
import com.bellalor.common.bean.note.TopicBean
import com.bellalor.common.bean.user.FansBean
import com.gardalix.base.base.BaseApplication
import com.gardalix.base.utils.ScreenUtils
import com.gardalix.imagepicker.bean.ImageInfo
import com.gardalix.imagepicker.callback.IHandlerCallBack
import com.gardalix.imagepicker.config.ImagePickerConfig
import com.gardalix.imagepicker.config.ImagePickerEnum
import com.gardalix.imagepicker.config.ImagePickerOpen
import com.gardalix.imagepicker.imageloader.GlideImageLoader
import java.util.regex.Pattern
import kotlin.math.roundToInt

object CommonUtils {

    /**
     * 设置输入框
     */
    fun setEditText(editText: EditText, text: String?) {
        // Null and empty both become an empty string, so the field is cleared rather than keeping
        // its earlier text.
        editText.setText(if (text.isNullOrEmpty()) "" else text)
    }

    /**
     * 设置文本，为空时隐藏
     */
    fun setText(textView: TextView, text: String?) {
        // The view is made visible again whenever text is present, so a view hidden by an earlier
        // empty value, as in a reused row, shows again.
        if (!text.isNullOrEmpty()) {
            textView.visibility = View.VISIBLE
            textView.text = text
        } else {
            textView.visibility = View.GONE
        }
    }

    /**
     * 设置富文本
     */
    fun setText(textView: TextView, text: Spanned?) {
        // Same rule as the String overload; a Spanned of length zero counts as empty and hides the
        // view.
        if (!text.isNullOrEmpty()) {
            textView.visibility = View.VISIBLE
            textView.text = text
        } else {
            textView.visibility = View.GONE
        }
    }

    /**
     * 设置IntText
     */
    fun setText(textView: TextView, text: Int?) {
        // Unlike the other overloads this never hides the view: null shows an empty string and
        // visibility is left as it was, while 0 shows "0".
        textView.text = text?.toString() ?: ""
    }

    /**
     * 获取非空String
     */
    fun getNoNullString(text: String?): String {
        // Returns the input itself when it has text, otherwise an empty string, so callers never
        // receive null.
        return if (text.isNullOrEmpty()) "" else text
    }

    /**
     * 加载图片
     */
    fun loadImage(url: String?, imageView: ImageView) {
        // With no BaseApplication instance nothing is loaded and imageView keeps whatever it
        // showed before.
        BaseApplication.getInstance()?.let {
            Glide.with(it.baseContext).load(url).placeholder(R.mipmap.common_icon_no_data)
                .into(imageView)
        }
    }

    /**
     * 加载圆角图片
     */
    fun loadRoundImg(url: String?, imageView: ImageView) {
        BaseApplication.getInstance()?.let {
            // RoundedCorners takes its radius in pixels, so the corners are 20 px at any screen
            // density.
            val options = RequestOptions.bitmapTransform(RoundedCorners(20))
            Glide.with(it.baseContext).load(url).placeholder(R.mipmap.common_icon_no_data)
                .apply(options).into(imageView)
        }
    }

    /**
     * 按原图宽高比加载图片
     */
    fun loadImageView(url: String?, imageView: ImageView) {
        BaseApplication.getInstance()?.let {
            val baseContext = it.baseContext
            // Loads a raw bitmap into a custom target instead of the view so its size is known
            // before the layout changes; only the height is set, and the width stays as the
            // existing layout params give it.
            Glide.with(baseContext).asBitmap().load(url)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // Height over width, e.g. a bitmap 800 wide and 600 high gives 0.75.
                        val aspectRatio = resource.height.toFloat() / resource.width
                        val layoutParams = imageView.layoutParams
                        // Target height is half of the screen width less dp_30, times the ratio:
                        // on a 1080 px screen with dp_30 at 90 px, (1080 - 90) / 2 = 495, and 495
                        // * 0.75 = 371.25, which rounds to 371.
                        layoutParams.height =
                            (((ScreenUtils.getScreenWidth(baseContext) - baseContext.resources.getDimension(R.dimen.dp_30)) / 2) * aspectRatio).roundToInt()
                        imageView.layoutParams = layoutParams
                        imageView.setImageBitmap(resource)
                    }

                })
        }
    }

    /**
     * 加载头像
     */
    fun loadUserAvatar(url: String?, imageView: ImageView) {
        BaseApplication.getInstance()?.let {
            // circleCrop cuts the loaded image to a circle; the default head icon shows while it
            // loads.
            Glide.with(it.baseContext).load(url).placeholder(R.mipmap.icon_default_head)
                .circleCrop().into(imageView)
        }
    }

    /**
     * 加载本地圆形头像资源
     */
    fun loadCircleLocalImg(icon: Int?, imageView: ImageView) {
        BaseApplication.getInstance()?.let {
            // icon is passed to Glide's load as a resource id rather than a URL.
            Glide.with(it.baseContext).load(icon).placeholder(R.mipmap.icon_default_head)
                .circleCrop().into(imageView)
        }
    }

    /**
     * 加载图片
     */
    fun loadImageWithListener(url: String?, bitmapListener: SimpleTarget<Bitmap>) {
        BaseApplication.getInstance()?.let {
            // The caller's target receives the bitmap and decides what to do with it; no view is
            // bound here.
            Glide.with(it.baseContext).asBitmap().load(url).into(bitmapListener)
        }
    }

    /**
     * 图片选择监听事件
     */
    interface ImageSelectListener {
        /**
         * Receives the final picked items; the pickers below only call it with a non-null,
         * non-empty list.
         */
        fun loadImages(selectImage: List<ImageInfo>)
    }

    /**
     * 打开相册选择图片
     */
    fun openGallery(activity: BaseActivity, imageListener: ImageSelectListener) {
        // Builds a photo-only, multi-select config capped at three images.
        val config = ImagePickerConfig.Builder()
            .pickerThemeColorRes(R.color.titlebar_bg)//主题色
            .pickerTitleColorRes(R.color.titlebar_text_color)//标题颜色
            .pickerBackRes(R.mipmap.image_picker_back_black)
            .pickerFolderRes(R.mipmap.image_picker_folder_black)
            .cropThemeColorRes(R.color.color_222222)//裁剪主题色
            .cropTitleColorRes(R.color.titlebar_text_light_color)//裁剪标题颜色
            .imagePickerType(ImagePickerEnum.PHOTO_PICKER)//图片选择类型
            .multiSelect(true)//是否多选
            .maxImageSelectable(3)//图片多选最大数
            .isVideoPicker(false)//是否显示视频选择
            .imageLoader(GlideImageLoader())//图片加载器
            .iHandlerCallBack(object : IHandlerCallBack {
                // Only onFinish forwards results; a null or empty selection is dropped, so the
                // listener is never called with nothing.
                override fun onFinish(selectImage: MutableList<ImageInfo>?) {
                    if (!selectImage.isNullOrEmpty()) {
                        imageListener.loadImages(selectImage)
                    }
                }

                override fun onStart() {}
                override fun onError() {}
                override fun onCancel() {}
                override fun onSuccess(selectImage: MutableList<ImageInfo>?) {}

            })
            .build()
        // The config must be set on the shared ImagePickerOpen instance before open, because open
        // takes no config argument; each call replaces whatever config an earlier call set.
        ImagePickerOpen.getInstance().setImagePickerConfig(config)
        ImagePickerOpen.getInstance().open(activity, 1)
    }

    /**
     * 打开相册 -- 视频
     */
    fun openGalleryToVideo(activity: BaseActivity, imageListener: ImageSelectListener) {
        // Same setup as openGallery, but single-select with one item, video listing on and image
        // listing off.
        val config = ImagePickerConfig.Builder()
            .pickerThemeColorRes(R.color.titlebar_bg)//主题色
            .pickerTitleColorRes(R.color.titlebar_text_color)//标题颜色
            .pickerBackRes(R.mipmap.image_picker_back_black)
            .pickerFolderRes(R.mipmap.image_picker_folder_black)
            .cropThemeColorRes(R.color.color_222222)//裁剪主题色
            .cropTitleColorRes(R.color.titlebar_text_light_color)//裁剪标题颜色
            .imagePickerType(ImagePickerEnum.PHOTO_PICKER)//图片选择类型
            .multiSelect(false)//是否多选
            .maxImageSelectable(1)//图片多选最大数
            .isVideoPicker(true)//是否显示视频选择
            .isImagePicker(false)//是否显示图片选择
            .imageLoader(GlideImageLoader())//图片加载器
            .iHandlerCallBack(object : IHandlerCallBack {
                // As in openGallery, only non-empty final selections reach the listener.
                override fun onFinish(selectImage: MutableList<ImageInfo>?) {
                    if (!selectImage.isNullOrEmpty()) {
                        imageListener.loadImages(selectImage)
                    }
                }

                override fun onStart() {}

                override fun onSuccess(selectImage: MutableList<ImageInfo>?) {
                }

                override fun onError() {}
                override fun onCancel() {}
            })
            .build()
        ImagePickerOpen.getInstance().setImagePickerConfig(config)
        ImagePickerOpen.getInstance().open(activity, 1)
    }


    /**
     * 获取一个LayoutManager
     */
    fun getLayoutManager(): RecyclerView.LayoutManager {
        // Builds a new manager on every call, since one layout manager can be attached to only one
        // RecyclerView; with no BaseApplication instance the context passed is null.
        val baseContext = BaseApplication.getInstance()?.baseContext
        val flexboxLayoutManager = FlexboxLayoutManager(baseContext)
        // Items run left to right in rows and wrap to a new row when the width runs out, with each
        // row packed and aligned at its start.
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        flexboxLayoutManager.alignItems = AlignItems.FLEX_START
        return flexboxLayoutManager
    }
    val layoutManager: RecyclerView.LayoutManager
        @JvmName("layoutManager") get() = getLayoutManager()

    //已经选中的话题
    @JvmField
    var hasSelectedTopic: TopicBean? = null
    fun getHasSelectedTopic() = hasSelectedTopic
    fun setHasSelectedTopic(topic: TopicBean?) { hasSelectedTopic = topic }

    //已经选中的品牌
    @JvmField
    var hasSelectedBrand: ArrayList<BrandBean> = ArrayList()
    /**
     * The getter returns the live list, not a copy, and the setter stores the caller's list
     * itself, so a later clearAll empties that same list.
     */
    fun getHasSelectedBrand() = hasSelectedBrand
    fun setHasSelectedBrand(brands: ArrayList<BrandBean>) { hasSelectedBrand = brands }

    //已经选中的带品标签品牌
    var hasSelectedTagBrand: ArrayList<BrandBean> = ArrayList()

    //已经@的用户
    var hasSelectedFans: ArrayList<FansBean> = ArrayList()

    //清除【@】和【品牌】
    fun clearAllTips() {
        // Only the @ users and tagged brands are cleared; the topic, selected brands and images
        // stay.
        hasSelectedFans.clear()
        hasSelectedTagBrand.clear()
    }

    //清除所有的内容
    fun clearAll() {
        // Resets every piece of selection state. Lists are cleared in place rather than replaced,
        // so any list a caller passed to a setter or took from a getter is emptied too.
        hasSelectedTopic = null
        imageBeanList.clear()
        hasSelectedFans.clear()
        hasSelectedTagBrand.clear()
        hasSelectedBrand.clear()
    }

    //已经上传的图片
    @JvmField
    var imageBeanList: ArrayList<ImageBean> = ArrayList()
    /**
     * Same sharing rule as the brand list: getter and setter hand over the list reference itself.
     */
    fun getImageBeanList() = imageBeanList
    fun setImageBeanList(images: ArrayList<ImageBean>) { imageBeanList = images }

    /**
     * 关注、取消关注用户
     */
    fun followUser(context: Context, isStar: Boolean?, followView: RoundTextView) {
        val whiteColor = ContextCompat.getColor(context, R.color.color_FFFFFF)
        val textColor = ContextCompat.getColor(context, R.color.color_666666)
        val bgColor = ContextCompat.getColor(context, R.color.color_f5f5f5)
        val fontColor = ContextCompat.getColor(context, R.color.color_222222)
        // A null isStar leaves the button exactly as it was; true shows the light background with
        // grey "已关注", false the color_222222 background with white "关注".
        isStar?.let {
            if (it) {
                followView.delegate.backgroundColor = bgColor
                followView.setTextColor(textColor)
                followView.text = "已关注"
            } else {
                followView.delegate.backgroundColor = fontColor
                followView.setTextColor(whiteColor)
                followView.text = "关注"
            }
        }
    }

    /**
     * 图片查看
     */
    fun seeImages(context: Context, urlList: List<String>, position: Int, imageView: View) {
        // An empty list opens nothing.
        if (urlList.isNotEmpty()) {
            val imageInfoList: java.util.ArrayList<ImageViewerHelper.ImageInfo> = ArrayList()
            val viewList: java.util.ArrayList<View> = ArrayList()
            // Builds two lists of equal length, one info per URL and the same view repeated once
            // per URL; position is passed on as an index into them.
            repeat(urlList.size) {
                imageInfoList.add(ImageViewerHelper.ImageInfo(urlList[it]))
                viewList.add(imageView)
            }
            ImageViewerHelper.showImages(
                context,
                viewList,
                imageInfoList,
                position,
                true
            )
        }
    }

    /**
     * 图片查看
     */
    fun seeSingleImg(context: Context, url: String, view: ImageView) {
        ImageViewerHelper.showSimpleImage(context, url, "", view, true)
    }

    /**
     * Matches each character with regex meaning outside a class: braces, parentheses, brackets,
     * dot, plus, star, question mark, caret, dollar, backslash and pipe.
     */
    private val SPECIAL_REGEX_CHARS: Pattern = Pattern.compile("[{}()\\[\\].+*?^$\\\\|]")

    /**
     * 把文本转义成可安全匹配的正则
     */
    private fun toSafePattern(text: String) = Pattern.compile(escapeSpecialRegexChars(text))

    /**
     * Prefixes each such character with a backslash through the $0 group, e.g. "1+1" becomes
     * "1\+1", so the keyword matches literally.
     */
    private fun escapeSpecialRegexChars(str: String): String {
        return SPECIAL_REGEX_CHARS.matcher(str).replaceAll("\\\\$0")
    }

    /**
     * 关键字高亮显示
     *
     * @param keyword      需要高亮的关键字
     * @param color        高亮颜色
     * @param patternStart 是否只高亮第一次出现的位置
     */
    fun setKeyWordColor(
        spannableString: SpannableString,
        keyword: String,
        @ColorInt color: Int,
        patternStart: Boolean,
    ): SpannableString {
        // Any exception is swallowed, and the spannable is returned with whatever spans were
        // already set.
        try {
            var startIndex = 0
            // Trims characters up to and including ' ' from both ends, as String.trim does. For
            // example, "  ab " gives startIndex=2 and endIndex=3, so text becomes "ab".
            var endIndex = keyword.length - 1
            var trimmingStart = true
            while (startIndex <= endIndex) {
                val isSpace = keyword[if (trimmingStart) startIndex else endIndex] <= ' '
                if (trimmingStart) {
                    if (isSpace) startIndex++ else trimmingStart = false
                } else {
                    if (isSpace) endIndex-- else break
                }
            }
            // An all-whitespace keyword such as "  " ends with startIndex 2 and endIndex 1, giving
            // subSequence(2, 2), an empty string.
            val text: String = keyword.subSequence(startIndex, endIndex + 1).toString()

            // Searches the spannable's own characters, so match offsets index straight into it.
            val searchMatcher = toSafePattern(text).matcher(spannableString)
            while (searchMatcher.find()) {
                val start = searchMatcher.start()
                val end = searchMatcher.end()
                // Colours the caller's object in place and returns that same object;
                // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge uncoloured.
                spannableString.setSpan(
                    ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // With patternStart only the first match is coloured; otherwise every
                // non-overlapping match is.
                if (patternStart) return spannableString //只要第一次
            }
        } catch (ignored: Exception) {
        }
        return spannableString
    }

}
