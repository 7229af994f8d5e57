/*
 * Lets a seller create a new product or edit an existing one by loading categories, driving a
 * two-level category picker with up to two attribute lists, and collecting pictures, brand,
 * prices, stock and a freight choice. When the launching intent carries a ProductDetailBean, the
 * form is prefilled and the submission goes to the edit endpoint with that product's id instead of
 * the create endpoint. Submission runs in a fixed order: prePublish validates the form and reads
 * the selections out of the tag adapters, uploadImages fills productUrls one request per local
 * picture, each finished image calls loadEnd, and the last one calls publish. The adapter fields,
 * the selected ids and the parsed prices are state shared between these steps.
 */
package com.bellalor.www.activity.publish

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.StringUtils
import com.flyco.roundview.RoundTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellalor.common.BaseActivity
import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.bean.common.UploadFileBean
import com.bellalor.common.bean.product.ProductCategoryAttr
import com.bellalor.common.bean.product.ProductCategoryBean
import com.bellalor.common.bean.product.ProductDetailBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.common.http.utils.StoreUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.activity.publish.select.ProductBrandSelectActivity
import com.bellalor.www.adapter.ImageListAdapter
import com.bellalor.www.adapter.ProductTagAdapter
import com.bellalor.www.bean.TagListBean
import com.gardalix.imagepicker.bean.ImageInfo
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import retrofit2.Response

class PublishProductActivity : BaseActivity(){

    /**
     * Row 0 is a blank ImageInfo used as the add tile, and real pictures follow it; the gallery
     * callback and the edit prefill both rebuild the list with that tile first.
     */
    var imageList = mutableListOf<ImageInfo>()
    /**
     * Adapters for the top-level categories, the subcategories and the two attribute lists;
     * prePublish reads the current selection from the last three, and a null adapter means that
     * level has nothing to pick.
     */
    private var productTagAdapter: ProductTagAdapter? = null
    private var productSubTagAdapter: ProductTagAdapter? = null
    private var productAttrTagAdapter: ProductTagAdapter? = null
    private var productAttrGgTagAdapter: ProductTagAdapter? = null
    /**
     * These selection and value fields are filled in by prePublish just before and during
     * validation, and publish reads them after the uploads finish.
     */
    private var categoryId: Long? = null
    private var brandId: Long? = null
    private var attrTag: TagListBean? = null
    private var attrGg: TagListBean? = null
    private var price: BigDecimal? = null
    private var otPrice: BigDecimal? = null
    private var sku: Int? = null
    /**
     * Rebuilt on each prePublish from the chosen attribute tags, one map with the keys "title" and
     * "value" per tag, and sent as is with the product.
     */
    val attribute = ArrayList<Map<String, String?>>()

    var imageListAdapter: ImageListAdapter? = null

    private var productDetailBean: ProductDetailBean? = null//如果非空就是编辑商品

    /** Key is the image's place among the selected paths; value is its URL, or "" for a failed upload. */
    private val productUrls = sortedMapOf<Int, String>()
    /**
     * 1 means free shipping and 2 means paid on delivery; it always changes together with the
     * selected icon and the label in tv_way.
     */
    private var freightType = 1

    override fun getLayoutId(): Int {
        return R.layout.publish_product_layout
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_product_select_brand).setOnClickListener {
            val intent = Intent(this, ProductBrandSelectActivity::class.java)
            // Request code 1111 is matched in onActivityResult to read the chosen brand.
            startActivityForResult(intent, 1111)
        }
        findViewById<ImageView>(R.id.iv_product_back).setOnClickListener {
            finish()
        }
        imageList.add(ImageInfo())

        imageListAdapter = ImageListAdapter(imageList)
        findViewById<RecyclerView>(R.id.image_recycle).adapter = imageListAdapter
        imageListAdapter?.setOnItemClickListener { adapter, view, position ->
            if (position == 0) {//全部添加
                CommonUtils.openGallery(this,object : CommonUtils.ImageSelectListener{
                    override fun loadImages(selectImage: List<ImageInfo>) {
                        imageList.clear()
                        imageList.add(ImageInfo())
                        imageList.addAll(selectImage)
                        imageListAdapter?.setNewData(imageList) // 更新RecyclerView的显示
                    }
                })
            }
        }

