/*
 * Walks the shop tab and the screens it leads to. In ShopFragment that means brands, zones,
 * root-category pages, the banner and new sellers. Beyond it come a zone's product list sorted by
 * price, the all-categories and hot-brands screen, a brand page, the new-sellers screen, a product
 * page with its favourite and follow, and a store's reviews. Small helpers wait on
 * BaseQuickAdapter data, force a RecyclerView to lay out so that a holder exists before tapping,
 * and build launch intents carrying a long id. Some tests edit rows of the fake server's tables in
 * place before the app reads them.
 */
package com.bellalor.www.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bellalor.common.bean.brand.BrandBean;
import com.bellalor.common.bean.note.NoteBean;
import com.bellalor.common.bean.order.CommentBean;
import com.bellalor.common.bean.product.ProductBean;
import com.bellalor.common.bean.product.ProductCategoryBean;
import com.bellalor.common.bean.user.FansBean;
import com.bellalor.common.widget.MultiImageView;
import com.bellalor.www.AppTest;
import com.bellalor.www.MainActivity;
import com.bellalor.www.R;
import com.bellalor.www.activity.brand.BrandDetailActivity;
import com.bellalor.www.activity.brand.BrandListActivity;
import com.bellalor.www.fragment.ShopFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/** J30–J38: the shop tab, zones, categories, brands, new sellers, a product page, its favourite, follow and reviews. */
public class ShopTest extends AppTest {

