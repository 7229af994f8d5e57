/*
 * Runs the search screen's user list against an in-process HTTP server that serves 25 users in
 * pages of 20 and records each page number asked for. The first test scrolls to the end and checks
 * that page 2 is loaded and nothing after it. The second drops the pagination block from the reply
 * and checks that the list shows its empty view with no data. Before each test the server starts
 * on a free port and the global HTTP client is pointed at it.
 */
package com.bellalor.common;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bellalor.www.AppTest;
import com.bellalor.www.R;
import com.bellalor.www.activity.search.SearchActivity;
import com.gardalix.rxhttputils.http.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Paging of the list fragments, through the user search list against a loopback server. */
public class BaseListFragmentTest extends AppTest {
    private HttpServer api;
    private final List<String> pagesAsked = new ArrayList<>();
    private boolean withTotal = true;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/api/search", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // The regex keeps only the digits after page=; a query without them leaves text that
            // parseInt rejects.
            int page = Integer.parseInt(query.replaceAll(".*\\bpage=(\\d+).*", "$1"));
            pagesAsked.add(String.valueOf(page));
            StringBuilder users = new StringBuilder();
            // Page 1 yields users 1 to 20 (i from 0 to 19), page 2 yields 21 to 25 (i from 20 up
            // to min(25, 40)), and any later page yields an empty result.
            for (int i = (page - 1) * 20; i < Math.min(25, page * 20); i++) {
                users.append(users.length() == 0 ? "" : ",").append("{\"user_id\":").append(i + 1).append(",\"nickname\":\"用户").append(i + 1).append("\"}");
            }
            // With withTotal false, the reply holds only message and result, with no
            // meta.pagination.
            String body = "{\"message\":\"ok\",\"result\":[" + users + "]"
                    + (withTotal ? ",\"meta\":{\"pagination\":{\"total\":25,\"count\":20,\"per_page\":20,\"current_page\":" + page + ",\"total_pages\":2}}" : "") + "}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        api.start();
        HttpUtils.getInstance().ConfigGlobalHttpUtils().setBaseUrl("http://127.0.0.1:" + api.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        api.stop(0);
    }

    private RecyclerView searchUsers(SearchActivity activity) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        EditText search = activity.findViewById(R.id.edit_search);
        search.setText("用户");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return activity.getUserListFragment().getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void loadingMoreStopsAtTheTotal() {
        SearchActivity activity = start(SearchActivity.class);
        RecyclerView list = searchUsers(activity);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 20);
        // Scrolling to the last of the 20 rows is what makes the list ask for page 2.
        list.scrollToPosition(19);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 25);
        list.scrollToPosition(24);
        // Advances the looper 500 ms so that any further load would already have been requested
        // before the page list is checked.
        pass(500);
        assertEquals("no page after the total is asked for", java.util.Arrays.asList("1", "2"), pagesAsked);
    }

    @Test
    public void aListWithoutTotalShowsTheEmptyView() {
        withTotal = false;
        SearchActivity activity = start(SearchActivity.class);
        searchUsers(activity);
        waitUntil("the answer", () -> !pagesAsked.isEmpty());
        // Lets 200 ms of delayed work run after the reply before looking for the empty view.
        pass(200);
        waitUntil("the empty view", () -> activity.getUserListFragment().mAdapter.getEmptyView().getVisibility() == View.VISIBLE);
        assertEquals(0, activity.getUserListFragment().mAdapter.getData().size());
    }
}
