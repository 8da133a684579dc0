/*
 * Backs a sticky-header list of habit-plan records grouped by a date tag. Each outer row shows the
 * date title and a nested NoScrollListView fed by a LePlaybackRecordWrapperAdapter over that
 * group's HabitPlan entries. Long-pressing a nested entry opens a confirm dialog whose confirm
 * button sends a DELETE request in a CustomAsyncTask and broadcasts "updatehabit" on success.
 * Tapping an entry opens AddHabitClockActivity with the entry copied into a PainPointItem. Outer
 * rows are inflated once per position and kept in cvArray, the row at highLightPosition is tinted,
 * and the section arrays built in the constructor map one section to each row.
 */
package com.dalvira.ybxtteacher.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.AddHabitClockActivity;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.HabitPlan;
import com.dalvira.ybxtteacher.model.LeHabitPlanRecordWrapper;
import com.dalvira.ybxtteacher.model.LeMachine;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.model.PainPointItem;
import com.dalvira.ybxtteacher.util.CommonUtil;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class RecentPlayAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {

	private final Activity mContext;
	private ArrayList<LeHabitPlanRecordWrapper> mList;
	private LayoutInflater mInflater;
	private LePlaybackRecordWrapperAdapter adapter;
	private LinearLayout.LayoutParams params;
	/**
	 * One section per row: entry i holds i, so section number and row position coincide. It is
	 * built from the list passed to the constructor.
	 */
	private int[] mSectionIndices;
	/**
	 * Section labels are each row's dateTag, in the same order as mSectionIndices.
	 */
	private String[] mSectionLetters;
	private DisplayMetrics dm;
	/**
	 * Divisor of the screen width that gives LIEWIDTH, the pixel width of one nested entry. For
	 * example, a 1080 px wide screen gives 1080 / 3.5 ≈ 308.57.
	 */
	private final float NUM = 3.5f;
	private final float LIEWIDTH;
	private LeMachine mLeMachine;
	private LeUser mLeUser;
	private final DisplayImageOptions options;

	public RecentPlayAdapter(Activity context,
			ArrayList<LeHabitPlanRecordWrapper> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
		// Both section arrays read mList, so they must be built after mList is assigned.
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
		mInflater = LayoutInflater.from(mContext);
		dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		LIEWIDTH = dm.widthPixels / NUM;
		
		// The machine comes from the app's current baby, or else from the logged-in user's
		// machine. It stays null when neither exists.
		mLeMachine = MyTeacherApp.getInstance().getBaby();
		if (mLeMachine == null) {
			mLeUser = MyTeacherApp.getInstance().getLeUser();
			if (mLeUser != null)
				mLeMachine = mLeUser.machine;
		}
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and failed loads show
		// default_img_listitem.
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.default_img_listitem)
		.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();

      ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext)
              .writeDebugLogs()
              .build();
      ImageLoader.getInstance().init(configuration);
	}

	/**
	 * Only the list reference is replaced. The caller must call notifyDataSetChanged, and
	 * mSectionIndices and mSectionLetters are not rebuilt here.
	 */
	public void setData(ArrayList<LeHabitPlanRecordWrapper> listdata) {
		mList = listdata;
	}

	public View getSelectView() {
		return mSelView;
	}

	public int getHighLightPosition() {
		return highLightPosition;
	}

	/**
	 * Any negative position clears the highlight, because getView tints a row only when
	 * highLightPosition is at least 0 and equals its position. notifyDataSetChanged makes the rows
	 * redraw.
	 */
	public void setHighLightPosition(int position) {
		highLightPosition = position;
		notifyDataSetChanged();
	}

	private int[] getSectionIndices() {
		int[] sectionIndices = new int[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			sectionIndices[i] = i;
		}
		return sectionIndices;
	}

	private String[] getSectionLetters() {
		String[] letters = new String[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			letters[i] = mList.get(i).dateTag;
		}
		return letters;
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

	/**
	 * Tags the nested list with its wrapper. The click handlers read that tag from the parent
	 * AdapterView and do nothing when it is null. It is called only when a position's row is first
	 * inflated.
	 */
	private void setListener(final ViewHolder holder,
			final LeHabitPlanRecordWrapper to) {
		holder.listView.setTag(to);
	}

	private static class ViewHolder {
		public TextView titleText;
		public View linearLayout1;
		public NoScrollListView listView;
		public ImageButton pushbtn;
		private TextView view_more;
	}

	/**
	 * The confirm dialog currently open. Either button dismisses it and resets this field to null.
	 */
	private Dialog notificationTipDlg;
	/**
	 * Maps position to row view. getView ignores the recycled convertView and reuses only the view
	 * stored for the same position, so each position keeps its own holder and nested list.
	 */
	private SparseArray<View> cvArray = new SparseArray<View>();
	private View mSelView;
	private int highLightPosition = -1;

	/**
	 * Shows main_menu anchored at the given view. Item clicks are consumed by returning true
	 * without further action, and dismissal does nothing.
	 */
	public void showPopMenu(View view) {
		// 这里的view代表popupMenu需要显示的那个view,参数二指定弹出式菜单的位置
		PopupMenu popup = new PopupMenu(mContext, view);
		// 获取菜单填充器
		MenuInflater inflater = popup.getMenuInflater();
		// 填充菜单
		inflater.inflate(R.menu.main_menu, popup.getMenu());
		// 绑定菜单项的点击事件
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				item.getItemId();
				return true;
			}
		});
		popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu menu) {
			}
		});
		popup.show();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final LeHabitPlanRecordWrapper to = mList.get(position);

		ViewHolder vh = null;
		// item views are cached per position
		convertView = cvArray.get(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.recent_playbacklist_item,
					null);
			vh.titleText = (TextView) convertView.findViewById(R.id.titleText);
			vh.listView = (NoScrollListView) convertView
					.findViewById(R.id.listview);
			vh.linearLayout1 = convertView.findViewById(R.id.linearLayout1);
			convertView.setTag(vh);
			cvArray.put(position, convertView);
			setListener(vh, to);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// 0x88fcf5da is a warm tint at alpha 0x88 (about 53% opacity); 0x00000000 is fully
		// transparent. Both branches are needed because cached rows keep the color from their last
		// bind.
		if (highLightPosition >= 0 && highLightPosition == position) {
			vh.linearLayout1.setBackgroundColor(0x88fcf5da);
		} else {
			vh.linearLayout1.setBackgroundColor(0x00000000);
		}
		// A fresh nested adapter is created on every bind, so the nested list reflects the
		// wrapper's current list.
		adapter = new LePlaybackRecordWrapperAdapter(mContext, to.list,to.dateTag);
		vh.titleText.setText(to.dateTag);
		vh.listView.setAdapter(adapter);
		// The width is the entry count times LIEWIDTH, truncated to an int. For example, 3 entries
		// × 308.57 gives 925.71, which becomes 925 px.
		params = new android.widget.LinearLayout.LayoutParams(
				(int) (adapter.getCount() * LIEWIDTH), LinearLayout.LayoutParams.WRAP_CONTENT);
		vh.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(final AdapterView<?> parent,
					View view, final int subposition, long id) {

				/** 自定义提示对话框 */
				LayoutInflater inflater = mContext.getLayoutInflater();
				View layout = inflater.inflate(R.layout.delete_item, null);
				Button positiveButton = (Button) layout
						.findViewById(R.id.positiveButton);
				Button negativeButton = (Button) layout
						.findViewById(R.id.negativeButton);

				positiveButton.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);
				positiveButton.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (notificationTipDlg != null) {
							notificationTipDlg.dismiss();
							notificationTipDlg = null;
						}

						// parent is the nested list, and its tag is the wrapper set by
						// setListener.
						final LeHabitPlanRecordWrapper item = (LeHabitPlanRecordWrapper) parent
								.getTag();
						if (item != null) {
							// The entry is looked up in mList by outer and inner position at click
							// time, so it comes from whatever list is current then.
							final HabitPlan subItem = mList.get(position).list.get(subposition);
							new CustomAsyncTask(mContext, new IAsyncTask() {

								@Override
								public void onRecieveData(Activity context,
										ResponseResult response) {
									// On success, a toast is shown and the "updatehabit" broadcast
									// is sent so that receivers can reload. On failure, the server
									// message is shown only when it is non-empty.
									if (response.isSuccess()) {
										Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
										
										Intent intent = new Intent("updatehabit");
										mContext.sendBroadcast(intent);
	
									} else {
										if (Tools.isNotNullStr(response.data))
											Toast.makeText(mContext,
													response.data, Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public ResponseResult doInbackground(
										Activity context) {
									HashMap<String, Object> params = new HashMap<String, Object>();
									// Falls back to Tools.restoreLeUser when the app holds no
									// user, then sends that user's sno with the request.
									LeUser user = MyTeacherApp.getInstance().getLeUser();
									if(user == null)
										user = Tools.restoreLeUser();
									params.put("sno", user.sno);
									// Sends a DELETE to API_URL plus the habits_teacher path,
									// ending in the HabitPlan id.
									return HttpUtils.startRequest(HttpUtils.API_URL
														+ "/api/2.0/operation/habit/habits_teacher/"
														+ subItem.id, params,
											"DELETE");
								}
							}).execute();
						}
					}
				});

				negativeButton.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);
				negativeButton.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (notificationTipDlg != null) {
							notificationTipDlg.dismiss();
							notificationTipDlg = null;
						}
					}
				});
				// The dialog is created after both buttons are wired. Because it is cancelable,
				// Back also closes it.
				notificationTipDlg = new Dialog(mContext, R.style.custom_dialog);
				notificationTipDlg.setContentView(layout);
				notificationTipDlg.setCancelable(true);
				notificationTipDlg.show();

				// Returning true consumes the long press, so the item-click handler below does not
				// also fire.
				return true;
			}
		});

		vh.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int subposition, long id) {

				final LeHabitPlanRecordWrapper item = (LeHabitPlanRecordWrapper) parent
						.getTag();
				if (item != null) {
					// The selected HabitPlan's fields are copied into a PainPointItem, with enable
					// forced to 1. The copy is passed with isedit=true under the key
					// "custompainpoint".
					final HabitPlan subItem = mList.get(position).list.get(subposition);
					Intent intent = new Intent();
					intent.setClass(mContext, AddHabitClockActivity.class);
					intent.putExtra("isedit", true);
					PainPointItem painpoint = new PainPointItem();
					painpoint.id = subItem.id;
					painpoint.img = subItem.img;
					painpoint.name = subItem.name;
					painpoint.time = subItem.time;
					painpoint.date_from = subItem.date_from;
					painpoint.date_to = subItem.date_to;
					painpoint.enable = 1;
					painpoint.macid = subItem.macid;
					painpoint.mp3_url = subItem.mp3_url;
					painpoint.play_num = subItem.play_num;
					painpoint.emc = subItem.emc;
					painpoint.ctype = subItem.ctype;
					painpoint.info_img = subItem.info_img;
					painpoint.info_title = subItem.info_title;
					painpoint.info_desc = subItem.info_desc;
					intent.putExtra("custompainpoint", painpoint);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class HeaderViewHolder {
		TextView text;
		View root_view;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			// The header is inflated against the parent for its layout params but not attached;
			// the list attaches it.
			convertView = mInflater.inflate(R.layout.header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text1);
			holder.root_view = convertView.findViewById(R.id.root_view);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// Forced visible on every bind because header views are recycled through convertView.
		holder.root_view.setVisibility(View.VISIBLE);
		LeHabitPlanRecordWrapper m = mList.get(position);
		// The text is the week label from Tools.getWeek, a space, dateTag characters 0–3 + 年,
		// characters 5–6 + 月, and characters 8 to the end + 日. dateTag must be at least 8
		// characters long, or substring throws.
		holder.text
				.setText(Tools.getWeek(m.dateTag)
						+ " "
						+ m.dateTag.substring(0, 4)
						+ "年"
						+ m.dateTag.substring(5, 7)
						+ "月"
						+ m.dateTag.substring(8,
								m.dateTag.length()) + "日");

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the wrapper's hashCode, so only consecutive rows with equal hash codes
		// share one sticky header.
		return mList.get(position).hashCode();
	}

	@Override
	public int getPositionForSection(int section) {
		// An empty list has no sections, so position 0 is returned.
		if (mSectionIndices.length == 0) {
			return 0;
		}

		// Out-of-range sections are clamped. With 5 sections, 7 becomes 4 and -2 becomes 0.
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Because entry i holds i, this returns the position itself. For position 2 of 5, the loop
		// first has position < mSectionIndices[i] at i = 3 and returns 2. Positions of n or more
		// return n - 1.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

}
