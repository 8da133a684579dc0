package com.dalvira.ybxtteacher.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.enums.SelectionMode;
import com.dalvira.ybxtteacher.model.StudentDeviceModel;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class ListDevicesAdapter extends BaseAdapter {
    private Activity mContext;
    private ArrayList<StudentDeviceModel> mList;
    private View mSelView;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;
    private boolean isEditor = false;

    private boolean isPublishPhoto = false;
    public HashMap<String, String> mDeviceStatusMap;
    private int highLightPosition = -1;
    public HashMap<String, Integer> mUnreadMsgMap;

    public final float[] BT_SELECTED = new float[]{1, 0, 0, 0, -50,
            0, 1, 0, 0, -50,
            0, 0, 1, 0, -50,
            0, 0, 0, 1, 0};

    public ListDevicesAdapter(Activity con, ArrayList<StudentDeviceModel> ll) {
        mContext = con;
        mList = ll;
        mInflater = LayoutInflater.from(mContext);
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.girlpic)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext).writeDebugLogs().build();// 创建配置过得ImageLoader
        ImageLoader.getInstance().init(configuration);
    }

    public void updateData(ArrayList<StudentDeviceModel> ll) {
        this.mList = ll;
        notifyDataSetChanged();
    }

    public boolean isPublishPhoto() {
        return isPublishPhoto;
    }

    public void setPublishPhoto(boolean publishPhoto) {
        isPublishPhoto = publishPhoto;
    }

    public int getHighLightPosition() {
        return highLightPosition;
    }

    public void setHighLightPosition(int highLightPosition) {
        this.highLightPosition = highLightPosition;
        notifyDataSetChanged();
    }

    // 执行全选、全选不选模式
    public void setSelectMode(SelectionMode sm) {
        SelectMode = sm;
        if (mList == null || mList.isEmpty())
            return;
        if (SelectMode == SelectionMode.SELECT_ALL) {
            for (StudentDeviceModel client_Model : mList) {
                client_Model.isChecked = true;
            }
        } else if (SelectMode == SelectionMode.DESELECT_ALL) {
            for (StudentDeviceModel device_Model : mList) {
                device_Model.isChecked = false;
            }
        }
    }

    public void remove(StudentDeviceModel object) {
        mList.remove(object);
        this.notifyDataSetChanged();
    }

    public ArrayList<StudentDeviceModel> getList() {
        return mList;
    }

    public void removeSelection() {
        for (StudentDeviceModel device_Model : mList) {
            device_Model.isChecked = false;
        }
        this.notifyDataSetChanged();
    }

    public void setEditor(boolean iseditor) {
        isEditor = iseditor;
    }

    public SelectionMode SelectMode = SelectionMode.NONE;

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

    public View getSelectView() {
        return mSelView;
    }

    @Override
    public View getView(final int position, View cv, ViewGroup parent) {
        ViewHolder mViewHolder;
        StudentDeviceModel itemVo = mList.get(position);
        if (cv == null) {
            mViewHolder = new ViewHolder();
            cv = mInflater.inflate(R.layout.listitem_device, null);
            mViewHolder.img_headicon = (RoundImageView) cv.findViewById(R.id.img_headicon);
            mViewHolder.tv_msgnum = (TextView) cv.findViewById(R.id.tv_msgnum);
            mViewHolder.view_root = cv.findViewById(R.id.view_root);
            mViewHolder.tv_name = (TextView) cv.findViewById(R.id.tv_name);
            mViewHolder.img_onlineflag = (TextView) cv.findViewById(R.id.img_onlineflag);
            cv.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) cv.getTag();
        }

        if (Tools.isNotEmpty(itemVo) && Tools.isNotEmpty(itemVo.machine) && Tools.isNotEmpty(itemVo.machine.avatar)) {
            ImageLoader.getInstance().displayImage(itemVo.machine.avatar,
                    mViewHolder.img_headicon, options);
        } else {
            mViewHolder.img_headicon.setImageResource(R.drawable.girlpic);
        }
        if (mUnreadMsgMap != null) {
            if (mUnreadMsgMap.containsKey(itemVo.machine_id.toLowerCase())) {
                int newMsgNum = mUnreadMsgMap.get(itemVo.machine_id.toLowerCase());
                if (newMsgNum > 0) {
                    mViewHolder.tv_msgnum.setText(newMsgNum + "");
                    mViewHolder.tv_msgnum.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.tv_msgnum.setVisibility(View.GONE);
                }
            } else {
                mViewHolder.tv_msgnum.setVisibility(View.GONE);
            }
        } else {
            mViewHolder.tv_msgnum.setVisibility(View.GONE);
        }

        // A device with no known status is drawn as a new row is, whatever this row drew before.
        mViewHolder.img_headicon.setDrawGray(false);
        if (mDeviceStatusMap != null) {
            if (mDeviceStatusMap.containsKey(itemVo.machine_id.toLowerCase())) {
                String strStatus = mDeviceStatusMap.get(itemVo.machine_id.toLowerCase());
                if (Tools.isNotEmpty(strStatus)) {
                    if (strStatus.equals("-1") || strStatus.equals("-2")) {
                        mViewHolder.img_headicon.setDrawGray(true);
                        mViewHolder.img_headicon.invalidate();
                    } else if (strStatus.equals("1")) {
                        mViewHolder.img_headicon.setDrawGray(false);
                        mViewHolder.img_headicon.invalidate();
                    }
                }
            }
        }
        if (highLightPosition == position) {
            mSelView = cv;
            mViewHolder.view_root
                    .setBackgroundColor(0xFFD7D7D7);
        } else
            mViewHolder.view_root.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.transparent));

        mViewHolder.tv_name
                .setText(itemVo.nick_name);

        return cv;
    }

    private static class ViewHolder {
        private RoundImageView img_headicon;
        private View view_root;
        private TextView tv_msgnum;
        private TextView tv_name;
        private TextView img_onlineflag;
    }
}
