/*
 * Builds the form for adding or editing a habit plan and sends it to the server on save. onCreate
 * reads the launch extras into isEdit, mEditItem and mDate and fills the fields. onClick opens the
 * time dialog or one of the picker screens. Picked episodes and templates come back through
 * onActivityResult, and picked images arrive through onNewIntent as "image_list". save() reads
 * mTime, mDate, mEpisodes, mImages and mTemplate in a background task. It uploads a local picture
 * first when one is needed, then sends a PUT to the plan's id when editing or a POST for a new
 * plan.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.bean.template.TemplateListBean;
import com.dalvira.ybxtteacher.bean.search.AlbumItemBase;
import com.dalvira.ybxtteacher.constant.IntentActionConstant;
import com.dalvira.ybxtteacher.constant.RequestResultCodeConstant;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.CategoryItem;
import com.dalvira.ybxtteacher.model.ImageItem;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.model.PainPointItem;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.CustomConstants;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.util.gyh_utils.FormatUtils;

import org.droidparts.annotation.inject.InjectView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Adds or edits a habit plan.
 * 无参数：为 selectQueryDate（没有则今天）新建；"isedit" + "custompainpoint"：修改该计划。
 * 保存后 setResult(RESULT_OK) 并发送 "updatehabit" 广播。课程、图片、模板由各自的选择页返回。
 */
