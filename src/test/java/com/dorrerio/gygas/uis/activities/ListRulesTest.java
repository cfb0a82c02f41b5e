/*
 * Checks the list rules shared by the paged screens. A bank card screen subclass intercepts
 * loadData so each test decides when and how a page answers. The tests then drive refresh,
 * scrolling to the footer, failed loads and taps on rows and the footer, reading the adapter's
 * rows and the footer text. A news screen run against the stub server covers taps on the empty
 * view and on a real row. A bare MultiItemAdapter shows which of two matching delegates binds a
 * row.
 */
package com.dorrerio.gygas.uis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.baseuilib.adapter.delegate.ItemViewDelegate;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.StartTestSupport;
import com.dorrerio.gygas.entities.BankCardEntity;
import com.dorrerio.gygas.entities.NewsEntity;
import com.dorrerio.gygas.entities.OperateIconInfoEntity;
import com.dorrerio.refresh.adapter.RefreshAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list rules of issue 3 (BaseRefreshActivity, RefreshAdapter, LoadMoreHelper): a refresh loads
 * page 0, load-more the next page, a failed load-more rolls back and frees the footer, row taps
 * skip the footer and the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    /** The bank card screen with its loads answered by the test; it records each page asked for. */
    public static class PagedBankCards extends BankCardsActivity {
        /**
         * Every page number requested, in order, so tests can check that a refresh asks for 0 and
         * load-more asks for the next page.
         */
        final List<Integer> pages = new ArrayList<>();
        /**
         * Adapter positions that reached onItemClick.
         */
        final List<Integer> clicks = new ArrayList<>();

        @Override
        protected void loadData(int page) {
            // Records the page and sends no request; nothing loads until answer is called.
            pages.add(page);
        }

        /**
         * Answers the most recent request. On success, a page-0 answer replaces the rows and any
         * later page appends rows cards. For example, pages [0, 1] and answer(true, 10) after 10
         * rows gives 20. On failure the rows stay as they were. onLoadFinished always reports the
         * outcome so the footer and refresh state update. Needs at least one recorded page, or
         * get(size - 1) throws.
         */
        void answer(boolean ok, int rows) {
            if (ok) {
                if (pages.get(pages.size() - 1) == 0) {
                    dataList.clear();
                }
                for (int i = 0; i < rows; i++) {
                    dataList.add(new BankCardEntity(false));
                }
                refreshAdapter.notifyDataSetChanged();
            }
            onLoadFinished(ok);
            shadowOf(Looper.getMainLooper()).idle();
        }

        int rows() {
            return dataList.size();
        }

        @Override
        public void onItemClick(RefreshAdapter adapter, RecyclerView.ViewHolder holder, int position) {
            clicks.add(position);
        }
    }

    private PagedBankCards startWithTenRows() {
        PagedBankCards screen = Robolectric.buildActivity(PagedBankCards.class).setup().get();
        // Lets the first load, posted after start, run; exactly one request, for page 0, must
        // follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList(0), screen.pages);
        screen.answer(true, 10);
        return screen;
    }

    private static RecyclerView list(PagedBankCards screen) {
        return screen.findViewById(R.id.pre_rc_list);
    }

    /** Scrolls down to the last row, as a user does; returns the footer row. */
    private static TextView scrollToFooter(PagedBankCards screen) {
        RecyclerView list = list(screen);
        // Scrolling far past the content reaches the last item, which brings the footer into view
        // and triggers load-more.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        // The footer is the adapter's last item, one past the data rows.
        int last = list.getAdapter().getItemCount() - 1;
        return (TextView) list.findViewHolderForAdapterPosition(last).itemView;
    }

    @Test
    public void refreshLoadsPageZeroAndScrollingToTheEndLoadsTheNext() throws Exception {
        PagedBankCards screen = startWithTenRows();
        SwipeRefreshLayout refresh = screen.findViewById(R.id.pre_layout_refresh);
        // Once the first page is answered, the refresh spinner must have stopped.
        assertFalse(refresh.isRefreshing());

        TextView footer = scrollToFooter(screen);
        assertEquals(Arrays.asList(0, 1), screen.pages);
        // While the next page loads, the footer shows its loading text; after a successful answer
        // it returns to its tap-to-load text.
        assertEquals("正在加载…", footer.getText().toString());
        screen.answer(true, 10);
        assertEquals(20, screen.rows());
        assertEquals("点击加载更多", footer.getText().toString());

        // A pull on the list (the refresh layout's listener) starts again at page 0.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertEquals(Arrays.asList(0, 1, 0), screen.pages);
        screen.answer(true, 10);
        // The page-0 answer replaced the 20 rows with 10 rather than adding to them.
        assertEquals(10, screen.rows());
    }

    @Test
    public void failedLoadMoreRollsBackAndTheFooterAsksForThatPageAgain() {
        PagedBankCards screen = startWithTenRows();
        TextView footer = scrollToFooter(screen);
        assertEquals(Arrays.asList(0, 1), screen.pages);

        // After a failed page 1 the footer is free again, and a tap asks for page 1 once more
        // rather than 2. This shows the page counter was rolled back.
        screen.answer(false, 0);
        assertEquals("点击加载更多", footer.getText().toString());
        footer.performClick();
        assertEquals(Arrays.asList(0, 1, 1), screen.pages);
    }

    @Test
    public void rowTapsReachTheScreenButFooterTapsDoNot() {
        PagedBankCards screen = startWithTenRows();
        TextView footer = scrollToFooter(screen);
        screen.answer(false, 0);
        footer.performClick();
        // The footer's tap is handled by the footer and never reaches onItemClick.
        assertTrue(screen.clicks.isEmpty());

        list(screen).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 is a data row, so its tap reaches onItemClick with that adapter position.
        list(screen).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Arrays.asList(2), screen.clicks);
    }

    private static SimpleNewsActivity openNews(String category) {
        // The screen reads its category from the "value" extra.
        Intent intent = new Intent().putExtra("value", new OperateIconInfoEntity(category, 0, null));
        return Robolectric.buildActivity(SimpleNewsActivity.class, intent).setup().get();
    }

    @Test
    public void aTapOnTheEmptyViewOpensNothingATapOnARowOpensIt() {
        StartTestSupport.startServer();
        // A category the server has no news for gives an empty list, shown as a single empty-view
        // row.
        final SimpleNewsActivity empty = openNews("没有这个栏目");
        final RecyclerView emptyList = empty.findViewById(R.id.pre_rc_list);
        StartTestSupport.idleUntil(() -> !((SwipeRefreshLayout) empty.findViewById(R.id.pre_layout_refresh)).isRefreshing());
        assertEquals(1, emptyList.getAdapter().getItemCount());
        emptyList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the empty view starts no activity.
        assertNull(shadowOf(empty).getNextStartedActivity());

        final SimpleNewsActivity news = openNews("收费标准");
        final RecyclerView list = news.findViewById(R.id.pre_rc_list);
        // Waits for this category's two items; the tap goes to position 1.
        StartTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailRichTextActivity.class.getName(), started.getComponent().getClassName());
        // The detail screen receives the tapped NewsEntity as the "extra" parcelable.
        assertEquals("非居民用气价格", ((NewsEntity) started.getParcelableExtra("extra")).getTitle());
    }

    /**
     * Builds a delegate that accepts every row and records its name when it binds, so two of them
     * both claim the same row.
     */
    private static ItemViewDelegate<String> delegate(final int layout, final String name, final List<String> bound) {
        return new ItemViewDelegate<String>() {
            @Override
            public int getItemLayoutId() {
                return layout;
            }

            @Override
            public boolean isForViewType(String item, int position) {
                return true;
            }

            @Override
            public void convert(CommonViewHolder holder, String item, int position) {
                bound.add(name);
            }
        };
    }

    @Test
    public void whenTwoDelegatesTakeARowTheOneThatGaveItsLayoutBindsIt() {
        List<String> bound = new ArrayList<>();
        MultiItemAdapter<String> adapter = new MultiItemAdapter<>(RuntimeEnvironment.getApplication(), Arrays.asList("row"))
                .addItemViewDelegate(delegate(android.R.layout.simple_list_item_1, "first", bound))
                .addItemViewDelegate(delegate(android.R.layout.simple_list_item_2, "second", bound));
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // Which delegate's type wins is left open. The check only demands that the delegate whose
        // layout created the holder also binds it, with type 0 meaning the first one added.
        int type = adapter.getItemViewType(0);
        adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, type), 0);
        assertEquals(Arrays.asList(type == 0 ? "first" : "second"), bound);
    }
}
