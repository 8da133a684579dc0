/*
 * Lists teaching templates in a swipe-to-refresh, load-more list. Under ToLeadTemplateActivity it
 * shows the shared templates, filtered by category and getType(); under any other host it shows
 * the current user's custom templates. Refresh, load-more, page visibility and category changes
 * all lead to loadTemplateList, whose GET response comes back through onSuccess, onError or
 * onFailure, with isMore and page carrying the paging state between request and response. Tapping
 * an item either hands it back to the host as an activity result and finishes, or, in the edit
 * mode switched by onEditWay, toggles its selection. Deletion runs bt_delete, then a confirmation
 * dialog, then delectTemplate, then a DELETE request, and filtrationData ties the response back to
 * that request's URL.
 */
package com.dalvira.ybxtteacher.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.MyTemplateActivity;
import com.dalvira.ybxtteacher.activity.ToLeadTemplateActivity;
import com.dalvira.ybxtteacher.adapter.base.interf.rv_adapter.OnRecyclerItemListener;
import com.dalvira.ybxtteacher.adapter.template.TemplateListAdapter;
import com.dalvira.ybxtteacher.bean.template.TemplateListBean;
import com.dalvira.ybxtteacher.constant.RequestResultCodeConstant;
import com.dalvira.ybxtteacher.constant.StringConstant;
import com.dalvira.ybxtteacher.model.net.okhttp.BaseBean;
import com.dalvira.ybxtteacher.model.net.okhttp.FailureBean;
import com.dalvira.ybxtteacher.model.net.okhttp.OKHttpUIUpdataListener;
import com.dalvira.ybxtteacher.presenter.okhttp.OKHttpRequestPresenter;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.gyh_utils.ArshowDialogUtils;
import com.dalvira.ybxtteacher.util.gyh_utils.SplitStringUtils;
import com.dalvira.ybxtteacher.util.gyh_utils.ZProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 导入模板fragment
 *
 */
