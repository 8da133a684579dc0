/*
 * Lets the user choose habit-training items and submit the choice. On creation it fetches the item
 * list with a GET, fills mSelectedPainPointIds from the items the server marks selected, and wires
 * the adapter's listener to keep that id list and the button's count in step with row toggles.
 * Pressing the button shows a non-cancellable dialog and POSTs the joined ids. Whichever comes
 * last, the 3000 ms timer or a successful response, saves the chosen items as JSON in preferences
 * and opens MainActivity. The two paths coordinate through prelongTim and hasFinish.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.OnPainPointSelectListener;
import com.dalvira.ybxtteacher.adapter.PainPointAdapter;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.model.PainPointItem;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.LePreference;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.droidparts.annotation.inject.InjectView;

public class PainPointSelectActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = PainPointSelectActivity.class.getSimpleName();
	@InjectView(id = R.id.painpoint_list) private ListView   mPainpointLv;
	@InjectView(click = true, id = R.id.commit_btn) private Button   mCommitBtn;
	private PainPointAdapter  mPainPointAdapter;
	private ArrayList<Integer> mSelectedPainPointIds;		//已选择的习惯养成问题id列表
	private ArrayList<PainPointItem> mPainPointList;
	private boolean  fromFillInfoPage;
	/**
	 * Child's age in whole months, set by checkBabyAge; it stays 0 when there is no user, no
	 * machine data or the date fails to parse.
	 */
	private int totalMonth;
	/**
	 * Time the latest submit started, compared with the response time to decide which path
	 * finishes the page.
	 */
	long  prelongTim=0;
	private Dialog  notificationTipDlg;
	/**
	 * Set true once a submit response arrives; the delayed runnable finishes the page only when it
	 * is true.
	 */
	private boolean  hasFinish;
	/**
	 * Items whose ids are in mSelectedPainPointIds, rebuilt just before being saved as JSON.
	 */
	private ArrayList<PainPointItem>  mPainPointListSelect;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.painpoint_select_layout);
		setTitle("习惯养成大纲");
		Intent intent = getIntent();
		if (intent != null) {
			fromFillInfoPage = intent.getBooleanExtra("fromFillInfoPage", false);
		}
		// Created before the fetch so the response handler and the row listener always have a list
		// to fill.
		mSelectedPainPointIds = new ArrayList<Integer>();
		checkBabyAge();
		getPainpointList();    
		showloading("");
	}
	private void getPainpointList() {
		new CustomAsyncTask(this, new IAsyncTask() {
			@Override
			public void onRecieveData(Activity activity, ResponseResult result) {
				if (result.isSuccess()) {
					// Cleared first so that a reload triggered from onActivityResult does not add
					// ids a second time.
					mSelectedPainPointIds.clear();
					@SuppressWarnings("unchecked")
					ArrayList<PainPointItem> list = (ArrayList<PainPointItem>) JsonSerializer.getInstance().deserialize(result.data, ArrayList.class, PainPointItem.class);
					mPainPointList = new ArrayList<PainPointItem>();;
					mPainPointAdapter = new PainPointAdapter(activity, mPainPointList);
					for (PainPointItem ppi : list) {
						mPainPointList.add(ppi);
						if (ppi.selected) {
							mSelectedPainPointIds.add(ppi.id);
						}
					}
					// The count comes from the server's selected flags, e.g. two flagged items
					// give "已选 2个".
					mCommitBtn.setText("提交好习惯培养计划 (已选 " + mSelectedPainPointIds.size() + "个)");
					mPainPointAdapter.setSelectedList(mSelectedPainPointIds);
					mPainPointAdapter.setPainPointSelectListener(new OnPainPointSelectListener() {
						@Override
						public void onPainPointSelect(int id, boolean selected) {
							if(selected) {
								if (!mSelectedPainPointIds.contains(id)) {
									mSelectedPainPointIds.add(id);
								}
								mCommitBtn.setText("提交好习惯培养计划 (已选 " + mSelectedPainPointIds.size() + "个)");
							} else {
								if (mSelectedPainPointIds.contains(id)) {
									// remove(int) takes a position, so the id is turned into its
									// index first; remove(id) would drop whatever sits at position
									// id.
									int index = mSelectedPainPointIds.indexOf(id);
									mSelectedPainPointIds.remove(index);
									mCommitBtn.setText("提交好习惯培养计划 (已选 " + mSelectedPainPointIds.size() + "个)");
								}
							}
						}
					});
					mPainpointLv.setAdapter(mPainPointAdapter);
					// Lets the controls inside each row take focus and clicks instead of the row
					// itself.
					mPainpointLv.setItemsCanFocus(true);
					mPainpointLv.setFocusable(false);
					mPainpointLv.setFocusableInTouchMode(false);
					mPainpointLv.setClickable(false);
					mPainPointAdapter.notifyDataSetChanged();
				}
				// Runs whether or not the request succeeded, so the loading shown in onCreate
				// closes either way.
				dismissLoading();
			}

			@Override
			public ResponseResult doInbackground(Activity activity) {
				HashMap<String, Object> param_ = new HashMap<String, Object>();
				// The student number comes from mGlobalLeUser if set, else the app's user, else
				// the restored one.
				if (mGlobalLeUser != null) {
					param_.put("sno", mGlobalLeUser.sno); 
				} else {
					LeUser lu = MyTeacherApp.getInstance().getLeUser();
					if (lu == null) {
						lu = Tools.restoreLeUser();
					}
					param_.put("sno", lu.sno); 
				}
				return HttpUtils.startRequest(HttpUtils.API_URL + "/api/2.0/operation/habit/habits", param_, "GET");
			}
		}).execute();
	}
	/**
	 * Joins the ids with commas, e.g. [3, 7] becomes "3,7"; an empty list gives "0" and null gives
	 * "".
	 */
	private String convertList2String(ArrayList<Integer> ids) {
		String result = "";
		if (ids != null) {
			if (ids.size() == 0)
				result = "0";
			else {
				int size = ids.size();
				for(int i = 0; i < size; i++) {
					result += String.valueOf(ids.get(i));
					if (i != size - 1) {
						result += ",";
					}
				}
			}
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Works out the child's age in months from the machine's dob ("yyyy-MM-dd") by comparing only
	 * year and month fields with today, ignoring the day.
	 */
	private void checkBabyAge() {
		LeUser lu = MyTeacherApp.getInstance().getLeUser();
		if (lu != null) {
			if (Tools.isNotEmpty(lu.machine)) {
				SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
				try {
					Calendar bef = Calendar.getInstance();
					bef.setTime(sdf.parse(lu.machine.dob));
					// The month difference may be negative, e.g. month index 10 last year against
					// index 1 now gives 12 + (1 − 10) = 3.
					int month = Calendar.getInstance().get(Calendar.MONTH) - bef.get(Calendar.MONTH);
					int year = Calendar.getInstance().get(Calendar.YEAR) - bef.get(Calendar.YEAR);
					totalMonth = year * 12 + month;
					 // A child born in the current month and year counts as 1 month rather than 0.
					 if (totalMonth == 0) totalMonth = 1;
				} catch (Exception e) {
				}
			}	
		}
		
	}
/**
 * Shows a dialog that cannot be cancelled. After 3000 ms it saves the selection and opens
 * MainActivity, but only if a successful submit response has already arrived (the reply handler
 * closes the dialog of a refused one).
 */
public void  showNotificationTipDialog(){
    	
    	
		View layout = getLayoutInflater().inflate(R.layout.painpoint_dlg, null);

		TextView tv_babyage = (TextView) layout.findViewById(R.id.tv_babyage);
		if (tv_babyage != null) {
			if(Tools.isNotEmpty(MyTeacherApp.getInstance().kidAge)){
				tv_babyage.setText("您的宝贝的年龄是" + MyTeacherApp.getInstance().kidAge + ",");
			}
		}
		
		notificationTipDlg = new Dialog(this,R.style.custom_dialog);
		notificationTipDlg.setContentView(layout);
		notificationTipDlg.setCancelable(false);
		notificationTipDlg.show();
		// 设置消息提示框在三秒后消失
		handler.postDelayed(new Runnable() {
			public void run() {
				if(hasFinish && notificationTipDlg != null){
					if (notificationTipDlg != null) {
					notificationTipDlg.dismiss();
					notificationTipDlg = null;
					}
					// Marks each chosen item as selected so the saved JSON carries the flag for
					// whoever reads "selectedpainpoint".
					mPainPointListSelect=new ArrayList<PainPointItem>();
					for (PainPointItem ppi:mPainPointList) {
						if(mSelectedPainPointIds.contains(ppi.id)){
							ppi.selected=true;
							mPainPointListSelect.add(ppi);
						}
					}
					String  jsonString = JsonSerializer.getInstance().serialize(mPainPointListSelect);
					LePreference.getInstance().save("selectedpainpoint", jsonString);
					Intent intent = new Intent(PainPointSelectActivity.this, MainActivity.class);
					// With CLEAR_TOP, an existing MainActivity in the task is brought forward and
					// the activities above it are removed.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
		            finish();
					return;
				}
			}
		}, 3000);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_btn:
			// Without the list nothing was chosen here: its ids would replace the joined habits.
			if (mPainPointList == null) {
				break;
			}
			showNotificationTipDialog();
			// Taken right after the dialog is shown, so it roughly matches the start of the
			// runnable's 3000 ms delay.
			prelongTim=System.currentTimeMillis();
			// Reset so that a flag left over from an earlier submit cannot let the new runnable
			// finish before this response.
			hasFinish=false;
			new CustomAsyncTask(this, new IAsyncTask() {
				@Override
				public void onRecieveData(Activity activity, ResponseResult result) {		
					// If a success arrives within 3000 ms, nothing else happens here, and the
					// pending runnable sees this flag and does the save and navigation.
					hasFinish=true;
					long  curTim=System.currentTimeMillis();
					// A response from 3000 ms on finishes the page here, because the runnable
					// may have run already and found hasFinish false; a refused one closes the
					// dialog here at once and the page stays.
					if(curTim-prelongTim>=3000 || !result.isSuccess()){
						if (notificationTipDlg!=null) {
						notificationTipDlg.dismiss();
						notificationTipDlg=null;
					}
	                    if (result.isSuccess()) {
							mPainPointListSelect=new ArrayList<PainPointItem>();
							for (PainPointItem ppi:mPainPointList) {
								if(mSelectedPainPointIds.contains(ppi.id)){
									ppi.selected=true;
									mPainPointListSelect.add(ppi);
								}
							}
							String  jsonString = JsonSerializer.getInstance().serialize(mPainPointListSelect);
							LePreference.getInstance().save("selectedpainpoint", jsonString);
							Intent intent = new Intent(activity, MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
				            finish();
						}  
					}
				}

				@Override
				public ResponseResult doInbackground(Activity activity) {
					HashMap<String, Object> param_ = new HashMap<String, Object>();
					// No selection sends "0" as habit_ids.
					String ids = convertList2String(mSelectedPainPointIds);
					Log.e(TAG, ids);
					if (mGlobalLeUser != null) {
						param_.put("sno", mGlobalLeUser.sno); 
					} else {
						LeUser lu = MyTeacherApp.getInstance().getLeUser();
						if (lu == null) {
							lu = Tools.restoreLeUser();
						}
						param_.put("sno", lu.sno); 
					}
					param_.put("habit_ids", ids);
					return HttpUtils.startRequest(HttpUtils.API_URL + "/api/2.0/operation/habit/habits", param_, "POST");
				}
			}).execute();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		switch(requestCode) {
		// When the called activity reports RESULT_OK, the list is fetched again, and the selection
		// is reset to the server's flags.
		case 111:
		   if (resultCode == RESULT_OK) {
			   getPainpointList();
		   }
		   break;
		}
	}
}