    @SuppressWarnings("unchecked")
    private static <T> List<T> items(RecyclerView list, int atLeast) {
        // Polls until an adapter is attached and holds at least atLeast items. The adapter's own
        // list is returned, so later reads see later updates. For example, items(list, 2) keeps
        // waiting while only one row is loaded.
        waitUntil(atLeast + " rows", () -> list.getAdapter() != null && ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData().size() >= atLeast);
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    private static <T> List<T> items(Fragment fragment, int atLeast) {
        // requireView throws if the fragment has no view yet, failing the test there instead of
        // with a null.
        return items(fragment.requireView().<RecyclerView>findViewById(R.id.recycler_view), atLeast);
    }

    private static void tap(RecyclerView list, int position) {
        // RecyclerView creates and binds holders during layout, so each poll measures it at 1080
        // pixels wide and at most 1920 tall and lays it out. A position that falls below that
        // height never gets a holder, and the wait fails on it.
        waitUntil("row " + position, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            return list.findViewHolderForAdapterPosition(position) != null && list.findViewHolderForAdapterPosition(position).getItemViewType() != 0x555; // not the empty view
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Intent to(Class<?> screen, String extra, long id) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, id);
    }

    private static Fragment page(Activity activity, ViewPager pager, int index) {
        // The pager's adapter and pages may arrive after loading, so the wait needs a page at
        // index to exist before it is selected.
        waitUntil("the pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > index);
        pager.setCurrentItem(index);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private static List<Long> ids(List<ProductBean> products) {
        return products.stream().map(ProductBean::getProductId).collect(Collectors.toList());
    }

    /**
     * A sign of 1 checks ascending order and -1 checks descending; equal neighbours pass either
     * way. For example, prices 10, 20, 15 with sign 1 compare 20 with 15, get 1 > 0, and return
     * false.
     */
    private static boolean sorted(List<ProductBean> products, int sign) {
        for (int i = 1; i < products.size(); i++) if (sign * products.get(i - 1).getPrice().compareTo(products.get(i).getPrice()) > 0) return false;
        return true;
    }

    private static void follow(long userId, long starId) {
        // The existing-row check keeps repeated seeding from adding duplicate follow rows.
        if (has("follows", userId, "star_id", starId)) return;
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("star_id", starId);
        server.table("follows").add(row);
    }

    @Test
    public void theShopTabShowsZonesBrandsCategoriesTheBannerAndNewSellers() throws Exception {
        // The follow row is put into the server table before sign-in and before the shop loads.
        follow(1004, 1003);
        signIn("13800000004");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_shop);
        Fragment shop = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ShopFragment).findFirst().get();
        View view = shop.requireView();

        RecyclerView brands = view.findViewById(R.id.brand_recycle);
        List<BrandBean> brandList = items(brands, 2);
        // The last brand row is the 更多 entry, which opens the full brand list. Every other row
        // opens BrandDetailActivity with a serialized BrandBean.
        assertEquals("更多", brandList.get(brandList.size() - 1).getTitle());
        tap(brands, brandList.size() - 1);
        started(main, BrandListActivity.class);
        tap(brands, 0);
        assertEquals(1L, ((BrandBean) started(main, BrandDetailActivity.class).getSerializableExtra("brandBean")).getBrandId().longValue());

        RecyclerView zones = view.findViewById(R.id.system_recycle);
        // There must be exactly three zones, and row 1 must launch the product list with zone id
        // 102 and its name.
        assertEquals(3, items(zones, 3).size());
        tap(zones, 1);
        Intent toZone = started(main, ProductListActivity.class);
        assertEquals(102L, toZone.getLongExtra("sysCategoryId", 0));
        assertEquals("特价专区", toZone.getStringExtra("categoryName"));

        // A tab per root category, listing that category's products.
        ViewPager pager = view.findViewById(R.id.view_pager);
        // Page 1 is the second root category; there are three pages in all.
        Fragment wine = page(main, pager, 1);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("葡萄酒", pager.getAdapter().getPageTitle(1));
        assertTrue(ids(items(wine, 2)).containsAll(Arrays.asList(3003L, 3004L)));
        // That category's page must list 3003 and 3004 but neither 3001 nor 3005.
        assertTrue(ids(items(wine, 2)).stream().noneMatch(id -> id == 3001L || id == 3005L));

        Banner<?, ?> banner = view.findViewById(R.id.banner);
        waitUntil("the banner", () -> banner.getRealCount() == 2);

        View newSellers = view.findViewById(R.id.layout_new);
        waitUntil("the new sellers", () -> newSellers.getVisibility() == View.VISIBLE);
        // The overlay opens the new-sellers list, while left_layout only shows a toast.
        view.findViewById(R.id.overlay_view).performClick();
        started(main, ShopUserListActivity.class);
        view.findViewById(R.id.left_layout).performClick();
        assertEquals("功能开发中,敬请期待!", toast());
    }

    @Test
    public void aCategoryWithoutATitleLeavesTheOtherTitlesOnTheirPages() throws Exception {
        // The row object is edited in place in the server table, so the finally block puts the
        // title back even when an assertion fails, keeping later tests from seeing the blank
        // title.
        JsonObject whisky = server.find("product_categories", "product_category_id", 1);
        whisky.addProperty("title", "");
        try {
            signIn("13800000004");
            MainActivity main = start(MainActivity.class);
            click(main, R.id.tab_shop);
            ViewPager pager = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ShopFragment).findFirst().get().requireView().findViewById(R.id.view_pager);
            page(main, pager, 1);
            // An empty title on one category must not shift the other titles: page 1 still reads
            // 葡萄酒.
            assertEquals("葡萄酒", pager.getAdapter().getPageTitle(1));
        } finally {
            whisky.addProperty("title", "威士忌");
        }
    }

    @Test
    public void leavingTheShopBeforeItLoadsCrashesNothing() throws Exception {
        signIn("13800000004");
        // The activity is destroyed right after the shop tab is chosen, so loads started by that
        // tab can finish after the screen is gone.
        noCrash(() -> {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            click(main.get(), R.id.tab_shop);
            main.destroy();
        });
    }

