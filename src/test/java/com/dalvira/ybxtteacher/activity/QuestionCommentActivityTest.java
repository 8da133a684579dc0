/*
 * Exercises the question screen and its edit screen under Robolectric against the StandIn server.
 * open signs in, builds the screen and waits for ten laid-out rows. rows reports a count only when
 * the RecyclerView has as many children as adapter items and no layout pending, so every wait on
 * it sees a settled list. Helpers scroll the outer MyScrollView to its end, tap a type cell across
 * ViewPager pages and read a row's details. The tests check paging, filters, search, expand and
 * collapse, retry after a failed page, and submitting or editing an answer.
 */
package com.dalvira.ybxtteacher.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.bean.QuestionType;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.view.MyScrollView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalvira.ybxtteacher.StandIn.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionCommentActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    /** Opens the screen and waits for its first page of questions. */
    private QuestionCommentActivity open() throws Exception {
        signIn("13800000001", "123456");
        QuestionCommentActivity a = Robolectric.buildActivity(QuestionCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionCommentActivity.class)).setup().get();
        StandIn.waitFor(() -> rows(a) == 10);
        return a;
    }

    private static RecyclerView list(QuestionCommentActivity a) {
        return (RecyclerView) a.findViewById(R.id.question_recycler_view);
    }

    /** The rows shown once the list is laid out (-1 before). */
    private static int rows(QuestionCommentActivity a) {
        int n = list(a).getAdapter().getItemCount();
        // Answering -1 until children and items agree keeps a wait from passing on a stale count.
        // For example, 5 items with 10 old children still present gives -1.
        return list(a).getChildCount() == n && !list(a).isLayoutRequested() ? n : -1;
    }

    private static View row(QuestionCommentActivity a, int i) {
        // findViewByPosition gives null for a position not laid out, which is why later steps wait
        // for row(a, 0) to be non-null.
        return list(a).getLayoutManager().findViewByPosition(i);
    }

    private static void scrollToBottom(QuestionCommentActivity a) throws Exception {
        Thread.sleep(1000); // the screen loads at most one page a second
        MyScrollView sv = (MyScrollView) a.findViewById(R.id.question_scroll_view);
        // The target is the child's height minus the viewport's, the largest offset. For example,
        // a 3000 px child in an 800 px view is scrolled to 2200.
        sv.scrollTo(0, sv.getChildAt(0).getHeight() - sv.getHeight());
    }

    /** Taps the grid cell of the type with this name, on whichever page it is. */
    private static void tapType(QuestionCommentActivity a, String name) {
        ViewPager vp = (ViewPager) a.findViewById(R.id.vp_type);
        // Only pages the ViewPager has created are its children, so a type on a page not yet
        // created ends in the AssertionError below.
        for (int i = 0; i < vp.getChildCount(); i++) {
            GridView g = (GridView) vp.getChildAt(i);
            for (int j = 0; j < g.getAdapter().getCount(); j++) {
                if (name.equals(((QuestionType) g.getAdapter().getItem(j)).name)) {
                    // The cell view is taken at the same index as the item, which holds while the
                    // grid shows all its items as children.
                    g.performItemClick(g.getChildAt(j), j, j);
                    return;
                }
            }
        }
        throw new AssertionError("no type " + name);
    }

    private static String details(QuestionCommentActivity a, int i) {
        return ((TextView) row(a, i).findViewById(R.id.item_content)).getText().toString();
    }

    /** J26: type pages, paging by scrolling, type filter, search, separation, expand and collapse. */
    @Test
    public void browseFilterAndExpand() throws Exception {
        final QuestionCommentActivity a = open();
        // The type pager and its indicator must both count two.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vp_type)).getAdapter().getCount());
        assertEquals(2, ((RadioGroup) a.findViewById(R.id.work_indicator)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_view).getVisibility());
        scrollToBottom(a);
        // Page 2 adds four rows to the ten, so 14 means both pages are in, and the loading view is
        // gone by then.
        StandIn.waitFor(() -> rows(a) == 14);
        assertEquals(View.GONE, a.findViewById(R.id.loading_view).getVisibility());

        // A blank keyword sends nothing: the two loaded pages stay.
        ((EditText) a.findViewById(R.id.et_search)).setText("   ");
        a.findViewById(R.id.tv_search).performClick();
        // This condition holds at once. With the count still 14 afterwards, it shows the blank
        // keyword did not replace the list.
        StandIn.waitFor(() -> true);
        assertEquals(14, rows(a));

        ((EditText) a.findViewById(R.id.et_search)).setText("午睡");
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_clean).getVisibility());
        a.findViewById(R.id.tv_search).performClick();
        // The search leaves two rows. Clearing brings back page 1 only, ten rows rather than the
        // 14 loaded before, and hides the clear button.
        StandIn.waitFor(() -> rows(a) == 2);
        a.findViewById(R.id.btn_clean).performClick();
        StandIn.waitFor(() -> rows(a) == 10);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_clean).getVisibility());

        tapType(a, "入园适应");
        StandIn.waitFor(() -> rows(a) == 5);
        // The tapped type is the first cell of the first page, so its check mark is read there.
        View firstType = ((GridView) ((ViewPager) a.findViewById(R.id.vp_type)).getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, firstType.findViewById(R.id.iv_category_select).getVisibility());
        assertEquals("孩子入园总是哭闹怎么办？", ((TextView) row(a, 0).findViewById(R.id.tv_content)).getText().toString());
        // tapped as a user does: RadioGroup.check() would report the change several times
        a.findViewById(R.id.rb_separation_3).performClick();
        // Separation choice 3 leaves none of the type's five rows, and choice 1 brings all five
        // back.
        StandIn.waitFor(() -> rows(a) == 0);
        a.findViewById(R.id.rb_separation_1).performClick();
        StandIn.waitFor(() -> rows(a) == 5);

        // The first question's details are long: two lines until opened.
        StandIn.waitFor(() -> row(a, 0) != null);
        TextView content = (TextView) row(a, 0).findViewById(R.id.item_content);
        ImageView open = (ImageView) row(a, 0).findViewById(R.id.btn_open);
        StandIn.waitFor(() -> open.getVisibility() == View.VISIBLE);
        // Here the collapsed limit is two lines, where the history screen uses three.
        assertEquals(2, content.getMaxLines());
        open.performClick();
        assertTrue(content.getMaxLines() > 2);
        open.performClick();
        assertEquals(2, content.getMaxLines());
    }

    /** J26: a failed later page keeps what is loaded, and the next bottom asks for that page again. */
    @Test
    public void failedLaterPageKeepsTheList() throws Exception {
        final QuestionCommentActivity a = open();
        // With HTTP on port 1 the second page fails. The sleep and the two waits give the failure
        // time to come back before the ten rows are checked.
        HttpUtils.setServer("127.0.0.1", 1, standIn.server.socketPort());
        scrollToBottom(a);
        StandIn.waitFor(() -> true);
        Thread.sleep(500);
        StandIn.waitFor(() -> true);
        assertEquals(10, rows(a));
        HttpUtils.setServer("127.0.0.1", standIn.server.httpPort(), standIn.server.socketPort());
        ((MyScrollView) a.findViewById(R.id.question_scroll_view)).scrollTo(0, 0);
        scrollToBottom(a);
        StandIn.waitFor(() -> rows(a) == 14);
    }

    /** J26: submit closes the screen; an edit (not a blank one) is saved, closes both screens and is shown next time. */
    @Test
    public void submitAndEdit() throws Exception {
        QuestionCommentActivity a = open();
        // Submitting the second row is expected to close the screen.
        row(a, 1).findViewById(R.id.btn_submit).performClick();
        StandIn.waitFor(a::isFinishing);

        final QuestionCommentActivity b = open();
        row(b, 0).performClick();
        // Robolectric only records the started intent, so the edit screen is built by hand from
        // it.
        Intent edit = shadowOf(b).getNextStartedActivity();
        assertEquals(EditQuestionActivity.class.getName(), edit.getComponent().getClassName());
        EditQuestionActivity e = Robolectric.buildActivity(EditQuestionActivity.class, edit).setup().get();
        EditText text = (EditText) e.findViewById(R.id.et_question_content);
        // The edit box starts with the row's current details.
        assertEquals(details(b, 0), text.getText().toString());
        text.setText("  ");
        e.findViewById(R.id.tv_submit).performClick();
        // A blank text is refused: after the sleep and the wait, the edit screen is still open.
        Thread.sleep(300);
        StandIn.waitFor(() -> true);
        assertFalse(e.isFinishing());
        text.setText("先抱一抱，再陪他玩积木。");
        e.findViewById(R.id.tv_submit).performClick();
        // A real text closes both the edit screen and the question screen that started it.
        StandIn.waitFor(() -> e.isFinishing() && b.isFinishing());

        // A third screen loads the list again from the server, so the new text in row 0 shows it
        // was saved.
        final QuestionCommentActivity c = open();
        StandIn.waitFor(() -> row(c, 0) != null);
        assertEquals("先抱一抱，再陪他玩积木。", details(c, 0));
    }
}
