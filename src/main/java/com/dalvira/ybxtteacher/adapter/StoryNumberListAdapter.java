/*
 * Adapter for an album's episode list, where each row shows a two-digit sequence number, a line
 * built from the album name, episode order and formatted length, a new-episode icon, and a
 * highlight for the row that is playing. Three positions drive the rows and are re-read on every
 * bind: highLightPosition for the playing row, selectedPosition for the single row whose action
 * menu is expanded, and selectedRotatePosition for the row whose VIP tip flips in with a 3D
 * rotation. Tapping a row's addlist area toggles its menu and changes these positions before a
 * full refresh. The menu's five entries and the more button hand the row's data to an
 * OnMenuClickListener, and taps do nothing while no listener is set.
 */
package com.dalvira.ybxtteacher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.model.AlbumItem;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.util.animation.Rotate3dAnimation;
import com.dalvira.ybxtteacher.view.ExpandableLayout;

import java.util.ArrayList;

public class StoryNumberListAdapter extends BaseAdapter {

    /**
     * -1 means no menu is expanded; it is set when a row's menu expands and reset to -1 only once
     * a collapse animation finishes.
     */
    public int selectedPosition = -1;

    /**
     * Position whose VIP tip should rotate into view; -1 means none, and expanding any menu resets
     * it to -1.
     */
    public int selectedRotatePosition = -1;

    public int getSelectedRotatePosition() {
        return selectedRotatePosition;
    }

    /**
     * The refresh is what starts the tip animation, since getView decides it from this field.
     */
    public void setSelectedRotatePosition(int selectedRotatePosition) {
        this.selectedRotatePosition = selectedRotatePosition;
        this.notifyDataSetChanged();
    }


    /**
     * Playing row, drawn with orange text and the playing icon; -1 highlights no row.
     */
    private int highLightPosition = -1;

    public int getHighLightPosition() {
        return highLightPosition;
    }

    public void setHighLightPosition(int highLightPosition) {
        this.highLightPosition = highLightPosition;
        this.notifyDataSetChanged();
    }

    private final ArrayList<AlbumItem> mList;
    private final Context mContext;

    /**
     * 菜单点击事件监听
     */
    public interface OnMenuClickListener {
        /**
         * moreView is the row's more_layout, passed so the listener has the tapped view together
         * with the item.
         */
        void OnClickMore(int position, AlbumItem album, View moreView);

        /**
         * The only callback that receives a second title, which the adapter fills with the album
         * name; img is always an empty string from this adapter.
         */
        void OnClickAddToList(int id, String title, String title2, String img, String length, String order);

        /**
         * id is the item's id, length the formatted length, and order the item's sort value as a
         * string; img is always empty here.
         */
        void OnClickStoryList(int id, String title, String img, String length, String order);

        void OnClickDownload(int id, String title, String img, String length, String order);

        void OnClickFavorite(int id, String title, String img, String length, String order);

        void OnClickTalk(int id, String title, String img, String length, String order);
    }

    private OnMenuClickListener mOnMenuClickListener;

    public OnMenuClickListener getOnMenuClickListener() {
        return mOnMenuClickListener;
    }

    public void setOnMenuClickListener(OnMenuClickListener mOnMenuClickListener) {
        this.mOnMenuClickListener = mOnMenuClickListener;
    }

    /**
     * Keeps the caller's list without copying it, so changes the caller makes show after
     * notifyDataSetChanged.
     */
    public StoryNumberListAdapter(ArrayList<AlbumItem> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;

    }


    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list returns null instead of throwing.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"InflateParams", "ResourceAsColor"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With no data the incoming convertView is returned unchanged, which is null when the list
        // view has none to recycle.
        if ((mList == null) || (mList.size() == 0)) {
            return convertView;
        }

        AlbumItem ai = mList.get(position);

        final String album_name = ai.album_name;
        final String name = ai.title;
        final boolean favorite = ai.favorite;
        // Both are captured here as final so the menu click handlers below can use them; order is
        // the sort number turned into a string.
        final String order = ai.sort + "";
        final String reslen = Tools.secToTime(ai.length);
        // A null tags value becomes an empty string so the "new" check below cannot fail on null.
        String type = "";
        if(ai.tags != null){
            type = ai.tags;
        }
       final int id = ai.id;