    @Test
    public void aZoneListsItsProductsByPrice() throws Exception {
        signIn("13800000001");
        ProductListActivity zone = start(ProductListActivity.class, to(ProductListActivity.class, "sysCategoryId", 103));
        Fragment list = zone.getSupportFragmentManager().findFragmentById(R.id.product_fragment);
        // Zone 103 must hold exactly 3005 and 3006, compared as sets because the order changes
        // later.
        assertEquals(new HashSet<>(Arrays.asList(3005L, 3006L)), new HashSet<>(ids(items(list, 2))));
        // The counter is captured before the first price tap, so the following wait can tell when
        // the list has responded to it.
        AtomicInteger landed = landings(list.requireView().findViewById(R.id.recycler_view));
        click(zone, R.id.tv_price);
        waitUntil("the asc page", () -> landed.get() == 1); // the list may have been in this order already
        assertTrue(sorted(items(list, 2), 1));
        click(zone, R.id.tv_price);
        // The second tap must reverse the order, so dearer products come first.
        waitUntil("dearest first", () -> sorted(items(list, 2), -1));
        tap(list.requireView().findViewById(R.id.recycler_view), 1);
        // The tapped row and the expected id both use position 1 of the list as it stands after
        // sorting.
        assertEquals((long) ShopTest.<ProductBean>items(list, 2).get(1).getProductId(), started(zone, ProductDetailActivity.class).getLongExtra("productId", 0));
    }

    @Test
    public void allCategoriesOpenASubCategoryAndHotBrandsOpenABrand() throws Exception {
        signIn("13800000001");
        BrandListActivity all = start(BrandListActivity.class);
        RecyclerView roots = all.findViewById(R.id.rv_left_list), subs = all.findViewById(R.id.rv_right_list);
        assertEquals(3, items(roots, 3).size());
        // Root 1 is 葡萄酒, and its first subcategory, 红葡萄酒, must launch the product list with
        // category id 2.
        tap(roots, 1);
        assertEquals("葡萄酒", text(all, R.id.category_sub_title));
        List<ProductCategoryBean> wines = items(subs, 2);
        assertEquals("红葡萄酒", wines.get(0).getTitle());
        tap(subs, 0);
        Intent toList = started(all, ProductListActivity.class);
        assertEquals(2L, toList.getLongExtra("sysCategoryId", 0));
        assertEquals("红葡萄酒", toList.getStringExtra("categoryName"));
        ProductListActivity wine = start(ProductListActivity.class, toList);
        // The subcategory's list must hold exactly 3003 and 3004, the same products the shop tab's
        // wine page showed.
        assertEquals(new HashSet<>(Arrays.asList(3003L, 3004L)), new HashSet<>(ids(items(wine.getSupportFragmentManager().findFragmentById(R.id.product_fragment), 2))));

        // The brand tab replaces the right side with hot brands, shown in a separate recycler. Its
        // rows pass brandId as a long extra, unlike the shop tab's serialized BrandBean.
        click(all, R.id.tv_brand_list);
        assertEquals("热门品牌", text(all, R.id.category_sub_title));
        RecyclerView brands = all.findViewById(R.id.rv_right_brand_list);
        List<BrandBean> hot = items(brands, 1);
        tap(brands, 0);
        assertEquals((long) hot.get(0).getBrandId(), started(all, BrandDetailActivity.class).getLongExtra("brandId", 0));
    }

    @Test
    public void aBrandOpenedByIdShowsItsNotesAndOnlyItsProducts() throws Exception {
        signIn("13800000001");
        BrandDetailActivity brand = start(BrandDetailActivity.class, to(BrandDetailActivity.class, "brandId", 1));
        // Only the id is passed in the intent, so the test waits for the title the screen loads
        // for brand 1.
        waitUntil("the brand", () -> text(brand, R.id.tv_shop_title).equals("麦卡伦"));
        ViewPager pager = brand.findViewById(R.id.view_pager);
        List<NoteBean> notes = items(page(brand, pager, 0), 1);
        assertTrue(notes.stream().anyMatch(n -> n.getNoteId() == 2001L));
        List<ProductBean> products = items(page(brand, pager, 1), 2);
        assertTrue(ids(products).containsAll(Arrays.asList(3006L, 3001L)));
        // Every product on the brand page is checked against the server table to confirm it has
        // brand_id 1.
        assertTrue(products.stream().allMatch(p -> server.find("products", "product_id", p.getProductId()).get("brand_id").getAsLong() == 1));
    }

