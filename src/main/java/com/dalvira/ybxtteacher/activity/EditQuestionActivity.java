/*
 * Edits the text of an existing question and sends the change to the server. onCreate fills the
 * field from the QuestionBean passed as "data"; a submit tap sends the trimmed text together with
 * the question's pid and title. On success it posts an OnQuestionSubmitEvent over EventBus so
 * other screens can update, then closes.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.bean.QuestionBean;
import com.dalvira.ybxtteacher.event.OnQuestionSubmitEvent;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;

import java.util.HashMap;

import org.droidparts.annotation.inject.InjectView;
import org.greenrobot.eventbus.EventBus;

public class EditQuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views are injected by droidparts; click = true routes tv_submit taps to onClick.
     */
    @InjectView(id = R.id.et_question_content)
    private EditText et_question_content;
    @InjectView(id = R.id.tv_submit, click = true)
    private TextView tv_submit;
    private QuestionBean questionBean;
    private LeUser mLeUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_question);
        setTitle("编辑");
        questionBean = (QuestionBean) getIntent().getSerializableExtra("data");
        et_question_content.setText(questionBean.details);
        // May be null here; the background request falls back to the stored user.
        mLeUser = MyTeacherApp.getInstance().getLeUser();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                String details = et_question_content.getText().toString().trim();
                // Text that is empty after trimming sends nothing.
                if (Tools.isNotNullStr(details))
                    submitQuestion(details);
                break;
        }
    }

    private void submitQuestion(final String details) {
        new CustomAsyncTask(this, new IAsyncTask() {
            @Override
            public void onRecieveData(Activity activity, ResponseResult result) {
                if (result.isSuccess()) {
                    // The event is posted and the screen closed only for a successful, non-empty
                    // response; otherwise the screen stays open without a message.
                    if (Tools.isNotNullStr(result.data)) {
                        EventBus.getDefault().post(new OnQuestionSubmitEvent(details, questionBean.pid, questionBean.title));
                        finish();
                    }
                }
            }

            @Override
            public ResponseResult doInbackground(Activity activity) {
                if (mLeUser == null)
                    mLeUser = Tools.restoreLeUser();
                HashMap<String, Object> param_ = new HashMap<>();
                param_.put("sno", mLeUser.sno);
                param_.put("key", "YOUR_API_KEY");
                // member_id comes from the user's profile, so the profile must be present.
                param_.put("member_id", mLeUser.profile.member_id);
                param_.put("pid", questionBean.pid);
                param_.put("title", questionBean.title);
                param_.put("details", details);
                return HttpUtils.startRequest(HttpUtils.API_URL + "/api/2.0/operation/question_comment/d_update", param_, "POST");
            }
        }).execute();
    }
}
