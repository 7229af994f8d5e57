/*
 * A filter popup that takes a typed price range and at most one product category and one brand,
 * then reports them to confirm listeners and closes. initView looks up the views and starts two
 * independent requests. Each success callback stores the returned list, builds a tag adapter over
 * it, and wires a tap handler that records the picked bean and redraws the tags. The picked beans
 * live in fields that are read both by the adapters' getView for highlighting and by the confirm
 * handler for reporting. The show overrides dim the activity's window, and dismiss restores it.
 */
package com.bellalor.www.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bellalor.common.bean.brand.BrandBean;
import com.bellalor.common.bean.product.ProductCategoryBean;
import com.bellalor.common.http.entity.IJResponse;
import com.bellalor.common.http.utils.BrandUtil;
import com.bellalor.common.http.utils.StoreUtil;
import com.bellalor.www.R;
import com.gardalix.base.base.BasePopupWindow;
import com.gardalix.rxhttputils.observer.CommonObserver;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class FiltrateProductPopupWindow extends BasePopupWindow {


    private EditText minPrice;

    private EditText maxPrice;

    private TagFlowLayout tfl_type;

    private TagFlowLayout tfl_brand;

    /**
     * 商品种类
     */
    private List<ProductCategoryBean> productCategoryBeans;

    /**
     * 品牌
     */
    private List<BrandBean> brandBeans;

    private TextView tv_cancel;

    private TextView tv_confirm;

    /**
     * Kept so that every show override and dismiss can dim or restore this activity's window.
     */
    private Activity activity;

    /**
     * The current category pick, null until a tag is tapped. getView compares it by reference, so
     * its tag lights up only while it is an element of productCategoryBeans.
     */
    private ProductCategoryBean productCategoryBean;

    /**
     * The current brand pick, null until a tag is tapped, and compared by reference in the same
     * way as the category pick.
     */
    private BrandBean brandBean;

    /**
     * Assigned only in the category request's success callback, so it stays null until that
     * request succeeds.
     */
    private TagAdapter<ProductCategoryBean> categoryTagAdapter;

    private TagAdapter<BrandBean> brandTagAdapter;


    public FiltrateProductPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    @Override
    public void initView(View view) {
        // On a null view every view field stays null, and setConfirmListener later returns without
        // doing anything because tv_confirm is null.
        if (null == view) {
            return;
        }

        // Collapses the base title and button areas to zero height and lets the content area fill
        // the popup.
        if (null != getClTitle()) {
            getClTitle().getLayoutParams().height = 0;
        }

        if (null != getClButton()) {
            getClButton().getLayoutParams().height = 0;
        }

        if (null != getClContent()) {
            getClContent().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }


        minPrice = view.findViewById(R.id.et_min_price);
        maxPrice = view.findViewById(R.id.et_max_price);
        tfl_type = view.findViewById(R.id.tfl_type);

        tfl_brand = view.findViewById(R.id.tfl_brand);

        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_confirm = view.findViewById(R.id.tv_confirm);

        // Lets the popup window extend past the screen edges instead of being clipped to them.
        setClippingEnabled(false);

        // The request runs on an io thread and its result is observed on the main thread, which
        // the success callback needs because it touches views.
        StoreUtil
                .INSTANCE
                .categoryList(0L)
                .subscribeOn(Schedulers.io())

                .doOnSubscribe(disposable -> {

                })


                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())


                .doFinally(() -> {

                })

                .subscribe(new CommonObserver<Response<IJResponse<List<ProductCategoryBean>>>>() {
                    @Override
                    protected void onSuccess(Response<IJResponse<List<ProductCategoryBean>>> response) {

                        // The adapter below is built over this same list object, and
                        // setProductCategoryBeans later edits this list in place.
                        productCategoryBeans = response.body().getResult();

                        tfl_type.setClickable(true);
                        // The highlight the user sees comes from the productCategoryBean field in
                        // getView, not from the flow layout's own selected state.
                        tfl_type.setMaxSelectCount(1);

                        // Records the tapped category and redraws all tags so the highlight moves.
                        // A later tap replaces the pick, and nothing here clears it back to null.
                        // The lambda can use categoryTagAdapter before it is assigned because taps
                        // arrive only after the adapter has been set and its tags drawn.
                        tfl_type.setOnTagClickListener((view, position, parent) -> {

                            productCategoryBean = productCategoryBeans.get(position);

                            categoryTagAdapter.notifyDataChanged();
                            return true;
                        });

                        categoryTagAdapter = new TagAdapter<ProductCategoryBean>(productCategoryBeans) {
                            @Override
                            public View getView(FlowLayout parent, int position, ProductCategoryBean productCategoryBean) {

                                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_tag, parent, false);

                                TextView tv_tag = v.findViewById(R.id.tv_tag);

                                tv_tag.setText(productCategoryBean.getTitle());

                                // This is a reference comparison. For example, after a tap on
                                // position 2, only the bean at index 2 gets the black background
                                // and white text, and every other tag gets the grey style.
                                if (FiltrateProductPopupWindow.this.productCategoryBean == productCategoryBean) {

                                    tv_tag.setBackgroundResource(R.drawable.black_r18_bg);
                                    tv_tag.setTextColor(parent.getResources().getColor(R.color.white));

                                } else {
                                    tv_tag.setBackgroundResource(R.drawable.shape_rt_solid_r15_grey);
                                    tv_tag.setTextColor(parent.getResources().getColor(R.color.color_222222));
                                }

                                return v;
                            }
                        };

                        tfl_type.setAdapter(categoryTagAdapter);

                    }

                    // On failure no adapter is set, so the category area stays empty and
                    // categoryTagAdapter stays null.
                    @Override
                    protected void onFailure(String errorMsg) {

                    }
                });

        BrandUtil.INSTANCE.brandList()
                .subscribeOn(Schedulers.io())

                .doOnSubscribe(disposable -> {

                })


                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())


                .doFinally(() -> {

                })
                .subscribe(new CommonObserver<Response<IJResponse<List<BrandBean>>>>() {
                    @Override
                    protected void onSuccess(Response<IJResponse<List<BrandBean>>> response) {

                        brandBeans = response.body().getResult();


                        tfl_brand.setClickable(true);
                        tfl_brand.setMaxSelectCount(1);

                        // Mirrors the category handler: it stores the tapped brand and redraws, so
                        // exactly one brand tag is highlighted after any tap.
                        tfl_brand.setOnTagClickListener((view, position, parent) -> {

                            brandBean = brandBeans.get(position);

                            brandTagAdapter.notifyDataChanged();
                            return true;
                        });

                        brandTagAdapter = new TagAdapter<BrandBean>(brandBeans) {
                            @Override
                            public View getView(FlowLayout parent, int position, BrandBean brandBean) {

                                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_tag, parent, false);

                                TextView tv_tag = v.findViewById(R.id.tv_tag);

                                tv_tag.setText(brandBean.getTitle());

                                // Same reference check as for categories, applied to the brandBean
                                // field.
                                if (FiltrateProductPopupWindow.this.brandBean == brandBean) {

                                    tv_tag.setBackgroundResource(R.drawable.black_r18_bg);
                                    tv_tag.setTextColor(parent.getResources().getColor(R.color.white));

                                } else {
                                    tv_tag.setBackgroundResource(R.drawable.shape_rt_solid_r15_grey);
                                    tv_tag.setTextColor(parent.getResources().getColor(R.color.color_222222));
                                }

                                return v;
                            }
                        };

                        tfl_brand.setAdapter(brandTagAdapter);
                    }

                    // On failure brandTagAdapter stays null and no brand tags appear.
                    @Override
                    protected void onFailure(String errorMsg) {

                    }
                });


        // Cancel only closes the popup. The typed prices and the picked beans stay in this
        // instance for the next opening.
        tv_cancel.setOnClickListener(v -> {
            dismiss();
        });


    }

    /**
     * Call only after the category request has succeeded, because categoryTagAdapter is created in
     * onSuccess. The new entries replace those of the list the adapter shows.
     */
    public void setProductCategoryBeans(List<ProductCategoryBean> productCategoryBeans) {
        // If the bean picked earlier is not an element of the new list, it stays in
        // productCategoryBean, but no tag highlights it.
        this.productCategoryBeans.clear();
        this.productCategoryBeans.addAll(productCategoryBeans);

        categoryTagAdapter.notifyDataChanged();
    }

    /**
     * Call only after the brand request has succeeded, because brandTagAdapter is created in
     * onSuccess. The new entries replace those of the list the adapter shows.
     */
    public void setBrandBeans(List<BrandBean> brandBeans) {
        this.brandBeans.clear();
        this.brandBeans.addAll(brandBeans);

        brandTagAdapter.notifyDataChanged();
    }

    public ProductCategoryBean getProductCategoryBean() {
        return productCategoryBean;
    }

    /**
     * Returns the raw text, which may be empty. No parsing or range check happens here, so the
     * minimum may exceed the maximum.
     */
    public String getMinPrice() {
        return minPrice.getText().toString();
    }

    public String getMaxPrice() {
        return maxPrice.getText().toString();
    }


    public BrandBean getBrandBean() {
        return brandBean;
    }

    @Override
    public void setDropRight() {
        setAnimationStyle(R.style.showAsDropRight);
    }

    /**
     * Each call replaces the confirm handler set by either overload. It must run after initView
     * has found tv_confirm, or it returns with no effect.
     */
    public void setConfirmListener(ArrayList<OnConfirmListener> listeners) {

        if (null == tv_confirm) {
            return;
        }

        tv_confirm.setOnClickListener(v -> {


            if (null != listeners) {
                for (OnConfirmListener listener : listeners) {

                    // Every listener gets the same values, read at click time. A null bean means
                    // that filter was not chosen.
                    listener.onConfirm(getMinPrice(), getMaxPrice(), productCategoryBean, brandBean);
                }
            }
            // The popup closes after all listeners have run, even when the list is null.
            dismiss();
        });
    }

    /**
     * Single-listener form with the same behaviour, where a null listener just closes the popup on
     * confirm.
     */
    public void setConfirmListener(OnConfirmListener listener) {

        if (null == tv_confirm) {
            return;
        }

        tv_confirm.setOnClickListener(v -> {

            if (null != listener) {
                listener.onConfirm(getMinPrice(), getMaxPrice(), productCategoryBean, brandBean);
            }

            dismiss();
        });
    }

    /**
     * Each of the four show variants dims the window after showing, so every way of opening is
     * matched by the undimming in dismiss.
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);

        showBlackWindowBackground(activity);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);

        showBlackWindowBackground(activity);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);

        showBlackWindowBackground(activity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        showBlackWindowBackground(activity);
    }

    @Override
    public void dismiss() {
        // The dimming is removed after the popup itself is dismissed.
        super.dismiss();

        dismissBlackWindowBackground(activity);
    }

    @Override
    public int getSelfTitleView() {
        return R.layout.layout_popupwindow_button;
    }

    @Override
    public int getSelfButtonView() {
        return R.layout.layout_popupwindow_title;
    }

    @Override
    public int getSelfContentView() {
        return R.layout.layout_popupwindow_filtrate;
    }

    /**
     * Receives the price texts as typed and the picked category and brand, either of which may be
     * null.
     */
    public interface OnConfirmListener {
        void onConfirm(String minPrice, String maxPrice, ProductCategoryBean productCategoryBean, BrandBean brandBean);
    }


}
