/*
 * Shows a discussion's comments as list rows: a coloured name-and-text line, an optional reply
 * button, and a nested list of child comments served by another instance of this adapter. Each row
 * is built once per position and kept in a SparseArray, and convertView is not used. The host
 * member passed in decides both the reply-style line and who may reply. A tap on reply passes the
 * comment id to the CommentDelegate set through setCommentDelegate.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.intface.CommentDelegate;
import com.dalvira.ybxtteacher.model.ChildrenDiscussionItem;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.model.Member;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.ListViewForScrollView;

import java.util.ArrayList;

public class DiscussionAdapter extends BaseAdapter {

	/**
	 * Read when a reply button is tapped, so a delegate set after rows are built still takes
	 * effect for them. Nested adapters get the value that was current when they were created.
	 */
	private CommentDelegate mCommentDelegate;
	private final Context mContext;
	private final ArrayList<ChildrenDiscussionItem> mDiscussionList;
	private final Member hostMember;
	private final LayoutInflater mInflater;
	/**
	 * Row views are keyed by position, and nothing in this class removes entries. A built row is
	 * therefore returned unchanged on later calls for that position.
	 */
	private final SparseArray<View> mSpArray;

	public DiscussionAdapter(Context context,
			ArrayList<ChildrenDiscussionItem> discussionList,Member host) {
		mContext = context;
		mDiscussionList = discussionList;
		// Each item is initialized once when the adapter is made. A nested adapter does the same
		// for its children. With a null list the adapter reports zero rows.
		if(mDiscussionList!=null){
			for (ChildrenDiscussionItem cdi : mDiscussionList) {
				cdi.initialize();
			}
		}
		this.hostMember =host;
		mInflater=LayoutInflater.from(mContext);
		mSpArray=new SparseArray<View>();
	}
	
	public void setCommentDelegate(CommentDelegate cd){
		mCommentDelegate=cd;
	}

	@Override
	public int getCount() {
		return mDiscussionList!=null?mDiscussionList.size():0;
	}

	@Override
	public ChildrenDiscussionItem getItem(int position) {
		return mDiscussionList!=null?mDiscussionList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, or 0 when there is no list.
		return mDiscussionList!=null?position:0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A cached row is returned with no rebinding, so changes to the item after its first
		// display only show once a new adapter is set.
		View mView = mSpArray.get(position);
		if (mView == null) {
			final ChildrenDiscussionItem  di=mDiscussionList.get(position);
			holder =new ViewHolder();
			// The logged-in user's id drives the reply-button rule further down.
			LeUser lu=MyTeacherApp.getInstance().getLeUser();
			String loginMemberId=lu.id;
			mView=mInflater.inflate(R.layout.discussion_comment_item_layout, null);
			holder.titleContentTv=(TextView) mView.findViewById(R.id.title_content_tv);
			holder.replyTv=(TextView) mView.findViewById(R.id.reply_btn);
			// The listener holds this row's item, so the id it sends is that of the comment shown
			// here.
			holder.replyTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mCommentDelegate!=null){
						mCommentDelegate.publishCommentDelegate(di.id);
					}
				}
			});
			SpannableStringBuilder s1=new SpannableStringBuilder();//SpannableStringBuilder对象
			
			// The reply form applies when the host wrote the comment in answer to someone other
			// than the host. For example, host Amy answering Ben gives "Amy", the reply word,
			// "Ben:" and the text. Every other comment shows "Name:" followed by the text. Names
			// use one colour, while the reply word and comment text use grey (153,153,153).
			if(di.member_id.equals(hostMember.id)&&Tools.isNotEmpty(di.parentMember)&&!di.parentMember.id.equals(hostMember.id)){//二级回复-回复者为楼主
				String self=hostMember.nickname;//回复者昵称，要着色的内容
				SpannableString sp = new SpannableString(self);//Spannable对象，追加到s1
				sp.setSpan(new ForegroundColorSpan(Color.argb(255, 106, 197,253)),0, self.length(), 0);//设置颜色，要着色的内容长度
				s1.append(sp);//追加到s1
				String REPLY="回复";
				SpannableString spReply = new SpannableString(REPLY);
				spReply.setSpan(new ForegroundColorSpan(Color.argb(255, 153, 153, 153)), 0, REPLY.length(), 0);
				s1.append(spReply);//"回复"追加标识符
				
				String target=di.parentMember.nickname+":";//关键字
				SpannableString spTarget=new SpannableString(target);
				spTarget.setSpan(new ForegroundColorSpan(Color.argb(255, 106, 197,253)), 0,target.length() , 0);
				s1.append(spTarget);
				
				String content=di.comment;//关键字
				SpannableString spContent=new SpannableString(content);
				spContent.setSpan(new ForegroundColorSpan(Color.argb(255, 153, 153, 153)), 0,content.length() , 0);
				s1.append(spContent);
			}
			else{
				String self=di.member.nickname+":";//关键字父评论
				SpannableString spSelf=new SpannableString(self);
				spSelf.setSpan(new ForegroundColorSpan(Color.argb(255, 106, 197,253)), 0,self.length() , 0);
				s1.append(spSelf);//这样就将关键字的颜色改变了
				
				String content=di.comment;//关键字
				SpannableString spContent=new SpannableString(content);
				spContent.setSpan(new ForegroundColorSpan(Color.argb(255, 153, 153, 153)), 0,content.length() , 0);
				s1.append(spContent);
			}
			holder.titleContentTv.setText(s1, TextView.BufferType.SPANNABLE);
			
			// The reply button is only made visible, for a host viewing a comment someone else
			// wrote; this code never hides it.
			if(loginMemberId.equals(hostMember.id)&&!di.member_id.equals(hostMember.id)){//登录者为楼主且评论不是楼主发的，显示回复按钮
					holder.replyTv.setVisibility(View.VISIBLE);
			}
			holder.replyCommentLV =  (ListViewForScrollView) mView.findViewById(R.id.reply_comment_lv);
			// Nested replies get their own adapter with the same delegate, so nesting depth follows
			// the data. Items with no children hide the nested list entirely.
			if(Tools.isNotEmpty(di.children_comments)){//回复comments
				DiscussionAdapter adapter=new DiscussionAdapter(
						mContext, di.children_comments,hostMember);
				adapter.setCommentDelegate(mCommentDelegate);
				holder.replyCommentLV.setAdapter(adapter);
			}else {
				holder.replyCommentLV.setVisibility(View.GONE);
			}
			mView.setTag(holder);
			mSpArray.put(position, mView);
		}else {
			holder =(ViewHolder) mView.getTag();
		}
		return mView;
	}
	
	/**
	 * The holder is stored as the row tag, but the cache hands back whole rows, so its fields are
	 * only used while a row is being built.
	 */
	private class ViewHolder {
		TextView titleContentTv;
		TextView replyTv;
		ListViewForScrollView replyCommentLV;
	}

}