public class AddHabitClockActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for the two episode pickers and the image chooser. The template screens use
	 * codes from RequestResultCodeConstant instead.
	 */
	private static final int REQUEST_EPISODE = 1;
	private static final int REQUEST_CUSTOM_EPISODE = 2;
	private static final int REQUEST_IMAGE = 3;

	@InjectView(id = R.id.et_habit_name)
	private EditText et_habit_name;
	@InjectView(id = R.id.tv_habit_date)
	private TextView tv_habit_date;
	@InjectView(id = R.id.tv_habit_time, click = true)
	private TextView tv_habit_time;
	@InjectView(id = R.id.tv_habit_stories)
	private TextView tv_habit_stories;
	@InjectView(id = R.id.btn_pick_episode, click = true)
	private Button btn_pick_episode;
	@InjectView(id = R.id.btn_pick_custom_episode, click = true)
	private Button btn_pick_custom_episode;
	@InjectView(id = R.id.btn_pick_image, click = true)
	private Button btn_pick_image;
	@InjectView(id = R.id.btn_shared_template, click = true)
	private Button btn_shared_template;
	@InjectView(id = R.id.btn_my_template, click = true)
	private Button btn_my_template;

	/**
	 * isEdit alone does not switch to edit mode. Every edit branch also needs mEditItem to be
	 * non-null, so a launch without "custompainpoint" behaves as an add.
	 */
	private boolean isEdit;
	private PainPointItem mEditItem;
	private String mDate;
	/**
	 * Always "HH:mm". The time dialog parses characters 0–1 as the hour and 3–4 as the minute, so
	 * any other form would break it.
	 */
	private String mTime = "08:00";
	/**
	 * Each picker result replaces this whole list. The first episode's url becomes mp3_url when
	 * the plan is saved.
	 */
	private ArrayList<AlbumItemBase> mEpisodes = new ArrayList<>();
	/**
	 * Only the first image is ever sent. It goes as a URL, or is uploaded first when it has only a
	 * local path.
	 */
	private ArrayList<ImageItem> mImages = new ArrayList<>();
	/** The picked template (TemplateListBean.TemplateListInfo.DataBean of the templates screens). */
	/** The template picked to fill the plan: its title (my templates have none) names it, its content describes it. */
	private TemplateListBean.TemplateListInfo.DataBean mTemplate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_habit_clock);
		isEdit = getIntent().getBooleanExtra("isedit", false);
		mEditItem = (PainPointItem) getIntent().getSerializableExtra("custompainpoint");
		mDate = getIntent().getStringExtra("selectQueryDate");
		// Without a selectQueryDate the plan starts today, formatted as yyyy-MM-dd to match the
		// date strings the server sends.
		if (Tools.isEmpty(mDate)) {
			mDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		}
		if (isEdit && mEditItem != null) {
			setTitle("修改计划");
			et_habit_name.setText(mEditItem.name);
			// Keeps only the hour and minute of a server time, so "07:30:00" becomes "07:30". A
			// shorter or empty time leaves the 08:00 default.
			if (Tools.isNotEmpty(mEditItem.time) && mEditItem.time.length() >= 5) {
				mTime = mEditItem.time.substring(0, 5);
			}
			// In edit mode the plan's own start date wins over any selectQueryDate extra.
			if (Tools.isNotEmpty(mEditItem.date_from)) {
				mDate = mEditItem.date_from;
			}
			if (Tools.isNotEmpty(mEditItem.info_title)) {
				tv_habit_stories.setText(mEditItem.info_title);
			}
		} else {
			setTitle("添加计划");
		}
		tv_habit_date.setText(mDate);
		tv_habit_time.setText(mTime);
		// The title bar's right-hand text becomes the save button.
		mTvUpright.setText("保存");
		mTvUpright.setTextColor(Color.WHITE);
		mTvUpright.setVisibility(View.VISIBLE);
		mTvUpright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.tv_habit_time:
				new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						mTime = FormatUtils.timePickerHourAndMinute(hourOfDay, minute, ":");
						tv_habit_time.setText(mTime);
					}
				}, Integer.parseInt(mTime.substring(0, 2)), Integer.parseInt(mTime.substring(3, 5)), true).show();
				break;
			case R.id.btn_pick_episode:
			case R.id.btn_pick_custom_episode:
				// 全部课程：不带分类 id 的分类
				CategoryItem categoryItem = new CategoryItem();
				categoryItem.name = "选择课程";
				// Both episode buttons share this branch. The clicked id picks the screen and the
				// request code (1 or 2), and "isEdit" tells the picker which mode the plan is in.
				intent.setClass(this, v.getId() == R.id.btn_pick_episode
						? ExpandListActivity.class : CustomExpandListActivity.class);
				intent.putExtra("categoryitem", categoryItem);
				intent.putExtra("isEdit", isEdit);
				startActivityForResult(intent, v.getId() == R.id.btn_pick_episode
						? REQUEST_EPISODE : REQUEST_CUSTOM_EPISODE);
				break;
			case R.id.btn_pick_image:
				intent.setClass(this, ImageBucketChooseActivity.class);
				// "classFrom" is what lets ImageBucketChooseActivity set FromAddHabitClockActivity
				// for the next screen.
				intent.putExtra("can_add_image_size", CustomConstants.MAX_IMAGE_SIZE);
				intent.putExtra("FromAddHabitClockActivity", true);
				intent.putExtra("classFrom", AddHabitClockActivity.class.toString());
				startActivityForResult(intent, REQUEST_IMAGE);
				break;
			case R.id.btn_shared_template:
				intent.setClass(this, ToLeadTemplateActivity.class);
				startActivityForResult(intent, RequestResultCodeConstant.REQUESTCODE_STARTACTIVITY_TOLEADTEMPLATE);
				break;
			case R.id.btn_my_template:
				intent.setClass(this, MyTemplateActivity.class);
				startActivityForResult(intent, RequestResultCodeConstant.REQUESTCODE_STARTACTIVITY_MYTEMPLATE);
				break;
			default:
				break;
		}
	}

	/**
	 * Dispatches on the result code and the extras, not on requestCode. Any RESULT_OK carrying
	 * "selectdata" counts as an episode list, from either picker.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		if (resultCode == RESULT_OK && data.getSerializableExtra("selectdata") != null) {
			mEpisodes = new ArrayList<>((List<AlbumItemBase>) data.getSerializableExtra("selectdata"));
			StringBuilder names = new StringBuilder();
			for (AlbumItemBase episode : mEpisodes) {
				// Titles are joined with newlines, e.g. "A" and "B" give "A\nB". save() sends that
				// same text as info_title.
				names.append(names.length() == 0 ? "" : "\n").append(episode.title);
			}
			tv_habit_stories.setText(names.toString());
		} else if (resultCode == RequestResultCodeConstant.RESULTCODE_STARTACTIVITY_TOLEADTEMPLATE
				|| resultCode == RequestResultCodeConstant.RESULTCODE_STARTACTIVITY_MYTEMPLATE) {
			// A template without a title leaves the name field unchanged. Its content is kept and
			// sent as info_desc when saving.
			mTemplate = (TemplateListBean.TemplateListInfo.DataBean) data.getSerializableExtra(IntentActionConstant.KET_TEMPLATE_DATA);
			if (Tools.isNotEmpty(mTemplate.getTitle())) {
				et_habit_name.setText(mTemplate.getTitle());
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getSerializableExtra("image_list") != null) {
			mImages = (ArrayList<ImageItem>) intent.getSerializableExtra("image_list");
			// The button shows how many images were picked, e.g. three images give "图片(3)".
			btn_pick_image.setText("图片(" + mImages.size() + ")");
		}
	}

	private void save() {
		// The name is trimmed, so a name of only spaces is rejected before any loading dialog
		// appears.
		final String name = et_habit_name.getText().toString().trim();
		if (Tools.isEmpty(name)) {
			toastShow("请输入计划名称");
			return;
		}
		showloading("保存中...");
		new CustomAsyncTask(this, new IAsyncTask() {
			@Override
			public ResponseResult doInbackground(Activity activity) {
				LeUser user = MyTeacherApp.getInstance().getLeUser();
				if (user == null) {
					user = Tools.restoreLeUser();
				}
				HashMap<String, Object> params = new HashMap<>();
				params.put("sno", user.sno);
				params.put("key", "YOUR_API_KEY");
				params.put("name", name);
				params.put("time", mTime);
				params.put("date_from", mDate);
				// An edited plan keeps its stored end date when it has one. Otherwise date_to
				// equals date_from, so a new plan covers just its one start day.
				params.put("date_to", isEdit && mEditItem != null && Tools.isNotEmpty(mEditItem.date_to) ? mEditItem.date_to : mDate);
				StringBuilder ids = new StringBuilder();
				for (AlbumItemBase episode : mEpisodes) {
					// Episode ids are joined with commas, e.g. ids 5 and 9 give "5,9".
					ids.append(ids.length() == 0 ? "" : ",").append(episode.id);
				}
				// The three episode fields are sent only when episodes were picked in this
				// session. An edit without a new pick leaves them out of the request.
				if (!mEpisodes.isEmpty()) {
					params.put("episode_ids", ids.toString());
					params.put("mp3_url", mEpisodes.get(0).url);
					params.put("info_title", tv_habit_stories.getText().toString());
				}
				if (mTemplate != null) {
					params.put("info_desc", mTemplate.getContent());
				}
				// An image that already has a url is sent as it is. Otherwise its sourcePath is
				// uploaded as the "Filedata" part first.
				if (!mImages.isEmpty() && Tools.isNotEmpty(mImages.get(0).url)) {
					params.put("img", mImages.get(0).url);
				} else if (!mImages.isEmpty()) {
					// a picture on the phone goes up first; the plan keeps the URL that comes back
					HashMap<String, Object> upload = new HashMap<>();
					upload.put("key", "YOUR_API_KEY");
					upload.put("sno", user.sno);
					upload.put("module", "teacher/photo");
					ResponseResult uploaded = HttpUtils.startUploadRequest(HttpUtils.API_URL + "/api/2.0/uploader", upload,
							"Filedata", mImages.get(0).sourcePath, "POST");
					// A failed upload is returned as the task result, so onRecieveData shows its
					// message and no plan request is made.
					if (!uploaded.isSuccess()) {
						return uploaded;
					}
					params.put("img", uploaded.data);
				}
				String url = HttpUtils.API_URL + "/api/2.0/operation/habit/habits_teacher";
				if (isEdit && mEditItem != null) {
					// An edit goes to .../habits_teacher/{id} with PUT; a new plan goes to the
					// collection URL with POST.
					return HttpUtils.startRequest(url + "/" + mEditItem.id, params, "PUT");
				}
				return HttpUtils.startRequest(url, params, "POST");
			}

			@Override
			public void onRecieveData(Activity activity, ResponseResult result) {
				// Runs with the background result. The loading dialog is closed on success and on
				// failure alike.
				dismissLoading();
				if (result.isSuccess()) {
					toastShow("保存成功");
					sendBroadcast(new Intent("updatehabit"));
					setResult(RESULT_OK);
					finish();
				} else {
					// Shows the server's message when it has one, otherwise a generic failure
					// text.
					toastShow(Tools.isNotNullStr(result.data) ? result.data : "保存失败");
				}
			}
		}).execute();
	}
}
