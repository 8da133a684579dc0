package com.dalvira.ybxtteacher.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.model.HabitPlan;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.model.net.okhttp.BaseBean;
import com.dalvira.ybxtteacher.model.net.okhttp.FailureBean;
import com.dalvira.ybxtteacher.model.net.okhttp.OKHttpUIUpdataListener;
import com.dalvira.ybxtteacher.presenter.okhttp.OKHttpRequestPresenter;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.util.gyh_utils.FormatUtils;
import com.dalvira.ybxtteacher.util.gyh_utils.ZProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 习惯计划列表适配器，点击时间可修改计划时间
 */
@SuppressLint("InflateParams")
public class LePlaybackRecordWrapperAdapter extends BaseAdapter implements OKHttpUIUpdataListener,DialogInterface.OnCancelListener {
    private final ZProgressHUD zProgressHUD;
    private Activity mContext;
    private ArrayList<HabitPlan> mList;
    private LayoutInflater mInflter;
    DisplayImageOptions options;
    private final OKHttpRequestPresenter okHttpRequestPresenter;

    public LePlaybackRecordWrapperAdapter(Activity con, ArrayList<HabitPlan> ll, String type) {
        zProgressHUD = new ZProgressHUD(con);
        mContext = con;
        mList = ll;
        mInflter = LayoutInflater.from(mContext);
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_img_listitem)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                mContext).writeDebugLogs().build();// 创建配置过得ImageLoader
        ImageLoader.getInstance().init(configuration);

        okHttpRequestPresenter = new OKHttpRequestPresenter<BaseBean>(this);
    }

    // 按位置缓存条目视图，不复用convertView
    private SparseArray<View> cvArray = new SparseArray<>();

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public void showPopMenu(View v) {
        /*新建一个菜单*/
        PopupMenu popup = new PopupMenu(mContext, v);
        /*菜单项的xml布局选择器MenuInflater*/
        popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());
        /*绑定event事件*/
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                }
                return true;
            }
        });
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            public void onDismiss(PopupMenu menu) {}
        });
        popup.show();
    }

    private View currentClickTimeView;
    private int curentPosition;
    private String currentTimeString;

    @Override
    public View getView(final int position, View cv, ViewGroup parent) {
        ViewHolder vh;
         HabitPlan itemVo = mList.get(position);
        cv = cvArray.get(position);

        if (cv == null) {
            vh = new ViewHolder();
            cv = mInflter.inflate(R.layout.playback_recent_item, null);

            vh.tv_title = (TextView) cv.findViewById(R.id.tv_title);
            vh.tv_time = (TextView) cv.findViewById(R.id.tv_time);

            cv.setTag(vh);
            cvArray.put(position, cv);
        } else {
            vh = (ViewHolder) cv.getTag();
        }

        if (Tools.isNotEmpty(itemVo)) {

            vh.tv_title.setText(itemVo.name);
            vh.tv_time.setText(itemVo.time.substring(0,5));
        }
        vh.tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setEnabled(false);
                currentClickTimeView = v;
                curentPosition = position;
                //实例化TimePickerDialog
                TimePickerDialog timeDialog = new TimePickerDialog(mContext, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        if (okHttpRequestPresenter != null) {
                            Map<String, String> map = new HashMap<>();
                            currentTimeString = FormatUtils.timePickerHourAndMinute(hourOfDay, minute, ":");
                            if (TextUtils.isEmpty(currentTimeString)) {

                                Toast.makeText(mContext, "时间不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            LeUser user = MyTeacherApp.getInstance().getLeUser();
                            if (user != null) {
                                if (zProgressHUD != null) {
                                    zProgressHUD.setMessage("修改中...");
                                    zProgressHUD.show();
                                }
                                map.put("time", currentTimeString);
                                map.put("key", "YOUR_API_KEY");
                                map.put("sno", user.sno);

                                okHttpRequestPresenter.okHttpOther(HttpUtils.API_URL
                                                + "/api/2.0/operation/habit/habits_teacher/" + itemVo.id,
                                        map, new BaseBean(), OKHttpRequestPresenter.REQUEST_PUT);
                            }
                        }
                    }
                }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true);

                //对话框取消时恢复时间控件可点击
                timeDialog.setOnCancelListener(LePlaybackRecordWrapperAdapter.this);
                //显示TimePickerDialog组件
                timeDialog.show();

            }
        });

        return cv;
    }

    @Override
    public void onSuccess(Object data, int requestCode) {
        if (currentClickTimeView != null) {
            currentClickTimeView.setEnabled(true);
        }
        HabitPlan habitPlan = mList.get(curentPosition);
        habitPlan.time = currentTimeString + ":00";
        notifyDataSetChanged();
        if (zProgressHUD != null) {
            zProgressHUD.dismissWithSuccess("修改成功");
        }
    }

    @Override
    public void onError(Call call, Throwable e, int requestCode) {
        if (currentClickTimeView != null) {
            currentClickTimeView.setEnabled(true);
        }
        if (zProgressHUD != null) {
            zProgressHUD.dismissWithFailure("修改失败");
        }
    }

    @Override
    public void onFailure(FailureBean failureBean) {
        if (currentClickTimeView != null) {
            currentClickTimeView.setEnabled(true);
        }
        if (zProgressHUD != null) {
            zProgressHUD.dismissWithFailure("修改失败");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        currentClickTimeView.setEnabled(true);
    }

    private static class ViewHolder {
        private TextView tv_title;
        private TextView tv_time;
    }
}