        findViewById<RecyclerView>(R.id.category_list).layoutManager = CommonUtils.layoutManager
        findViewById<RecyclerView>(R.id.sub_category_list).layoutManager = CommonUtils.layoutManager
        findViewById<RecyclerView>(R.id.unit_list).layoutManager = CommonUtils.layoutManager
        findViewById<RecyclerView>(R.id.unit_gg_list).layoutManager = CommonUtils.layoutManager

        findViewById<RoundTextView>(R.id.tv_commit).setOnClickListener {
            prePublish()
        }

        // Defaults to free shipping; updateEditDefaultInfo may override this later in initView.
        findViewById<ImageView>(R.id.iv_free).isSelected = true
        findViewById<ImageView>(R.id.iv_need_money).isSelected = false
        freightType = 1
        findViewById<TextView>(R.id.tv_way).text = "免费"

        findViewById<ImageView>(R.id.iv_free).setOnClickListener {
            findViewById<ImageView>(R.id.iv_free).isSelected = true
            findViewById<ImageView>(R.id.iv_need_money).isSelected = false
            findViewById<TextView>(R.id.tv_way).text = "免费"
            freightType = 1
        }

        findViewById<ImageView>(R.id.iv_need_money).setOnClickListener {
            findViewById<ImageView>(R.id.iv_free).isSelected = false
            findViewById<ImageView>(R.id.iv_need_money).isSelected = true
            findViewById<TextView>(R.id.tv_way).text = "到付"
            freightType = 2
        }

