/*
 * Drives the recommendation screen under Robolectric, starting from the main activity's search
 * icon on page 0, which must launch PushMainActivity. The brand list there selects its first brand
 * by default and fills the seller list in the push list fragment. The test then picks the brand
 * with id 3 and checks that every seller row carries only that brand's products. It follows the
 * intents from one seller's avatar and first product, then toggles a follow by watching the
 * server's follows table. The sellers list is captured once from getData, so each poll sees only
 * changes made to that same list object.
 */
package com.bellalor.www.activity.push;

import static com.bellalor.www.activity.search.SearchTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bellalor.common.bean.brand.BrandBean;
import com.bellalor.common.bean.product.ProductBean;
import com.bellalor.common.bean.product.ProductDetailBean;
import com.bellalor.www.AppTest;
import com.bellalor.www.MainActivity;
import com.bellalor.www.R;
import com.bellalor.www.activity.store.ProductDetailActivity;
import com.bellalor.www.activity.store.ShopUserActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;

import java.util.List;

/** J24: "为你推荐", the sellers of the chosen brand with their products, and following one. */
public class PushTest extends AppTest {

    /**
     * Reads the fake server's follows table directly, so the result shows what the app stored
     * rather than what the screen draws.
     */
    private static boolean follows(long user, long star) {
        return server.table("follows").stream().anyMatch(r -> r.get("user_id").getAsLong() == user && r.get("star_id").getAsLong() == star);
    }

    /**
     * The emptiness check matters because allMatch on an empty list is true, which would end the
     * wait before any sellers arrive. For example, no sellers gives false. A seller whose product
     * list is empty still passes.
     */
    private static boolean allOfBrand(List<ProductDetailBean> sellers, String brand) {
        return !sellers.isEmpty() && sellers.stream().allMatch(s -> s.getMoreProduct().stream().allMatch(p -> brand.equals(p.getBrandName())));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sellersOfTheChosenBrandOpenTheirPageAndProductsAndAreFollowed() throws Exception {
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(0);
        click(main, R.id.iv_search);
        Intent toPush = nextStarted(main);
        assertEquals(PushMainActivity.class.getName(), toPush.getComponent().getClassName());
        PushMainActivity push = start(PushMainActivity.class, toPush);

        RecyclerView brands = push.findViewById(R.id.push_brand_recycle);
        // The adapter may not be attached when the activity starts, so the brand data is read only
        // after this wait.
        waitUntil("the brands", () -> brands.getAdapter() != null);
        List<BrandBean> brandList = ((BaseQuickAdapter<BrandBean, ?>) brands.getAdapter()).getData();
        assertTrue(brandList.get(0).isSelect());
        // The seller rows live in the list fragment's own recycler_view, not in the activity
        // layout.
        RecyclerView list = push.getPushListFragment().getView().findViewById(R.id.recycler_view);
        List<ProductDetailBean> sellers = ((BaseQuickAdapter<ProductDetailBean, ?>) list.getAdapter()).getData();
        waitUntil("the first brand's sellers", () -> allOfBrand(sellers, brandList.get(0).getTitle()));

        // The brand is found by id rather than by position, and get() fails the test at once if no
        // brand has id 3. The next wait expects that brand's sellers to list products named 拉菲.
        int lafite = brandList.indexOf(brandList.stream().filter(b -> b.getBrandId() == 3L).findFirst().get());
        tapRow(brands, lafite);
        waitUntil("the sellers of 拉菲", () -> allOfBrand(sellers, "拉菲"));
        int at = sellers.indexOf(sellers.stream().filter(s -> s.getUserInfo().getUserId() == 1002L).findFirst().get());
        List<ProductBean> products = sellers.get(at).getMoreProduct();
        assertTrue(products.stream().anyMatch(p -> p.getProductId() == 3003L));
        // This single row view is reused for the avatar, product and follow taps, so all three act
        // on seller 1002.
        View seller = row(list, at);
        seller.findViewById(R.id.iv_user_avatar).performClick();
        Intent toUser = nextStarted(push);
        assertEquals(ShopUserActivity.class.getName(), toUser.getComponent().getClassName());
        assertEquals(1002L, toUser.getLongExtra("userId", 0));
        // The product grid is nested inside the seller row, and its first cell must open the same
        // product as products.get(0).
        tapRow(seller.findViewById(R.id.product_recycle), 0);
        Intent toProduct = nextStarted(push);
        assertEquals(ProductDetailActivity.class.getName(), toProduct.getComponent().getClassName());
        assertEquals((long) products.get(0).getProductId(), toProduct.getLongExtra("productId", 0));

        // The starting state is recorded first, so the test passes whether or not the seed data
        // already holds this follow; it only requires the click to flip it.
        boolean followed = follows(1001, 1002);
        seller.findViewById(R.id.tv_modify).performClick();
        waitUntil("the follow toggled", () -> follows(1001, 1002) != followed);
    }
}
