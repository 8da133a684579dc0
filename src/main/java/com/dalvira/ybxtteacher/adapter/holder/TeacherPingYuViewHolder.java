/*
 * One row per TmListBean item, showing its avatar and nick name and switching between two modes.
 * When the first trii_list entry has non-empty content, the row shows that text in an editable
 * field with save and re-choose buttons. Otherwise it hides them and fills linearLayout with a new
 * ViewPager that hosts one PingYunCustomFragment for the item, plus a build button. Save, build
 * and history leave the row through EventBus events or an Intent, while re-choose only flips the
 * mode locally. mContext is cast to FragmentActivity for its fragment manager, so the holder needs
 * an activity of that kind as its context.
 */
package com.dalvira.ybxtteacher.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.PingYuHistoryActivity;
import com.dalvira.ybxtteacher.adapter.AdapterViewPager;
import com.dalvira.ybxtteacher.adapter.holder.base.RecyclerBaseHolder;
import com.dalvira.ybxtteacher.bean.PingYuEditBean;
import com.dalvira.ybxtteacher.event.OnBuildPingYuEvent;
import com.dalvira.ybxtteacher.event.OnSavePingYuEvent;
import com.dalvira.ybxtteacher.fragment.PingYunCustomFragment;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.gyh_utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TeacherPingYuViewHolder extends RecyclerBaseHolder<PingYuEditBean.DataBean.TmListBean> {

    private CircleImageView avaterCiv;
    private TextView nameTv;
    private TextView saveTv;
    private EditText pingyuTv;
    private TextView rechooseTv;
    private TextView historyTv;
    private TextView buildTv;
    private LinearLayout linearLayout;
    /**
     * Backing list for the pager adapter; it is reused and cleared on each rebuild and then holds
     * only the fragment of the latest rebuild.
     */
    private ArrayList<Fragment> fragments;
    private AdapterViewPager adapter;
    private PingYunCustomFragment fragment;
    private ViewPager viewPager;
    /**
     * Position from the last bindHolder call, sent with OnBuildPingYuEvent.
     */
    private int position;

    public TeacherPingYuViewHolder(View view, Context context, RecyclerView.Adapter adapter) {
        super(view, context, adapter);
        findViewById(view);
    }

    private void findViewById(View view) {
        avaterCiv = view.findViewById(R.id.item_teacher_pingyu_head_civl);
        nameTv = view.findViewById(R.id.item_teacher_pingyu_name_tv);
        saveTv = view.findViewById(R.id.item_teacher_pingyu_pingyu_save_tv);
        pingyuTv = view.findViewById(R.id.item_teacher_pingyu_pingyu_tv);
        rechooseTv = view.findViewById(R.id.item_teacher_pingyu_rechoose_pingyu_tv);
        historyTv = view.findViewById(R.id.item_teacher_pingyu_history_pingyu_tv);
        buildTv = view.findViewById(R.id.item_teacher_pingyu_build_pingyu_tv);
        linearLayout = view.findViewById(R.id.item_teacher_pingyu_pingyu_linearlayout);

        // Opens the history screen with this item's id and its machine avatar path as extras.
        historyTv.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, PingYuHistoryActivity.class)
                .putExtra("id", mData.getId())
                .putExtra("avatar", mData.getMachine().getAvatar())));

        // The cursor stays hidden until the field is tapped, and it is hidden again after a save
        // that posts.
        pingyuTv.setCursorVisible(false);

        pingyuTv.setOnClickListener(v -> pingyuTv.setCursorVisible(true));

        saveTv.setOnClickListener(v -> {
            //保存评语
            String content = pingyuTv.getText().toString();
            if (content == null || content.length() == 0) {
                ToastUtil.showToast(mContext, "请填写内容");
            } else {
                // Non-empty text with no trii_list entry returns silently, with no toast and no
                // event.
                if (mData.getTrii_list() == null || mData.getTrii_list().size() <= 0) {
                    return;
                }
                // Only the first trii_list entry is used: its template id and its id go into the
                // save event along with the typed text.
                int template_id = mData.getTrii_list().get(0).getTemplate_id();
                EventBus.getDefault().post(new OnSavePingYuEvent(template_id, content, mData.getTrii_list().get(0).getId()));
                pingyuTv.setCursorVisible(false);
            }
        });
        rechooseTv.setOnClickListener(v -> {
            //重新选择评语
            mData.setBuildedPingYu(false);
            changeView(getPosition());
        });
        buildTv.setOnClickListener(v -> {
            // The row only posts the class id, item id and stored position; it does not change
            // mode itself.
            EventBus.getDefault().post(new OnBuildPingYuEvent(mData.getClass_id(), mData.getId(), position));
        });
    }

    @Override
    public void bindHolder(int position) {
        this.position = position;

        // The avatar URL is API_URL followed by the machine's avatar path.
        Glide.with(mContext).load(HttpUtils.API_URL + mData.getMachine().getAvatar()).into(avaterCiv);
        nameTv.setText(mData.getNick_name());
        // Mode flag: true only when trii_list has a first entry whose content is non-null and
        // non-empty. For example, an empty list or content "" gives the chooser mode.
        mData.setBuildedPingYu(mData.getTrii_list() != null && mData.getTrii_list().size() != 0 && mData.getTrii_list().get(0).getContent() != null && mData.getTrii_list().get(0).getContent().length() != 0);

        changeView(position);
    }

    /**
     * position is handed to the new fragment; re-choose passes getPosition(), while bindHolder
     * passes its own argument.
     */
    private void changeView(int position) {
        if (mData.isBuildedPingYu()) {
            pingyuTv.setVisibility(View.VISIBLE);
            rechooseTv.setVisibility(View.VISIBLE);
            buildTv.setVisibility(View.GONE);
            saveTv.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);

            pingyuTv.setText(mData.getTrii_list() == null || mData.getTrii_list().size() == 0 ? "" :
                    mData.getTrii_list().get(0).getContent());
        } else {
            rechooseTv.setVisibility(View.GONE);
            buildTv.setVisibility(View.VISIBLE);
            saveTv.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            pingyuTv.setVisibility(View.GONE);

            // Every call to this branch creates a new fragment, pager and adapter for this row, in
            // place of the fragment and pager shown before.
            if (fragment != null) {
                ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            linearLayout.removeAllViews();
            // The fragment gets the row position through newInstance and the whole item through
            // setData.
            fragment = new PingYunCustomFragment().newInstance(position);
            fragment.setData(mData);
            mData.getId();
            if (fragments != null) {
                fragments.clear();
            } else {
                fragments = new ArrayList<>();
            }
            fragments.add(fragment);
            viewPager = new ViewPager(mContext);
            // The adapter is built on the activity's fragment manager, which all rows share, not
            // on a child manager of any fragment.
            adapter = new AdapterViewPager(((FragmentActivity) mContext).getSupportFragmentManager(), fragments);
            // Each new pager gets its own view id, so the FragmentManager attaches this new
            // fragment (not one of an earlier pager under the same id) to the right container.
            viewPager.setId(View.generateViewId());
            viewPager.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            linearLayout.addView(viewPager);
            viewPager.setAdapter(adapter);
        }
    }

    public void setYouQueDian(List<PingYuEditBean.DataBean.QueBean> queBeanList, List<PingYuEditBean.DataBean.YouBean> youList) {

    }
}
