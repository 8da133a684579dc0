/*
 * Binds a list of CategoryItem to grid cells that each show a cover image and a name, with images
 * loaded through the Universal Image Loader singleton that the constructor configures. getView
 * tags each cover with its item and attaches a shared touch effect and click handler through
 * addTouchDrak. A click reads the item back from the tag and, unless its name is "经典绘本", starts
 * ChoiceActivity with the item serialized in the extras. A separate OnGridItemClickListener can be
 * stored and read back.
 */
package com.dalvira.ybxtteacher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.ChoiceActivity;
import com.dalvira.ybxtteacher.model.CategoryItem;
import com.dalvira.ybxtteacher.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 故事专辑适配器
 */
@SuppressLint("ClickableViewAccessibility")
public class CategoryGridViewAdapter extends BaseAdapter {

	private final Context mContext;

	private ArrayList<CategoryItem> mList;
	
	/**
	 * Failed loads fall back to default_img_listitem, decoded bitmaps are cached in memory, and
	 * RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
	 */
	private DisplayImageOptions options;//UIL配置选项

    private OnGridItemClickListener mGridItemClickListener;

    public OnGridItemClickListener getDateGridItemClickListener() {
        return mGridItemClickListener;
    }

    public void setOnGridItemClickListener(OnGridItemClickListener mGridItemClickListener) {
        this.mGridItemClickListener = mGridItemClickListener;
    }


    public CategoryGridViewAdapter(Context context, ArrayList<CategoryItem> list) {
        mContext = context;
        this.mList = list;

        // Options are built once per adapter and reused for every cell in getView.
        options = new DisplayImageOptions.Builder()
        //加载失败时显示的默认图片
		.showImageOnFail(R.drawable.default_img_listitem)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
        
        // The singleton is initialized here so that displayImage in getView has a configuration;
        // writeDebugLogs turns on the library's logging.
        ImageLoaderConfiguration configuration =new ImageLoaderConfiguration
        .Builder(mContext)
        .writeDebugLogs()
        .build();
		ImageLoader.getInstance().init(configuration);
    }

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CategoryItem item = null;

        // With a null or empty list the item stays null, so only the listeners below are attached
        // and the cell keeps whatever it showed before.
        if (mList != null && !mList.isEmpty()) {
            item = mList.get(position);
        }

        final ViewHolder holder;

        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the grid's layout params without
            // adding the view to the grid yet.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_text, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.imgCover = (ImageView) convertView.findViewById(R.id.cover);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item !=null){
			ImageLoader.getInstance().displayImage(item.icon, holder.imgCover,options);
			
        	// The tag is how the click handler finds which item was pressed, since one cover view
        	// is reused for many positions.
        	holder.imgCover.setTag(item);
            holder.title.setText(item.name);
		}
        // Runs on every bind, so both listeners are replaced each time the cell is reused.
        addTouchDrak(holder.imgCover);
        return convertView;
    }
    
    public void addTouchDrak(View v) {
		v.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CategoryItem categoryItem = (CategoryItem) view.getTag();
				// An item with this exact name does nothing on click; any other item opens
				// ChoiceActivity, which must read it back under the key "categoryitem".
				if (!categoryItem.name.equals("经典绘本")){
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					intent.setClass(mContext, ChoiceActivity.class);
					bundle.putSerializable("categoryitem", categoryItem);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
	}

    private static class ViewHolder {
        private ImageView imgCover;
        private TextView title;
    }


      /*
     * GridView监听事件
     */
    public interface OnGridItemClickListener {
        /**
         * Callback taking a grid position; it is stored by setOnGridItemClickListener and returned
         * by getDateGridItemClickListener.
         */
        void onGridItemClik( int pos);
    }
}
