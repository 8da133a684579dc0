/*
 * Shows a grid of images passed in "image_list" and lets the user pick up to availableSize of
 * them, kept by imageId in selectedImgs. The selection can be shared as local files through a
 * chooser, or handed back to AddHabitClockActivity. When opened from the photo publishing flow,
 * each file is uploaded and its URL registered with the macid before returning to
 * PublishPhotoActivity. Extras read in onCreate decide what the upload button does. initView must
 * run before initListener, which uses the grid and button that initView finds.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.ImageGridAdapter;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.ImageItem;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.util.CommonUtil;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.CustomConstants;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageChooseActivity extends BaseActivity {

	private TextView cancelTv,mBucketNameTv;
	private GridView mGridView;
	private ImageGridAdapter mAdapter;
	private String mBucketName;
	private Button mFinishBtn;
	private View photo_relativeLayout;
	private ImageView photo_bt_share;
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * Controls the bottom bar's visibility, whether grid taps select, and the adapter's edit mode.
	 */
	private boolean isEditable = true;
	private boolean mFromAddHabitClockActivity =false, mFromPublishPhotoActivity = false;
	private View view_upload;
    /**
     * total counts images of the last upload tap whose upload and registration both succeeded. It
     * is compared against selectedImgs.size(). uploadTap numbers the taps, so that a reply of an
     * earlier tap is told apart.
     */
    private int availableSize,total,uploadTap;
	private String mMacId;

    /**
     * Keyed by imageId, so selecting the same id twice keeps one entry. HashMap order is
     * unspecified, so share and upload order are arbitrary.
     */
    private HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_choose);
		// A missing extra becomes an empty list, so the adapter and click handler never see null.
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra(
				"image_list");
		if (mDataList==null)
			mDataList = new ArrayList<ImageItem>();
		mBucketName = getIntent().getStringExtra(
				"buck_name");
		mFromAddHabitClockActivity = getIntent().getBooleanExtra("FromAddHabitClockActivity",false);
		mFromPublishPhotoActivity = getIntent().getBooleanExtra("FromPublishPhotoActivity",false);
		mMacId = getIntent().getStringExtra("macid");
		if (TextUtils.isEmpty(mBucketName)) {
			mBucketName = "请选择";
		}
		mBackImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitle("所有照片");
		// Without a caller limit, CustomConstants.MAX_IMAGE_SIZE caps the selection.
		availableSize = getIntent().getIntExtra("can_add_image_size",CustomConstants.MAX_IMAGE_SIZE);
		initView();
		initListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void initView() {
		mBucketNameTv = (TextView) findViewById(R.id.title);
		mBucketNameTv.setText(mBucketName);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImageGridAdapter(ImageChooseActivity.this, mDataList);
		mGridView.setAdapter(mAdapter);
		mFinishBtn = (Button) findViewById(R.id.finish_btn);
		photo_relativeLayout = findViewById(R.id.photo_relativeLayout);
		photo_bt_share = (ImageView) findViewById(R.id.photo_bt_share);
		photo_bt_share.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);
		photo_bt_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected, the share button asks for a picture.
				if (selectedImgs != null) {
					ArrayList<ImageItem> alist = new ArrayList<ImageItem>(
							selectedImgs.values());
					if (alist != null) {
						if (alist.size() == 0) {
							toastShow("请选择图片");
						} else {
							final Intent intent = new Intent(
									Intent.ACTION_SEND_MULTIPLE);
							intent.setType("image/*");
							ArrayList<Uri> myList = new ArrayList<Uri>();
							for (int i = 0; i < alist.size(); i++) {
								try {
									// 这里要注意的是file必须先要保存到本地,http://获取是无法分享的
									myList.add(Uri.fromFile(new File(alist
											.get(i).sourcePath)));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							intent.putParcelableArrayListExtra(
									Intent.EXTRA_STREAM, myList);
							intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
							intent.putExtra(Intent.EXTRA_TITLE, "宝宝照片");
							intent.putExtra(Intent.EXTRA_TEXT, "宝宝照片");
							// Needed here: sending the chooser as a new task.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(Intent.createChooser(intent, "请选择"));
						}
					}
				}
			}
		});
		if (isEditable) {
			photo_relativeLayout.setVisibility(View.VISIBLE);
		} else {
			photo_relativeLayout.setVisibility(View.GONE);
		}
		view_upload = findViewById(R.id.view_upload);
		view_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If both origin flags are set, the habit clock branch wins; with neither set, the
				// button does nothing.
				if (mFromAddHabitClockActivity) {
					Intent intent = new Intent(ImageChooseActivity.this,
							AddHabitClockActivity.class);
					// CLEAR_TOP with SINGLE_TOP returns to an existing AddHabitClockActivity,
					// removing screens above it, rather than stacking a new one.
					intent.putExtra("image_list", new ArrayList<ImageItem>(selectedImgs.values()));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				} else if (mFromPublishPhotoActivity) {
					if (selectedImgs != null) {
						ArrayList<ImageItem> alist = new ArrayList<ImageItem>(
								selectedImgs.values());
						if (alist != null && !alist.isEmpty()) {
							// total is reset and uploadTap bumped before any chain starts, so each
							// chain captures the new tap. For example, a second tap sets uploadTap
							// to 2, and replies from tap 1 then return early.
							total = 0;
							uploadTap++;
							showloading("");
							for (ImageItem item : alist) {
								// One chain per image, all started at once; an empty selection
								// starts nothing and shows no loading.
								uploadImageFile(item.sourcePath);
							}

						}
					}
				}
			}
		});
		mAdapter.setEditable(isEditable);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Two steps per image. First the file is uploaded to the uploader, whose data holds the
	 * resulting URL. Then that URL is registered through teacher_photo with macid. Only a fully
	 * successful chain increments total. If any image fails, its message is shown (none for an
	 * upload without a URL), the loading indicator closes, total never reaches the selection size
	 * and no navigation happens. A chain of an earlier tap still registers its image, but neither
	 * counts toward the last tap nor closes its loading indicator.
	 */
	private void uploadImageFile(final String filePath) {
		final int tap = uploadTap;
		new CustomAsyncTask(this, new IAsyncTask() {

			@Override
			public void onRecieveData(Activity cxt, ResponseResult result) {
				if (result.isSuccess()) {
					final String imgUrl_toSubmit = result.data;
					if (Tools.isNotEmpty(imgUrl_toSubmit)) {
						new CustomAsyncTask(ImageChooseActivity.this, new IAsyncTask() {

							@Override
							public void onRecieveData(Activity cxt, ResponseResult result) {
								if (tap != uploadTap) {
									return;
								}
								if (result.isSuccess()) {
									total++;
									// Compared with the selection size when the reply arrives.
									// With 3 selected, the third successful registration makes
									// total 3, which triggers navigation.
									if(total == selectedImgs.size()) {
										// Navigation is posted to the UI thread because it starts
										// an activity and closes this one.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												dismissLoading();
												toastShow("上传完毕!");
												Intent intent = new Intent(ImageChooseActivity.this, PublishPhotoActivity.class);
												intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
												finish();
											}
										});
									}
								}else{
									dismissLoading();
									toastShow(result.data);
								}
							}

							@Override
							public ResponseResult doInbackground(Activity cxt) {
								HashMap<String, Object> param_ = new HashMap<String, Object>();
								// Falls back to the stored user when the app holds none; both
								// requests send its sno.
								LeUser lu = MyTeacherApp.getInstance().getLeUser();
								if (lu==null)
									lu = Tools.restoreLeUser();
								param_.put("sno",lu.sno);
								param_.put("key", "YOUR_API_KEY");
								param_.put("macid", mMacId);
								param_.put("url", imgUrl_toSubmit);
								return HttpUtils.startRequest(HttpUtils.HOST_API
										+ "/api/2.0/teacher/teacher_photo", param_, "POST");
							}
						}).execute("请检查网络连接!");

					} else if (tap == uploadTap) {
						dismissLoading();
					}
				}else if (tap == uploadTap) {
					dismissLoading();
					toastShow(result.data);
				}
			}

			@Override
			public ResponseResult doInbackground(Activity cxt) {
				HashMap<String, Object> param_ = new HashMap<String, Object>();
				LeUser lu = MyTeacherApp.getInstance().getLeUser();
				if (lu==null)
					lu = Tools.restoreLeUser();
				param_.put("key", "YOUR_API_KEY");
				param_.put("sno", lu.sno);
				// The file goes as part "Filedata" to API_URL, while registration posts to
				// HOST_API.
				param_.put("module", "teacher/photo");
				return HttpUtils.startUploadRequest(HttpUtils.API_URL + "/api/2.0/uploader", param_,
						"Filedata", filePath, "POST");
			}
		}).execute("请检查网络连接!");

	}

	
	/**
	 * A grid tap toggles an item's isSelected flag and its entry in selectedImgs, then refreshes
	 * the label and the grid.
	 */
	private void initListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isEditable) {
					// position indexes mDataList, the same list the adapter was built from.
					ImageItem item = mDataList.get(position);
					if (item.isSelected) {
						item.isSelected = false;
						selectedImgs.remove(item.imageId);
					} else {
                        // The limit applies only when adding; deselecting always works. With
                        // availableSize 9 and 9 chosen, a tap shows "最多选择9张图片" and changes
                        // nothing.
                        if (selectedImgs.size()>=availableSize){
                            Toast.makeText(ImageChooseActivity.this,"最多选择"+availableSize+"张图片",Toast.LENGTH_SHORT).show();
                            return;
                        }
						item.isSelected = true;
						selectedImgs.put(item.imageId, item);
					}
                    if(mFromAddHabitClockActivity){
                        mFinishBtn.setText("完成");
                    }else {

                        // Shows the count against the limit, e.g. "完成(2/9)"; from
                        // AddHabitClockActivity the label is just "完成".
                        mFinishBtn.setText("完成(" + selectedImgs.size() +"/"+availableSize+")");
                    }
					// Redraws the grid so each item's check state follows its isSelected flag.
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

}
