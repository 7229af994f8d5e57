/*
 * Shows a two-pane browser: the left list holds top-level product categories fetched with parent
 * id 0, and the right side switches between a pull-to-refresh grid of the chosen category's
 * subcategories and a grid of hot brands. Clicking a left category hides the brand grid, marks
 * that row selected and loads its children; clicking the brand-list tab does the reverse, clears
 * every left selection and reloads brands. Tapping a subcategory opens the product list for it,
 * and tapping a brand opens its detail page. All three requests run the network work off the main
 * thread, show a progress dialog around it, and update views on the main thread.
 */
package com.bellalor.www.activity.brand;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellalor.common.BaseActivity;
import com.bellalor.common.bean.brand.BrandBean;
import com.bellalor.common.bean.product.ProductCategoryBean;
import com.bellalor.common.http.entity.IJResponse;
import com.bellalor.common.http.utils.BrandUtil;
import com.bellalor.common.http.utils.StoreUtil;
import com.bellalor.www.R;
import com.bellalor.www.activity.store.ProductListActivity;
import com.bellalor.www.adapter.brand.BrandLeftAdapter;
import com.bellalor.www.adapter.brand.BrandRightAdapter;
import com.bellalor.www.adapter.brand.BrandRightBrandAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.gardalix.rxhttputils.observer.CommonObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Response;

public class BrandListActivity extends BaseActivity implements View.OnClickListener {
    private AppCompatImageView mIvBack;
    private BrandLeftAdapter mLeftAdapter;
    private RecyclerView mRvLeftList;
    private RecyclerView mRvRightList;
    private BrandRightAdapter mRightAdapter;
    private SmartRefreshLayout mSmlLayout;
    private TextView tvBrandList;                               //品牌列表
    private TextView rightTitle;
    private BrandRightBrandAdapter brandRightBrandAdapter;
    private RecyclerView mRvRightBrandList;
    private int mPageNum = 1;
    /**
     * Id of the last clicked left category; it stays null until such a click, and pull-to-refresh
     * reloads the subcategories of this id.
     */
    private Long categoryId;
    /**
     * Sizes in sp for the brand-list tab: 22 while the brand grid is shown, 15 once a category is
     * chosen instead, so the tab's size marks which pane is active.
     */
    private float selectTextSize = 22;
    private float normalTextSize = 15;

