/*
 * Shows story entries as list rows, each with a number, a VIP marker, a title and a description,
 * plus a "more" button that shows or hides a panel of five action rows. getView inflates a row or
 * reuses one through a ViewHolder kept in the view's tag, fills it from the item at that position,
 * then calls setListener. setListener tags each action row with that item and makes the adapter
 * its click listener. The shared onClick reads the item back from the clicked view's tag and picks
 * a toast by the view's id.
 */
package com.dalvira.ybxtteacher.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.BaseActivity;
import com.dalvira.ybxtteacher.model.NormalStoryitemVo;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class NormalStoryItemAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater mInflater;
	/**
	 * Held by reference and read directly by getCount, getItem and getView, so changes the caller
	 * makes to the list show after notifyDataSetChanged.
	 */
	private ArrayList<NormalStoryitemVo> mList;
	private BaseActivity mContext;

	public NormalStoryItemAdapter(BaseActivity context, ArrayList<NormalStoryitemVo> list) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mList = list;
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
		
		NormalStoryitemVo storyitemVo = mList.get(position);
		final ViewHolder moreHolder;
		if(convertView==null){
			moreHolder = new ViewHolder();
			// Inflated with no parent, so the layout root's own layout params are not applied; the
			// lint warning for that is suppressed on the class.
			convertView = mInflater.inflate(R.layout.item_normalstory, null);
			moreHolder.number =(TextView)convertView.findViewById(R.id.number);
			moreHolder.diamondicon = (ImageView)convertView.findViewById(R.id.diamondimg);
			moreHolder.playtag = (ImageView)convertView.findViewById(R.id.playtag);
			moreHolder.storyname = (TextView)convertView.findViewById(R.id.storyname);
			moreHolder.descrtion = (TextView)convertView.findViewById(R.id.description);
			moreHolder.morebtn = (ImageButton)convertView.findViewById(R.id.more);
			moreHolder.layout_other = (LinearLayout)convertView.findViewById(R.id.layout_other);
			moreHolder.add_to = (LinearLayout)convertView.findViewById(R.id.item_add);
			moreHolder.story_list = (LinearLayout)convertView.findViewById(R.id.item_list);
			moreHolder.download_to = (LinearLayout)convertView.findViewById(R.id.item_download);
			moreHolder.love_to = (LinearLayout)convertView.findViewById(R.id.item_love);
			moreHolder.talk_to = (LinearLayout)convertView.findViewById(R.id.item_talk);
			// Storing the holder in the tag lets a reused row skip the findViewById lookups below.
			convertView.setTag(moreHolder);
		}else{
			moreHolder = (ViewHolder) convertView.getTag();
		}
		
		// Concatenating with an empty string passes text to setText, so a numeric no is shown as
		// digits rather than taken as a resource id; for example, no 3 shows "3".
		moreHolder.number.setText(storyitemVo.no+"");
		// Visibility is set in both branches because a reused row may still carry the previous
		// item's diamond state.
		if(storyitemVo.isNeedVip){
			moreHolder.diamondicon.setVisibility(View.VISIBLE);
		}else{
			moreHolder.diamondicon.setVisibility(View.GONE);
		}
		moreHolder.storyname.setText(storyitemVo.title);
		moreHolder.descrtion.setText(storyitemVo.descrtion);
		// Every bind starts with the panel closed, so a reused row does not show it open.
		moreHolder.layout_other.setVisibility(View.GONE);
		
		// A new listener is set on every bind so it toggles the panel of this holder's row;
		// isShown is true only while the panel and all its ancestors are visible.
		moreHolder.morebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(moreHolder.layout_other.isShown()){
					moreHolder.layout_other.setVisibility(View.GONE);
				}else{
					moreHolder.layout_other.setVisibility(View.VISIBLE);
				}
			}
		});

		setListener(moreHolder,storyitemVo);
		
		return convertView;
	}
	
	/**
	 * Re-tagging on every bind keeps a reused row pointing at its current item, which onClick then
	 * reads back from the tag.
	 */
	private void setListener(ViewHolder holder,NormalStoryitemVo to){

		holder.add_to.setTag(to);
		holder.add_to.setOnClickListener(this);
		holder.story_list.setTag(to);
		holder.story_list.setOnClickListener(this);
		holder.download_to.setTag(to);
		holder.download_to.setOnClickListener(this);
		holder.love_to.setTag(to);
		holder.love_to.setOnClickListener(this);
		holder.talk_to.setTag(to);
		holder.talk_to.setOnClickListener(this);

		
	}

	@Override
	public void onClick(View v) {
		// Only the five action rows use this adapter as listener, and setListener tags each of
		// them with a NormalStoryitemVo, so this cast matches them.
		NormalStoryitemVo item = (NormalStoryitemVo)v.getTag();
		switch (v.getId()) {
                     
		case R.id.item_add:
			Toast.makeText(mContext, "添加到故事单"+item.no, Toast.LENGTH_SHORT).show();
			break;
		case R.id.item_list:
			Toast.makeText(mContext, "故事单"+item.no, Toast.LENGTH_SHORT).show();
			break;
		case R.id.item_download:
			Toast.makeText(mContext, "下载"+item.no, Toast.LENGTH_SHORT).show();
			break;
		case R.id.item_love:
			Toast.makeText(mContext, "喜欢"+item.no, Toast.LENGTH_SHORT).show();
			break;
		case R.id.item_talk:
			Toast.makeText(mContext, "对话"+item.no, Toast.LENGTH_SHORT).show();
			break;
		// Ids other than the five action rows do nothing.
		default:
			break;
		}
		
	}
	
	private static class ViewHolder{
		private ImageView playtag;
		private TextView number;
		private ImageView diamondicon;
		private TextView storyname;
		private TextView descrtion;
		private ImageButton morebtn;
		private LinearLayout layout_other;
		private LinearLayout add_to;
		private LinearLayout story_list;
		private LinearLayout download_to;
		private LinearLayout love_to;
		private LinearLayout talk_to;
	}

}
