/*
 * Shows a teacher's habit plans for one month in a sticky-header list next to an embedded calendar
 * fragment, and reloads them whenever a class is picked in a popup. loadDataByMonth fetches a
 * month and groups it by day into mList for the list adapter. It also counts plans per day into
 * the static mListHabitNumItem, which the calendar receives. Calendar callbacks, the class popup
 * and broadcast actions all lead to reloading a month or scrolling to selectQueryDate. The class
 * choice is kept as a JSON list in preferences under TEACHER_CLASS, refreshed from the server in
 * onResume and rewritten when the user picks a class. onActivityCreated must run init before the
 * first load, because init sets the current day and creates the calendar fragment that the load
 * callback updates.
 */
package com.dalvira.ybxtteacher.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.AddHabitClockActivity;
import com.dalvira.ybxtteacher.activity.BaseActivity;
import com.dalvira.ybxtteacher.activity.PersonalInformationActivity2;
import com.dalvira.ybxtteacher.adapter.RecentPlayAdapter;
import com.dalvira.ybxtteacher.bean.TeacherBean;
import com.dalvira.ybxtteacher.constant.SharedPreferencesConstant;
import com.dalvira.ybxtteacher.constant.StringConstant;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.HabitNumItem;
import com.dalvira.ybxtteacher.model.HabitPlan;
import com.dalvira.ybxtteacher.model.LeHabitPlanRecordWrapper;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.model.MemberType;
import com.dalvira.ybxtteacher.model.TeacherClasses;
import com.dalvira.ybxtteacher.model.net.okhttp.FailureBean;
import com.dalvira.ybxtteacher.model.net.okhttp.OKHttpUIUpdataListener;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.presenter.okhttp.OKHttpRequestPresenter;
import com.dalvira.ybxtteacher.util.AndroidUtils;
import com.dalvira.ybxtteacher.util.CommonUtil;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ImageUtils;
import com.dalvira.ybxtteacher.util.OnDataReceivedListener;
import com.dalvira.ybxtteacher.util.ParseGsonDataByPreference;
import com.dalvira.ybxtteacher.util.PathUtil;
import com.dalvira.ybxtteacher.util.Preference;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.RefreshableView;
import com.dalvira.ybxtteacher.view.RoundImageView;
import com.dalvira.ybxtteacher.view.calendar.adpter.WeekCalendarAdpter;
import com.dalvira.ybxtteacher.view.calendar.fragment.MyCalendarFragment;
import com.dalvira.ybxtteacher.view.my_popfor_select.MyPopForSelect;
import com.dalvira.ybxtteacher.view.my_popfor_select.PopoItemBean;
import com.dalvira.ybxtteacher.view.scrollview.ObservableScrollView;
import com.dalvira.ybxtteacher.view.scrollview.OnScrollChangedCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Several of the implemented listener methods have empty bodies; the ones with bodies handle
 * calendar dates, clicks, sticky-header styling, popup selection and the OkHttp success callback.
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class TabIndexFragment extends BaseFragment implements OnScrollListener
		, OnClickListener, OnCompletionListener,
		RefreshableView.RefreshListener,WeekCalendarAdpter.OnDateSelectListener,
		OnDataReceivedListener ,OnScrollChangedCallback,
		StickyListHeadersListView.OnHeaderClickListener,
		StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
		StickyListHeadersListView.OnStickyHeaderChangedListener,
		MyPopForSelect.Pop_itemSelectListener ,OKHttpUIUpdataListener
{
	private static final String TAG = TabIndexFragment.class.getSimpleName();
	@InjectView(click = true, id = R.id.content_views)
	 private StickyListHeadersListView listview;
	@InjectView(click = true, id = R.id.btn_select)
	private ImageView btn_select;
	@InjectView(id = R.id.tv_selectdate)
	private TextView tv_selectdate;
	@InjectView(id = R.id.tv_class)
	private TextView tv_class;
	@InjectView(click = true, id = R.id.tv_recustom)
	private TextView tv_recustom;
	@InjectView(click = true,id = R.id.headicon)

	private RoundImageView headicon;
	@InjectView(id = R.id.scroll_view)
	private ObservableScrollView scroll_view;
	@InjectView(id = R.id.view_hh)
	private View view_hh ;
	// Last avatar that was decoded and scale-cropped to 300x300; it keeps its previous value when
	// a new decode returns null.
	private Bitmap mScaleCrop;
	@InjectView(click = true, id = R.id.linearLayout2)
	private LinearLayout linearLayout2 ;


	// Set to true in changeDate and cleared at the end of each month-load callback that gets past
	// the detach check.
	private boolean isPageChanged;
	// Today's date as yyyy-MM-dd, fixed when init runs; its first seven characters (yyyy-MM) are
	// the fallback month to load.
	private String mCurDay;
	private MyCalendarFragment myCalenderFragment;
	// Day whose group the list scrolls to and highlights, and the date passed to
	// AddHabitClockActivity; its yyyy-MM prefix chooses the month to reload.
	private String selectQueryDate;
	private String mCustomDate;
	private RecentPlayAdapter adapter;
	LeUser mLeUser;
	// One entry per date key in the last month response, each holding that day's plans; created in
	// onActivityCreated before the first load.
	private ArrayList<LeHabitPlanRecordWrapper> mList;
	// Static, so every instance of this fragment uses this one list; it is passed to the calendar
	// fragment in init, and loadDataByMonth clears and refills it with one count per day.
	public static ArrayList<HabitNumItem> mListHabitNumItem = new ArrayList<>();
	// Add-plan button shown while mList is empty; looked up in onCreateView.
	ImageView add_no_class;
	private BroadcastReceiver mReceiver = null;
	private OKHttpRequestPresenter okHttpRequestPresenter;
	private MyPopForSelect myPopForSelect;
	// Only used to post delayed runnables from init; onDestroy clears its queue and nulls it.
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);

		};

	};


	// Reads the avatar URI stored under parent_image and, if present, decodes it and scale-crops
	// it to 300x300 before showing it. If nothing is stored, it downloads the first member type's
	// avatar instead. getHeadImage saves that image and records it under the same key, so it
	// appears on a later call such as the next onResume.
	private void setUserAvatar() {
		String parentImagePath = mContext.getSharedPreferences(
				"com.dalvira.ybxtteacher.user",
				Context.MODE_PRIVATE).getString("parent_image", "");

		if (Tools.isNotEmpty(parentImagePath)) {
			Bitmap originalBitmap = ImageUtils.getBitmapFromUri(mContext, Uri.parse(parentImagePath));

			if (originalBitmap != null) {
				mScaleCrop = ImageUtils.scaleCropToFit(originalBitmap, 300, 300, true);
			}
			// If decoding failed, this sets the previous crop again, or null when no crop was made
			// yet.
			headicon.setImageBitmap(mScaleCrop);

		} else if (Tools.isEmpty(parentImagePath)) {
			if(mLeUser!=null&&mLeUser.member_types!=null&&!mLeUser.member_types.isEmpty()){
				getHeadImage(mLeUser.member_types.get(0).avatar);
			}
		}
	}
	// Skips null or empty URLs and, after re-reading the preference, downloads only while no local
	// avatar is recorded.
	private void getHeadImage(String remoteHeadImageFilePath) {
		if(Tools.isNullStr(remoteHeadImageFilePath))
			return;

		String babyImagePath = mContext.getSharedPreferences(
				"com.dalvira.ybxtteacher.user",
				Context.MODE_PRIVATE).getString("parent_image", "");
		if(Tools.isNullStr(babyImagePath)){
			// doInBackground fetches the URL with a GET and decodes it; onPostExecute, on the main
			// thread, writes the bitmap as PNG and records its file URI. Any error is only printed
			// and leaves the result null, so nothing is saved.
			new AsyncTask<String, Void, Bitmap>(){

				@Override
				protected void onPostExecute(Bitmap result) {
					FileOutputStream out = null;
					if(result!=null){
						String path = PathUtil.getElderAvatarPath(mContext.getApplicationContext());
						File babyAvatarFile = new File(path);
						try {
							out = new FileOutputStream(babyAvatarFile);
							// PNG is lossless, so the quality argument 100 does not change the
							// output.
							result.compress(Bitmap.CompressFormat.PNG, 100, out);
							SharedPreferences prefs = mContext.getSharedPreferences(
									"com.dalvira.ybxtteacher.user", Context.MODE_PRIVATE);
							Uri babyImageUri = Uri.fromFile(babyAvatarFile);
							// Storing the file URI makes later setUserAvatar calls take the local
							// branch, so no further downloads start.
							prefs.edit().putString("parent_image", babyImageUri.toString()).apply();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if(out != null) {
								try {
									out.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}

				@Override
				protected Bitmap doInBackground(String... params) {
					String urldisplay = params[0];
					Bitmap resultImage = null;
					InputStream in = null;
					try {
						URL url = new URL(urldisplay);
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
						urlConnection.setRequestMethod("GET");
						urlConnection.connect();
						in = urlConnection.getInputStream();
						resultImage = BitmapFactory.decodeStream(in);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					return resultImage;
				}
			}.execute(remoteHeadImageFilePath);
		}


	}



	// strDate is a month as yyyy-MM; for example, mCurDay "yyyy-MM-dd".substring(0,7) gives
	// "yyyy-MM". The task requests that month's habits with sno, key and a class id from
	// HttpUtils. It then rebuilds mList and mListHabitNumItem from the response and refreshes the
	// list and the calendar on the UI thread.
	private void loadDataByMonth(final String strDate) {
		new CustomAsyncTask(getActivity(),new IAsyncTask() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onRecieveData(Activity activity, ResponseResult response) {
				// The fragment may have been detached while the request ran; without this guard,
				// the runOnUiThread call below would run on a null activity.
				if (getActivity() == null) {
					return;
				}
				// Both lists are cleared only for a successful, non-empty response, so a failed
				// request leaves the previous month on screen.
				if(response.isSuccess() && Tools.isNotNullStr(response.data)) {
					if (Tools.isNotEmpty(response) && Tools.isNotEmpty(response.data)) {
						mList.clear();
						mListHabitNumItem.clear();
						try {

							// The response is an object keyed by date string, and each key maps to
							// an array of HabitPlan, handled in the object's key iteration order.
							// For example, a key with a three-plan array yields one wrapper whose
							// dateTag is that key, plus a HabitNumItem with num 3. Keys with empty
							// arrays add nothing.
							JSONObject result = new JSONObject(response.data);
							Iterator<?> it = result.keys();
							while (it.hasNext()) {
								String keyDate = it.next().toString();
								if(Tools.isNotEmpty(keyDate)) {
									JSONArray playList = result.getJSONArray(keyDate);
									if (Tools.isNotEmpty(playList)) {
										ArrayList<HabitPlan> list =
												(ArrayList<HabitPlan>) JsonSerializer.getInstance().
														deserialize(playList.toString(),
																ArrayList.class,
																HabitPlan.class);
										if (Tools.isNotEmpty(list)) {
											LeHabitPlanRecordWrapper itemVo =
													new LeHabitPlanRecordWrapper();
											itemVo.dateTag = keyDate;
											itemVo.list = list;
											mList.add(itemVo);
											HabitNumItem item = new HabitNumItem();
											item.dateStr = keyDate;
											item.num = list.size();
											mListHabitNumItem.add(item);
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setAdapter();
								myCalenderFragment.setDataList(mListHabitNumItem);
							}
						});
					}
				}

				// Runs for every callback that gets past the detach check, including failed ones.
				isPageChanged = false;
			}

			@Override
			public ResponseResult doInbackground(Activity activity) {
				// Falls back to the stored user when onResume has not set mLeUser yet, since the
				// first load starts from onActivityCreated.
				if(mLeUser==null) {
					mLeUser = Tools.restoreLeUser();
				}
				HashMap<String, Object> param_ = new HashMap<>();
				param_.put("sno", mLeUser.sno);
				param_.put("key", "YOUR_API_KEY");
				param_.put("date", strDate);
				param_.put("class_id", HttpUtils.getSelectClassId());
				return HttpUtils.startRequest(HttpUtils.API_URL + "/api/2.0/operation/habit/habits_teacher", param_,"GET");
			}
		}).execute();
	}
	// Builds an empty-state view with its own add button, adds it to the list's parent and
	// registers it as the list's empty view; the null check keeps it from being added twice.
	private void addEmptyView() {
		if(listview.getEmptyView() == null) {
			View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.tabindex_emptyview, null);
			LinearLayout root_view = (LinearLayout) emptyView.findViewById(R.id.root_view);
			ImageView add_no_class = (ImageView) emptyView.findViewById(R.id.add_no_class);
			add_no_class.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);
			add_no_class.setClickable(true);
			add_no_class.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(getActivity(), AddHabitClockActivity.class);
					intent.putExtra("selectQueryDate", selectQueryDate);
					startActivity(intent);
				}
			});
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			root_view.setOrientation(LinearLayout.VERTICAL);
			root_view.setGravity(Gravity.CENTER);
			emptyView.setLayoutParams(params);
			((ViewGroup)listview.getParent()).addView(emptyView);
			listview.setEmptyView(emptyView);
		}
	}
	// Creates the adapter on the first call and swaps its data on later calls, then shows or hides
	// the add button depending on whether mList is empty. It then finds the first group whose
	// dateTag contains selectQueryDate, scrolls to it and highlights it. After 500 ms it jumps
	// straight to that row, so the row is placed even if the smooth scroll stops short.
	private void setAdapter() {
		if(adapter==null) {
			adapter = new RecentPlayAdapter(getActivity(),mList);
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}else{
			adapter.setData(mList);
			adapter.notifyDataSetChanged();
		}
		if(mList.isEmpty()){
			add_no_class.setVisibility(View.VISIBLE);
		}else {
			add_no_class.setVisibility(View.GONE);
		}
		for(int i=0;i<mList.size();i++){
			// Uses contains rather than equals, so a dateTag holding selectQueryDate inside a
			// longer string still matches; if no group matches, nothing is scrolled or
			// highlighted.
			if(mList.get(i).dateTag.contains(selectQueryDate)){
				listview.smoothScrollToPosition(i);
				final int j=i;
				adapter.setHighLightPosition(j);
				listview.postDelayed(new Runnable() {

					@Override
					public void run() {
						listview.setSelection(j);
					}
				}, 500);
				break;
			}
		}
	}
	// Uses the base class's (Bundle, LayoutInflater, ViewGroup) signature. It inflates the
	// calendar layout and wires the add button to AddHabitClockActivity with the current
	// selectQueryDate. It also looks up listview inside the nested plistview container, so both
	// are set before onActivityCreated calls init.
	@SuppressLint({"ClickableViewAccessibility", "SimpleDateFormat"})
	@Override
	public View onCreateView(final Bundle savedInstanceState,
							 LayoutInflater inflater, ViewGroup container) {
		View bodyView = LayoutInflater.from(mContext).inflate(R.layout.activity_calendar, container,false);
		View plistview = bodyView.findViewById(R.id.plistview);


		add_no_class = (ImageView) bodyView.findViewById(R.id.add_no_class);
		add_no_class.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(),  AddHabitClockActivity.class);
				intent.putExtra("selectQueryDate", selectQueryDate);
				startActivity(intent);
			}
		});
		listview = (StickyListHeadersListView) plistview.findViewById(R.id.content_views);
		return bodyView;
	}




	// Requires mContext to be a BaseActivity, because the calendar fragment is added through its
	// support fragment manager into re_cotent.
	private void init(){

		// Today in yyyy-MM-dd is also the initial selectQueryDate, so the first load scrolls to
		// today's group.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		mCurDay =sdf.format(new Date());
		selectQueryDate=mCurDay;

		listview.setOnHeaderClickListener(this);
		listview.setOnStickyHeaderChangedListener(this);
		listview.setOnStickyHeaderOffsetChangedListener(this);
		listview.setDrawingListUnderStickyHeader(true);
		listview.setAreHeadersSticky(true);

		// Receives the static mListHabitNumItem, which loadDataByMonth later refills and sends
		// again through setDataList.
		myCalenderFragment = new MyCalendarFragment(new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
			}
		}, false, mListHabitNumItem);
		myCalenderFragment.setOnDateSelectListener(this);
		((BaseActivity) mContext).getSupportFragmentManager().beginTransaction()
				.add(R.id.re_cotent, myCalenderFragment).show(myCalenderFragment)
				.commit();
		// A fragment transaction commit runs asynchronously, so the switch to month view is posted
		// 500 ms later. The label takes characters 0-4 as the year and 5-7 as the month, which
		// assumes getMonthViewDateStr starts with yyyy-MM.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				myCalenderFragment.switch2MonthView();
				String year = myCalenderFragment.getMonthViewDateStr().substring(0, 4);
				String month = myCalenderFragment.getMonthViewDateStr().substring(5, 7);
				tv_selectdate.setText(year + "年 " + month + "月");
				view_hh.setVisibility(View.VISIBLE);
			}
		}, 500);
		setUserAvatar();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	// mList is created before init and the first load, because the load callback and
	// onDateSelected read it. A receiver on mContext then listens for three actions.
	// updatebabyheadimage re-reads the avatar, updatehabit reloads the month of selectQueryDate,
	// and bindNewDeviceSuccess does nothing; onDestroy unregisters the receiver.
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mList = new ArrayList<>();
		init();

		if (Tools.isNotEmpty(mCurDay)) {
			loadDataByMonth(mCurDay.substring(0,7));
		}

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String actionName=intent.getAction();

				if ("updatebabyheadimage".equals(actionName)) {

					String parentImagePath = mContext.getSharedPreferences(
							"com.dalvira.ybxtteacher.user",
							Context.MODE_PRIVATE).getString("parent_image", "");

					if (Tools.isNotEmpty(parentImagePath)) {
						Bitmap originalBitmap = ImageUtils.getBitmapFromUri(mContext, Uri.parse(parentImagePath));
						if (originalBitmap != null) {
							mScaleCrop = ImageUtils.scaleCropToFit(originalBitmap, 300, 300, true);
						}
						headicon.setImageURI(null);
						if (mScaleCrop != null) {
							headicon.setImageBitmap(mScaleCrop);
						}

					}
				}else if("bindNewDeviceSuccess".equals(actionName)){

				}else if(("updatehabit").equals(actionName)){
					if (Tools.isNotEmpty(selectQueryDate)) {
						// substring(0,7) keeps the yyyy-MM month part of the selected day.
						loadDataByMonth(selectQueryDate.substring(0,7));
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("updatehabit");
		filter.addAction("updatebabyheadimage");
		filter.addAction("bindNewDeviceSuccess");
		mContext.registerReceiver(mReceiver, filter);

	}

	// Removes pending delayed runnables, so the month-view switch from init cannot run after
	// destroy. unregisterReceiver throws IllegalArgumentException for a receiver that is not
	// registered, and the empty catch swallows it.
	@Override
	public void onDestroy() {
		super.onDestroy();

		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
			handler=null;
		}

		try {
			if (mContext != null) {
				if (mReceiver != null) {
					mContext.unregisterReceiver(mReceiver);
					mReceiver = null;
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	// Refreshes the class label when the fragment becomes visible, but only after mLeUser has been
	// loaded. The first member type with type_id 1 decides the label; an empty desc2 leaves the
	// label unchanged and still ends the search.
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()&&mLeUser!=null) {

			if(mLeUser!=null&&mLeUser.member_types!=null&&!mLeUser.member_types.isEmpty()){
				for(MemberType item:mLeUser.member_types){
					if(item.type_id==1){
						if(Tools.isNotEmpty(item.desc2)){
							tv_class.setText(item.desc2);
						}
						break;
					}
				}
			}
		}
	}
	// linearLayout2 opens the class popup and flips the arrow icon to its up image. The popup is
	// built on the first tap and given fresh class data on later taps, and the three dp values are
	// converted to pixels for setPopPosition. tv_recustom opens the add-plan screen with
	// selectQueryDate, and headicon opens the personal-information screen.
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
			case R.id.linearLayout2:
				if(myPopForSelect==null){
					myPopForSelect=new MyPopForSelect(getClassData(),getActivity(),tv_class,btn_select,this);
				}else{
					myPopForSelect.setData(getClassData());
				}
				btn_select.setImageResource(R.drawable.select_class_up);
				myPopForSelect.setPopPosition(AndroidUtils.dip2px(getActivity(), -10), AndroidUtils.dip2px(getActivity(), 23), AndroidUtils.dip2px(getActivity(), 150));

				break;
			case R.id.tv_recustom:
				intent.setClass(getActivity(), AddHabitClockActivity.class);
				intent.putExtra("selectQueryDate", selectQueryDate);
				startActivity(intent);
				break;
			case R.id.headicon:
				intent.setClass(getActivity(), PersonalInformationActivity2.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}


	// Maps the cached TEACHER_CLASS list to popup items, one per class, carrying class_id as a
	// string id, the class name and its select flag. Returns null when no list is cached, and the
	// popup is given that null as is.
	public List<PopoItemBean>getClassData(){
		List<TeacherClasses> teacherClassesList = ParseGsonDataByPreference.jsonToListByKey(SharedPreferencesConstant.TEACHER_CLASS, TeacherClasses[].class);
		if(teacherClassesList==null){
			return null;
		}else{
			List<PopoItemBean>popoItemBeens=new ArrayList<PopoItemBean>();
			for (int i=0;i<teacherClassesList.size();i++){
				PopoItemBean popoItemBean=new PopoItemBean();
				popoItemBean.setDataId(teacherClassesList.get(i).class_id+StringConstant.STRING_EMPTY);
				popoItemBean.setText(teacherClassesList.get(i).teacher_class.name);
				popoItemBean.setSelect(teacherClassesList.get(i).teacher_class.select);
				popoItemBeens.add(popoItemBean);
			}
			return popoItemBeens;
		}

	}
	// Requests the teacher's classes with sno and key. The parsed TeacherBean arrives
	// asynchronously in onSuccess, which merges it into the cached list. Nothing is sent when the
	// app has no user. The local mLeUser hides the field, which this method leaves unchanged.
	public void getClassDataFormServer(){
		if(okHttpRequestPresenter==null){
			okHttpRequestPresenter=new OKHttpRequestPresenter(this);
		}
	   LeUser    mLeUser= MyTeacherApp.getInstance().getLeUser();;
	   if(mLeUser!=null){
		Map<String,String>stringMap=new HashMap<>();
		stringMap.put("sno",mLeUser.sno);
		stringMap.put("key","YOUR_API_KEY");
		okHttpRequestPresenter.okHttpGet(HttpUtils.TEACHER_CLASS,stringMap,new TeacherBean());
		   }
	}
	// Order matters here: the label first gets desc2 from the member type with type_id 1, then
	// setClassName overwrites it with the cached selected class if there is one. The server class
	// request is asynchronous, so setClassName still reads the cache as it was before this resume.
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart( TAG);
	    setUserAvatar();

		mLeUser= MyTeacherApp.getInstance().getLeUser();;
		if((mLeUser!=null&&mLeUser!=null)&&(mLeUser!=null&&mLeUser.member_types!=null)&&(!mLeUser.member_types.isEmpty())){
			for(MemberType item:mLeUser.member_types){
				if(item.type_id==1){
					if(Tools.isNotEmpty(item.desc2)){
						tv_class.setText(item.desc2);
					}
					break;
				}
			}
		}
		getClassDataFormServer();
		setClassName();
	}
	
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		 
	}

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScroll(int l, int t, int oldl, int oldt) {

	}


	@Override
	public void onDataReceived(String data) {
		 
	}
	// Stores the picked day and updates the year/month label. Like the end of setAdapter, it then
	// scrolls to and highlights the first group containing that day; with nothing loaded yet, the
	// loop does not run.
	@Override
	public void onDateSelected(String dateStr) {
		selectQueryDate=dateStr;
		if(Tools.isNotEmpty(dateStr)){
			tv_selectdate.setText(dateStr.subSequence(0, 4) + "年 "
					+ dateStr.substring(5, 7) + "月");
		}
		for(int i=0;i<mList.size();i++){
			if(mList.get(i).dateTag.contains(selectQueryDate)){
				listview.smoothScrollToPosition(i);

				final int j=i;
				adapter.setHighLightPosition(j);
				listview.postDelayed(new Runnable() {

					@Override
					public void run() {
						listview.setSelection(j);
					}
				}, 500);
				break;
			}
		}
	}

	// Called when the calendar shows a different page. It works out the first and last day of the
	// month containing date, then reloads that month.
	@Override
	public void changeDate(String date, String viewType) {
		if (!Tools.isEmpty(date)) {
			String year = date.substring(0, 4);
			String month = date.substring(5, 7);

			// Example: a date yyyy-MM-15 in a 30-day month gives start yyyy-MM-01 and end
			// yyyy-MM-30; getActualMaximum accounts for month length and leap years.
			String start = null;
			String end = null;
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date day = sdf.parse(date);

				Calendar cal = Calendar.getInstance();
				cal.setTime(day);
				cal.set(Calendar.DAY_OF_MONTH, 1);
				start= sdf.format(cal.getTime())+"";

				cal = Calendar.getInstance();
				cal.setTime(day);
				cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
				end= sdf.format(cal.getTime())+"";
			}  catch (ParseException e) {
				e.printStackTrace();
			}

			tv_selectdate.setText(year + "年 " + month + "月");

			// Set just before the check below, so the reload block runs for every non-empty date.
			// The month-load callback clears it again.
			isPageChanged = true;

			mCustomDate = date;
			LeUser lu = MyTeacherApp.getInstance().getLeUser();
            if(lu==null){
            	Tools.restoreLeUser();
            }
			String dateString="";
			if (isPageChanged) {
				if(!date.contains(mCurDay)){
					dateString=date.substring(0, 7)+"-01";
				}

				String queryDateStr="";

				// Keep the calendar's selected day if it lies within the shown month, otherwise use the month's first day
				if(myCalenderFragment.getSelectTime().compareTo(end)<=0&&myCalenderFragment.getSelectTime().compareTo(start)>=0){
					queryDateStr=myCalenderFragment.getSelectTime();
				}else{
					queryDateStr=start;
				}
				loadDataByMonth(queryDateStr.substring(0, 7));
				// Replacing selectQueryDate makes the next setAdapter scroll to this day, and
				// later reloads use this month.
				selectQueryDate=queryDateStr;
			}
		}
	}

	@Override
	public void onRefresh(RefreshableView view) {

	}


	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {

		
	}


	// Fades the sticky header as the next one pushes it up. Alpha is 1 minus the offset divided by
	// the header height: an offset of half the height gives 0.5, and an offset of 0 keeps it
	// opaque.
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
			View header, int offset) {
	        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
	        	
	        }
	}


	// Resets the newly stuck header to full opacity and a white background, undoing any fade left
	// by the offset callback.
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l,
			View header, int itemPosition, long headerId) {
		  header.setAlpha(1);
		  header.setBackgroundColor(Color.WHITE);
	}
	// Always true; it gates the fade in onStickyHeaderOffsetChanged.
	private boolean fadeHeader = true;
	// Marks only the class whose id matches the picked item as selected, clears the rest and saves
	// the list back under TEACHER_CLASS. It then reloads the month of selectQueryDate, or today's
	// month when none is set. If saving throws, the reload is skipped.
	@Override
	public void getSelectedString(PopoItemBean data) {
		List<TeacherClasses> teacherClassesList = ParseGsonDataByPreference.jsonToListByKey(SharedPreferencesConstant.TEACHER_CLASS, TeacherClasses[].class);
		if(teacherClassesList!=null){
			for (int i=0;i<teacherClassesList.size();i++){
				 if(data.getDataId().equals(teacherClassesList.get(i).class_id+StringConstant.STRING_EMPTY)){
					 teacherClassesList.get(i).teacher_class.select=true;
				 }else{
					 teacherClassesList.get(i).teacher_class.select=false;
				 }
			}
			try {
				Preference.put(SharedPreferencesConstant.TEACHER_CLASS,new Gson().toJson(teacherClassesList));
				if (!TextUtils.isEmpty(selectQueryDate)) {
					loadDataByMonth(selectQueryDate.substring(0,7));
				}else{
					loadDataByMonth(mCurDay.substring(0,7));
				}
			}catch (Exception e){

			}

		}
	}

	// Shows the name of each selected cached class, so when several are flagged, the last one in
	// the list wins. Nothing changes when there is no cache or before tv_class exists.
	public  void setClassName(){
		TeacherClasses teacherClasses;
		List<TeacherClasses> teacherClassesList = ParseGsonDataByPreference.jsonToListByKey(SharedPreferencesConstant.TEACHER_CLASS, TeacherClasses[].class);
		if(teacherClassesList!=null){
			for (int i=0;i<teacherClassesList.size();i++){
				        teacherClasses=teacherClassesList.get(i);
				      if(teacherClasses.teacher_class.select&&tv_class!=null){
						  tv_class.setText(teacherClasses.teacher_class.name);
					  }
			}
		}

	}



	// For a TeacherBean, the server's class list replaces the cached one while keeping each
	// class's selection. A server class is marked selected when a cached class with the same
	// class_id was selected; otherwise it keeps its server flag. The cache is written only when
	// both the server list and an existing cache are non-empty, and any exception during the merge
	// or save is dropped.
	@Override
	public void onSuccess(Object data,int requestCode) {

		if (data instanceof TeacherBean){
			TeacherBean teacherBean= (TeacherBean) data;
			List<TeacherClasses>teacherClassesList= teacherBean.getData();
			if(teacherClassesList!=null&&teacherClassesList.size()>0){
				List<TeacherClasses> nativeTeacherClassesList = ParseGsonDataByPreference.jsonToListByKey(SharedPreferencesConstant.TEACHER_CLASS, TeacherClasses[].class);
				if(nativeTeacherClassesList!=null&&nativeTeacherClassesList.size()>0){
					TeacherClasses nativeTeacherClasses;
					TeacherClasses teacherClasses;
					Gson gson = new Gson(); // 创建 Gson
					try {
						for (int i=0;i<teacherClassesList.size();i++){
							teacherClasses=teacherClassesList.get(i);
							for(int j=0;j<nativeTeacherClassesList.size();j++){
								nativeTeacherClasses=nativeTeacherClassesList.get(j) ;
								if(teacherClasses.class_id==nativeTeacherClasses.class_id&&nativeTeacherClasses.teacher_class.select){
									teacherClasses.teacher_class.select=nativeTeacherClasses.teacher_class.select;
								}
							}
						}
						Preference.put(SharedPreferencesConstant.TEACHER_CLASS,gson.toJson(teacherClassesList));
					}catch (Exception e){

					}

				}
			}
		}



		};


	// Request errors and failures are ignored, so the cached class list stays as it was.
	@Override
	public void onError(Call call, Throwable e, int requestCode) {

	}

	@Override
	public void onFailure(FailureBean failureBean) {

	}
}