    @Override
    protected void initView() {
        setTitle("更多分类");
        mIvBack = findViewById(R.id.iv_back);
        mRvLeftList = findViewById(R.id.rv_left_list);
        mRvRightList = findViewById(R.id.rv_right_list);
        mRvRightBrandList = findViewById(R.id.rv_right_brand_list);
        mSmlLayout = findViewById(R.id.sml_layout);
        rightTitle = findViewById(R.id.category_sub_title);

        mRvLeftList.setLayoutManager(new LinearLayoutManager(this));
        // Both right-hand grids use three columns.
        mRvRightList.setLayoutManager(new GridLayoutManager(this, 3));
        mLeftAdapter = new BrandLeftAdapter();
        mRightAdapter = new BrandRightAdapter(this);
        mRvLeftList.setAdapter(mLeftAdapter);
        mRvRightList.setAdapter(mRightAdapter);

        // Both list adapters route to one onItemClick, which tells them apart by adapter type.
        mLeftAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        mRightAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        mSmlLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));

        mIvBack.setOnClickListener(this);

        tvBrandList = findViewById(R.id.tv_brand_list);
        // Switching to hot brands swaps the visible pane, fetches the brands again and deselects
        // every left row, so no category looks active while brands are shown.
        tvBrandList.setOnClickListener(v -> {
            mSmlLayout.setVisibility(View.GONE);
            mRvRightBrandList.setVisibility(View.VISIBLE);
            updateBrandList();
            tvBrandList.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectTextSize);
            List<ProductCategoryBean> data = mLeftAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
            }
            mLeftAdapter.notifyDataSetChanged();
        });
        brandRightBrandAdapter = new BrandRightBrandAdapter(this);
        // The position indexes the adapter's current data, so it matches the brand list last set
        // by updateBrandList.
        brandRightBrandAdapter.setOnItemClickListener((adapter, view, position) -> {

            BrandBean brandBean = brandRightBrandAdapter.getData().get(position);

            Intent intent = new Intent(BrandListActivity.this, BrandDetailActivity.class);
            intent.putExtra("brandId", brandBean.getBrandId());
            startActivity(intent);
        });
        mRvRightBrandList.setLayoutManager(new GridLayoutManager(this, 3));
        mRvRightBrandList.setAdapter(brandRightBrandAdapter);
        // Brands are requested once here during setup, before any tab or category click.
        updateBrandList();
    }

    /**
     * Resets the right-side heading and replaces the brand grid with the server's list; it also
     * ends any refresh animation, since both success and failure call finishRefresh.
     */
    private void updateBrandList() {
        rightTitle.setText("热门品牌");
        // The inner subscribeOn(io) runs the request on an io thread, while the later
        // subscribeOn(mainThread) makes doOnSubscribe, and so showProgressDialog, run on the main
        // thread; observeOn delivers results on the main thread and doFinally closes the dialog
        // after success or failure.
        BrandUtil.INSTANCE.brandList()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(d -> showProgressDialog())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dismissProgressDialog)
                .subscribe(new CommonObserver<Response<IJResponse<List<BrandBean>>>>() {

                    @Override
                    protected void onFailure(String error) {
                        mSmlLayout.finishRefresh();
                    }

                    @Override
                    protected void onSuccess(Response<IJResponse<List<BrandBean>>> response) {
                        IJResponse<List<BrandBean>> data = response.body();
                        // A null body, as Retrofit gives for a non-2xx response, leaves the
                        // current brands in place.
                        if (data != null) {
                            List<BrandBean> brandBeans = data.getResult();
                            brandRightBrandAdapter.setNewData(brandBeans);
                        }
                        mSmlLayout.finishRefresh();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.brand_list_layout;
    }

    @Override
    protected void initData() {
        loadCategories();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener; ActivityUtils finishes the open
        // activities of this class.
        if (v == mIvBack) {
            ActivityUtils.finishActivity(BrandListActivity.class);
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // For a left-column click, the subcategory pane is shown and the brand tab shrunk before
        // loading, then exactly the clicked row is flagged selected so the adapter redraws the
        // highlight.
        if (adapter instanceof BrandLeftAdapter) {
            mRvRightBrandList.setVisibility(View.GONE);
            mSmlLayout.setVisibility(View.VISIBLE);
            tvBrandList.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
            List<ProductCategoryBean> data = mLeftAdapter.getData();
            ProductCategoryBean category = data.get(position);
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(position == i);
            }
            mLeftAdapter.notifyDataSetChanged();
            String title = category.getTitle();
            // Keeps the previous heading when the category has no title.
            if (title != null) {
                rightTitle.setText(title);
            }
            categoryId = category.getProductCategoryId();
            loadSubCategories(categoryId);
        } else if (adapter instanceof BrandRightAdapter) {
            ProductCategoryBean bean = mRightAdapter.getData().get(position);
            Intent intent = new Intent(BrandListActivity.this, ProductListActivity.class);
            intent.putExtra("sysCategoryId", bean.getParentId());
            intent.putExtra("categoryName", bean.getTitle());
            startActivity(intent);
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // categoryId is a Long unboxed into loadSubCategories's long parameter, so it must already
        // be set by a left-column click.
        loadSubCategories(categoryId);
    }

    /**
     * Fetches the children of the given category into the right grid; a null body keeps the
     * previous items, and finishRefresh runs either way so a pull gesture always stops spinning.
     */
    private void loadSubCategories(long productCategoryId) {
        StoreUtil.INSTANCE.categoryList(productCategoryId).subscribeOn(Schedulers.io()).doOnSubscribe(d -> showProgressDialog()).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).doFinally(this::dismissProgressDialog).subscribe(new CommonObserver<Response<IJResponse<List<ProductCategoryBean>>>>() {

                    @Override
                    protected void onFailure(String error) {
                        mSmlLayout.finishRefresh();
                    }

                    @Override
                    protected void onSuccess(Response<IJResponse<List<ProductCategoryBean>>> response) {
                        IJResponse<List<ProductCategoryBean>> data = response.body();
                        if (data != null) {
                            List<ProductCategoryBean> result = data.getResult();
                            mRightAdapter.setNewData(result);
                        }
                        mSmlLayout.finishRefresh();
                    }
                });
    }

    private void loadCategories() {
        // Parent id 0 requests the top-level categories for the left column.
        StoreUtil.INSTANCE.categoryList(0L).subscribeOn(Schedulers.io()).doOnSubscribe(d -> showProgressDialog()).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).doFinally(this::dismissProgressDialog).subscribe(new CommonObserver<Response<IJResponse<List<ProductCategoryBean>>>>() {
                    @Override
                    protected void onSuccess(Response<IJResponse<List<ProductCategoryBean>>> response) {
                        int code = response.code();
                        IJResponse<List<ProductCategoryBean>> data = response.body();
                        // The left list is replaced only on HTTP 200 with a non-empty result, so
                        // an empty or failed reply leaves it unchanged; no refresh is finished
                        // here because onRefresh reloads subcategories, not this list.
                        if (code == 200 && data != null) {
                            List<ProductCategoryBean> result = data.getResult();
                            if (result != null && result.size() > 0) {
                                mLeftAdapter.setNewData(result);
                            }
                        }

                    }

                    @Override
                    protected void onFailure(String error) {

                    }
                });

    }

}
