/*
 * Opens the template-import screen while signed in and walks its lists: a category RecyclerView,
 * and a ViewPager with one template list page per type. The test waits for the first page's load
 * and scrolls it to load more. It filters by a category and clears the filter, then switches to
 * the second type and picks a template. Last it reads the result the screen finishes with.
 */
package com.dalvira.ybxtteacher.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.bean.template.TemplateListBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dalvira.ybxtteacher.StandIn.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24 import a shared template, by category and type, back to the habit-plan editor (102201). */
@RunWith(RobolectricTestRunner.class)
public class ToLeadTemplateActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    private static RecyclerView list(ToLeadTemplateActivity a, int page) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so this finds a type's page fragment without the adapter; the page must already exist.
        View v = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_template + ":" + page).getView();
        return (RecyclerView) v.findViewById(R.id.rv_template_list);
    }

    private static String title(RecyclerView rv, int position) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_template_number)).getText().toString();
    }

    @Test
    public void importATemplateByCategoryAndType() throws Exception {
        signIn("13800000001", "123456");
        ToLeadTemplateActivity a = Robolectric.buildActivity(ToLeadTemplateActivity.class,
                new Intent(MyTeacherApp.getAppContext(), ToLeadTemplateActivity.class)).setup().get();
        RecyclerView categories = (RecyclerView) a.findViewById(R.id.rv_template_category);
        // Ready once three categories are bound and the first type shows its first load of 10
        // templates with row 0 bound.
        StandIn.waitFor(() -> categories.findViewHolderForAdapterPosition(2) != null
                && list(a, 0).getAdapter().getItemCount() == 10 && list(a, 0).findViewHolderForAdapterPosition(0) != null);
        assertEquals("学习习惯", ((TextView) categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_category)).getText().toString());
        assertEquals("早睡早起", title(list(a, 0), 0));

        // load more: the last two of type 1
        list(a, 0).scrollBy(0, 100000);
        // Scrolling far past the end loads the next batch, the last two type-1 templates: 10 + 2 =
        // 12.
        StandIn.waitFor(() -> list(a, 0).getAdapter().getItemCount() == 12);

        // a category filters; choosing it again clears the filter
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Category 1 replaces the list with its 3 templates and shows its select icon.
        StandIn.waitFor(() -> list(a, 0).getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_category_select).getVisibility());
        assertEquals("按时阅读", title(list(a, 0), 0));
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A second click on the same category clears the filter; the list returns to the first
        // load of 10, not the 12 seen before.
        StandIn.waitFor(() -> list(a, 0).getAdapter().getItemCount() == 10);

        // the second type page, then a template chosen goes back with 102201
        ((ViewPager) a.findViewById(R.id.vp_template)).setCurrentItem(1);
        // The second type's page holds 3 templates, with the third bound.
        StandIn.waitFor(() -> list(a, 1).getAdapter().getItemCount() == 3 && list(a, 1).findViewHolderForAdapterPosition(2) != null);
        assertEquals("主动问好", title(list(a, 1), 2));
        // Clicking a template finishes the screen.
        list(a, 1).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(a.isFinishing());
        // The result code is 102201, and the chosen DataBean rides as a Serializable extra under
        // "ket_template_data".
        assertEquals(102201, shadowOf(a).getResultCode());
        TemplateListBean.TemplateListInfo.DataBean chosen = (TemplateListBean.TemplateListInfo.DataBean) shadowOf(a).getResultIntent().getSerializableExtra("ket_template_data");
        assertEquals("今天大家主动问好做得真棒，继续加油！", chosen.getContent());
    }
}
