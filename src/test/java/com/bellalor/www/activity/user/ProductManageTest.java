/*
 * Exercises a seller's product screens and checks each result in the server's products table. The
 * helpers read state straight from the views: list and rows pull the product ids out of the
 * adapter of each state tab in ProductManageActivity, tab reads a tab's label, managePage opens a
 * product's detail page in management mode, and tapRow waits until a list row is laid out before
 * clicking it. Publishing steps through every validation toast in turn, then shows that an upload
 * with an expired token adds nothing, and that the same form succeeds after signing in again. The
 * rest of the tests cover editing, listing by state, shelving and price cuts, the last of them
 * also under a locale that writes decimals with a comma.
 */
package com.bellalor.www.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalor.common.UserHolder;
import com.bellalor.common.bean.product.ProductBean;
import com.bellalor.www.AppTest;
import com.bellalor.www.IJApplication;
import com.bellalor.www.MainActivity;
import com.bellalor.www.R;
import com.bellalor.www.activity.publish.PublishActivity;
import com.bellalor.www.activity.publish.PublishProductActivity;
import com.bellalor.www.activity.publish.select.ProductBrandSelectActivity;
import com.bellalor.www.activity.store.ProductDetailActivity;
import com.bellalor.www.activity.trade.MineTradeActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gardalix.imagepicker.ImagePickerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/** J28, J29, J62–J64: publishing, editing and managing one's products (seller 1002, products 3901 on sale and 3902 in review). */
public class ProductManageTest extends AppTest {

    /**
     * Returns null while the tab's fragment is not yet created or has no view, so callers can keep
     * polling instead of failing.
     */
    private static RecyclerView list(ProductManageActivity manage, int tab) {
        View page = manage.getFragments().size() > tab ? manage.getFragments().get(tab).getView() : null;
        return page == null ? null : page.findViewById(com.bellalor.common.R.id.recycler_view);
    }

    @SuppressWarnings("unchecked")
    private static List<Long> rows(ProductManageActivity manage, int tab) {
        // While the list is missing, an empty list is returned, so the waitUntil in
        // manageProductsByState can call contains on every poll. The adapter is taken to hold
        // ProductBean rows, and only their ids are kept.
        RecyclerView list = list(manage, tab);
        return list == null ? java.util.Collections.emptyList() : ((BaseQuickAdapter<ProductBean, ?>) list.getAdapter()).getData().stream().map(ProductBean::getProductId).collect(Collectors.toList());
    }

