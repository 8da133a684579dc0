/*
 * Adapter for a chat-style history list of text and voice items, with the layout chosen by item
 * type and by whether the poster is the parent. Rows are not recycled through convertView: each
 * position inflates its row once and keeps it in mSArray until updateData clears the cache. Each
 * getView call binds the avatar, voice length, unread dot, voice playback click, caption copy on
 * long press, resend tap, progress and error icons from the item's State, and a timestamp that is
 * hidden when the item is close in time to the one before it. Binding an unread parent text item
 * marks it read locally and starts a background PUT through putReadStatus, whose result calls the
 * shared voice listener.
 */
package com.dalvira.ybxtteacher.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.enums.PosterType;
import com.dalvira.ybxtteacher.event.OnMediaResendEvent;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.util.CircleTransform;
import com.dalvira.ybxtteacher.util.CommonUtil;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.DateUtils;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.SquareLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SpeakWordHistoryAdapter2 extends BaseAdapter {

	/**
	 * The same list object the caller passed in; updateData edits it in place rather than
	 * replacing it.
	 */
	private final List<SpeakForYouItem> wordList;
	private final LayoutInflater mInflater;
	private final Activity mContext;
	// 按位置缓存的 Item View
	private final SparseArray<View> mSArray;
	private String machineAvater;
	private final Uri BabyUri;
	private final Uri ParentUri;

	private VoicePlayClickListener.VoiceClickListener mVoiceClickListener;

	/**
	 * Both avatar URIs are read from preferences once, here, so later changes to those preferences
	 * do not reach an adapter that already exists.
	 */
	public SpeakWordHistoryAdapter2(final Activity context, List<SpeakForYouItem> wordList, VoicePlayClickListener.VoiceClickListener li) {
		this.mContext = context;
		this.mVoiceClickListener = li;
		this.wordList = wordList;
		this.mInflater = LayoutInflater.from(mContext);
		this.mSArray = new SparseArray<View>();

		SharedPreferences prefs = mContext.getSharedPreferences("com.dalvira.ybxtteacher.user",
				Context.MODE_PRIVATE);
		String baby_ps = prefs.getString("baby_image", "");
		BabyUri = Uri.parse(baby_ps);
		String parent_ps = prefs.getString("parent_image", "");
		ParentUri = Uri.parse(parent_ps);

	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never calls getItem or getView on it.
		return wordList == null ? 0 : wordList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.wordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored; the cached row for this exact position is reused, so every
		// position keeps its own inflated row for the adapter's lifetime.
		View itemView = this.mSArray.get(position);
		final SpeakForYouItem sfyi = wordList.get(position);
		// This fresh holder is only filled when the row is inflated now; for a cached row it is
		// replaced by the holder stored in the row's tag.
		ViewHolder holder = new ViewHolder();
		if (itemView == null) {

			// Parent text uses its own layout without speakLayout; any other poster's text uses
			// the speak layout, and both layouts share the ids bound below.
			switch (sfyi.SFYType) {
			case TEXT:
			    
			    // 图灵
			    if(sfyi.posterType.equals(PosterType.Parent)){
			           itemView = mInflater.inflate(R.layout.turing_speak_history_list_item, null);
			    }else{
			        itemView = mInflater.inflate(R.layout.speak_history_list_item, null);
	                holder.speakLayout = (SquareLayout) itemView.findViewById(R.id.speak_slayout);
			    }
			    
				holder.timestampTv = (TextView) itemView.findViewById(R.id.timestamp);
				holder.avatarImg = (ImageView) itemView.findViewById(R.id.avatar_img);
				holder.contentTV = (TextView) itemView.findViewById(R.id.record_tv);
				holder.coverImg = (ImageView) itemView.findViewById(R.id.story_img);
				holder.errorIconImg = (ImageView) itemView.findViewById(R.id.send_error_img);
				holder.pBar = (ProgressBar) itemView.findViewById(R.id.sending_progressbar);
				break;
			case VOICE:
			    
			    // 语音
			    if(sfyi.posterType.equals(PosterType.Parent)){
                    itemView = mInflater.inflate(R.layout.row_received_voice, null);
                    holder.timestampTv = (TextView) itemView.findViewById(R.id.timestamp);
                    holder.avatarImg = (ImageView) itemView.findViewById(R.id.iv_userhead);
                    holder.coverImg = (ImageView) itemView.findViewById(R.id.iv_voice);
                    holder.pBar = (ProgressBar) itemView.findViewById(R.id.pb_receiving);
                    holder.errorIconImg = (ImageView) itemView.findViewById(R.id.imageview_rereceiving);
                    holder.timeLengthTv = (TextView) itemView.findViewById(R.id.tv_length);
                    holder.unreadImg = (ImageView) itemView.findViewById(R.id.iv_unread_voice);

			    }else{
                    itemView = mInflater.inflate(R.layout.row_sent_voice, null);
                    holder.timestampTv = (TextView) itemView.findViewById(R.id.timestamp);
                    holder.avatarImg = (ImageView) itemView.findViewById(R.id.iv_userhead);
                    holder.coverImg = (ImageView) itemView.findViewById(R.id.iv_voice);
                    holder.pBar = (ProgressBar) itemView.findViewById(R.id.pb_sending);
                    holder.errorIconImg = (ImageView) itemView.findViewById(R.id.imageview_resending);
                    holder.timeLengthTv = (TextView) itemView.findViewById(R.id.tv_length);
                    holder.unreadImg = (ImageView) itemView.findViewById(R.id.iv_unread_voice);
			    }

				break;
			default:
				break;
			}
			
			itemView.setTag(holder);
			
			this.mSArray.put(position, itemView);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		// An empty avatar shows the default drawable directly; otherwise Picasso loads it, crops
		// it to a circle, and falls back to the same default drawable on error.
		if (Tools.isEmpty(sfyi.avatar)) {
			holder.avatarImg.setImageResource(R.drawable.img_default);
		} else {
			Picasso.with(mContext)
					.load(sfyi.avatar)
					.error(mContext.getResources().getDrawable(R.drawable.img_default))
					.transform(new CircleTransform())
					.into(holder.avatarImg);
		}

		switch (sfyi.SFYType) {
		case TEXT:
			if (sfyi.posterType == PosterType.Parent) {
				// An unread parent text is marked read on the server, once.
				if (sfyi.hasRead == 0) {
					sfyi.hasRead = 1;
					putReadStatus(sfyi.id, 1);
				}
			}
			break;
		case VOICE:

		    // timeLengthTv is only bound for voice rows; a length of 12, for example, is shown as
		    // 12 followed by a double quote.
		    if(Tools.isNotEmpty(sfyi.length) && Tools.isNotEmpty(holder.timeLengthTv)){
	            holder.timeLengthTv.setText(String.format("%s\"", Integer.valueOf(sfyi.length)));
		    }
		    
			// The unread dot is visible only for a parent voice item whose hasRead is not 1; read
			// items and items from other posters hide it.
			if (holder.unreadImg != null) {
                if (sfyi.hasRead == 1) {
                    holder.unreadImg.setVisibility(View.GONE);
                } else {
                    if (sfyi.posterType.equals(PosterType.Parent)) {
                        holder.unreadImg.setVisibility(View.VISIBLE);
                    } else {
                        holder.unreadImg.setVisibility(View.GONE);
                    }
                }
                

                // A new listener is attached on every bind; the only argument that differs between
                // the two branches is the boolean after mVoiceClickListener's predecessor, false
                // for parent items and true otherwise.
                if (sfyi.posterType == PosterType.Parent) {
                    holder.coverImg.setOnClickListener(new VoicePlayClickListener(sfyi, this, holder.errorIconImg,
                            holder.coverImg, mContext, holder.pBar, holder.unreadImg, false, mVoiceClickListener, true));
                } else {
                    holder.coverImg.setOnClickListener(new VoicePlayClickListener(sfyi, this, holder.errorIconImg,
                            holder.coverImg, mContext, holder.pBar, holder.unreadImg, true, mVoiceClickListener, true));
                }
			}

			break;
		}
		// contentTV exists only on text rows; a long press copies the caption to the clipboard and
		// returns true so no normal click follows.
		if(holder.contentTV != null){
	        holder.contentTV.setText(sfyi.Caption);
	        holder.contentTV.setOnLongClickListener(new View.OnLongClickListener(){

	            @Override
	            public boolean onLongClick(View v) {
	                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
	                cmb.setText(sfyi.Caption);
	                CommonUtil.showToask(mContext, "文字已复制到剪贴板~");
	                return true;
	            }
	            
	        });
		}

		// Tapping the error icon only posts a resend event carrying the item; whoever subscribes
		// on the default EventBus performs the resend.
		if(holder.errorIconImg != null){
            holder.errorIconImg.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                        EventBus.getDefault().post(new OnMediaResendEvent(sfyi));
                }
            });
		}
		
		// pBar is set on both text and voice rows and used without a null check; SENDING shows the
		// progress bar and leaves the error icon as it was.
		switch (sfyi.State) {
		case FAILED:
		    if(holder.errorIconImg != null){
		        holder.errorIconImg.setVisibility(View.VISIBLE);
		    }
			holder.pBar.setVisibility(View.GONE);
			break;
		case NONE:
		    if(holder.errorIconImg != null){
		        holder.errorIconImg.setVisibility(View.GONE);
		    }
			holder.pBar.setVisibility(View.GONE);
			break;
		case SUCCESS:
		    if(holder.errorIconImg != null){
		        holder.errorIconImg.setVisibility(View.GONE);
		    }
			holder.pBar.setVisibility(View.GONE);
			break;
		case SENDING:
			holder.pBar.setVisibility(View.VISIBLE);
			break;
		default:
		    if(holder.errorIconImg != null){
		        holder.errorIconImg.setVisibility(View.GONE);
		    }
			holder.pBar.setVisibility(View.GONE);
			break;
		}

		// The first row always shows its timestamp; a later row shows it only when
		// DateUtils.isCloseEnough judges its createAt far enough from the previous item's.
		if (position == 0) {
			holder.timestampTv.setText(DateUtils.convert2ShortFormat(sfyi.createAt));
			holder.timestampTv.setVisibility(View.VISIBLE);
		} else {

			SpeakForYouItem lastSfyi = (SpeakForYouItem) this.getItem(position - 1);

			if (DateUtils.isCloseEnough(sfyi.createAt, lastSfyi.createAt)) {

				holder.timestampTv.setVisibility(View.GONE);

			} else {

				holder.timestampTv.setText(DateUtils.convert2ShortFormat(sfyi.createAt));
				holder.timestampTv.setVisibility(View.VISIBLE);

			}
		}

		return itemView;
	}

	/**
	 * Fields that the inflated layout lacks stay null: text rows have no timeLengthTv or
	 * unreadImg, voice rows have no contentTV or speakLayout.
	 */
	private class ViewHolder {
		TextView timestampTv;
		ImageView avatarImg;
		TextView contentTV;
		SquareLayout speakLayout;
		ImageView coverImg;
		ImageView errorIconImg;
		ImageView unreadImg;
		ProgressBar pBar;
        TextView timeLengthTv;
	}

	/**
	 * A null list empties the rows; when wordList itself is null nothing is copied, but the row
	 * cache is still cleared and the view refreshed.
	 */
	public void updateData(List<SpeakForYouItem> list) {
		
		if (this.wordList != null) {

			if (this.wordList.size() > 0) {
				this.wordList.clear();
			}
			this.wordList.addAll(list == null ? (new ArrayList<SpeakForYouItem>()) : list);
		}
		// Rows are cached per position, and a position's item may now need another layout.
		this.mSArray.clear();

		this.notifyDataSetChanged();
	}
	   /**
	    * Runs the request through CustomAsyncTask: the background step falls back to
	    * Tools.restoreLeUser when the app holds no user, then PUTs sno, key and audio_read to the
	    * sound URL with the item id appended.
	    */
	   private void putReadStatus(final int id, final int audio_read){
	        new CustomAsyncTask(mContext, new IAsyncTask() {

	            @Override
	            public void onRecieveData(Activity con, ResponseResult result) {
	                
	              // Runs after the request whatever the result holds, so the voice listener is
	              // told even when the server call fails.
	              if (mVoiceClickListener != null) {
	            mVoiceClickListener.onVoiceClicked();
	              }
	            }

	            @Override
	            public ResponseResult doInbackground(Activity con) {
	                LeUser mLeUser = ((MyTeacherApp) con.getApplication()).getLeUser();
	                if (mLeUser == null)
	                    mLeUser = Tools.restoreLeUser();
	                HashMap<String, Object> param_ = new HashMap<String,Object>();
	                param_.put("sno", mLeUser.sno);
	                param_.put("key", "YOUR_API_KEY");
	                param_.put("audio_read", audio_read);
	                
	                String url = HttpUtils.API_URL + "/api/2.0/teacher/history_parent/sound/";
	                return HttpUtils.startRequest(url + id, param_, "PUT");
	            }
	        }).execute();
	    }
}
