/*
 * Drives the history screen under Robolectric against the server of the StandIn rule, one step
 * after another. Each wait depends on the row count the previous step left. The test checks the
 * first page, the open button's line limit, appending page 2, a pull back to page 1, and a retry
 * after a failed page. pull feeds the refresh layout one synthetic downward drag.
 */
package com.dalvira.ybxtteacher.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.util.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dalvira.ybxtteacher.StandIn.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J23 a student's comment history: pages, refresh, expand/collapse. */
@RunWith(RobolectricTestRunner.class)
public class PingYuHistoryActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Builds one drag at x 100 from y 20 down to y 700. It has a down event, 34 moves every 20 px
     * (40, 60 … 700) with event times offset by y, and an up at t + 800, a drag of 680 px in all.
     */
    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 700; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    @Test
    public void pagesRefreshAndExpand() throws Exception {
        signIn("13800000001", "123456");
        // setup() takes the activity through create, start and resume with these extras, so its
        // first request is already sent.
        PingYuHistoryActivity a = Robolectric.buildActivity(PingYuHistoryActivity.class,
                new Intent(MyTeacherApp.getAppContext(), PingYuHistoryActivity.class).putExtra("id", 1).putExtra("avatar", "")).setup().get();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.history_recycler_view);
        // Ten rows is page 1. The holder at position 0 is read only after this wait, since
        // findViewHolderForAdapterPosition gives null for a row not yet laid out.
        StandIn.waitFor(() -> rv.getAdapter().getItemCount() == 10);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2025年", ((TextView) first.findViewById(R.id.item_year)).getText().toString());
        assertEquals("12.15", ((TextView) first.findViewById(R.id.item_date)).getText().toString());

        // a long text shows 3 lines with the open button, which expands and collapses it
        TextView content = (TextView) first.findViewById(R.id.item_content);
        // The button is waited for before the limit is read. The asserts then expect each click to
        // switch between exactly three lines and a larger limit.
        StandIn.waitFor(() -> first.findViewById(R.id.btn_open).getVisibility() == View.VISIBLE);
        assertEquals(3, content.getMaxLines());
        first.findViewById(R.id.btn_open).performClick();
        assertTrue(content.getMaxLines() > 3);
        first.findViewById(R.id.btn_open).performClick();
        assertEquals(3, content.getMaxLines());

        // load more brings page 2 (the last two), pull-to-refresh page 1 again
        rv.scrollBy(0, 100000);
        // A scroll far past the end asks for more; 12 is the ten of page 1 plus the two of page 2.
        StandIn.waitFor(() -> rv.getAdapter().getItemCount() == 12);
        rv.scrollBy(0, -100000);
        // The list is brought back to its top before the pull, and the wait checks that it cannot
        // scroll up any more.
        StandIn.waitFor(() -> !rv.canScrollVertically(-1));
        pull(a.findViewById(R.id.refresh_layout));
        StandIn.waitFor(() -> rv.getAdapter().getItemCount() == 10);

        // a later page that fails to come is asked for again by the next pull up
        ViewGroup layout = a.findViewById(R.id.refresh_layout);
        // The child count before the failing load is kept. Waiting for the layout to return to it
        // is how the test tells that the failed attempt has ended.
        int children = layout.getChildCount();
        // HTTP goes to port 1 on the local host, where the test expects the request to fail, while
        // the socket port stays on the StandIn server.
        HttpUtils.setServer("127.0.0.1", 1, standIn.server.socketPort());
        rv.scrollBy(0, 100000);
        StandIn.waitFor(() -> layout.getChildCount() == children);
        HttpUtils.setServer("127.0.0.1", standIn.server.httpPort(), standIn.server.socketPort());
        // A small scroll up and back to the end makes a new arrival at the bottom, which asks for
        // page 2 again now that HTTP points back at the server.
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100000);
        StandIn.waitFor(() -> rv.getAdapter().getItemCount() == 12);
    }
}
