/*
 * Covers the search screen: an empty keyword is refused with a toast, and a keyword fills the
 * product, note and user tabs. Rows in those tabs open detail screens. A second SearchActivity,
 * opened from the shop tab, lists the earlier keywords as history, and tapping one searches again.
 * The static helpers results and tapRow read a fragment's recycler_view through BaseQuickAdapter
 * and are shared with other tests; PushTest imports tapRow.
 */
package com.bellalor.www.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bellalor.common.bean.note.NoteBean;
import com.bellalor.common.bean.product.ProductBean;
import com.bellalor.common.bean.user.UserInfoBean;
import com.bellalor.www.AppTest;
import com.bellalor.www.MainActivity;
import com.bellalor.www.R;
import com.bellalor.www.activity.note.NoteDetailActivity;
import com.bellalor.www.activity.store.ProductDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;

import java.util.List;

/** J23: searching products, notes and users, the kept history, the empty keyword. */
public class SearchTest extends AppTest {

    /** The items of the list fragment once a search has filled it. */
    static <T> List<T> results(Fragment fragment) {
        // The wait ends only when data is non-empty, so this helper cannot be used to assert an
        // empty result. The list returned is the adapter's own.
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        @SuppressWarnings("unchecked") BaseQuickAdapter<T, ?> adapter = (BaseQuickAdapter<T, ?>) list.getAdapter();
        waitUntil("results", () -> !adapter.getData().isEmpty());
        return adapter.getData();
    }

    public static void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    static void tapRow(Fragment fragment, int position) {
        tapRow(fragment.getView().<RecyclerView>findViewById(R.id.recycler_view), position);
    }

    /**
     * Firing IME_ACTION_SEARCH on the field triggers the search the way the keyboard's search key
     * would, without needing a button.
     */
    private static void search(SearchActivity activity, String keyword) {
        EditText edit = activity.findViewById(R.id.edit_search);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchProductsUsersAndNotesAgainFromTheHistory() throws Exception {
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.iv_search);
        Intent toSearch = nextStarted(main);
        assertEquals(SearchActivity.class.getName(), toSearch.getComponent().getClassName());
        SearchActivity activity = start(SearchActivity.class, toSearch);

        // The empty keyword is tried first and must produce only the toast.
        search(activity, "");
        assertEquals("搜索内容不能为空!", toast());
        search(activity, "麦卡伦");
        List<ProductBean> products = results(activity.getProductListFragment());
        // Each product title must contain the keyword, and a failing assertion prints that title
        // as its message.
        for (ProductBean p : products) assertTrue(p.getTitle(), p.getTitle().contains("麦卡伦"));
        assertTrue(products.stream().anyMatch(p -> p.getProductId() == 3001L));
        tapRow(activity.getProductListFragment(), 0);
        Intent toProduct = nextStarted(activity);
        assertEquals(ProductDetailActivity.class.getName(), toProduct.getComponent().getClassName());
        assertEquals((long) products.get(0).getProductId(), toProduct.getLongExtra("productId", 0));

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        search(activity, "威士忌");
        List<UserInfoBean> users = results(activity.getUserListFragment());
        assertEquals("威士忌先生", users.get(0).getNickname());
        tapRow(activity.getUserListFragment(), 0);
        assertEquals(1003L, nextStarted(activity).getLongExtra("userId", 0));

        // Later, from the shop's search icon: the history is kept, and a tap searches every tab.
        click(main, R.id.tab_shop);
        click(main, R.id.shop_search);
        SearchActivity again = start(SearchActivity.class, nextStarted(main));
        RecyclerView history = again.findViewById(R.id.recycler_view);
        // Exactly two history rows are expected, one for each non-empty keyword searched above.
        assertEquals(2, history.getAdapter().getItemCount());
        // After this tap, the note and user tabs must show results for the replayed keyword,
        // whichever tab was current.
        tapRow(history, 1);
        ((ViewPager) again.findViewById(R.id.view_pager)).setCurrentItem(1);
        List<NoteBean> notes = results(again.getNoteListFragment());
        assertTrue(notes.stream().anyMatch(n -> n.getNoteId() == 2006L));
        assertTrue(notes.stream().noneMatch(n -> n.getNoteId() == 2001L));
        tapRow(again.getNoteListFragment(), 0);
        Intent toNote = nextStarted(again);
        assertEquals(NoteDetailActivity.class.getName(), toNote.getComponent().getClassName());
        // The default of -1 keeps a missing extra from matching a note id.
        assertEquals((long) notes.get(0).getNoteId(), toNote.getLongExtra("noteId", -1));
        assertEquals("威士忌先生", SearchTest.<UserInfoBean>results(again.getUserListFragment()).get(0).getNickname());
    }
}