public class ToLeadTemplateFragment extends BaseFragment implements XRecyclerView.LoadingListener, OKHttpUIUpdataListener, OnRecyclerItemListener, SwipeRefreshLayout.OnRefreshListener, ToLeadTemplateActivity.OnFragmentRefreshListener, MyTemplateActivity.OnEditWayListener, ArshowDialogUtils.ArshowDialogListener {
    private SwipeRefreshLayout srl_template;
    private XRecyclerView rv_template_list;
    private OKHttpRequestPresenter okHttpRequestPresenter;
    /**
     * True while the pending request is a load-more page to append; false makes loadTemplateList
     * restart at page 1 and makes onSuccess replace the list.
     */
    private boolean isMore;
    /**
     * Next page to request; starts at 1 and is advanced only by onSuccess when a page came back
     * non-empty.
     */
    private int page = 1;
    private TemplateListAdapter templateListAdapter;
    /**
     * Optional style filter sent as style_id; onFragmentRefresh toggles it, and a null or empty
     * value sends no filter.
     */
    private String category;
    /**
     * Edit (multi-select) mode as last set by onEditWay; while true, item taps toggle selection
     * instead of returning a result.
     */
    private boolean isEditWay;
    private View ll_select_bottom;
    /**
     * State of the select-all toggle; flipped by bt_allselect and cleared when edit mode ends.
     */
    private boolean isAllSelect;
    private ZProgressHUD zProgressHUD;
    /**
     * Ids of the templates picked for deletion, set on bt_delete; the same value builds the DELETE
     * URL and is used again in onSuccess to recognise that request's response.
     */
    private String filtrationData;


    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tolead_template, null);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onViewCreated has run initView, so the views the callbacks
        // update already exist when the first request is sent.
        initData();

    }

    private void initData() {
        // Created once and reused, since onFragmentRefresh calls initData again.
        if (okHttpRequestPresenter == null) {
            okHttpRequestPresenter = new OKHttpRequestPresenter(this);
        }
        // Only the page the user can see loads on creation; hidden pages load later through
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            loadTemplateList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false until the fragment is added and its view attached, so hints
        // arriving before creation are skipped and initData does the first load; a later switch to
        // this page reloads from page 1.
        if (isVisibleToUser && isVisible()) {
            isMore = false;
            loadTemplateList();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadTemplateList() {
        Map<String, String> stringMap = new HashMap<>();
        String url = null;
        // A fresh load (refresh, category change, page shown) restarts paging: after two
        // load-mores page may be 3, and a refresh resets it to 1.
        if (!isMore) {
            page = 1;
        }
        stringMap.put("page", page + StringConstant.STRING_EMPTY);
        // The host activity decides which list is fetched: shared templates with optional style_id
        // plus sub_id, or the user's custom templates keyed by sno.
        if (getActivity() instanceof ToLeadTemplateActivity) {
            if (!TextUtils.isEmpty(category)) {
                stringMap.put("style_id", category);
            }
            stringMap.put("sub_id", getType());
            url = HttpUtils.API_URL + "/api/2.0/operation/habit_teacher_template";
        } else {
            stringMap.put("sno", MyTeacherApp.getInstance().getLeUser().sno);
            url = HttpUtils.API_URL + "/api/2.0/operation/habit_teacher_template_custom";
        }
        okHttpRequestPresenter.okHttpGet(url, stringMap, new TemplateListBean());
    }

    private void initView(View view) {
        zProgressHUD = new ZProgressHUD(getActivity());

        ll_select_bottom = view.findViewById(R.id.ll_select_bottom);
        View bt_delete = view.findViewById(R.id.bt_delete);
        View bt_allselect = view.findViewById(R.id.bt_allselect);
        bt_delete.setOnClickListener(this);
        bt_allselect.setOnClickListener(this);

        srl_template = ((SwipeRefreshLayout) view.findViewById(R.id.srl_template));
        srl_template.setColorSchemeResources(R.color.color_36c9c0);
        rv_template_list = ((XRecyclerView) view.findViewById(R.id.rv_template_list));
        // Pull-to-refresh comes from the surrounding SwipeRefreshLayout, so the list's own pull
        // refresh is off and it only supplies load-more.
        rv_template_list.setPullRefreshEnabled(false);
        rv_template_list.setLoadingListener(this);
        rv_template_list.setLoadingMoreEnabled(true);
        rv_template_list.setLoadingMoreProgressStyle(2);
        rv_template_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        templateListAdapter = new TemplateListAdapter();
        rv_template_list.setAdapter(templateListAdapter);
        // The adapter is told its host: the shared list gets the activity's simple class name, the
        // custom list an empty string.
        if (getActivity() instanceof ToLeadTemplateActivity) {
            templateListAdapter.setTemplateType(ToLeadTemplateActivity.class.getSimpleName());
        } else {
            templateListAdapter.setTemplateType("");
        }
        templateListAdapter.setOnItemClickListener(this);
        srl_template.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        isMore = false;
        loadTemplateList();

    }

    @Override
    public void onLoadMore() {
        isMore = true;
        loadTemplateList();
    }

    @Override
    public void onSuccess(Object data, int reqcode) {
        // Both loading indicators are stopped first, whichever request finished.
        if (rv_template_list != null) {
            rv_template_list.loadMoreComplete();
        }
        if (srl_template != null) {
            srl_template.setRefreshing(false);
        }
        if (data instanceof TemplateListBean) {
            TemplateListBean templateListBean = (TemplateListBean) data;
            List<TemplateListBean.TemplateListInfo.DataBean> dataBeen = templateListBean.getData().getDataX();
            // isMore is read as it stands when the response arrives, and that decides between
            // append and replace.
            if (isMore) {
                templateListAdapter.addDatas(dataBeen);
            } else {
                templateListAdapter.refreshData(dataBeen);
            }
            // page advances only on a non-empty result: after a refresh page goes from 1 to 2, so
            // the next load-more asks for page 2. An empty load-more leaves page unchanged, so the
            // following load-more asks for the same page again.
            if (dataBeen.size() > 0) {
                page++;
            }
        } else if (data instanceof BaseBean) {
            BaseBean baseBean = (BaseBean) data;
            // A BaseBean response counts as a deletion result only when its request URL equals the
            // custom-template URL followed by the current filtrationData, the same URL
            // delectTemplate sent.
            if ((HttpUtils.API_URL + "/api/2.0/operation/habit_teacher_template_custom/" + filtrationData).equals(baseBean.getRequestUrl())) {
                zProgressHUD.dismissWithSuccess("删除成功");
                // Selected items are gathered first and then removed together with removeAll,
                // avoiding index shifts while iterating.
                List<TemplateListBean.TemplateListInfo.DataBean> datas = templateListAdapter.getDatas();
                List<TemplateListBean.TemplateListInfo.DataBean> newDatas = new ArrayList<TemplateListBean.TemplateListInfo.DataBean>();
                for (int i = 0; i < datas.size(); i++) {
                    TemplateListBean.TemplateListInfo.DataBean dataBean = datas.get(i);
                    if (dataBean.isSelected()) {
                        newDatas.add(dataBean);
                    }
                }
                datas.removeAll(newDatas);
                templateListAdapter.notifyDataSetChanged();
                // The host is cast to MyTemplateActivity so its edit control is reset;
                // onEditWay(false) then hides the bottom bar and clears the remaining selections.
                MyTemplateActivity myTemplateActivity = (MyTemplateActivity) getActivity();
                myTemplateActivity.resetEditWay();
                onEditWay(false);
            }

        }
    }

    @Override
    public void onError(Call call, Throwable e, int reqcode) {
        if (rv_template_list != null) {
            rv_template_list.loadMoreComplete();
        }
        if (srl_template != null) {
            srl_template.setRefreshing(false);
        }
        // Any transport error dismisses the HUD with a network-error message, whether or not a
        // deletion was running.
        zProgressHUD.dismissWithFailure("网络异常");
    }

    @Override
    public void onFailure(FailureBean msg) {
        if (rv_template_list != null) {
            rv_template_list.loadMoreComplete();
        }
        if (srl_template != null) {
            srl_template.setRefreshing(false);
        }
        // The HUD shows only while deleting; a failed list load shows the server's message.
        zProgressHUD.dismissWithFailure(zProgressHUD.isShowing() ? "删除失败" : String.valueOf(msg.getData()));
    }

    @Override
    public void onItemClick(View v, Object data) {
        if (data instanceof TemplateListBean.TemplateListInfo.DataBean) {
            TemplateListBean.TemplateListInfo.DataBean dataBean = (TemplateListBean.TemplateListInfo.DataBean) data;
            // In edit mode the tap flips the item's selected flag and swaps the check icon
            // directly on the tapped view, without an adapter refresh.
            if (isEditWay) {
                dataBean.setSelected(!dataBean.isSelected());
                ImageView iv_edit_select = ((ImageView) v.findViewById(R.id.iv_edit_select));
                iv_edit_select.setImageResource(dataBean.isSelected()?R.drawable.checkpic:R.drawable.uncheckpic);
            } else {
                // The tapped template goes back as the activity result under ket_template_data.
                // The result code tells the caller which screen sent it, and only the custom list
                // adds ket_template_isEdit = true.
                Intent intent = new Intent();
                intent.putExtra("ket_template_data", dataBean);
                if (getActivity() instanceof ToLeadTemplateActivity) {
                    getActivity().setResult(RequestResultCodeConstant.RESULTCODE_STARTACTIVITY_TOLEADTEMPLATE, intent);
                } else {
                    intent.putExtra("ket_template_isEdit", true);
                    getActivity().setResult(RequestResultCodeConstant.RESULTCODE_STARTACTIVITY_MYTEMPLATE, intent);
                }
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_delete:
                // Recomputed on every tap so it matches the current selection; an empty result
                // means edit mode is off or nothing is selected.
                filtrationData = delectFiltrationData();
                if (TextUtils.isEmpty(filtrationData)) {
                    Toast.makeText(getActivity(), "请先选择删除的模板", Toast.LENGTH_SHORT).show();
                }else{
                    // Deletion starts only from the dialog's positive button, via onClickPositive.
                    ArshowDialogUtils.showDialog(getActivity(), "是否确认删除?", this);
                }
                break;
            case R.id.bt_allselect:
                // Select-all alternates: the first tap selects every loaded item and the next
                // deselects them all, overriding any individual taps made in between.
                isAllSelect = !isAllSelect;
                List<TemplateListBean.TemplateListInfo.DataBean> datas = templateListAdapter.getDatas();
                for (int i = 0; i < datas.size(); i++) {
                    TemplateListBean.TemplateListInfo.DataBean dataBean = datas.get(i);
                    dataBean.setSelected(isAllSelect);
                }
                templateListAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Builds the deletion id list from the selected loaded items in list order, appending each id
     * followed by STRING_COMMA and then passing the buffer through SplitStringUtils.cutStringEnd
     * with that separator. Outside edit mode, or with nothing selected, it returns STRING_EMPTY.
     * The local filtrationData shadows the field, which only onClick assigns.
     */
    private String delectFiltrationData() {
        String filtrationData = StringConstant.STRING_EMPTY;
        if (isEditWay) {
            StringBuffer stringBuffer = new StringBuffer();
            List<TemplateListBean.TemplateListInfo.DataBean> datas = templateListAdapter.getDatas();
            for (int i = 0; i < datas.size(); i++) {
                TemplateListBean.TemplateListInfo.DataBean dataBean = datas.get(i);
                if (dataBean.isSelected()) {
                    stringBuffer.append(datas.get(i).getId() + StringConstant.STRING_EMPTY);
                    stringBuffer.append(StringConstant.STRING_COMMA);
                }

            }
            if (TextUtils.isEmpty(stringBuffer.toString())) {
                filtrationData = StringConstant.STRING_EMPTY;
            } else {
                filtrationData = SplitStringUtils.cutStringEnd(stringBuffer.toString(), StringConstant.STRING_COMMA);
            }
        }
        return filtrationData;
    }

    @Override
    public void onFragmentRefresh(String parameter) {
        // Shows the refresh spinner at once; onSuccess, onError or onFailure turns it off.
        if (srl_template != null) {
            srl_template.setRefreshing(true);
        }
        // Choosing the same category again clears the filter: with category "2", parameter "2"
        // sets it to null, while "5" switches it to "5".
        if (TextUtils.equals(parameter, category)) {
            this.category = null;
        } else {
            category = parameter;
        }
        isMore = false;
        // initData reloads from page 1 only if this page is visible; otherwise the new category
        // takes effect when setUserVisibleHint later shows it.
        initData();
    }

    @Override
    public void onEditWay(boolean isEditWay) {
        this.isEditWay = isEditWay;
        // Edit mode shows the delete/select-all bar and turns off swipe refresh and load-more
        // while it is on; leaving it clears every selection and the select-all toggle, so
        // re-entering starts with nothing selected.
        ll_select_bottom.setVisibility(isEditWay ? View.VISIBLE : View.GONE);
        if (!isEditWay) {
            isAllSelect = false;
            List<TemplateListBean.TemplateListInfo.DataBean> datas = templateListAdapter.getDatas();
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).setSelected(false);
            }
        }
        srl_template.setEnabled(!isEditWay);
        rv_template_list.setLoadingMoreEnabled(!isEditWay);
        templateListAdapter.setEditWay(isEditWay);
    }

    private void delectTemplate() {
        // The HUD shown here stays up until a response callback dismisses it, and onFailure checks
        // isShowing to tell a delete failure from a list failure.
        if (!TextUtils.isEmpty(filtrationData)) {

            zProgressHUD.setMessage("删除中...");
            zProgressHUD.show();
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("sno", MyTeacherApp.getInstance().getLeUser().sno);
            // The ids go in the URL path and sno as a parameter, sent with REQUEST_DELETE;
            // onSuccess matches this exact URL.
            okHttpRequestPresenter.okHttpOther(HttpUtils.API_URL + "/api/2.0/operation/habit_teacher_template_custom/" + filtrationData, stringMap, new BaseBean(), OKHttpRequestPresenter.REQUEST_DELETE);
        }
    }

    @Override
    public void onClickPositive(DialogInterface dialog, int which) {
        delectTemplate();
    }

    @Override
    public void onClickNegative(DialogInterface dialog, int which) {

    }
}