    @Test
    public void newSellersShowTheirStoreAndProducts() throws Exception {
        follow(1004, 1003);
        signIn("13800000004");
        ShopUserListActivity sellers = start(ShopUserListActivity.class);
        // Seller 1003 must appear in the list, and the first seller's store must be shown without
        // any tap.
        List<FansBean> users = items(sellers.findViewById(R.id.shop_user_recycle), 1);
        assertTrue(users.stream().anyMatch(u -> u.getUserId() == 1003L));
        FansBean first = users.get(0);
        waitUntil("the store", () -> text(sellers, R.id.tv_shop_name).equals(first.getNickname()));
        assertFalse(sellers.findViewById(R.id.empty_view).isShown());
        RecyclerView products = sellers.findViewById(R.id.shop_product_recycle);
        List<ProductBean> listed = items(products, 1);
        // Each listed product must belong, in the server table, to the first seller whose store is
        // shown.
        assertTrue(listed.stream().allMatch(p -> server.find("products", "product_id", p.getProductId()).get("user_id").getAsLong() == first.getUserId()));
        tap(products, 0);
        assertEquals((long) listed.get(0).getProductId(), started(sellers, ProductDetailActivity.class).getLongExtra("productId", 0));
    }

    private static ProductDetailActivity product(long id) {
        ProductDetailActivity page = start(ProductDetailActivity.class, to(ProductDetailActivity.class, "productId", id));
        // Both the product name and the seller's store name must be filled, because the tests read
        // from both parts of the page.
        waitUntil("the product", () -> !text(page, R.id.tv_product_name).isEmpty() && !text(page, R.id.tv_business_name).isEmpty());
        return page;
    }

