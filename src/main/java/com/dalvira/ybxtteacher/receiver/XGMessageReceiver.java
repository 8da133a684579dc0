/*
 * Handles callbacks from the XG push library. On a successful registration it stores the device
 * token in LeConfig.XG_TOKEN. When a notification is shown, it sends broadcasts so that other
 * components can react. When a notification is clicked, it parses the custom JSON payload. A
 * logged-out user is sent to LoginActivity, and a logged-in user is sent to MainActivity page 1
 * for a discovery_sound item that carries a mac_id. Text messages are only parsed and logged, and
 * the other results are ignored.
 */
package com.dalvira.ybxtteacher.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dalvira.ybxtteacher.AppManager;
import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.activity.LoginActivity;
import com.dalvira.ybxtteacher.activity.MainActivity;
import com.dalvira.ybxtteacher.fragment.ParentsFragment;
import com.dalvira.ybxtteacher.model.CarlaClassicVo;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.LeConfig;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XGMessageReceiver extends XGPushBaseReceiver {

    /**
     * Tag used by every log call in this receiver.
     */
    public static final String LogTag = "TPushReceiver";


    /**
     * Unregister, set-tag and delete-tag results need no handling here, so these overrides are
     * empty.
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    /**
     * Broadcast action sent each time a notification is shown with non-null arguments; the same
     * Intent object is reused for every send.
     */
    private final Intent intent = new Intent(
            "com.dalvira.ybxtteacher.activity.NOTIFICATION_SHOW");

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) {
            return;
        }

        XGNotification notific = new XGNotification();
        notific.setMsg_id(notifiShowedRlt.getMsgId());
        notific.setTitle(notifiShowedRlt.getTitle());
        notific.setContent(notifiShowedRlt.getContent());
        notific.setNotificationActionType(notifiShowedRlt
                .getNotificationActionType());
        notific.setActivity(notifiShowedRlt.getActivity());
        notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(Calendar.getInstance().getTime()));


        // The general broadcast always goes out first, whether or not any screen is open.
        context.sendBroadcast(intent);
        // The second broadcast, whose action is ParentsFragment's simple class name, is sent only
        // when AppManager reports a main activity.
        Activity act = AppManager.getAppManager().getMainActivity();
        if (act != null) {
            Intent it = new Intent(ParentsFragment.class.getSimpleName());
            context.sendBroadcast(it);
        }
    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (message.getActionType() == 0L) {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
            // Custom content is optional; without it, an opened notification only produces the log
            // line at the end.
            String customContent = message.getCustomContent();
            if (customContent != null && customContent.length() != 0) {
                try {
                    JSONObject obj = new JSONObject(customContent);
                    // Login state decides the branch. A logged-out user goes to LoginActivity
                    // whatever the payload says; only a logged-in user has the payload routed.
                    if (LeConfig.isLogin) {
                        mLeUser = MyTeacherApp.getInstance().getLeUser();
                        if (mLeUser == null) {
                            mLeUser = Tools.restoreLeUser();
                        }
                        // The d key names the target; when it is missing or JSON null, nothing is
                        // opened and nothing is logged.
                        if (!obj.isNull("d")) {
                            String value = obj.getString("d");
                            if (Tools.isNotEmpty(value)) {
                                // Values naming cartoon, radio, story or h5/H5 content are
                                // excluded before the discovery_sound check. For example, d =
                                // "discovery_sound" with mac_id "a1" opens MainActivity with
                                // pageindex 1 and maciiiid "a1". By contrast, d = "story_sound"
                                // contains "story", so nothing is opened.
                                if (!(value.contains("cartoon") || value.contains("radio") || value.contains("story") || value.contains("h5") || value.contains("H5"))) {
                                    if (value.contains("discovery_sound")) {
                                        if (!obj.isNull("mac_id")) {
                                            String macIdd = obj.getString("mac_id");
                                            Intent it = new Intent(context, MainActivity.class);
                                            it.putExtra("pageindex", 1);
                                            it.putExtra("maciiiid", macIdd);
                                            // NEW_TASK is required to start an activity from a
                                            // receiver context. CLEAR_TOP removes activities
                                            // stacked above an existing MainActivity, and
                                            // RESET_TASK_IF_NEEDED resets the task when it is
                                            // brought forward.
                                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                            context.startActivity(it);
                                        }
                                    }
                                }
                            }
                            // Logged for every non-null d value, whether or not it was routed.
                            Log.d(LogTag, "get custom value:" + value);
                        }
                    } else {
                        Intent it = new Intent(context, LoginActivity.class);
                        // NEW_TASK is needed because the receiver's context is not an activity.
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(it);
                    }
                } catch (JSONException e) {
                    Log.e(LogTag, e.toString());
                    // Returning here skips the final Log.d, so a payload that fails to parse is
                    // logged only as an error.
                    return;
                }
            }
        } else if (message.getActionType() == 2L) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }

        // Any action type other than 0 or 2 leaves text empty, so only an empty line is logged.
        Log.d(LogTag, text);
    }

    private LeUser mLeUser;

    private void show(Context context, String text) {
    }

    private void toStoryDetail(final Context context, final int storyId) {
        new AsyncTask<Void, Void, ResponseResult>() {
            @Override
            protected void onPostExecute(ResponseResult result) {
                if (Tools.isNotEmpty(result) && result.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.data);
                        CarlaClassicVo ccv = new CarlaClassicVo();
                        ccv.id = storyId;
                        Intent detailIntent = new Intent();
                        if (!jsonObject.isNull("name")) {
                            ccv.name = jsonObject.get("name").toString();
                        }
                        if (!jsonObject.isNull("lines")) {
                            ccv.lines = jsonObject.get("lines").toString();
                        }
                        if (!jsonObject.isNull("reslen")) {
                            ccv.length = Integer.parseInt(jsonObject.get("reslen").toString());
                        }
                        if (!jsonObject.isNull("url")) {
                            ccv.url = jsonObject.get("url").toString();
                        }
                        if (!jsonObject.isNull("cover")) {
                            ccv.cover = jsonObject.get("cover").toString();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("carlaclassic", ccv);
                        detailIntent.putExtras(bundle);
                        detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(detailIntent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected ResponseResult doInBackground(Void... params) {
                LeUser lu = MyTeacherApp.getInstance().getLeUser();
                HashMap<String, Object> param_ = new HashMap<String, Object>();
                param_.put("sno", lu.sno);
                param_.put("key", "YOUR_API_KEY");
                return HttpUtils.startRequest(HttpUtils.API_URL + "/api/story/" + storyId, param_, "GET");
            }
        }.execute();
    }

    private void toMainPage(Context ctx) {
        Intent it = new Intent(ctx, MainActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(it);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        // With a null context or result, the token is neither stored nor logged.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Error code 0 is the only success case. Only then is the token written to the static
        // LeConfig.XG_TOKEN, replacing any earlier value.
        if (errorCode == 0) {
            text = message + "注册成功";

            // 在这里拿token
            LeConfig.XG_TOKEN = message.getToken();

        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }


        Log.d(LogTag, text);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Unlike a clicked notification, a text message triggers no navigation; its d value is
        // only logged.
        if (customContent != null && customContent.length() != 0) {
            JSONObject obj;
            try {
                obj = new JSONObject(customContent);
                if (!obj.isNull("d")) {
                    String value = obj.getString("d");

                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                // A malformed payload prints a stack trace, and the summary line below is still
                // logged.
                e.printStackTrace();
            }
        }


        Log.d(LogTag, text);
    }
}
