/*
 * Exercises MyTemplateActivity, whose single fragment lists the signed-in teacher's custom
 * templates loaded from standIn.server. The tests cover edit mode with multi-select delete, and
 * the 103301 result that hands a tapped template back to its caller. They also check that a
 * recreated screen has one fragment and that a failed refresh reports the server's own message.
 * The open helper signs in before building, and content reads one row's text. Row lookups go
 * through RecyclerView view holders, which exist only for laid-out positions, so each read is
 * preceded by a wait for that holder.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.AlertDialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalvira.ybxtteacher.StandIn.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25 my templates: multi-select delete, pick one to edit (103301). */
@RunWith(RobolectricTestRunner.class)
public class MyTemplateActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not bound, so callers
     * wait for the holder before calling this.
     */
    private static String content(RecyclerView rv, int position) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * Sign-in must come first so the screen loads as the signed-in teacher.
     */
    private MyTemplateActivity open() throws Exception {
        signIn("13800000001", "123456");
        return Robolectric.buildActivity(MyTemplateActivity.class,
                new Intent(MyTeacherApp.getAppContext(), MyTemplateActivity.class)).setup().get();
    }

    @Test
    public void deleteSelectedThenPickOneToEdit() throws Exception {
        MyTemplateActivity a = open();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_template_list);
        // The third holder is awaited as well, because the item count can reach 3 before the rows
        // are laid out.
        StandIn.waitFor(() -> rv.getAdapter().getItemCount() == 3 && rv.findViewHolderForAdapterPosition(2) != null);
        assertEquals("午睡时间到了，请安静躺好。", content(rv, 0));
        assertEquals("2026-10-03 08:00:00", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_date_title)).getText().toString());

        // edit mode: delete with none selected is refused, then one selected and deleted
        a.findViewById(R.id.tv_more).performClick();
        // Entering edit mode rebinds the rows, so row 1's holder is awaited again before it is
        // tapped.
        StandIn.waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_select_bottom).getVisibility());
        a.findViewById(R.id.bt_delete).performClick();
        assertEquals("请先选择删除的模板", ShadowToast.getTextOfLatestToast());
        // In edit mode a row tap toggles that row's selection instead of returning it.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        a.findViewById(R.id.bt_delete).performClick();
        // The delete asks for confirmation; only the positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After row 1 is removed, the former third row moves up to position 1, which the text
        // prefix confirms.
        StandIn.waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null && content(rv, 1).startsWith("小朋友们"));
        assertEquals(2, rv.getAdapter().getItemCount());
        // The button label is back to its non-edit text, which shows that a successful delete
        // leaves edit mode.
        assertEquals("编辑", ((TextView) a.findViewById(R.id.tv_more)).getText().toString());
        assertEquals(3, standIn.server.data().getAsJsonObject("pingyu").getAsJsonArray("custom_templates").size());

        // out of edit mode a tap returns the template to edit
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Outside edit mode a tap ends the screen with a result rather than toggling a selection.
        assertTrue(a.isFinishing());
        assertEquals(103301, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // The boolean extra defaults to false, so it passes only if the screen set it.
        assertTrue(result.getBooleanExtra("ket_template_isEdit", false));
        // The returned bean is the first row's template, matching the text checked at the start.
        assertEquals("午睡时间到了，请安静躺好。", ((TemplateListBean.TemplateListInfo.DataBean) result.getSerializableExtra("ket_template_data")).getContent());
    }

    /** Recreated with its saved state, the screen holds one list, the one the edit button switches. */
    @Test
    public void recreatedScreenHasOneList() throws Exception {
        signIn("13800000001", "123456");
        // recreate() destroys the activity and builds it again from its saved state, where a
        // restored fragment and a newly added one could coexist.
        MyTemplateActivity a = Robolectric.buildActivity(MyTemplateActivity.class,
                new Intent(MyTeacherApp.getAppContext(), MyTemplateActivity.class)).setup().recreate().get();
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
        // The edit button must act on that one remaining list for the bottom bar to appear.
        a.findViewById(R.id.tv_more).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_select_bottom).getVisibility());
    }

    /** A failed load shows the server's message, not "删除失败". */
    @Test
    public void failedLoadShowsTheServersMessage() throws Exception {
        MyTemplateActivity a = open();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_template_list);
        StandIn.waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // Closing the signed-in user's session on the server makes the next request fail with the
        // server's own message.
        standIn.server.closeSession(MyTeacherApp.getInstance().getLeUser().sno);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) a.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // The wait passes only when the server's failure text reaches the toast.
        StandIn.waitFor(() -> "您的帐号已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