    @Test
    public void aProductPageShowsImagesAttributesSellerStoreAndMore() throws Exception {
        signIn("13800000001");
        ProductDetailActivity page = product(3001);
        assertEquals("麦卡伦12年雪莉桶 700ml", text(page, R.id.tv_product_name));
        // The banner's first child is its ViewPager, found by position because it has no id; two
        // images are expected.
        assertEquals(2, ((ViewPager) ((ViewGroup) page.findViewById(R.id.mXBanner)).getChildAt(0)).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rv_attr)).getAdapter().getItemCount());
        assertEquals("红酒控", text(page, R.id.tv_user_name));
        // The expected summary is recomputed from the server's reviews for seller 1002. It shows
        // the count, then the share with level 4 or above, using integer division. For example, 3
        // reviews with 2 good give 200 / 3 = 66, so the text reads "3个评价 好评率66%".
        List<JsonObject> reviews = server.table("order_comments").stream().filter(c -> c.get("seller_id").getAsLong() == 1002).collect(Collectors.toList());
        long good = reviews.stream().filter(c -> c.get("level").getAsInt() >= 4).count();
        assertEquals(reviews.size() + "个评价 好评率" + 100 * good / reviews.size() + "%", text(page, R.id.tv_comment_dec));
        // The seller's other products must leave out the product being shown, while the
        // recommendation fragment must include 3006.
        assertTrue(ShopTest.<ProductBean>items(page.findViewById(R.id.linear_product_recycle), 1).stream().noneMatch(p -> p.getProductId() == 3001L));
        Fragment recommend = page.getSupportFragmentManager().findFragmentById(R.id.fragment_recommend);
        assertTrue(ids(items(recommend, 1)).contains(3006L));
        page.findViewById(R.id.tv_comment_dec).performClick();
        assertEquals(1002L, started(page, CommentListActivity.class).getLongExtra("userId", 0));
    }

    @Test
    public void favouriteAProduct() throws Exception {
        signIn("13800000003");
        ProductDetailActivity page = product(3003);
        View collect = page.findViewById(R.id.iv_product_collect);
        // The starting state is read from the server and must match the icon, so the test holds
        // whichever state the seed data starts in.
        boolean before = has("product_favorites", 1003, "product_id", 3003);
        assertEquals(before, collect.isSelected());
        collect.performClick();
        waitUntil("favoured", () -> collect.isSelected() != before);
        assertEquals(!before, has("product_favorites", 1003, "product_id", 3003));
    }

    @Test
    public void followTheSellerFromTheProductPage() throws Exception {
        signIn("13800000003");
        ProductDetailActivity page = product(3005);
        boolean before = has("follows", 1003, "star_id", 1002);
        click(page, R.id.tv_follow_store_user);
        waitForToast("操作成功");
        assertEquals(!before, has("follows", 1003, "star_id", 1002));
        // The expected label is the new state: if the user followed before the click, both buttons
        // must now read 关注, otherwise 已关注.
        String shown = before ? "关注" : "已关注";
        waitUntil("the button redrawn", () -> text(page, R.id.tv_follow_user).equals(shown) && text(page, R.id.tv_follow_store_user).equals(shown));
    }

    @Test
    public void aStoreListsItsBuyersReviews() throws Exception {
        signIn("13800000001");
        CommentListActivity reviews = start(CommentListActivity.class, to(CommentListActivity.class, "userId", 1002));
        RecyclerView list = reviews.findViewById(R.id.recycler_view);
        List<CommentBean> comments = items(list, 2);
        // One review must carry a single picture and level 5, and another must come from 清酒姬 with
        // no pictures.
        assertTrue(comments.stream().anyMatch(c -> c.getContent().equals("包装完好，正品，发货很快") && c.getFile().size() == 1 && c.getLevel() == 5));
        assertTrue(comments.stream().anyMatch(c -> c.getNickname().equals("清酒姬") && c.getFile().isEmpty()));
    }

    @Test
    public void aReviewRowBoundToAnotherReviewOpensThatReviewsPictures() throws Exception {
        signIn("13800000001");
        // An extra review with two picture URLs, joined by a comma in its file field, is added to
        // the table before the screen loads, so the list holds at least three reviews.
        JsonObject two = JsonParser.parseString("{no:'',seller_id:1002,user_id:1004,level:5,content:'两张图',created_at:'2026-12-12 10:00:00'}").getAsJsonObject();
        two.addProperty("file", server.url() + "files/seed/a.png," + server.url() + "files/seed/b.png");
        server.table("order_comments").add(two);
        CommentListActivity reviews = start(CommentListActivity.class, to(CommentListActivity.class, "userId", 1002));
        RecyclerView list = reviews.findViewById(R.id.recycler_view);
        List<CommentBean> comments = items(list, 3);
        // The row chosen is the one showing the review with exactly one picture.
        MultiImageView pictures = row(list, comments.indexOf(comments.stream().filter(c -> c.getFile().size() == 1).findFirst().get())).findViewById(R.id.miv_comment);
        // The picture tiles are built after binding, so the test waits until they exist before
        // tapping.
        waitUntil("the tiles", () -> pictures.multiImageView != null);
        // The first tap is made while the row still shows the one-picture review.
        pictures.multiImageView.get(0).getChildAt(0).performClick();
        list.getAdapter().bindViewHolder(list.findContainingViewHolder(pictures), 0); // the row recycled for the newest review
        // The second tile exists only because the row was rebound to the two-picture review. The
        // assertion requires the tap to open that review's second picture, b.png.
        pictures.multiImageView.get(0).getChildAt(1).performClick();
        assertEquals(server.url() + "files/seed/b.png", pictures.imageListBgView.imageId);
    }
}
