/*
 * Binds a list of QuestionBean items into RecyclerView rows that show a title, a details text
 * collapsed to two lines with an expand toggle, and a submit button. The open/closed state and the
 * measured line count are stored on each QuestionBean, so they go with the data rather than the
 * recycled row; a Runnable posted from onBindViewHolder reads them after layout, and the toggle
 * button updates them. Submitting runs a background POST through CustomAsyncTask, but only when
 * the context is a QuestionCommentActivity. A successful response with non-empty data is broadcast
 * as an OnQuestionSubmitEvent on the default EventBus, and tapping a row opens
 * EditQuestionActivity with the bean as the "data" extra.
 */
package com.dalvira.ybxtteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.EditQuestionActivity;
import com.dalvira.ybxtteacher.activity.QuestionCommentActivity;
import com.dalvira.ybxtteacher.bean.QuestionBean;
import com.dalvira.ybxtteacher.event.OnQuestionSubmitEvent;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionHolder> {
    /**
     * Held by reference, not copied, so positions follow this list directly and any change to it
     * must be followed by an adapter notification.
     */
    private List<QuestionBean> dataList;
    /**
     * Used both to start activities and, through an instanceof check, to decide whether submitting
     * does anything at all.
     */
    private Context mContext;

    public QuestionAdapter(Context context, List<QuestionBean> dataList) {
        this.dataList = dataList;
        mContext = context;
    }

    @Override
    public QuestionHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new QuestionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question, parent, false));
    }

    @Override
    public void onBindViewHolder(final QuestionHolder holder, int position) {
        final QuestionBean questionBean = dataList.get(position);
        holder.tv_content.setText(questionBean.title);
        // The connector lines are hidden above the first row and below the last; with 3 items,
        // position 0 hides line_top and position 2 hides line_bottom.
        holder.line_top.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.line_bottom.setVisibility(position == dataList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        // Backgrounds repeat every six rows; for example, position 7 gives 7 % 6 = 1 and gets
        // shape_question_bg2.
        switch (position % 6) {
            case 0:
                holder.item_line.setBackgroundResource(R.drawable.shape_question_bg1);
                break;
            case 1:
                holder.item_line.setBackgroundResource(R.drawable.shape_question_bg2);
                break;
            case 2:
                holder.item_line.setBackgroundResource(R.drawable.shape_question_bg3);
                break;
            case 3:
                holder.item_line.setBackgroundResource(R.drawable.shape_question_bg4);
                break;
            case 4:
                holder.item_line.setBackgroundResource(R.drawable.shape_question_bg5);
                break;
            case 5:
                holder.item_line.setBackgroundResource(R.drawable.shape_question_bg6);
                break;
        }
        holder.item_content.setText(questionBean.details);

        // getLineCount() is only meaningful once the TextView has been laid out with its text, so
        // the check is posted to the view's queue to run after layout instead of inline.
        holder.item_content.post(new Runnable() {
            @Override
            public void run() {
                // The count is saved on the bean so the expand button can restore the full height
                // later without measuring again.
                questionBean.descViewLineCount = holder.item_content.getLineCount();
                boolean showMoreView = questionBean.descViewLineCount > 2;
                // An expanded item shows every line and the collapse arrow, whatever its line
                // count.
                if (questionBean.is_open) {
                    holder.btn_open.setImageResource(R.drawable.btn_up);
                    holder.item_content.setLines(questionBean.descViewLineCount);
                    holder.btn_open.setVisibility(View.VISIBLE);
                } else {
                    // A collapsed item with more than two lines is clamped to two with a down
                    // arrow; for example, 5 lines gives setLines(2). Items with two lines or fewer
                    // keep their own height and hide the button.
                    if (showMoreView) {
                        holder.btn_open.setVisibility(View.VISIBLE);
                        holder.btn_open.setImageResource(R.drawable.btn_down);
                        questionBean.is_open = false;
                        if (questionBean.descViewLineCount > 2) {
                            holder.item_content.setLines(2);
                        } else {
                            holder.item_content.setLines(questionBean.descViewLineCount);
                        }
                    } else {
                        holder.btn_open.setVisibility(View.INVISIBLE);
                        holder.item_content.setLines(questionBean.descViewLineCount);
                    }
                }
            }
        });

        // Each tap flips is_open on the bean, so the choice survives recycling, and resizes the
        // text using the line count stored by the posted Runnable.
        holder.btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionBean.is_open) {
                    holder.btn_open.setImageResource(R.drawable.btn_down);
                    questionBean.is_open = false;
                    holder.item_content.setLines(2);
                } else {
                    holder.btn_open.setImageResource(R.drawable.btn_up);
                    questionBean.is_open = true;
                    holder.item_content.setLines(questionBean.descViewLineCount);
                }
            }
        });

        holder.btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitQuestion(questionBean);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditQuestionActivity.class);
                intent.putExtra("data", questionBean);
                mContext.startActivity(intent);
            }
        });

    }

    private void submitQuestion(final QuestionBean questionBean) {
        // From any other host context the submit button silently does nothing.
        if(mContext instanceof QuestionCommentActivity){
            new CustomAsyncTask((QuestionCommentActivity)mContext, new IAsyncTask() {
                @Override
                public void onRecieveData(Activity activity, ResponseResult result) {
                    // The event is posted only when the request succeeded and returned non-empty
                    // data, and it carries the bean's details, pid and title.
                    if (result.isSuccess() && Tools.isNotNullStr(result.data)) {
                        EventBus.getDefault().post(new OnQuestionSubmitEvent(questionBean.details,questionBean.pid,questionBean.title));
                    }
                }
                @Override
                public ResponseResult doInbackground(Activity activity) {
                    // Uses the user cached on the application and falls back to
                    // Tools.restoreLeUser() when that is null.
                    LeUser mLeUser = MyTeacherApp.getInstance().getLeUser();
                    if (mLeUser == null) mLeUser = Tools.restoreLeUser();
                    // The POST body combines the user's sno and member_id with the question's pid,
                    // details and title.
                    HashMap<String, Object> param_ = new HashMap<String, Object>();
                    param_.put("sno", mLeUser.sno);
                    param_.put("key", "YOUR_API_KEY");
                    param_.put("member_id",mLeUser.profile.member_id);
                    param_.put("pid",questionBean.pid);
                    param_.put("details",questionBean.details);
                    param_.put("title",questionBean.title);
                    return HttpUtils.startRequest(HttpUtils.API_URL + "/api/2.0/operation/question_comment/d_update",
                            param_,
                            "POST");

                }
            }).execute();
        }
    }


    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so onBindViewHolder is never called without data.
        return dataList == null || dataList.size() == 0 ? 0 : dataList.size();
    }


    /**
     * Finds each row's child views once, when the row is created, so binding does not repeat
     * findViewById for every position.
     */
    public class QuestionHolder extends RecyclerView.ViewHolder {
        private View line_top;
        private final TextView tv_content;
        private final ViewGroup line_layout;
        private View item_line;
        private View line_bottom;
        private TextView item_content;
        private ImageView btn_open;
        private TextView btn_submit;

        public QuestionHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            line_layout = (ViewGroup) itemView.findViewById(R.id.line_layout);
            line_top = itemView.findViewById(R.id.line_top);
            item_line = itemView.findViewById(R.id.item_line);
            line_bottom = itemView.findViewById(R.id.line_bottom);
            item_content = (TextView) itemView.findViewById(R.id.item_content);
            btn_open = (ImageView) itemView.findViewById(R.id.btn_open);
            btn_submit = (TextView) itemView.findViewById(R.id.btn_submit);
        }
    }

}
