/*
 * Binds three questions into one QuestionAdapter holder to check that each bind resets the content
 * TextView's maxLines and the expand icon rather than keeping the previous row's state. The
 * holder's view is attached to an activity so it gets laid out. bind() waits for that layout after
 * each onBindViewHolder before the checks run.
 */
package com.dalvira.ybxtteacher.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.bean.QuestionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuestionAdapterTest {
    /** A holder bound again: a collapsed long row shows the down icon, a short row gets its own line count. */
    @Test
    public void reboundHolderTakesTheNewRowsState() throws Exception {
        // Four newline-separated lines make a long question; is_open marks it expanded.
        QuestionBean longOpen = bean("一\n二\n三\n四");
        longOpen.is_open = true;
        // Rows 0 and 1 share the long text but only row 0 is open; row 2 is a single short line.
        QuestionAdapter adapter = new QuestionAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(longOpen, bean(longOpen.details), bean("短")));
        QuestionAdapter.QuestionHolder h = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // setContentView attaches the item view so it gets measured and laid out.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(h.itemView);
        TextView content = (TextView) h.itemView.findViewById(R.id.item_content);
        ImageView open = (ImageView) h.itemView.findViewById(R.id.btn_open);
        bind(adapter, h, 0);
        // The open row allows more than the two collapsed lines.
        assertTrue(content.getMaxLines() > 2);
        bind(adapter, h, 1);
        // Rebound to the same text, now closed, the holder drops to two lines and shows the down
        // icon.
        assertEquals(2, content.getMaxLines());
        assertSame(ContextCompat.getDrawable(RuntimeEnvironment.getApplication(), R.drawable.btn_down).getConstantState(),
                open.getDrawable().getConstantState());
        bind(adapter, h, 2);
        // The one-line question gets maxLines 1, its own count, not the 2 left by the previous
        // bind.
        assertEquals(1, content.getMaxLines());
    }

    private static void bind(QuestionAdapter adapter, QuestionAdapter.QuestionHolder h, int position) throws Exception {
        adapter.onBindViewHolder(h, position);
        // Returns once the item view has no layout pending, so the new bind's text has been
        // measured.
        StandIn.waitFor(() -> !h.itemView.isLayoutRequested());
    }

    private static QuestionBean bean(String details) {
        QuestionBean b = new QuestionBean();
        b.pid = "1";
        b.title = "t";
        b.details = details;
        return b;
    }
}