        ViewHolder holder;

        // Standard recycling: a row is inflated only when no view is offered, and its holder
        // travels in the view's tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.story_number_listitem, null, false);

            holder.storynumber = (TextView) convertView.findViewById(R.id.storynumber);
            holder.storytittle = (TextView) convertView.findViewById(R.id.storytittle);
            holder.singleNewImageView = (ImageView) convertView.findViewById(R.id.single_new_imageview);

            holder.addlist = (LinearLayout) convertView.findViewById(R.id.addlist);
            holder.more_layout = (LinearLayout) convertView.findViewById(R.id.more_layout);

            holder.loveStateImg = (ImageView) convertView.findViewById(R.id.love_or_not_img);
            holder.moreLayout = (ExpandableLayout) convertView.findViewById(R.id.list_item_more_layout);

            holder.tv_seqno = (TextView) convertView.findViewById(R.id.tv_seqno);
            holder.tv_addtolist = (TextView) convertView.findViewById(R.id.tv_addtolist);
            holder.tv_storylist = (TextView) convertView.findViewById(R.id.tv_storylist);
            holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
            holder.tv_favorite = (TextView) convertView.findViewById(R.id.tv_favorite);
            holder.apply_btn = (Button) convertView.findViewById(R.id.apply_btn);
            holder.tv_talk = (TextView) convertView.findViewById(R.id.tv_talk);
            holder.img_diamond = (ImageView) convertView.findViewById(R.id.img_diamond);
            holder.img_playing_icon = (ImageView) convertView.findViewById(R.id.img_playing_icon);
            holder.frame_view = (FrameLayout) convertView.findViewById(R.id.frame_view);
            holder.rootview = convertView.findViewById(R.id.rootview);
            holder.vip_tip_layout = convertView.findViewById(R.id.vip_tip_layout);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // The item is re-tagged on every bind, so the more click reads the item this recycled row
        // currently shows, not the one it was inflated for.
        holder.more_layout.setTag(ai);
        final View moreV = holder.more_layout;

        ImageView view = (ImageView) convertView.findViewById(R.id.love_or_not_img);

