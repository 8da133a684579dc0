/*
 * Shows one habit's details from the launching Intent, lets the user join or leave that habit, and
 * lists, likes and posts comments on it. onCreate reads the extras, builds the bottom comment
 * dialog once, and starts the first GET of the comment list. Each like or posted comment is
 * followed by a fresh GET that rebuilds the adapter. Joining toggles mSelected, edits the shared
 * mSelectedList of habit ids and POSTs the whole list. Leaving by the back button or the Back key
 * sets RESULT_OK only when the join state differs from the one passed in.
 */
package com.dalvira.ybxtteacher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.PainPointDiscussionAdapter;
import com.dalvira.ybxtteacher.intface.CommentDelegate;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.model.PainPointDiscussionItem;
import com.dalvira.ybxtteacher.model.PainPointDiscussionItemWrapper;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.ListViewForScrollView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.droidparts.annotation.inject.InjectView;

public class PainPointDiscussionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PainPointDiscussionActivity.class.getSimpleName();
    /**
     * Last deserialized comment response; on each successful reload its data list is copied into
     * mDiscussionItemList.
     */
    private PainPointDiscussionItemWrapper mPPDIW;
    @InjectView(id = R.id.discussion_back_btn)
    private ImageButton mDisBackIb;
    @InjectView(id = R.id.painpoint_img)
    private ImageView mBackImg;
    @InjectView(id = R.id.pain_name_tv)
    private TextView mNameTv;
    @InjectView(id = R.id.pain_desc_tv)
    private TextView mDesTv;
    @InjectView(id = R.id.participate_number_tv)
    private TextView mParticipateTv;
    @InjectView(id = R.id.detail_content_tv)
    private TextView mPainDetailTv;
    @InjectView(id = R.id.discussion_content_lv)
    private ListViewForScrollView mDiscussionListView;
    private ArrayList<PainPointDiscussionItem> mDiscussionItemList;
    /**
     * Ids of the habits the user has joined, from the "selected_list" extra; checkJoinState adds
     * or removes mHabitId here in place, and uploadPainPointList sends the whole list.
     */
    private ArrayList<Integer> mSelectedList;

    @InjectView(click = true, id = R.id.join_btn)
    private Button mJoinBtn;

    @InjectView(click = true, id = R.id.edit_img)
    private ImageView mAddCommentImg;

    private PainPointDiscussionAdapter mPpdAdapter;

    private View mFooterView;

    /**
     * Sent as pid with a new comment: 0 when the dialog is opened from the edit icon, otherwise
     * the pid the adapter passes to publishCommentDelegate.
     */
    private int mPID = 0;
    /**
     * Habit id from the "habit_id" extra, -1 when absent; with -1 the dialog's send handlers post
     * nothing.
     */
    private int mHabitId = -1;

    /**
     * mSelected is the current join state; lastSelect keeps the state passed in and is not changed
     * afterwards, so toggling twice (false, true, false) leaves them equal and no result is set on
     * leaving.
     */
    private boolean mSelected = false;
    private boolean lastSelect = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.painpoint_discussion_layout);

        Intent intent = getIntent();
        mSelectedList = intent.getExtras().getIntegerArrayList("selected_list");
        hideTitleView();
        // Must run before any openCommentInputDialog call, because it creates dialogHolder, which the
        // handler and the open methods dereference.
        setupDialog();

        // Darkens the back button while it is pressed by multiplying it with a translucent gray,
        // and clears the filter on release; returning false lets the touch reach the click
        // listener below.
        mDisBackIb.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDisBackIb.setColorFilter(0x99c7c7c7, PorterDuff.Mode.MULTIPLY);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mDisBackIb.setColorFilter(null);
                }
                return false;
            }
        });

        mDisBackIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A changed join state is reported with an empty Intent and RESULT_OK; otherwise
                // the activity's default result is kept.
                if (lastSelect != mSelected) {
                    Intent resultIntent = new Intent();
                    setResult(Activity.RESULT_OK, resultIntent);
                }
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        String img = getIntent().getStringExtra("img");
        if (Tools.isNotEmpty(img)) {
            Picasso.with(this).load(img).into(mBackImg);
        }

        String name = getIntent().getStringExtra("name");
        mNameTv.setText(name);

        int number = getIntent().getIntExtra("number", 0);

        // Read before getDiscussionCommentList is called below, because that request builds its
        // URL from mHabitId.
        mHabitId = intent.getIntExtra("habit_id", -1);

        mSelected = intent.getBooleanExtra("selected", false);
        lastSelect = mSelected;
        // The button starts in the style matching the state passed in; checkJoinState applies the
        // same two styles when it is toggled.
        if (mSelected) {

            mJoinBtn.setBackgroundColor(Color.argb(0xff, 0x6c, 0xe6, 0x82));
            mJoinBtn.setText("已加入好习惯培养");
        } else {
            mJoinBtn.setBackgroundColor(Color.argb(0xff, 0x6a, 0xc5, 0xfd));
            mJoinBtn.setText("加入好习惯培养");
        }

        // The count falls back to 0 when the "number" extra is missing.
        mParticipateTv.setText("已有" + number + "人参加");
        String detail = getIntent().getStringExtra("description");
        if (detail != null) {
            mPainDetailTv.setText(detail);
        }

        mPainDetailTv.setText(getIntent().getStringExtra("desc"));

        // The short description view is hidden when the extra is empty or missing.
        String shortDesc = getIntent().getStringExtra("desc_short");
        if (Tools.isNotEmpty(shortDesc)) {
            mDesTv.setText(shortDesc);
        } else {
            mDesTv.setVisibility(View.GONE);
        }

        // Created before the first request, so the response callback normally clears this list
        // instead of making a new one.
        mDiscussionItemList = new ArrayList<PainPointDiscussionItem>();

        getDiscussionCommentList();

        // Placeholder footer; the response callback adds it to the list view only when there is at
        // least one comment.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.listview_placeholder, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with a changed join state sets RESULT_OK and finishes here, without the slide
        // animation the back button uses; an unchanged state falls through to the default Back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && lastSelect != mSelected) {
            Intent resultIntent = new Intent();
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches the habit's comments with a GET, and on success refills the same list object, builds
     * a new adapter wired to like and comment delegates, and attaches it. A failed response leaves
     * the current list and adapter as they were.
     */
    private void getDiscussionCommentList() {
        new CustomAsyncTask(this, new IAsyncTask() {
            @Override
            public void onRecieveData(Activity context, ResponseResult response) {

                if (response.isSuccess()) {

                    mPPDIW = JsonSerializer.getInstance().deserialize(response.data, PainPointDiscussionItemWrapper.class);
                    if (mDiscussionItemList != null) {
                        mDiscussionItemList.clear();
                    } else {
                        mDiscussionItemList = new ArrayList<PainPointDiscussionItem>();
                    }

                    mDiscussionItemList.addAll(mPPDIW.data);

                    mPpdAdapter = null;
                    // A new adapter is made on every reload, so the delegates are bound again each
                    // time.
                    mPpdAdapter = new PainPointDiscussionAdapter(context, mDiscussionItemList);

                    mPpdAdapter.setCommentDelegate(new CommentDelegate() {
                        @Override
                        public void likeDelegate(int id) {

                            like(id);

                        }

                        @Override
                        public void publishCommentDelegate(int pid) {
                            // The pid is stored before the dialog opens; the send handlers read
                            // mPID only when the comment is sent.
                            mPID = pid;
                            openCommentInputDialog();
                        }
                    });

                    mDiscussionListView.setAdapter(mPpdAdapter);
                    // The list is reloaded after every like or comment; add the footer only once
                    if (mDiscussionItemList.size() != 0 && mDiscussionListView.getFooterViewsCount() == 0) {
                        mDiscussionListView.addFooterView(mFooterView);
                    }

                    mPpdAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public ResponseResult doInbackground(Activity context) {

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("sno", mGlobalLeUser.sno);

                // The placeholder takes the habit id, e.g. habit 12 gives
                // /api/2.0/operation/habit/12/comment.
                String url = "/api/2.0/operation/habit/{id}/comment";
                url = url.replace("{id}", String.valueOf(mHabitId));

                return HttpUtils.startRequest(HttpUtils.API_URL + url, params, "GET");
            }
        }).execute();

    }

    //发表评论
    private void publishComment(final String comment, final int habit_id, final int pid) {

        // POSTs the text and pid to the same path the list is read from; the list is reloaded
        // whatever the outcome, then response.data is shown as a toast.
        new CustomAsyncTask(this, new IAsyncTask() {
            @Override
            public void onRecieveData(Activity context, ResponseResult response) {

                getDiscussionCommentList();

                toastShow(response.data);
            }

            @Override
            public ResponseResult doInbackground(Activity context) {

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("sno", mGlobalLeUser.sno);

                String url = "/api/2.0/operation/habit/{id}/comment";
                url = url.replace("{id}", String.valueOf(habit_id));
                params.put("comment", comment);
                params.put("pid", pid);
                return HttpUtils.startRequest(HttpUtils.API_URL + url, params, "POST");
            }
        }).execute();
    }

    /**
     * Sends a PUT with the comment id, shows response.data as a toast, then reloads the whole
     * list.
     */
    private void like(final int id) {
        new CustomAsyncTask(this, new IAsyncTask() {
            @Override
            public void onRecieveData(Activity context, ResponseResult response) {
                toastShow(response.data);
                getDiscussionCommentList();
            }

            @Override
            public ResponseResult doInbackground(Activity context) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("sno", mGlobalLeUser.sno);
                params.put("id", id);

                return HttpUtils.startRequest(HttpUtils.API_URL + "/api/2.0/operation/habit/comment/like", params, "PUT");
            }
        }).execute();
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
     * Restyles the join button, keeps mHabitId in mSelectedList at most once, then uploads the
     * full list.
     */
    private void checkJoinState(boolean join) {
        if (join) {
            mJoinBtn.setBackgroundColor(Color.argb(0xff, 0x6c, 0xe6, 0x82));
            mJoinBtn.setText("已加入好习惯培养");

            if (!mSelectedList.contains(mHabitId)) {
                mSelectedList.add(mHabitId);
            }

        } else {
            mJoinBtn.setBackgroundColor(Color.argb(0xff, 0x6a, 0xc5, 0xfd));
            mJoinBtn.setText("加入好习惯培养");

            if (mSelectedList.contains(mHabitId)) {
                // mHabitId is an int, so remove(mHabitId) would choose the List.remove(int index)
                // overload and drop the element at that position; indexOf finds the position of
                // the value instead.
                int index = mSelectedList.indexOf(mHabitId);
                mSelectedList.remove(index);
            }
        }
        // The list is uploaded on every toggle, including a toggle back to the starting state.
        uploadPainPointList();
    }

    /**
     * POSTs the joined ids as one comma-separated string; the response is not used.
     */
    private void uploadPainPointList() {
        new CustomAsyncTask(this, new IAsyncTask() {
            @Override
            public void onRecieveData(Activity context, ResponseResult response) {

            }

            @Override
            public ResponseResult doInbackground(Activity context) {

                HashMap<String, Object> params = new HashMap<String, Object>();
                String ids = convertList2String(mSelectedList);
                Log.e(TAG, ids);
                // The user id comes from mGlobalLeUser, else from the application's user, else
                // from Tools.restoreLeUser.
                if (mGlobalLeUser != null) {
                    params.put("sno", mGlobalLeUser.sno);
                } else {
                    LeUser lu = MyTeacherApp.getInstance().getLeUser();
                    if (lu == null) {
                        lu = Tools.restoreLeUser();
                    }
                    params.put("sno", lu.sno);
                }
                params.put("habit_ids", ids);

                return HttpUtils.startRequest(HttpUtils.API_URL + "/api/2.0/operation/habit/habits", params, "POST");
            }
        }).execute();
    }

    /**
     * Maps null to "", an empty list to "0", and e.g. [3, 7, 12] to "3,7,12"; a comma follows
     * every element except the last.
     */
    private String convertList2String(ArrayList<Integer> ids) {

        String result = "";
        if (ids == null) {
            return result;
        }

        if (ids.size() == 0) {
            result = "0";
        } else {

            int size = ids.size();
            for (int i = 0; i < size; i++) {

                result += String.valueOf(ids.get(i));
                if (i != size - 1) {
                    result += ",";
                }
            }

        }

        return result;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_btn:
                // Flips the join state; checkJoinState then restyles the button and uploads the
                // list.
                mSelected = !mSelected ? true : false;
                checkJoinState(mSelected);
                break;
            case R.id.edit_img:
                // Reset to 0 so a comment started from the edit icon does not carry a pid left by
                // an earlier delegate call.
                mPID = 0;
                openCommentInputDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the one comment dialog and its views, built once by setupDialog and reused on every
     * open.
     */
    private DialogHolder dialogHolder;
    /**
     * Message 0 focuses the dialog's EditText and opens the input method; any other value closes
     * it. It dereferences dialogHolder, so setupDialog must already have run.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                dialogHolder.editText.requestFocus();
                openInputMethod(dialogHolder.editText);
            } else {
                closeInputMethod(dialogHolder.editText.getWindowToken());
            }
        }
    };

    /**
     * Builds the bottom-anchored comment dialog; its send button and the Done key follow the same
     * steps, reading mHabitId and mPID at send time.
     */
    @SuppressLint("InflateParams")
    private void setupDialog() {
        dialogHolder = new DialogHolder();

        final Dialog userInputDialog = new Dialog(this, R.style.MyDialogStyleBottom);
        userInputDialog.setCancelable(true);
        userInputDialog.setCanceledOnTouchOutside(true);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.widget_input_comment, null);
        final EditText commentEdit = (EditText) layout.findViewById(R.id.edit_code);
        ImageView img = (ImageView) layout.findViewById(R.id.btn_action);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = commentEdit.getText().toString();
                // Blank text only shows a toast and leaves the dialog open.
                if (Tools.isNotEmpty(comment)) {

                    // Without a habit id nothing is posted, but the keyboard and dialog still
                    // close.
                    if (mHabitId != -1) {
                        publishComment(comment, mHabitId, mPID);
                    }
                    closeInputMethod(commentEdit.getWindowToken());
                    if (dialogHolder != null && dialogHolder.dialog != null) {
                        dialogHolder.dialog.dismiss();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                }
            }

        });

        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // Other editor actions return false so their default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String comment = commentEdit.getText().toString();
                    if (Tools.isNotEmpty(comment)) {
                        // Done sends the comment like btn_action.
                        if (mHabitId != -1) {
                            publishComment(comment, mHabitId, mPID);
                        }
                        closeInputMethod(commentEdit.getWindowToken());
                        if (dialogHolder != null && dialogHolder.dialog != null) {
                            dialogHolder.dialog.dismiss();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
                    }

                    ret = true;
                }
                return ret;
            }
        });

        // The content sits at the bottom, and the window width is set to MATCH_PARENT so the input
        // spans the screen at its bottom edge.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        userInputDialog.addContentView(layout, layoutParams);

        Window dialogWindow = userInputDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setAttributes(params);

        dialogHolder.dialog = userInputDialog;
        dialogHolder.dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

            }
        });

        dialogHolder.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialogHolder.img = img;
        dialogHolder.editText = commentEdit;
    }

    /**
     * Sets the text, shows the dialog, then asks the handler to focus the field and open the
     * keyboard.
     */
    private void openCommentInputDialog(String text) {
        dialogHolder.editText.setText(text);

        dialogHolder.dialog.show();

        // The focus request goes through the handler 60 ms later, so it runs as a later message
        // after show() has returned.
        handler.sendEmptyMessageDelayed(0, 60);
    }

    private void openCommentInputDialog() {
        // Opens with empty text, so each comment starts blank.
        openCommentInputDialog("");
    }

    /**
     * Plain holder that keeps the dialog and its views reachable from the handler and the open
     * methods.
     */
    private static class DialogHolder {
        public Dialog dialog;
        public ImageView img;
        public EditText editText;
    }

}
