/*
 * Supplies the rows of a ListView that shows a chat-style history of SpeakForYouItem entries:
 * text, video and voice messages from Parent, Turing, Child and other posters. The constructor and
 * udpateImagePath work out the parent avatar from the logged-in user and shared preferences.
 * setMechineAvater supplies the robot avatar URL, and updateData replaces the items. getView
 * builds one row per position, caches it in mSArray and rebinds it on every call, choosing layout,
 * avatar, cover, voice controls, send state and timestamp from the item. Tapping a row's error
 * icon posts an OnMediaResendEvent on the default EventBus, and voice playback is handed to
 * VoicePlayClickListener.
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
import com.dalvira.ybxtteacher.constant.StringConstant;
import com.dalvira.ybxtteacher.enums.PosterType;
import com.dalvira.ybxtteacher.event.OnMediaResendEvent;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.model.MemberType;
import com.dalvira.ybxtteacher.util.CircleTransform;
import com.dalvira.ybxtteacher.util.CommonUtil;
import com.dalvira.ybxtteacher.util.DateUtils;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.SquareLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SpeakWordHistoryAdapter extends BaseAdapter {
    private final Activity mContext;
    private final LayoutInflater mInflater;
    /**
     * The adapter's own copy of the item references. getView reads each row's previous neighbour
     * from it for timestamps, so it must match what the ListView shows. Only updateData replaces
     * its contents.
     */
    private List<SpeakForYouItem> wordList = new ArrayList<>();
    /**
     * Row views keyed by list position. getView builds a row once per position and reuses it
     * afterwards without using convertView, so a position keeps its layout until updateData clears
     * this.
     */
    private final SparseArray<View> mSArray;

    /**
     * Passed on to every VoicePlayClickListener created for voice rows.
     */
    VoicePlayClickListener.VoiceClickListener mVoiceClickListener;
    /**
     * Read from preferences only once, in the constructor. It is the avatar for voice rows whose
     * poster is not Parent, Child or Turing.
     */
    private final Uri BabyUri;//头像的uri
    /**
     * Stored parent avatar, refreshed by udpateImagePath. When headIcon is empty it is the
     * fallback avatar for Parent rows and for non-Turing text rows.
     */
    private Uri ParentUri;
    /**
     * Avatar of the first member type whose type_id is 1, or the stored parent image when one is
     * stored. It stays null when the user or such a member is absent.
     */
    private String headIcon;
    private LeUser mLeUser;
    /**
     * Robot avatar URL set through setMechineAvater. When it is null or empty, rows that use it
     * show the built-in default_turning_avatar or keep their layout avatar.
     */
    private String machineAvater;

    /**
     * Copies the given items, then works out the avatars; a null list gives an empty adapter. The
     * early returns leave headIcon null when no user is logged in or the user has no member types,
     * while ParentUri is already set, so rows can still fall back to it.
     */
    public SpeakWordHistoryAdapter(Activity context, List<SpeakForYouItem> list, VoicePlayClickListener.VoiceClickListener li) {
        super();
        this.mVoiceClickListener = li;
        this.mContext = context;
        if (list != null) {
            wordList.addAll(list);
        }
        mInflater = LayoutInflater.from(mContext);
        mSArray = new SparseArray();
        //头像的iamge加载
        mLeUser = MyTeacherApp.getInstance().getLeUser();
        // This is the same preferences file that udpateImagePath rereads. A missing key gives an
        // empty string, which Uri.parse turns into an empty Uri rather than null.
        SharedPreferences sp = mContext.getSharedPreferences("com.dalvira.ybxtteacher.user", Context.MODE_PRIVATE);
        String babyImg = sp.getString("baby_image", "");
        this.BabyUri = Uri.parse(babyImg);
        String parentImg = sp.getString("parent_image", "");
        this.ParentUri = Uri.parse(parentImg);

        if (mLeUser == null) {
            return;
        } else {
            if (mLeUser.member_types == null || mLeUser.member_types.isEmpty()) {
                return;
            } else {
                // Only the first member with type_id 1 counts; the break stops at it, so later
                // matches are ignored.
                for (MemberType item : mLeUser.member_types) {
                    if (item.type_id != 1) {
                        continue;
                    }
                    this.headIcon = item.avatar;
                    // The stored parent_image (a local copy of this avatar) replaces it only when
                    // one is stored.
                    if (Tools.isNotEmpty(ParentUri.toString())) {
                        this.headIcon = ParentUri.toString();
                    }
                    break;
                }
            }
        }
    }

    /**
     * 更新头像路径
     */
    public void udpateImagePath() {
        // Rereads the parent image and the user so that a newly stored avatar is used; BabyUri is
        // final and is not refreshed. Rows pick up the new headIcon only when getView runs again,
        // and this method does not trigger that.
        SharedPreferences sp = mContext.getSharedPreferences("com.dalvira.ybxtteacher.user", Context.MODE_PRIVATE);
        String parentImg = sp.getString("parent_image", "");
        this.ParentUri = Uri.parse(parentImg);
        mLeUser = MyTeacherApp.getInstance().getLeUser();
        // With no user or no member list, headIcon keeps its earlier value instead of being
        // cleared.
        if (mLeUser == null) {
            return;
        } else {
            if (mLeUser.member_types == null || mLeUser.member_types.isEmpty()) {
                return;
            } else {
                for (MemberType item : mLeUser.member_types) {
                    if (item.type_id != 1) {
                        continue;
                    }
                    this.headIcon = item.avatar;
                    if (Tools.isNotEmpty(ParentUri.toString())) {
                        this.headIcon = ParentUri.toString();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Replaces all items, and a null list empties the adapter. The items are copied, so later
     * changes to the caller's list are not seen until the next call.
     */
    public void updateData(List<SpeakForYouItem> list) {
        // wordList is set at declaration and never reassigned, so this check always passes.
        if (wordList != null) {
            if (wordList.size() > 0) {
                wordList.clear();
            }
            wordList.addAll(list == null ? new ArrayList<SpeakForYouItem>() : list);
        }
        // Rows are cached per position, and a position's item may now need another layout.
        mSArray.clear();
        notifyDataSetChanged();
    }

    /**
     * Stores the robot avatar URL used by Turing video rows and by Child and Turing voice rows. It
     * does not refresh the list, so visible rows change only on their next getView.
     */
    public void setMechineAvater(String mechianeAvater) {
        this.machineAvater = mechianeAvater;
        System.out.println("------------------------machineAvater is -" + machineAvater);
    }

    @Override
    public int getCount() {
        return wordList.size();
    }

    @Override
    public Object getItem(int position) {
        return wordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow its item across updateData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A cached row is reused for its position whatever convertView is, and its holder is read
        // back from the tag.
        View v = mSArray.get(position);
        final SpeakForYouItem sfyi = wordList.get(position);
        ViewHolder holder = new ViewHolder();
        if (v == null) {
            // The layout is picked only when the row is first built; later calls skip this switch
            // and rebind the cached row.
            switch (sfyi.SFYType) {
                case TEXT:
                    // Turing text rows use their own layout, which has no square media area, so
                    // speakLayout and coverImg stay null for them.
                    if (sfyi.posterType.equals(PosterType.Turing)) {
                        v = mInflater.inflate(R.layout.turing_speak_history_list_item, null);
                    }else {
                        v = mInflater.inflate(R.layout.speak_history_list_item, null);
                    }
                        holder.speakLayout = (SquareLayout) v.findViewById(R.id.speak_slayout);
                        holder.timestampTv = (TextView) v.findViewById(R.id.timestamp);
                        holder.avatarImg = (ImageView) v.findViewById(R.id.avatar_img);
                        holder.contentTV = (TextView) v.findViewById(R.id.record_tv);
                        holder.coverImg = (ImageView) v.findViewById(R.id.story_img);
                        holder.errorIconImg = (ImageView) v.findViewById(R.id.send_error_img);
                        holder.pBar = (ProgressBar) v.findViewById(R.id.sending_progressbar);
                    break;
                // Video rows reuse the standard item layout. Binding below shows its square media
                // area and the cover.
                case VIDEO:
                    v = mInflater.inflate(R.layout.speak_history_list_item, null);
                    holder.timestampTv = (TextView) v.findViewById(R.id.timestamp);
                    holder.speakLayout = (SquareLayout) v.findViewById(R.id.speak_slayout);
                    holder.avatarImg = (ImageView) v.findViewById(R.id.avatar_img);
                    holder.contentTV = (TextView) v.findViewById(R.id.record_tv);
                    holder.coverImg = (ImageView) v.findViewById(R.id.story_img);
                    holder.errorIconImg = (ImageView) v.findViewById(R.id.send_error_img);
                    holder.pBar = (ProgressBar) v.findViewById(R.id.sending_progressbar);
                    break;
                case VOICE:
                    // Parent voice rows use the sent layout with its sending progress bar and
                    // resend icon, and every other poster uses the received layout. Neither sets
                    // speakLayout or contentTV.
                    if (sfyi.posterType == PosterType.Parent) {
                        v = mInflater.inflate(R.layout.row_sent_voice, null);
                        holder.timestampTv = (TextView) v.findViewById(R.id.timestamp);
                        holder.avatarImg = (ImageView) v.findViewById(R.id.iv_userhead);
                        holder.coverImg = (ImageView) v.findViewById(R.id.iv_voice);
                        holder.pBar = (ProgressBar) v.findViewById(R.id.pb_sending);
                        holder.errorIconImg = (ImageView) v.findViewById(R.id.imageview_resending);
                        holder.timeLengthTv = (TextView) v.findViewById(R.id.tv_length);
                        holder.unreadImg = (ImageView) v.findViewById(R.id.iv_unread_voice);
                    } else {
                        v = mInflater.inflate(R.layout.row_received_voice, null);
                        holder.timestampTv = (TextView) v.findViewById(R.id.timestamp);
                        holder.avatarImg = (ImageView) v.findViewById(R.id.iv_userhead);
                        holder.coverImg = (ImageView) v.findViewById(R.id.iv_voice);
                        holder.pBar = (ProgressBar) v.findViewById(R.id.pb_receiving);
                        holder.errorIconImg = (ImageView) v.findViewById(R.id.imageview_rereceiving);
                        holder.timeLengthTv = (TextView) v.findViewById(R.id.tv_length);
                        holder.unreadImg = (ImageView) v.findViewById(R.id.iv_unread_voice);
                    }
                    break;
                default:
                    // NONE items have no layout; they get an empty row.
                    return new View(mContext);
            }
            // Only built rows are cached; NONE rows returned above are created anew on each call.
            v.setTag(holder);
            mSArray.put(position, v);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        switch (sfyi.SFYType) {
            case TEXT://文字
                // Turing text rows get no avatar here. Other text rows hide the media area and
                // load headIcon, else ParentUri, for any poster. Only the placeholder differs:
                // default_useravatar for Parent, default_discussion_avatar otherwise. When both
                // sources are empty, no load starts and the avatar keeps what it shows.
                if (holder.speakLayout != null && !sfyi.posterType.equals(PosterType.Turing)) {
                    holder.speakLayout.setVisibility(View.GONE);
                    if (sfyi.posterType == PosterType.Parent) {
                        int defaultId = R.drawable.default_useravatar;
                        if (Tools.isNotEmpty(headIcon)) {
                            Picasso.with(mContext).load(headIcon).placeholder(mContext.getResources().getDrawable(defaultId))
                                    .error(mContext.getResources().getDrawable(defaultId)).transform(new CircleTransform()).into(holder.avatarImg);

                        } else if (Tools.isNotEmpty(ParentUri)) {
                            Picasso.with(mContext).load(ParentUri).placeholder(mContext.getResources().getDrawable(defaultId))
                                    .error(mContext.getResources().getDrawable(defaultId)).transform(new CircleTransform()).into(holder.avatarImg);
                        }
                    } else {
                        int defaultId = R.drawable.default_discussion_avatar;
                        if (Tools.isNotEmpty(headIcon)) {
                            Picasso.with(mContext).load(headIcon).placeholder(mContext.getResources().getDrawable(defaultId))
                                    .error(mContext.getResources().getDrawable(defaultId)).transform(new CircleTransform()).into(holder.avatarImg);
                        } else if (Tools.isNotEmpty(ParentUri)) {
                            Picasso.with(mContext).load(ParentUri).placeholder(mContext.getResources().getDrawable(defaultId))
                                    .error(mContext.getResources().getDrawable(defaultId)).transform(new CircleTransform()).into(holder.avatarImg);
                        }
                    }
                }
                break;
            case VIDEO://视频
                if (holder.speakLayout != null)
                    holder.speakLayout.setVisibility(View.VISIBLE);
                // The cover loads only when Src is non-empty; fit and centerCrop scale it to the
                // square area.
                if (Tools.isNotEmpty(sfyi.Src)) {
                    Picasso.with(mContext).load(sfyi.Src).fit().centerCrop().placeholder(mContext.getResources().getDrawable(R.drawable.default_cover))
                            .error(mContext.getResources().getDrawable(R.drawable.default_cover)).into(holder.coverImg);
                }
                // Parent shows headIcon, else ParentUri. Turing shows the robot avatar, and Child
                // and other posters leave the layout's avatar untouched.
                switch (sfyi.posterType) {
                    case Parent:
                        if (Tools.isNotEmpty(headIcon)) {
                            Picasso.with(mContext)
                                    .load(headIcon)
                                    .placeholder(
                                            mContext.getResources().getDrawable(
                                                    R.drawable.default_discussion_avatar))
                                    .error(mContext.getResources().getDrawable(R.drawable.default_discussion_avatar))
                                    .transform(new CircleTransform()).into(holder.avatarImg);
                        } else {
                            if (Tools.isNotEmpty(ParentUri)) {
                                Picasso.with(mContext)
                                        .load(ParentUri)
                                        .placeholder(
                                                mContext.getResources().getDrawable(
                                                        R.drawable.default_discussion_avatar))
                                        .error(mContext.getResources().getDrawable(R.drawable.default_discussion_avatar))
                                        .transform(new CircleTransform()).into(holder.avatarImg);
                            }
                        }
                        break;
                    case Turing:
                        // The built-in robot avatar is set first so a row still has one when
                        // machineAvater is null or empty. A set URL then replaces it through
                        // Picasso.
                        if (holder.avatarImg != null) {
                            holder.avatarImg.setImageResource(R.drawable.default_turning_avatar);
                        }
                        if (machineAvater != null && !machineAvater.equals("")) {//显示机器人头像
                            Picasso.with(mContext)
                                    .load(machineAvater)
                                    .placeholder(
                                            mContext.getResources().getDrawable(
                                                    R.drawable.default_discussion_avatar))
                                    .error(mContext.getResources().getDrawable(R.drawable.default_discussion_avatar))
                                    .transform(new CircleTransform()).into(holder.avatarImg);
                        }
                        break;
                    case Child:
                        break;
                    default:
                        break;
                }
                break;
            case VOICE://录音
                // When length is 0, audio_length is shown instead, so length 0 with audio_length 8
                // builds the text from 8. Either value is formatted with a trailing double quote.
                if (Tools.isNotEmpty(sfyi.length) && Tools.isNotEmpty(holder.timeLengthTv)) {
                    if (sfyi.length == 0) {
                        holder.timeLengthTv.setText(String.format("%s\"", sfyi.audio_length + StringConstant.STRING_EMPTY));
                    } else {
                        holder.timeLengthTv.setText(String.format("%s\"", sfyi.length + StringConstant.STRING_EMPTY));
                    }
                }
                // A read message (hasRead 1) hides the unread dot. An unread message shows it only
                // for non-Parent posters, and an unread Parent row leaves the dot as it was.
                if (holder.unreadImg != null) {
                    if (sfyi.hasRead == 1) {
                        holder.unreadImg.setVisibility(View.GONE);
                    } else {
                        if (sfyi.posterType != PosterType.Parent) {
                            holder.unreadImg.setVisibility(View.VISIBLE);
                        }
                    }
                    // The voice icon gets its play listener only when the layout has an unread
                    // view. The boolean passed is true only for Parent rows, matching the sent
                    // layout. The listener is also given this adapter, the error icon, progress
                    // bar and unread dot.
                    if (sfyi.posterType == PosterType.Parent) {
                        holder.coverImg.setOnClickListener(new VoicePlayClickListener(sfyi, this, holder.errorIconImg,
                                holder.coverImg, mContext, holder.pBar, holder.unreadImg, true, mVoiceClickListener, false));
                    } else {
                        holder.coverImg.setOnClickListener(new VoicePlayClickListener(sfyi, this, holder.errorIconImg,
                                holder.coverImg, mContext, holder.pBar, holder.unreadImg, false, mVoiceClickListener, false));
                    }
                }
                // Parent rows use the user placeholder, Child and Turing rows show the robot
                // avatar, and any other poster shows the BabyUri image.
                switch (sfyi.posterType) {
                    case Parent:
                        if (Tools.isNotEmpty(headIcon)) {
                            Picasso.with(mContext)
                                    .load(headIcon)
                                    .placeholder(
                                            mContext.getResources().getDrawable(
                                                    R.drawable.default_useravatar))
                                    .error(mContext.getResources().getDrawable(R.drawable.default_useravatar))
                                    .transform(new CircleTransform()).into(holder.avatarImg);
                        } else {
                            if (Tools.isNotEmpty(ParentUri)) {
                                Picasso.with(mContext)
                                        .load(ParentUri)
                                        .placeholder(
                                                mContext.getResources().getDrawable(
                                                        R.drawable.default_useravatar))
                                        .error(mContext.getResources().getDrawable(R.drawable.default_useravatar))
                                        .transform(new CircleTransform()).into(holder.avatarImg);
                            }
                        }
                        break;
                    case Child:
                        // An empty string counts as no robot avatar here, as in the video branch.
                        if (machineAvater == null || machineAvater.equals("")) {
                            holder.avatarImg.setImageResource(R.drawable.default_turning_avatar);
                        }
                        if (machineAvater != null && !machineAvater.equals("")) {
                            Picasso.with(mContext)
                                    .load(machineAvater)
                                    .placeholder(
                                            mContext.getResources().getDrawable(
                                                    R.drawable.default_discussion_avatar))
                                    .error(mContext.getResources().getDrawable(R.drawable.default_discussion_avatar))
                                    .transform(new CircleTransform()).into(holder.avatarImg);
                        }
                        break;
                    case Turing:
                        if (machineAvater == null || machineAvater.equals("")) {
                            holder.avatarImg.setImageResource(R.drawable.default_turning_avatar);
                        }
                        if (machineAvater != null && !machineAvater.equals("")) {
                            Picasso.with(mContext)
                                    .load(machineAvater)
                                    .placeholder(
                                            mContext.getResources().getDrawable(
                                                    R.drawable.default_discussion_avatar))
                                    .error(mContext.getResources().getDrawable(R.drawable.default_discussion_avatar))
                                    .transform(new CircleTransform()).into(holder.avatarImg);
                        }
                        break;
                    default:
                        // When BabyUri is empty, no load starts and the layout's avatar stays.
                        if (Tools.isNotEmpty(this.BabyUri)) {
                            Picasso.with(mContext).load(this.BabyUri)
                                    .placeholder(mContext.getResources().getDrawable(R.drawable.default_discussion_avatar))
                                    .error(mContext.getResources().getDrawable(R.drawable.default_discussion_avatar)).
                                    transform(new CircleTransform()).into(holder.avatarImg);

                        }
                        break;
                }
                break;
            default:
                break;
        }
        // Voice layouts never set contentTV; for text and video rows it is null only if the layout
        // lacks record_tv. The caption is set on every bind. A long press copies it to the
        // clipboard, shows a toast and consumes the event.
        if (holder.contentTV != null) {
            holder.contentTV.setText(sfyi.Caption);
            holder.contentTV.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {//长按文字时复制
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(sfyi.Caption);
                    CommonUtil.showToask(mContext, "文字已复制到剪贴板~");
                    return true;
                }
            });
        }
        // The listener is set again on each bind, so it always posts the item now at this
        // position. Whatever subscribes to OnMediaResendEvent handles the resend.
        holder.errorIconImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OnMediaResendEvent(sfyi));
            }
        });
        // FAILED shows the resend icon and hides the spinner. SENDING only shows the spinner and
        // leaves the error icon's visibility as it was. NONE, SUCCESS and any other state hide
        // both.
        switch (sfyi.State) {
            case FAILED:
                holder.errorIconImg.setVisibility(View.VISIBLE);
                holder.pBar.setVisibility(View.GONE);
                break;
            case NONE:
                holder.errorIconImg.setVisibility(View.GONE);
                holder.pBar.setVisibility(View.GONE);
                break;
            case SENDING:
                holder.pBar.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                holder.errorIconImg.setVisibility(View.GONE);
                holder.pBar.setVisibility(View.GONE);
                break;
            default:
                holder.errorIconImg.setVisibility(View.GONE);
                holder.pBar.setVisibility(View.GONE);
                break;
        }

        // A timestamp heads the first row and any row whose createAt DateUtils.isCloseEnough does
        // not find close to the previous item's. For example, with three items where only the
        // second and third are close, times show above the first and second rows.
        if (position == 0) {
            holder.timestampTv.setText(DateUtils.convert2ShortFormat(sfyi.createAt));
            holder.timestampTv.setVisibility(View.VISIBLE);
        } else {
            SpeakForYouItem prev = wordList.get(position - 1);

            if (DateUtils.isCloseEnough(sfyi.createAt, prev.createAt)) {
                holder.timestampTv.setVisibility(View.GONE);
            } else {
                holder.timestampTv.setText(DateUtils.convert2ShortFormat(sfyi.createAt));
                holder.timestampTv.setVisibility(View.VISIBLE);
            }
        }
        return v;
    }

    /**
     * Views of one cached row, stored as the row's tag. Fields a layout does not set stay null:
     * voice rows lack speakLayout and contentTV, and text and video rows lack timeLengthTv and
     * unreadImg.
     */
    private class ViewHolder {
        TextView timestampTv;

        SquareLayout speakLayout;
        ImageView avatarImg;
        ImageView coverImg;
        TextView contentTV;
        ImageView errorIconImg;
        ProgressBar pBar;
        TextView timeLengthTv;
        ImageView unreadImg;
    }
}