    private static String tab(ProductManageActivity manage, int i) {
        // The label is read from the i-th child of the tab layout's first child, cast to a
        // TextView.
        return ((TextView) ((ViewGroup) ((ViewGroup) manage.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(i)).getText().toString();
    }

    private static ProductDetailActivity managePage(long productId) {
        // The isFromManage extra opens the detail page in its seller mode, the one that has the
        // edit, shelf and price controls these tests use.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("productId", productId).putExtra("isFromManage", true);
        ProductDetailActivity page = start(ProductDetailActivity.class, intent);
        // A non-empty product name is taken as the sign that the detail data has loaded.
        waitUntil("the product", () -> ((TextView) page.findViewById(R.id.tv_product_name)).getText().length() > 0);
        return page;
    }

    private static void tapRow(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // findViewHolderForAdapterPosition only returns rows that are laid out. The wait also
        // passes over a holder whose view type is 0x555 until the real row takes its place.
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null && list.findViewHolderForAdapterPosition(position).getItemViewType() != 0x555);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void tapRow(Activity activity, int listId, int position) {
        // Used for lists inside an activity. The View overload serves lists nested in a row or a
        // dialog.
        tapRow(activity.getWindow().getDecorView(), listId, position);
    }

    @Test
    public void publishAProductForSale() throws Exception {
        signIn("13800000002");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_publish);
        PublishActivity choose = start(PublishActivity.class, nextStarted(main));
        click(choose, R.id.layout_publish_product);
        PublishProductActivity publish = start(PublishProductActivity.class, nextStarted(choose));
        clickExpecting(publish, R.id.tv_commit, "请选择商品图片");
        // A small file is written under DCIM so that the image picker lists at least one entry.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/bottle.png");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        tapRow(publish, R.id.image_recycle, 0);
        ImagePickerActivity picker = start(ImagePickerActivity.class, nextStarted(publish));
        // The picker's views are reached by position: child 1 of the root is the grid, and child 2
        // of child 0 is the control the next step clicks to finish the pick.
        ViewGroup pickerRoot = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView grid = (RecyclerView) pickerRoot.getChildAt(1);
        waitUntil("the pictures", () -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((ViewGroup) pickerRoot.getChildAt(0)).getChildAt(2).performClick();
        clickExpecting(publish, R.id.tv_commit, "请选择品牌");

        click(publish, R.id.tv_product_select_brand);
        Intent toBrands = nextStarted(publish);
        ProductBrandSelectActivity brands = start(ProductBrandSelectActivity.class, toBrands);
        RecyclerView groups = brands.findViewById(R.id.brand_recycle);
        waitUntil("the brands", () -> groups.findViewHolderForAdapterPosition(0) != null);
        tapRow(groups.findViewHolderForAdapterPosition(0).itemView, R.id.rl_brands, 0);
        // The result is not handed back by itself here. The brand screen's result code and intent
        // are passed to the publish page against the original intent.
        shadowOf(publish).receiveResult(toBrands, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        // The brand name picked here becomes the first part of the expected product title.
        String brand = text(publish, R.id.tv_product_select_brand);

        clickExpecting(publish, R.id.tv_commit, "请输入商品价格");
        type(publish, R.id.edit_price, "100");
        clickExpecting(publish, R.id.tv_commit, "请输入商品原价");
        type(publish, R.id.edit_original_price, "120.5");
        clickExpecting(publish, R.id.tv_commit, "请输入商品库存");
        type(publish, R.id.edit_sku, "3");
        // Choosing category 1 with a sub-category and unit, then switching back to category 0,
        // leaves no spec or capacity chosen, which the next commit refuses.
        tapRow(publish, R.id.category_list, 1);
        tapRow(publish, R.id.sub_category_list, 0);
        tapRow(publish, R.id.unit_list, 0);
        tapRow(publish, R.id.category_list, 0);
        clickExpecting(publish, R.id.tv_commit, "请选择规格或容量");
        tapRow(publish, R.id.category_list, 0);
        tapRow(publish, R.id.sub_category_list, 0);
        tapRow(publish, R.id.unit_list, 0);
        tapRow(publish, R.id.unit_gg_list, 1);
        click(publish, R.id.iv_need_money);
        type(publish, R.id.edit_price, ".");
        // A price of "." alone fails the price check.
        clickExpecting(publish, R.id.tv_commit, "请填全价格");
        type(publish, R.id.edit_price, "100");

        int before = server.table("products").size();
        // With an expired token saved and refreshed, the upload fails. The product count before
        // the commit shows that no product row was written.
        UserHolder.Companion.getInstance().saveToken("expired");
        ((IJApplication) RuntimeEnvironment.getApplication()).refreshToken();
        click(publish, R.id.tv_commit);
        waitUntil("the upload failure", () -> ShadowToast.showedToast("上传失败，请检查网络并重新选择文件"));
        assertEquals(before, server.table("products").size());
        // Signing in again restores a working token, and the same form is then committed
        // unchanged.
        signIn("13800000002");
        click(publish, R.id.tv_commit);
        waitForToast("发布成功");
        assertTrue(publish.isFinishing());
        // The new product is the row at the index equal to the old count, which means the first
        // one appended.
        JsonObject product = server.table("products").get(before);
        assertEquals(1002, product.get("user_id").getAsInt());
        assertEquals(0, product.get("check_state").getAsInt());
        // An original price typed as "120.5" is stored with two decimals as "120.50".
        assertEquals("120.50", product.get("ot_price").getAsString());
        assertEquals(2, product.get("freight_type").getAsInt());
        // The title joins the brand with the texts of the chosen rows, here "12年" and "750ml".
        assertEquals(brand + " 12年 750ml", product.get("title").getAsString());
        assertTrue(product.get("images").getAsString().contains("/files/up/"));
    }

    @Test
    public void editAProductFromItsPage() throws Exception {
        signIn("13800000002");
        // 3902 is the product still waiting for review.
        ProductDetailActivity page = managePage(3902);
        click(page, R.id.tv_product_edit);
        PublishProductActivity edit = start(PublishProductActivity.class, nextStarted(page));
        // The edit page opens already filled: its title, the current price and the delivery
        // method.
        assertEquals("编辑商品", text(edit, R.id.tv_title));
        assertEquals("450.00", text(edit, R.id.edit_price));
        assertEquals("到付", text(edit, R.id.tv_way));
        tapRow(edit, R.id.category_list, 0);
        tapRow(edit, R.id.sub_category_list, 0);
        // Picking unit row 1 changes the first stored attribute to "18年", and the price is
        // rewritten as "399.00".
        tapRow(edit, R.id.unit_list, 1);
        type(edit, R.id.edit_price, "399");
        click(edit, R.id.tv_commit);
        waitForToast("发布成功");
        JsonObject product = server.find("products", "product_id", 3902);
        assertEquals("399.00", product.get("price").getAsString());
        assertEquals(2, product.get("freight_type").getAsInt());
        assertEquals("18年", product.getAsJsonArray("attribute").get(0).getAsJsonObject().get("value").getAsString());
    }

    @Test
    public void manageProductsByState() throws Exception {
        signIn("13800000002");
        MineTradeActivity trade = start(MineTradeActivity.class);
        click(trade, R.id.tv_product);
        ProductManageActivity manage = start(ProductManageActivity.class, nextStarted(trade));
        // Both tabs load on their own, so polling continues until each tab has its product.
        waitUntil("the lists", () -> rows(manage, 0).contains(3901L) && rows(manage, 1).contains(3902L));
        List<Long> onSale = rows(manage, 0), inReview = rows(manage, 1);
        // A product shows up only under its own state: 3902 is not on sale, and 3901 is not in the
        // third tab.
        assertTrue(!onSale.contains(3902L) && !rows(manage, 2).contains(3901L));
        // Each tab label ends in "·" followed by the number of rows its list holds.
        assertEquals("在售·" + onSale.size(), tab(manage, 0));
        assertEquals("待审核·" + inReview.size(), tab(manage, 1));

        // The row position is the product's index in the adapter data. Clicking it must open the
        // detail page in management mode.
        list(manage, 1).findViewHolderForAdapterPosition(inReview.indexOf(3902L)).itemView.performClick();
        Intent detail = nextStarted(manage);
        assertEquals(3902L, detail.getLongExtra("productId", 0));
        assertTrue(detail.getBooleanExtra("isFromManage", false));
    }

    @Test
    public void takeAProductOffAndOnTheShelf() throws Exception {
        signIn("13800000002");
        ProductDetailActivity page = managePage(3901);
        TextView down = page.findViewById(R.id.tv_product_down);
        assertEquals("下架", down.getText().toString());
        // Each tap flips both the label and on_sale: first from "下架" to "上架" and on_sale 0, then
        // back to 1.
        down.performClick();
        waitUntil("off the shelf", () -> "上架".contentEquals(down.getText()));
        assertEquals(0, server.find("products", "product_id", 3901).get("on_sale").getAsInt());
        down.performClick();
        waitUntil("back on the shelf", () -> "下架".contentEquals(down.getText()));
        assertEquals(1, server.find("products", "product_id", 3901).get("on_sale").getAsInt());
    }

    @Test
    public void cutThePrice() throws Exception {
        signIn("13800000002");
        ProductDetailActivity page = managePage(3901);
        click(page, R.id.tv_product_down_price);
        // The latest dialog is the one the price button has just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_commit).performClick();
        // toast() is read at once after the click, so the empty-price refusal is shown without
        // waiting for the server.
        assertEquals("价格不能为空", toast());

        click(page, R.id.tv_product_down_price);
        // A second tap opens another dialog, which is looked up again.
        Dialog again = ShadowDialog.getLatestDialog();
        ((TextView) again.findViewById(R.id.tv_new_price)).setText("999.9");
        again.findViewById(R.id.btn_commit).performClick();
        waitForToast("更改成功");
        // 999.9 is stored with two decimals as "999.90", and the page then shows the same text.
        assertEquals("999.90", server.find("products", "product_id", 3901).get("price").getAsString());
        waitUntil("the new price shown", () -> "999.90".equals(text(page, R.id.tv_product_dec_price)));
    }

    @Test
    public void cutThePriceToASuggestionWhereACommaMarksDecimals() throws Exception {
        Locale locale = Locale.getDefault();
        // Germany's locale writes decimals with a comma. The finally block puts back the old
        // default so that later tests keep their formatting.
        Locale.setDefault(Locale.GERMANY);
        try {
            signIn("13800000002");
            ProductDetailActivity page = managePage(3901);
            click(page, R.id.tv_product_down_price);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.tv_new_price)).setText(".");
            dialog.findViewById(R.id.btn_commit).performClick();

            click(page, R.id.tv_product_down_price);
            Dialog again = ShadowDialog.getLatestDialog();
            // Tapping the first suggestion fills the price field. That text must equal the stored
            // price string, which uses a dot and two decimals even under this locale.
            tapRow(again.getWindow().getDecorView(), R.id.recycler_view, 0);
            String cut = ((TextView) again.findViewById(R.id.tv_new_price)).getText().toString();
            again.findViewById(R.id.btn_commit).performClick();
            waitForToast("更改成功");
            assertEquals(cut, server.find("products", "product_id", 3901).get("price").getAsString());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
