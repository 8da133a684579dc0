/*
 * Builds comment rows for a pain point discussion, each with an avatar, nickname, timestamp, text,
 * like count and icon, and a nested list of replies. Each position's view is built once and cached
 * in mSpArray, and later calls return the cached view and ignore convertView. Reply and like taps
 * pass the comment id to the CommentDelegate, which is also given to a nested DiscussionAdapter
 * for each comment that has replies.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.intface.CommentDelegate;
import com.dalvira.ybxtteacher.model.PainPointDiscussionItem;
import com.dalvira.ybxtteacher.util.CircleTransform;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.ListViewForScrollView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PainPointDiscussionAdapter extends BaseAdapter
{
	
	
	private final SparseArray<View> mSpArray;
	private final LayoutInflater mInflater;
	private final ArrayList<PainPointDiscussionItem> mPainPointDiscussionList;
	private final Context mContext;
	/**
	 * May be null. The row listeners read this field when tapped, so setting it later still
	 * reaches built rows; nested reply adapters get only the value set when they were built.
	 */
	private CommentDelegate mCommentDelegate;
	
	
	public void setCommentDelegate(CommentDelegate cd)
	{
		mCommentDelegate=cd;
	}
	
	public PainPointDiscussionAdapter(Context ctx,ArrayList<PainPointDiscussionItem> list)
	{
		mContext=ctx;
		mPainPointDiscussionList=list;
		mInflater=LayoutInflater.from(mContext);
		mSpArray=new SparseArray<View>();
	}

	@Override
	public int getCount() {
		return mPainPointDiscussionList!=null?mPainPointDiscussionList.size():0;
	}

	@Override
	public PainPointDiscussionItem getItem(int position) {
		return mPainPointDiscussionList!=null?mPainPointDiscussionList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Item views are built once per position and cached
		View itemView=mSpArray.get(position);
		
		// A row is bound only when first built. The cache is never cleared in this class, so a
		// cached row keeps the values read at that time.
		if(itemView==null)
		{
			final PainPointDiscussionItem ppdi=mPainPointDiscussionList.get(position);
			ViewHolder holder=new ViewHolder();
			
			itemView = mInflater.inflate(R.layout.painpoint_discussion_item, null);
			
			holder.avatarImg=(ImageView)itemView.findViewById(R.id.dis_avatar_img);
			// member must be non-null here. An empty avatar leaves the image as the layout defines
			// it; otherwise the default avatar shows while loading and on error.
			if(Tools.isNotEmpty(ppdi.member.avatar)){
				Picasso.with(mContext)
				.load(ppdi.member.avatar)
				.placeholder(mContext.getResources().getDrawable(R.drawable.default_discussion_avatar))
				.error(mContext.getResources().getDrawable(R.drawable.default_discussion_avatar))
				.transform(new CircleTransform()).into(holder.avatarImg);
			}
			
			
			
			holder.nameTv=(TextView)itemView.findViewById(R.id.comment_user_name_tv);
			holder.nameTv.setText(ppdi.member.nickname);
			
			holder.timestampTv=(TextView)itemView.findViewById(R.id.timestamp_tv);
			holder.timestampTv.setText(ppdi.created_at);
			
			holder.contentTv=(TextView)itemView.findViewById(R.id.comment_content);
			holder.contentTv.setText(ppdi.comment);
			
			holder.replyImg=(ImageView)itemView.findViewById(R.id.reply_img);
			holder.replyImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mCommentDelegate!=null)
					{
						mCommentDelegate.publishCommentDelegate(ppdi.id);
					}
				}
			});
			
			holder.numberTv=(TextView)itemView.findViewById(R.id.like_num_tv);
			// String.valueOf hands setText text, so the count is not taken as a resource id.
			holder.numberTv.setText(String.valueOf(ppdi.like));
			
			holder.likeImg=(ImageView)itemView.findViewById(R.id.like_comment_img);
			
			// A filled icon marks comments the current user has liked; otherwise the plain icon is
			// shown.
			if(ppdi.if_like)
			{
				holder.likeImg.setImageResource(R.drawable.like_yellow);
			}else{
				holder.likeImg.setImageResource(R.drawable.like_icon);
			}
			
			holder.likeImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mCommentDelegate!=null)
					{
						mCommentDelegate.likeDelegate(ppdi.id);
					}
					
				}
			});
			
			holder.replyLv=(ListViewForScrollView) itemView.findViewById(R.id.comment_lv);
			holder.replyLayout=(RelativeLayout)itemView.findViewById(R.id.reply_list_layout);
			
			// Replies are shown only when the list is non-empty; otherwise the whole reply area is
			// hidden.
			if(   Tools.isNotEmpty(ppdi.children_comments)
				   &&ppdi.children_comments.size()!=0
			 )
			{
				DiscussionAdapter adapter=new DiscussionAdapter(mContext, ppdi.children_comments, ppdi.member);
				// The delegate is copied at build time, so a later setCommentDelegate does not
				// reach adapters already created.
				adapter.setCommentDelegate(mCommentDelegate);
				holder.replyLv.setAdapter(adapter);
			}else{
				holder.replyLayout.setVisibility(View.GONE);
			}
			Tools.setListViewHeightBasedOnChildren(holder.replyLv);
			
			itemView.setTag(holder);
			mSpArray.put(position, itemView);
		}else{
			ViewHolder holder=(ViewHolder)itemView.getTag();
		}
		
		return itemView;
	}
	
	
	private class ViewHolder{
		ImageView avatarImg;
		TextView nameTv;
		TextView timestampTv;
		TextView contentTv;
		TextView numberTv;
		ImageView likeImg;
		ImageView replyImg;
		ListViewForScrollView replyLv;
		RelativeLayout replyLayout;
		
	}
	
	

}
