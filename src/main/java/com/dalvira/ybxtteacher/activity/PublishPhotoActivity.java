/*
 * Lets a teacher pick one of their bound devices and publish a photo to it, either shot with the
 * system camera or picked on an album screen. On create, a background GET loads the device list
 * into a list view with one row highlighted. Taps and long presses set mSelPosition, which later
 * picks the target machine_id for the album screen, the image chooser and the publish request. A
 * camera shot is written to a time-named file under the external CameraCache folder. On return the
 * file is uploaded, the URL sent back is posted to the publish endpoint, and the file is added to
 * the system gallery.
 */
package com.dalvira.ybxtteacher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.MyLoveStoryAdapter;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.model.StudentDeviceModel;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.util.CommonUtil;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.CustomConstants;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.widget.PopDeleteWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONArray;

/**
 * Handles taps on the back, camera and album image views through onClick; list rows get their own
 * listeners in onCreate.
 */
public class PublishPhotoActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Filled by the device-list response and null until it arrives; its order matches the list
     * rows, and mSelPosition indexes into it.
     */
    public ArrayList<StudentDeviceModel> mStudentDeviceModelList;
    @InjectView(click = true, id = R.id.tittle_back_btn2222)
    private ImageView tittle_back_btn2222;
    @InjectView(click = true, id = R.id.img_camera)
    private ImageView img_camera;

    @InjectView(click = true, id = R.id.img_ablum)
    private ImageView img_ablum;

    @InjectView(id = R.id.content_views)
    private ListView listview_devices;

    private LeUser mLeUser;

    private File mCacheFile;

    /**
     * Index of the chosen device, both in mStudentDeviceModelList and in the adapter's highlight;
     * starting at 0 makes the first device the default.
     */
    private int mSelPosition = 0;

    /**
     * Set from the upload response and sent by publishImage as the "url" parameter, so the upload
     * must finish before publishing.
     */
    private String imgUrl_toSubmit;

    /**
     * Request code for the camera intent; onActivityResult only acts when this code comes back.
     */
    private final int CAMERA_WITH_DATA = 1002;

    /**
     * Target the camera writes into through EXTRA_OUTPUT; it can be null when the activity returns
     * from the camera after being recreated, so onActivityResult rebuilds it from fileName.
     */
    private File mCurrentPhotoFile;
    /**
     * Static, so the path is built once when the class loads; takePhoto creates the folder when it
     * is missing.
     */
    private static final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/CameraCache");
    /**
     * A millisecond count plus ".jpg", kept separately so it survives recreation through the saved
     * state bundle.
     */
    private String fileName;

    /**
     * Stays null until a non-empty device list arrives; the camera button checks it before showing
     * its menu.
     */
    private MyLoveStoryAdapter mStoryAdapter;

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Recreated while the camera was in front: the shot's file name and the chosen device come back.
        if (savedInstanceState != null) {
            fileName = savedInstanceState.getString("fileName");
            mSelPosition = savedInstanceState.getInt("selPosition");
        }
        this.setContentView(R.layout.mymessage);

        this.hideTitleView();

        // Looked up again after injection and made clickable so taps reach onClick.
        this.tittle_back_btn2222 = (ImageView) this
                .findViewById(R.id.tittle_back_btn2222);
        this.tittle_back_btn2222.setClickable(true);

        mLeUser = MyTeacherApp.getInstance().getLeUser();

        // Only starts the request; the adapter is built later in the callback.
        getBindDevices();

        img_camera.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);
        img_ablum.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);

        listview_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // A tap moves the highlight and the selection only; nothing is sent until a menu
                // action runs.
                mStoryAdapter.setHighLightPosition(position);
                mSelPosition = position;

            }
        });

        listview_devices.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // A long press offers the same menu as the camera button, anchored on the pressed
                // row, and unlike that button it needs no selected view from the adapter.
                final PopDeleteWindow popWindow = new PopDeleteWindow(
                        PublishPhotoActivity.this);

                // Dims the whole window to 40% while the popup is up; the dismiss listener below
                // sets alpha back to 1.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);

                // The selection moves to the pressed row before the menu opens, so both menu
                // actions target that row's device.
                mSelPosition = position;

                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow()
                                .getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
                popWindow
                        .setOnMenuClickListener(new PopDeleteWindow.OnMenuClickListener() {

                            @Override
                            public void onClickShare() {
                                // The first menu entry starts the camera flow.
                                takePhoto();
                            }

                            @Override
                            public void onClickDelete() {

                                // The second entry opens the image chooser for the selected
                                // device, capped at MAX_IMAGE_SIZE images.
                                Intent intent = new Intent(
                                        PublishPhotoActivity.this,
                                        ImageBucketChooseActivity.class);
                                intent.putExtra(
                                        "can_add_image_size",
                                        CustomConstants.MAX_IMAGE_SIZE);
                                // Class.toString() yields "class " plus the full class name, for
                                // example "class
                                // com.dalvira.ybxtteacher.activity.PublishPhotoActivity". The receiver
                                // sees this value as it is.
                                intent.putExtra("classFrom",
                                        PublishPhotoActivity.class.toString());
                                intent.putExtra(
                                        "macid",
                                        mStudentDeviceModelList
                                                .get(mSelPosition).machine_id);
                                startActivity(intent);
                            }

                            @Override
                            public void onClickCancel() {

                            }
                        });
                if (!popWindow.isShowing()) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);

                    // Centres the popup on the row: with a 300 px popup and a 200 px row, xoff =
                    // 150 - 100 = 50, so it is shifted 50 px left; the vertical offset raises it
                    // by half the row height.
                    int xoff = popWindow.getWidth()/2 - view.getWidth()/2;

                    popWindow.update();
                    popWindow.showAsDropDown(view, -xoff, -view.getHeight() / 2);

                } else {
                    popWindow.dismiss();
                }

                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });

    }

    /**
     * Loads the teacher's bound devices off the main thread and, on success, builds the adapter
     * and restores the highlight.
     */
    private void getBindDevices() {
        new CustomAsyncTask(PublishPhotoActivity.this, new IAsyncTask() {

            @Override
            public void onRecieveData(Activity activity,
                                      ResponseResult result) {
                if (result.isSuccess()) {
                    if (Tools.isNotNullStr(result.data)) {


                        try{
                            // Parsing into a JSONArray first rejects data that is not an array;
                            // any error is caught and leaves the list as it was, so the check
                            // below decides.
                            JSONArray array = new JSONArray(result.data);
                            mStudentDeviceModelList = (ArrayList<StudentDeviceModel>) JsonSerializer
                                    .getInstance().deserialize(array.toString(),
                                            ArrayList.class,
                                            StudentDeviceModel.class);
                        }catch (Exception e){

                        }


                        // With no devices no adapter is set, and the camera and album buttons then
                        // show the no-binding toast.
                        if (mStudentDeviceModelList == null
                                || mStudentDeviceModelList.isEmpty()) {
                            return;
                        }

                        mStoryAdapter = new MyLoveStoryAdapter(PublishPhotoActivity.this, mStudentDeviceModelList);
                        mStoryAdapter.setPublishPhoto(true);
                        listview_devices.setAdapter(mStoryAdapter);
                        Tools.setListViewHeightBasedOnChildren(listview_devices);

                        // Reapplies the kept selection, so a restored mSelPosition of 2 highlights
                        // the third row.
                        mStoryAdapter.setHighLightPosition(mSelPosition);
                    }
                } else {
                    // On failure the server's message is shown as a toast, if it sent one.
                    if (Tools.isNotNullStr(result.data)) {
                        Toast.makeText(PublishPhotoActivity.this, result.data,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public ResponseResult doInbackground(Activity activity) {
                // Falls back to the stored user when the application holds none.
                if (mLeUser == null) {
                    mLeUser = Tools.restoreLeUser();
                }
                HashMap<String, Object> param_ = new HashMap<String, Object>();

                param_.put("sno", mLeUser.sno);
                param_.put("key", "YOUR_API_KEY");
                Log.e("SNO222222", mLeUser.sno);
                // GET to the teacher_machine endpoint with the teacher number and key as
                // parameters.
                return HttpUtils.startRequest(
                        HttpUtils.HOST_API
                                + "/api/2.0/teacher/teacher_machine", param_,
                        "GET");

            }
        }).execute();
    }

    /**
     * 拍照上传（调用系统相机）
     */
    private void takePhoto() {

        // 当前状态是应用挂载的状态
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            //获取系统时间 然后把图片存到sd卡下
            if (!PHOTO_DIR.exists()) {
                PHOTO_DIR.mkdirs();// 创建照片的存储目录
            }
            // A new name on each shot, so earlier photos in the folder are not overwritten.
            fileName = System.currentTimeMillis() + ".jpg";
            mCurrentPhotoFile = new File(PHOTO_DIR, fileName);//给新照的照片文件命名
            //调用相机类的绑定的超级意图
            Intent intentC = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri imageUri = FileProvider.getUriForFile(PublishPhotoActivity.this, getPackageName() + ".fileprovider", mCurrentPhotoFile);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intentC.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentC.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                //添加一个额外的参数，whichi就是要保存照片的路径  这样照相后会把图片保存到该目录
                intentC.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            }
            //  requestCode = 1002
            startActivityForResult(intentC, CAMERA_WITH_DATA);// 用户点击了从相机获取

        } else {
            // Without mounted external storage the camera is never started.
            toastShow("没有SD卡");
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tittle_back_btn2222:
                this.finish();

                break;

            case R.id.img_ablum:

                // The album screen needs a device to pass, so an empty or missing list stops here
                // with a toast.
                if (mStudentDeviceModelList == null || mStudentDeviceModelList.size() <= 0) {
                    Toast.makeText(getApplicationContext(), "您还没有绑定的信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, MyLoveListActivity.class);
                // Sends the selected device model itself, so StudentDeviceModel has to be storable
                // in an Intent extra.
                intent.putExtra("studentmodel", mStudentDeviceModelList.get(mSelPosition));
                intent.putExtra("isphoto", true);
                startActivity(intent);

                break;
            case R.id.img_camera:

                    // Needs both the adapter and a selected row view, because the popup below is
                    // anchored on that view.
                    if (mStoryAdapter == null || mStoryAdapter.getSelectView() == null) {

                        Toast.makeText(getApplicationContext(),"您还没有绑定的信息",Toast.LENGTH_SHORT).show();
                        return;
                    }


                 //点击发表照片弹出关于照片的发表（点击图片发表）
                final PopDeleteWindow popWindow = new PopDeleteWindow(this);
                // Same dimming and restoring as the long-press menu.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow()
                                .getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
                //关于照片的点击事件
                popWindow
                        .setOnMenuClickListener(new PopDeleteWindow.OnMenuClickListener() {

                            @Override
                            public void onClickShare() {
                                takePhoto();

                            }

                            @Override
                            public void onClickDelete() {
                                Intent intent = new Intent(
                                        PublishPhotoActivity.this,
                                        ImageBucketChooseActivity.class);
                                intent.putExtra(
                                        "can_add_image_size",
                                        CustomConstants.MAX_IMAGE_SIZE);
                                intent.putExtra(
                                        "macid",
                                        mStudentDeviceModelList
                                                .get(mSelPosition).machine_id);
                                intent.putExtra("classFrom",
                                        PublishPhotoActivity.class.toString());
                                startActivity(intent);

                            }

                            @Override
                            public void onClickCancel() {

                            }
                        });
                if (!popWindow.isShowing()) {

                    int[] location = new int[2];
                    mStoryAdapter.getSelectView()
                            .getLocationOnScreen(location);

                    // Same centring as for a long press, measured on the adapter's selected view
                    // instead of the pressed row.
                    int xoff = popWindow.getWidth()/2 - mStoryAdapter.getSelectView().getWidth()/2;
                    popWindow.update();
                    popWindow.showAsDropDown(mStoryAdapter.getSelectView(), -xoff, -mStoryAdapter.getSelectView().getHeight() / 2);
                } else {
                    popWindow.dismiss();
                }


                break;
            default:
                break;
        }

    }
    /**
     * 用户点击具体照相功能后（传过来requestCode）
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled result is ignored; any other result code for the camera request goes on
        // to upload.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {

                case CAMERA_WITH_DATA:
                    // After recreation the field is null, so the path is rebuilt from the restored
                    // fileName in the same folder.
                    if (mCurrentPhotoFile == null || !mCurrentPhotoFile.exists()) {
                        mCurrentPhotoFile = new File(PHOTO_DIR, fileName);

                    }

                    // 发送照片信息-------注意是发表照片
                   uploadImageFile(mCurrentPhotoFile.getAbsolutePath());
                    //调用自己相机后的照片存储目录

                    File file = new File(mCurrentPhotoFile.getAbsolutePath());
                     //Android扫描本地文件file ，并把照片添加到系统媒体记录照片的地方 图片文件图集
                    try {
                        // Copies the image into the system image store with the title "rtm.jpeg";
                        // a missing file is caught and only logged, so the scan broadcast still
                        // goes out.
                        MediaStore.Images.Media.insertImage(getContentResolver(), mCurrentPhotoFile.getAbsolutePath(), "rtm.jpeg", null);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    //用Intent来通知相册程序有新图片文件插入
                     Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // The media scanner broadcast points at the same file so gallery apps pick it
                    // up.
                    intent.setData(Uri.fromFile(file));
                    sendBroadcast(intent);



                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps what onActivityResult and the highlight need if the activity is destroyed while
        // the camera is in front.
        super.onSaveInstanceState(outState);
        outState.putString("fileName", fileName);
        outState.putInt("selPosition", mSelPosition);
    }

    // 发表图片
    private void publishImage() {
        // The loading indicator opened here is closed in both branches of the callback.
        showloading("");
        new CustomAsyncTask(this, new IAsyncTask() {

            @Override
            public void onRecieveData(Activity activity, ResponseResult result) {

                if (result.isSuccess()) {
                    dismissLoading();
                    toastShow("照片发布成功!");



                } else {
                    dismissLoading();
                    toastShow(result.data);
                    return;

                }

            }

            @Override
            public ResponseResult doInbackground(Activity activity) {

                HashMap<String, Object> param_ = new HashMap<String, Object>();

                if (mLeUser == null) {
                    mLeUser = MyTeacherApp.getInstance().getLeUser();
                }
                param_.put("sno", mLeUser.sno);
                param_.put("key", "YOUR_API_KEY");
                // The device is read from mSelPosition when the request runs, so a selection
                // change during the upload changes the target.
                param_.put("macid",
                        mStudentDeviceModelList.get(mSelPosition).machine_id);
                param_.put("url", imgUrl_toSubmit);

                // POST to the teacher_photo endpoint with the uploaded image URL.
                return HttpUtils.startRequest(HttpUtils.HOST_API
                        + "/api/2.0/teacher/teacher_photo", param_, "POST");

            }
        }).execute("请检查网络连接!");



    }
    //发照前将照片先上传到服务器然后调用publishImage（）
    private void uploadImageFile(final String filePath) {

        // Publishing takes two requests. This one sends the file as multipart field "Filedata"
        // under module "teacher/photo". Only when it succeeds with a non-empty data string is that
        // string passed to publishImage as the photo URL, whose loading stays up until its answer.
        // An empty string ends the flow with no toast.
        new CustomAsyncTask(PublishPhotoActivity.this, new IAsyncTask() {

            @Override
            public void onRecieveData(Activity activity, ResponseResult result) {

                if (result.isSuccess()) {
                    imgUrl_toSubmit = result.data;
                    if (Tools.isNotEmpty(imgUrl_toSubmit)) {
                        publishImage();
                        return;
                    }
                } else {
                    toastShow(result.data);
                }
                // Reached on failure or on an empty URL; a non-empty URL returns early and leaves
                // closing to publishImage.
                dismissLoading();

            }

            @Override
            public ResponseResult doInbackground(Activity activity) {

                HashMap<String, Object> param_ = new HashMap<String, Object>();

                if (mLeUser == null) {
                    mLeUser = MyTeacherApp.getInstance().getLeUser();
                }
                param_.put("key", "YOUR_API_KEY");
                param_.put("sno", mLeUser.sno);
                param_.put("module", "teacher/photo");

                // Multipart POST to the uploader on API_URL, a different base than HOST_API used
                // by the other two requests.
                return HttpUtils.startUploadRequest(HttpUtils.API_URL
                                + "/api/2.0/uploader", param_, "Filedata",
                        filePath, "POST");

            }
        }).execute("请检查网络连接!");

    }

    /**
     * Adds nothing beyond the base class's resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }


}