        // Runs last so its prefill overrides the freight defaults set above and can refresh
        // imageListAdapter, which is already attached by now.
        updateEditDefaultInfo()
    }

    override fun initData() {
        // Loads the categories with argument 0. The progress dialog shows on subscribe and closes
        // in doFinally, whether the call succeeds or fails.
        StoreUtil.categoryList(0)
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe {
                showProgressDialog()
            }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {
                dismissProgressDialog()
            }
            ?.subscribe(object : CommonObserver<Response<IJResponse<List<ProductCategoryBean>>>>() {
                override fun onSuccess(response: Response<IJResponse<List<ProductCategoryBean>>>) {
                    val code = response.code()
                    var msg: String? = ""
                    // Status 200, 201 or 204 counts as success; an empty body or a null result
                    // leaves the category list unset and shows no message.
                    if (code == 200 || code == 201 || code == 204) {//成功
                        response.body()?.result?.let {
                            updateCategoryList(it)
                        }
                    } else {
                        // For the listed error codes the body's message is used when a body
                        // exists, otherwise the HTTP reason phrase; for any other code the body's
                        // message is used only if the body is a BaseResponse.
                        msg = if (code == 401 || code == 429 || code == 500 || code == 400 || code == 403 || code == 404) {
                            if (response.body() != null) response.body()!!.message else response.message()
                        } else {
                            if (response.body() is BaseResponse) (response.body() as BaseResponse).message else response.message()
                        }
                        ToastUtils.showShort(this@PublishProductActivity, msg)
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    // A transport failure only shows the message, and the category list stays
                    // empty, so no category can be picked.
                    ToastUtils.showShort(this@PublishProductActivity, errorMsg)
                }

                override fun isHideToast(): Boolean {
                    return false
                }
            })
    }

    private fun updateEditDefaultInfo() {
        // Present only when the screen is opened to edit a product; storing it below switches
        // publish to the edit endpoint.
        val beanObj = intent.getSerializableExtra("productDetailBean")
        if (beanObj != null) {
            val bean = beanObj as ProductDetailBean
            productDetailBean = bean
            findViewById<TextView>(R.id.tv_title).text = "编辑商品"
            bean.description?.let {
                findViewById<EditText>(R.id.edit_content).setText(it)
            }

            bean.images?.takeIf { it.isNotEmpty() }?.let {
                val listType = object : TypeToken<List<String>>() {}.type
                // images is read as a JSON array of strings, and blank entries are dropped; for
                // example ["a.jpg",""] gives the add tile plus one picture.
                val list = Gson().fromJson<ArrayList<String>>(it, listType)

                imageList.clear()
                imageList.add(ImageInfo())

                list.forEach { path ->
                    if (!path.isNullOrBlank()){
                        val image = ImageInfo();
                        image.path = path
                        imageList.add(image)
                    }
                }
                imageListAdapter?.setNewData(imageList) // 更新RecyclerView的显示
            }

            bean.brand?.let { brand ->
                findViewById<TextView>(R.id.tv_product_select_brand).text = brand.title
                // Setting brandId here lets prePublish pass the brand check without the picker
                // being opened again.
                brandId = brand.brandId
            }

            bean.price?.let {
                findViewById<EditText>(R.id.edit_price).setText("$it")
            }

            // Only "到付" and "包邮" are mapped; any other value leaves the free-shipping default set
            // in initView.
            bean.freightType?.let {
                if (TextUtils.equals(it, "到付")) {
                    findViewById<ImageView>(R.id.iv_free).isSelected = false
                    findViewById<ImageView>(R.id.iv_need_money).isSelected = true
                    freightType = 2
                    findViewById<TextView>(R.id.tv_way).text = "到付"
                } else if (TextUtils.equals(it, "包邮")) {
                    findViewById<ImageView>(R.id.iv_free).isSelected = true
                    findViewById<ImageView>(R.id.iv_need_money).isSelected = false
                    freightType = 1
                    findViewById<TextView>(R.id.tv_way).text = "免费"
                }
            }

            bean.otPrice?.let {
                findViewById<EditText>(R.id.edit_original_price).setText("$it")
            }

            bean.stock?.let {
                // Stock is shown after toInt, as a whole number.
                findViewById<EditText>(R.id.edit_sku).setText("${it.toInt()}")
            }
        }
    }

    private fun updateCategoryList(categoryList: List<ProductCategoryBean>) {
        val tagList = getTagList(categoryList)
        productTagAdapter = ProductTagAdapter(tagList)
        // Picking a top-level category hides the subcategory list and both attribute sections
        // before updateSubList shows what the new choice holds.
        productTagAdapter?.setOnItemClickListener { adapter, view, position ->
            findViewById<RecyclerView>(R.id.sub_category_list).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_attr).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_attr_gg).visibility = View.GONE
            // The choices made under the previous category no longer apply.
            productSubTagAdapter = null
            productAttrTagAdapter = null
            productAttrGgTagAdapter = null
            // Tags were built in the same order as categoryList, so the tapped position maps
            // straight to its bean.
            val item = categoryList[position]
            updateSubList(item.subLst)
        }

        findViewById<RecyclerView>(R.id.category_list).adapter = productTagAdapter
    }

    private fun updateSubList(categoryList: List<ProductCategoryBean>?) {
        // A category with no subcategories leaves the list hidden and productSubTagAdapter null,
        // so prePublish gets a null categoryId.
        if (categoryList.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.sub_category_list).visibility = View.GONE
            return
        }

        val tagList = getTagList(categoryList)
        productSubTagAdapter = ProductTagAdapter(tagList)
        // A subcategory tap rebuilds both attribute lists from its categoryAttr: entry 0 feeds the
        // first section and entry 1 the second.
        productSubTagAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = categoryList[position]
            updateAttrsList(item.categoryAttr)
            updateAttrsGgList(item.categoryAttr)
        }
        findViewById<RecyclerView>(R.id.sub_category_list).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.sub_category_list).adapter = productSubTagAdapter
    }

    /**
     * Shows the first attribute's values as tags under its name. A null or empty list hides the
     * section and drops the adapter; if the first attribute or its value list is null, the section
     * still shows, but with no tags.
     */
    private fun updateAttrsList(categoryAttr: List<ProductCategoryAttr>?) {
        if (!categoryAttr.isNullOrEmpty()) {
            val tags = ArrayList<TagListBean>()
            val attr = categoryAttr[0]
            attr?.let {
                if (attr.value == null) {
                    return@let
                }
                findViewById<TextView>(R.id.tv_attr_name).let { view ->
                    view.text = attr.name
                }
                for (value in attr.value!!) {
                    tags.add(TagListBean(value, attr.attrId, false, attr.name))
                }
            }
            // A fresh adapter starts with no tag selected, so after each subcategory change a new
            // attribute pick is needed before prePublish can build an attribute.
            productAttrTagAdapter = ProductTagAdapter(tags)
            findViewById<RecyclerView>(R.id.unit_list).adapter = productAttrTagAdapter
            findViewById<LinearLayout>(R.id.ll_attr).visibility = View.VISIBLE
        } else {
            productAttrTagAdapter = null
            findViewById<LinearLayout>(R.id.ll_attr).visibility = View.GONE
        }
    }

    /**
     * Works like updateAttrsList for the second attribute, but needs at least two entries, so a
     * subcategory with one attribute hides this section.
     */
    private fun updateAttrsGgList(categoryAttr: List<ProductCategoryAttr>?) {
        if (categoryAttr != null && categoryAttr.size > 1) {
            val tags = ArrayList<TagListBean>()
            val attr = categoryAttr[1]
            attr?.let {
                if (attr.value == null) {
                    return@let
                }
                findViewById<TextView>(R.id.tv_attr_gg_name).let { view ->
                    view.text = attr.name
                }
                for (value in attr.value!!) {
                    tags.add(TagListBean(value, attr.attrId, false, attr.name))
                }
            }
            productAttrGgTagAdapter = ProductTagAdapter(tags)
            findViewById<RecyclerView>(R.id.unit_gg_list).adapter = productAttrGgTagAdapter
            findViewById<LinearLayout>(R.id.ll_attr_gg).visibility = View.VISIBLE
        } else {
            productAttrGgTagAdapter = null
            findViewById<LinearLayout>(R.id.ll_attr_gg).visibility = View.GONE
        }
    }

    /**
     * One unselected tag per category, in list order, carrying the category's title and
     * productCategoryId.
     */
    private fun getTagList(categoryList: List<ProductCategoryBean>): ArrayList<TagListBean> {
        val tags = ArrayList<TagListBean>()
        for (i in categoryList.indices) {
            val item = categoryList[i]
            val tagsBean = TagListBean(item.title, item.productCategoryId, false)
            tags.add(tagsBean)
        }
        return tags
    }

    /**
     * Returns the id of the first selected tag, or null when the adapter is null or nothing is
     * selected.
     */
    private fun getCurrentId(tagAdapter: ProductTagAdapter?): Long? {
        tagAdapter ?: return null
        for (i in tagAdapter.data.indices) {
            if (tagAdapter.data[i].isSelect) {
                return tagAdapter.data[i].id
            }
        }
        return null
    }

    /**
     * Same scan as getCurrentId, but returns the whole tag, whose title and name become one
     * attribute entry.
     */
    private fun getCurrentTag(tagAdapter: ProductTagAdapter?): TagListBean? {
        tagAdapter ?: return null
        for (i in tagAdapter.data.indices) {
            if (tagAdapter.data[i].isSelect) {
                return tagAdapter.data[i]
            }
        }
        return null
    }

    /**
     * 发布前检查参数
     */
    private fun prePublish() {
        // categoryId comes from the subcategory level only, so picking just a top-level category
        // leaves it null, and it is passed on as null.
        categoryId = getCurrentId(productSubTagAdapter)
        attrTag = getCurrentTag(productAttrTagAdapter)
        attrGg = getCurrentTag(productAttrGgTagAdapter)

        // Index 0 is the blank "add" tile, so one entry means no picture.
        if (imageList.size <= 1) {
            ToastUtils.showLong(this, "请选择商品图片")
            return
        }

        // The checks run in this order and stop at the first missing field, each with its own
        // toast.
        if (brandId == null) {
            ToastUtils.showLong(this, "请选择品牌")
            return
        }

        if (findViewById<EditText>(R.id.edit_price).text.trim().isEmpty()) {
            ToastUtils.showLong(this, "请输入商品价格")
            return
        }

        if (findViewById<EditText>(R.id.edit_original_price).text.trim().isEmpty()) {
            ToastUtils.showLong(this, "请输入商品原价")
            return
        }

        if (findViewById<EditText>(R.id.edit_sku).text.trim().isEmpty()) {
            ToastUtils.showLong(this, "请输入商品库存")
            return
        }

        // Cleared first so repeated taps on submit do not add duplicate entries. Only tags with a
        // non-empty title are added, and at least one is required.
        attribute.clear()
        if (!StringUtils.isEmpty(attrTag?.title)) {
            val attrData = HashMap<String, String?>()
            attrData["title"] = attrTag?.title
            attrData["value"] = attrTag?.name
            attribute.add(attrData)
        }
        if (!StringUtils.isEmpty(attrGg?.title)) {
            val attrGgData = HashMap<String, String?>()
            attrGgData["title"] = attrGg?.title
            attrGgData["value"] = attrGg?.name
            attribute.add(attrGgData)
        }
        if (attribute.size == 0) {
            ToastUtils.showLong(this, "请选择规格或容量")
            return
        }

        // Prices are parsed as BigDecimal so the decimal value typed in is sent without rounding.
        // Text that is no number (a lone ".", a stock beyond Int) gives null.
        price = findViewById<EditText>(R.id.edit_price).text.trim().toString().toBigDecimalOrNull()
        otPrice =
            findViewById<EditText>(R.id.edit_original_price).text.trim().toString().toBigDecimalOrNull()
        sku = findViewById<EditText>(R.id.edit_sku).text.trim().toString().toIntOrNull()

        // All three must parse; for example a stock of "3.5" gives null from toIntOrNull, so
        // submission stops here with the price toast.
        if (price != null && otPrice != null && sku != null) {
            uploadImages()
        } else {
            ToastUtils.showLong(this, "请填全价格")
        }
    }

    /**
     * 上传图片
     */
    private fun uploadImages() {
        if (imageList.isEmpty()) {
            ToastUtils.showLong(this, "请先添加商品图片")
            return
        }

        // Cleared so URLs from an earlier attempt do not count toward this batch's total in
        // loadEnd.
        productUrls.clear()

        // Only entries with a non-empty path are collected, and their positions in this list, not
        // in imageList, become the keys of productUrls.
        val imageSelectedList = ArrayList<String>()
        for (i in imageList.indices) {
            val path = imageList[i].path
            if (!path.isNullOrEmpty()) imageSelectedList.add(path)
        }

        if (imageSelectedList.isNotEmpty()) {
            showProgressDialog()
            for (i in imageSelectedList.indices) {
                // Paths starting with "http" in any letter case are already remote, so they are
                // stored directly and loadEnd is called at once. Example: for [local a, http x,
                // local b], key 1 is filled now, and keys 0 and 2 when their uploads finish, in
                // either order; the sorted map still keeps them as 0, 1, 2.
                if (imageSelectedList[i].lowercase().startsWith("http")) {
                    productUrls[i] = imageSelectedList[i]
                    loadEnd(imageSelectedList.size)
                } else {
                    // Each local file gets its own upload request, and its callbacks are observed
                    // on the main thread, so productUrls and loadEnd are only touched from that
                    // thread.
                    CommonUtil.uploadImg(imageSelectedList[i])?.subscribeOn(Schedulers.io())
                        ?.doOnSubscribe { }
                        ?.subscribeOn(AndroidSchedulers.mainThread())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.doFinally { }
                        ?.subscribe(object :
                            CommonObserver<Response<IJResponse<UploadFileBean>>>() {
                            override fun onSuccess(response: Response<IJResponse<UploadFileBean>>) {
                                val code = response.code()
                                var msg: String? = ""
                                if (code == 200 || code == 201 || code == 204) {//成功
                                    response.body()?.result.let { uploadFileBean ->
                                        val absolutePath = uploadFileBean?.absolutePath
                                        if (!absolutePath.isNullOrEmpty()) {
                                            // The server's absolutePath is stored under this
                                            // picture's index, so the order of the final URL list
                                            // follows the order of selection, not the order in
                                            // which uploads finish.
                                            productUrls[i] = absolutePath
                                        } else {
                                            // An empty string still counts toward the total in
                                            // loadEnd, so a missing server path does not leave the
                                            // batch unfinished; loadEnd then refuses to publish.
                                            productUrls[i] = ""
                                        }
                                        loadEnd(imageSelectedList.size)
                                    }
                                } else {
                                    msg =
                                        if (code == 401 || code == 429 || code == 500 || code == 400 || code == 403 || code == 404) {
                                            if (response.body() != null) response.body()!!.message else response.message()
                                        } else {
                                            if (response.body() is BaseResponse) (response.body() as BaseResponse).message else response.message()
                                        }
                                    // A failed upload also adds a blank entry and reports
                                    // completion, so the batch still reaches its total.
                                    productUrls[i] = ""
                                    loadEnd(imageSelectedList.size)
                                    ToastUtils.showShort(this@PublishProductActivity, msg)
                                }
                            }

                            override fun onFailure(errorMsg: String?) {
                                // A transport failure fills the slot with "" as well, so the batch
                                // still reaches its total and loadEnd reports the failure.
                                productUrls[i] = ""
                                loadEnd(imageSelectedList.size)
                                ToastUtils.showShort(this@PublishProductActivity, errorMsg)
                            }

                            override fun isHideToast(): Boolean {
                                return false
                            }
                        })
                }
            }
        }
    }

    /**
     * Runs once per finished image, whether it was uploaded, failed or already remote. publish()
     * fires only when the count of collected URLs equals the number of selected paths and none
     * failed. With 3 paths, the third completion triggers it. The dialog stays up until then.
     */
    private fun loadEnd(size: Int) {
        // If every path is already remote, the last synchronous call from uploadImages reaches
        // this branch and publishes before uploadImages returns.
        if (productUrls.size == size) {
            dismissProgressDialog()
            if (productUrls.containsValue("")) {
                ToastUtil.toastShort(this, "上传失败，请检查网络并重新选择文件")
            } else {
                publish()
            }
        }
    }

    /**
     * 发布商品
     */
    private fun publish() {
        // The description is trimmed but not validated, so it may be sent empty.
        val desc = findViewById<EditText>(R.id.edit_content).text.trim().toString()
        if (productDetailBean != null) {//编辑商品
            // An edit whose bean has no productId returns here without sending anything and
            // without a toast.
            val productId = productDetailBean!!.productId ?: return
            // productUrls[0] is the cover, that is the first selected picture, and values.toList()
            // gives every URL in key order. brandId, price and otPrice were set by prePublish
            // before the uploads started, and publish is reached only through loadEnd, which these
            // non-null assertions depend on.
            StoreUtil.postProduct(
                productId,
                brandId!!,
                desc,
                productUrls[0]!!,
                productUrls.values.toList(),
                categoryId,
                attrTag?.id,
                attribute,
                price!!,
                otPrice!!,
                freightType,
                sku
            )?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe {
                    showProgressDialog()
                }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally {
                    dismissProgressDialog()
                }
                ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                    override fun onSuccess(response: Response<BaseResponse>) {
                        val code = response.code()
                        var msg: String? = ""
                        // On success the screen shows a toast and closes; on any other status the
                        // body's message is used when the body is a BaseResponse, otherwise the
                        // HTTP reason phrase.
                        if (code == 200 || code == 201 || code == 204) {//成功
                            ToastUtils.showLong(this@PublishProductActivity, "发布成功")
                            finish()
                        } else {
                            msg = if (response.body() is BaseResponse) (response.body() as BaseResponse).message else response.message()
                            ToastUtils.showLong(this@PublishProductActivity, msg)
                        }
                    }

                    override fun onFailure(errorMsg: String?) {
                        ToastUtils.showLong(this@PublishProductActivity, errorMsg)
                    }

                    override fun isHideToast(): Boolean {
                        return true
                    }
                })
            return
        }

        // Create path: the same arguments as the edit call, without a product id.
        StoreUtil.publishProduct(
            brandId!!,
            desc,
            productUrls[0]!!,
            productUrls.values.toList(),
            categoryId,
            attrTag?.id,
            attribute,
            price!!,
            otPrice!!,
            freightType,
            sku
        )?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe {
                showProgressDialog()
            }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {
                dismissProgressDialog()
            }
            ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                override fun onSuccess(response: Response<BaseResponse>) {
                    val code = response.code()
                    var msg: String? = ""
                    if (code == 200 || code == 201 || code == 204) {//成功
                        ToastUtils.showLong(this@PublishProductActivity, "发布成功")
                        dismissProgressDialog()
                        finish()
                    } else {
                        msg = if (response.body() is BaseResponse) (response.body() as BaseResponse).message else response.message()
                        ToastUtil.toastShort(this@PublishProductActivity, msg)
                        dismissProgressDialog()
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    ToastUtil.toastShort(this@PublishProductActivity, errorMsg)
                    dismissProgressDialog()
                }

                override fun isHideToast(): Boolean {
                    return true
                }
            })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Null data is ignored; otherwise the "BrandBean" extra is cast straight to BrandBean, and
        // its title and id replace the current brand.
        if (requestCode == 1111 && data != null) {
            val bean = data.getSerializableExtra("BrandBean") as BrandBean
            CommonUtils.setText(
                findViewById(R.id.tv_product_select_brand),
                bean.title
            )
            brandId = bean.brandId
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears CommonUtils.hasSelectedBrand, state held outside this activity, when the screen
        // is destroyed.
        CommonUtils.hasSelectedBrand.clear()
    }
}