        holder.more_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.OnClickMore(position, (AlbumItem) v.getTag(), moreV);
                }

            }
        });

        final ExpandableLayout expandView = holder.moreLayout;


        if ((mList != null) && (holder.storynumber != null)) {

            // The new-episode icon shows only when tags is exactly "new".
            if (type.equals("new")) {
                holder.singleNewImageView.setVisibility( View.VISIBLE);
            } else {
                holder.singleNewImageView.setVisibility( View.GONE);
            }

            // Pads to two digits: position 0 shows 01, position 8 shows 09, position 9 shows 10.
            if (position + 1 < 10) {
                holder.tv_seqno.setText("0" + (position + 1));
            } else {
                holder.tv_seqno.setText(position + 1 + "");
            }


            if (highLightPosition == position) {
                holder.storynumber.setTextColor(Color.parseColor("#f6b559"));
                holder.img_playing_icon.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the frame's space, so the row does not shift
                // while it plays.
                holder.frame_view.setVisibility(View.INVISIBLE);

            } else {
                holder.img_playing_icon.setVisibility(View.GONE);
                holder.frame_view.setVisibility(View.VISIBLE);
                holder.storynumber.setTextColor(mContext.getResources().getColor(R.color.black_color));
            }

            final View vip_tip_layout = holder.vip_tip_layout;

            // For example album name A, sort 3 and length text L give "A 第3集 (L)".
            holder.storynumber.setText(album_name + " 第" + order + "集" + " (" + reslen + ")");

            if (Tools.isEmpty("") ) {
                holder.storytittle.setText(name);
            } else {
                holder.storytittle.setText("");
            }

            // The tip starts at -90 degrees and rotates to 0, sized from its current width and
            // height; it is made visible right after the animation starts. When the selected row's
            // tip is already visible, the else branch runs and hides it.
            if(selectedRotatePosition == position && vip_tip_layout.getVisibility() != View.VISIBLE ){

                int radiusY = vip_tip_layout.getHeight();
                Rotate3dAnimation anim = Tools.get3DRotationAnim(vip_tip_layout.getWidth(), radiusY, -90f, 0f, false);

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });

                vip_tip_layout.startAnimation(anim);
                vip_tip_layout.setVisibility(View.VISIBLE);

            }else{
                // Any other row, including a recycled view that last showed the tip, stops its
                // animation and hides the tip.
                vip_tip_layout.clearAnimation();
                if(vip_tip_layout.getVisibility() == View.VISIBLE){
                    vip_tip_layout.setVisibility(View.GONE);
                }
            }


            holder.apply_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });


            holder.addlist.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Toggles this row's menu: a collapse resets selectedPosition only when it
                    // finishes, so the refresh below keeps the menu visible while it animates; an
                    // expand records the row at once and cancels any pending VIP tip.
                    int visable = expandView.getVisibility();
                    if (visable == View.VISIBLE) {
                        expandView.setLayoutHeight(150);
                        expandView.setOnCollapseFinishListener(new ExpandableLayout.OnCollapseFinishListener() {
                            @Override
                            public void onCollapseFinish() {
                                selectedPosition = -1;
                            }
                        });
                        expandView.collapse();

                    } else {
                        expandView.setLayoutHeight(150);

                        expandView.expand();
                        selectedPosition = position;
                        selectedRotatePosition = -1;
                    }
                    // Rebinds every row so the new selectedPosition hides menus that other rows
                    // still show.
                    notifyDataSetChanged();
                }
            });


            // Each menu entry turns orange while pressed and back to white on release; the touch
            // listener returns false so the click listener that follows still fires.
            changeClickBgColor(holder.tv_addtolist);

            holder.tv_addtolist.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnMenuClickListener != null) {
                        mOnMenuClickListener.OnClickAddToList(id, name, album_name, "", reslen, order);
                    }
                }
            });

            changeClickBgColor(holder.tv_storylist);

            holder.tv_storylist.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnMenuClickListener != null) {
                        mOnMenuClickListener.OnClickStoryList(id, name, "", reslen, order);
                    }
                }
            });

            changeClickBgColor(holder.tv_download);

            holder.tv_download.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnMenuClickListener != null) {
                        mOnMenuClickListener.OnClickDownload(id, name, "", reslen, order);
                    }
                }
            });

            changeClickBgColor(holder.tv_favorite);

            holder.tv_favorite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnMenuClickListener != null) {
                        mOnMenuClickListener.OnClickFavorite(id, name, "", reslen, order);
                    }
                }
            });

            changeClickBgColor(holder.tv_talk);
            holder.tv_talk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnMenuClickListener != null) {
                        mOnMenuClickListener.OnClickTalk(id, name, "", reslen, order);
                    }
                }
            });

            // With a single selectedPosition at most one row shows its menu; every other row is
            // forced to GONE, which also clears the menu on recycled views.
            if (selectedPosition == position) {

                holder.moreLayout.setVisibility(View.VISIBLE);

            } else {
                holder.moreLayout.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    /**
     * Only ACTION_DOWN and ACTION_UP change the colour; other touch actions leave the text as it
     * is.
     */
    private void changeClickBgColor(final TextView tvIndex) {
        tvIndex.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    tvIndex.setTextColor(mContext.getResources().getColor(R.color.orange_color));

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    tvIndex.setTextColor(mContext.getResources().getColor(R.color.white_color));

                }
                return false;
            }
        });
    }

    private class ViewHolder {
        TextView storynumber;
        TextView storytittle;
        ImageView singleNewImageView;
        ImageView loveStateImg;
        LinearLayout more_layout;
        LinearLayout addlist;
        ExpandableLayout moreLayout;
        TextView tv_seqno;
        TextView tv_addtolist;
        TextView tv_storylist;
        TextView tv_download;
        TextView tv_favorite;
        TextView tv_talk;
        ImageView img_diamond;

        ImageView img_playing_icon;

        FrameLayout frame_view;

        Button apply_btn;

        View rootview;

        View vip_tip_layout;
    }
}
