/*
 * Renders CommentItem rows showing the author's avatar and nickname, the comment text, the
 * creation time formatted by Tools.changeTime, and an optional reply block. Rows are recycled
 * through convertView with a ViewHolder, so every field that varies is set on each bind to avoid
 * showing data left over from an earlier row. The constructor configures the Universal Image
 * Loader singleton and the display options used for avatars.
 */
package com.dalvira.ybxtteacher.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.BaseActivity;
import com.dalvira.ybxtteacher.model.CommentItem;
import com.dalvira.ybxtteacher.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 评论列表 适配器
 */
@SuppressLint("InflateParams")
public class CommentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private BaseActivity mContext;
	private ArrayList<CommentItem> mList;
	private DisplayImageOptions options;//UIL配置选项
	public CommentAdapter(BaseActivity context, ArrayList<CommentItem> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
		
		// When an avatar fails to load, the default female parent avatar is shown instead; bitmaps
		// are memory-cached in RGB_565 (2 bytes per pixel).
		options = new  DisplayImageOptions.Builder()
		              //加载失败时显示的默认头像
					.showImageOnFail(R.drawable.defaut_parent_avtar_female)
					.cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		
	     ImageLoaderConfiguration configuration =new ImageLoaderConfiguration
					    .Builder(mContext)
					    .writeDebugLogs()
					    .build();
		 // Initialized here so that the displayImage calls in getView have a configuration.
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
		ViewHolder holder=null;
		CommentItem itemVo=mList.get(position);
		if(convertView==null){
			holder=new ViewHolder();
			// Inflated without a parent, so the root layout params from the XML are ignored.
			convertView = mInflater.inflate(R.layout.commlistitem, null);
			holder.headpic=(ImageView)convertView.findViewById(R.id.headpic);
			holder.username=(TextView)convertView.findViewById(R.id.username);
			holder.comment=(TextView)convertView.findViewById(R.id.comment);
			holder.writetime=(TextView)convertView.findViewById(R.id.writetime);
			holder.replyryt = (RelativeLayout) convertView.findViewById(R.id.replyryt);
			holder.reply = (TextView)convertView.findViewById(R.id.reply);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		if (itemVo != null ){
			// A blank avatar cancels any load still pending for this recycled ImageView, so an
			// earlier row's image cannot arrive late, and then clears the picture.
			if (Tools.isNotEmpty(itemVo.member.avatar)){
				ImageLoader.getInstance().displayImage(itemVo.member.avatar, holder.headpic,options);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(holder.headpic);
				holder.headpic.setImageDrawable(null);
			}
			holder.username.setText(itemVo.member.nickname);
			holder.comment.setText(itemVo.comment);
			holder.writetime.setText(Tools.changeTime(itemVo.created_at));
		}
		
		// Visibility is set in both branches because a recycled row may still show the previous
		// row's reply. Only a non-empty reply makes the block visible.
		if (itemVo != null && !TextUtils.isEmpty(itemVo.reply)) {
			holder.replyryt.setVisibility(View.VISIBLE);
			holder.reply.setText(itemVo.reply);
		}else {
			holder.replyryt.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		public ImageView headpic;
		public TextView username;
		public TextView comment;
		public TextView writetime;
		public RelativeLayout replyryt;
		public TextView reply;
	}

}
