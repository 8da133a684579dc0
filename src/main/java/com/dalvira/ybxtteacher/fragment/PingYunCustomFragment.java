/*
 * Hosts two child picker pages in a pager that is built in code and switched by tapping two title
 * views, and each tap also restyles the titles. Parent code first calls setData, which keeps the
 * item and its id and forwards both to the pages. It then calls setYouQueDian, which marks beans
 * whose ids appear in the item's first label list as selected and passes the lists on. Data that
 * arrives before the view exists is held in fields and handed to the pages when initFragments
 * first builds them.
 */
package com.dalvira.ybxtteacher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.AdapterViewPager;
import com.dalvira.ybxtteacher.bean.PingYuEditBean;
import com.dalvira.ybxtteacher.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class PingYunCustomFragment extends Fragment {
    private TextView youdianTv;
    private TextView wentidianTv;
    private LinearLayout linearLayout;
    private NoScrollViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private ChildPingYuChooseFragment youFragment;
    private ChildPingYuChooseFragment queFragment;
    private List<PingYuEditBean.DataBean.QueBean> queBeanList;
    private List<PingYuEditBean.DataBean.YouBean> youList;
    private PingYuEditBean.DataBean.TmListBean mData;
    private int id;
    private int position;
public PingYunCustomFragment newInstance(int position){
        this.position=position;
        return new PingYunCustomFragment();
}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A picker restored with its screen has no container, so the fragment's own context is used.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_pingyu_custom_view_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
    youdianTv = (TextView) view.findViewById(R.id.item_pingyu_custom_youdian_tv);
    wentidianTv= (TextView) view.findViewById(R.id.item_pingyu_custom_wentidian_tv);
    linearLayout= (LinearLayout) view.findViewById(R.id.item_pingyu_custom_view_linearlayout);
    viewPager=new NoScrollViewPager(getContext());
    // Fragments are placed into a container by its view id, and a view made in code has none, so
    // the pager gets one here. Adding this fragment's own id (0 when it has no container) keeps
    // pagers in several copies of this fragment from sharing an id.
    viewPager.setId("item_pingyu_custom_view_viewpager".hashCode()+getId());
    viewPager.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
    linearLayout.addView(viewPager);
        //设置不让滑动
    viewPager.setSlide(false);
    // Order matters: initFragments must fill the fragments list before initViewPager hands that
    // list to the adapter.
    initListener();
    initFragments();
    initViewPager();
}

    private void initListener() {
    // Page 0 is youFragment and page 1 is queFragment, following the order they are added to
    // fragments in initFragments. Each handler moves the pager, then highlights its own title.
    youdianTv.setOnClickListener(v -> {
        viewPager.setCurrentItem(0);
        changeTitleBg(true);
    });
    wentidianTv.setOnClickListener(v -> {
        viewPager.setCurrentItem(1);
        changeTitleBg(false);
    });
}

    /**
     * id and mData may arrive before the view is created. Values already set are handed over here,
     * and later ones are passed on by setData. An id of 0 counts as unset. The pages are built once:
     * a view created again shows the same pages.
     */
    private void initFragments() {
    if (youFragment != null){
        return;
    }
    youFragment = new ChildPingYuChooseFragment().newInstance(0);
    if (id!=0){
        youFragment.setId(id);
    }
    if (mData!=null){
        youFragment.setData(mData);
    }
    queFragment = new ChildPingYuChooseFragment().newInstance(1);
    if (id!=0){
        queFragment.setId(id);
    }
    if (mData!=null){
        queFragment.setData(mData);
    }
    fragments.add(youFragment);
    fragments.add(queFragment);
}

    private void initViewPager() {
    // The child fragment manager is used because the pages live inside this fragment. When the
    // view is rebuilt, a new adapter is made over the same two fragments kept from the first
    // build.
    viewPager.setAdapter(new AdapterViewPager(getChildFragmentManager(), fragments));
}

    /**
     * true gives youdianTv the yellow drawable and white text and turns wentidianTv grey; false
     * does the reverse. After each click exactly one title looks selected.
     */
    private void changeTitleBg(boolean isYouDian) {
    if(isYouDian){
        youdianTv.setBackgroundResource(R.drawable.circle_corner_yellowpingyu_title_drawable);
        youdianTv.setTextColor(getResources().getColor(R.color.white));
        wentidianTv.setBackgroundResource(R.drawable.circle_corner_graypingyu_title_drawable);
        wentidianTv.setTextColor(getResources().getColor(R.color.a3a3a3));
    }else{
        wentidianTv.setBackgroundResource(R.drawable.circle_corner_yellowpingyu_title_drawable);
        wentidianTv.setTextColor(getResources().getColor(R.color.white));
        youdianTv.setBackgroundResource(R.drawable.circle_corner_graypingyu_title_drawable);
        youdianTv.setTextColor(getResources().getColor(R.color.a3a3a3));
    }

}

    /**
     * Needs setData to have run first, since mData is read at once. Only the first trii entry
     * counts: a template_id of 0 marks the item as built, and any other value marks it as not
     * built. Its label_ids string is split on commas, and each bean whose id equals one of the
     * parts as text is set selected. Nothing is deselected here, so earlier selections remain.
     * With an empty trii list or empty label_ids the lists are passed on unmarked.
     */
    public void setYouQueDian(List<PingYuEditBean.DataBean.QueBean> queBeanList, List<PingYuEditBean.DataBean.YouBean> youList) {
    if (mData.getTrii_list().size()!=0){
        PingYuEditBean.DataBean.TmListBean.Trii_ListBean trii = mData.getTrii_list().get(0);
        int template_id = trii.getTemplate_id();
        boolean isBuildPingYu;
        if (template_id==0){
            isBuildPingYu=true;
        }else{
            isBuildPingYu=false;
        }
        mData.setBuildedPingYu(isBuildPingYu);
        String label_ids = trii.getLabel_ids();
        if (label_ids.length()!=0){
            // Matching is exact text. "3,7" selects ids 3 and 7 but not 37, and "3, 7" selects
            // only 3, since " 7" differs from "7".
            String[] labelIds = label_ids.split(",");
            for (int i=0;i<queBeanList.size();i++){
                PingYuEditBean.DataBean.QueBean queBean = queBeanList.get(i);
                // This local id is the bean's and hides the field that holds mData's id.
                int id = queBean.getId();
                for (int j=0;j<(labelIds == null?0:labelIds.length);j++){
                    if (labelIds[j].equals(String.valueOf(id))){
                        //改变checkbox的状态
                        queBean.setSelect(true);
                    }
                }
            }
            for (int i=0;i<youList.size();i++){
                PingYuEditBean.DataBean.YouBean youBean = youList.get(i);
                int id = youBean.getId();
                for (int j=0;j<(labelIds == null?0:labelIds.length);j++){
                    if (labelIds[j].equals(String.valueOf(id))){
                        //改变checkbox的状态
                        youBean.setSelect(true);
                    }
                }
            }
        }
    }
    this.queBeanList=queBeanList;
    this.youList=youList;
    //刷新视图
    if (youFragment !=null){
        youFragment.setDataYou(youList);
    }
    if (queFragment !=null){
        queFragment.setDataQue(queBeanList);
    }
}

    /**
     * data must not be null, because its id is read at once. The id and item are kept for
     * initFragments and, when the pages already exist, pushed to both of them right away.
     */
    public void setData(PingYuEditBean.DataBean.TmListBean data) {
    this.mData=data;
    id = data.getId();
    if (youFragment !=null){
        youFragment.setId(id);
        youFragment.setData(mData);
    }
    if (queFragment !=null){
        queFragment.setId(id);
        queFragment.setData(mData);
    }
}
}
