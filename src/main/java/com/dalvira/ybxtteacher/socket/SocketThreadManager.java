/*
 * Keeps one lazily created manager that starts a heartbeat thread and an input thread, sends
 * NUL-terminated JSON commands through TCPClient, and turns incoming JSON messages into listener
 * callbacks. handleAct reads the numeric "code" of a message and hands the payload to a parse
 * method. The parse methods map play, upgrade, power, download and voice data onto
 * DeviceStateListener and DownloadStateListener calls, an Android broadcast, a handler message or
 * an EventBus event. They reach listeners through getInstance() rather than this, so they address
 * whatever manager is current. After releaseInstance, the next getInstance builds a fresh manager
 * with new threads and empty listener lists.
 */
package com.dalvira.ybxtteacher.socket;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.enums.MediaType;
import com.dalvira.ybxtteacher.enums.PlayState;
import com.dalvira.ybxtteacher.event.OnSpeakChangeEvent;
import com.dalvira.ybxtteacher.model.DownloadProgress;
import com.dalvira.ybxtteacher.model.DownloadStateModel;
import com.dalvira.ybxtteacher.model.SocketMachineInfo;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.LeConfig;
import com.dalvira.ybxtteacher.util.OnDataReceivedListener;
import com.dalvira.ybxtteacher.util.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the socket threads and dispatches messages from the device to listeners.
 */
public class SocketThreadManager {
    private String TAG = SocketThreadManager.class.getSimpleName();
    private SocketInputThread mInputThread;
    private SocketHeartThread mHeartThread;
    /**
     * Set to true once parseMachineInfo has reported an upgrade value. Because the flag lives on
     * the instance, a manager created after releaseInstance reports the upgrade state again.
     */
    public boolean mDeviceHasUpgraded = false;

    /**
     * Each list belongs to one manager instance and is dropped with it on releaseInstance, so
     * listeners registered before a release are not called by the next manager.
     */
    private List<DeviceStateListener> mDeviceStateListeners = new ArrayList<>();
    private List<DownloadStateListener> mDownloadStateListener = new ArrayList<>();
    private List<OnDataReceivedListener> mOnDataReceivedListener = new ArrayList<>();

    private static SocketThreadManager s_SocketManager = null;

    /**
     * The getters hand out the live lists, which are the same lists the dispatch loops below
     * iterate.
     */
    public List<DeviceStateListener> getDeviceStateListeners() {
        return mDeviceStateListeners;
    }

    public List<DownloadStateListener> getDownloadStateListener() {
        return mDownloadStateListener;
    }

    public List<OnDataReceivedListener> getOnDataReceivedListener() {
        return mOnDataReceivedListener;
    }

    public void removeDownloadStateListener(DownloadStateListener li) {
        mDownloadStateListener.remove(li);
    }

    /**
     * Unlike the other two setters, this one does not skip duplicates. Adding the same listener
     * twice makes every download callback reach it twice, and each removeDownloadStateListener
     * call then removes only one of the entries.
     */
    public void setDownloadStateListener(DownloadStateListener li) {
        mDownloadStateListener.add(li);
    }

    /**
     * Private so that instances come only from getInstance. The threads are built here but are not
     * started until startThreads.
     */
    private SocketThreadManager() {
        mHeartThread = new SocketHeartThread();
        mInputThread = new SocketInputThread();
    }

    /**
     * A listener already in the list is ignored, so each device callback reaches it once.
     */
    public void setDeviceStateListener(DeviceStateListener deviceStateListener) {
        if (!mDeviceStateListeners.contains(deviceStateListener)) {
            mDeviceStateListeners.add(deviceStateListener);
        }
    }

    public void removeDeviceStateListener(DeviceStateListener deviceStateListener) {
        if (!mDeviceStateListeners.isEmpty()) {
            if (mDeviceStateListeners.contains(deviceStateListener)) {
                mDeviceStateListeners.remove(deviceStateListener);
            }
        }
    }

    /**
     * The first call builds the manager and starts both threads. Later calls return that same
     * object until releaseInstance clears the field, after which the next call builds and starts a
     * new manager.
     */
    public static SocketThreadManager getInstance() {
        if (s_SocketManager == null) {
            s_SocketManager = new SocketThreadManager();
            s_SocketManager.startThreads();
        }
        return s_SocketManager;
    }

    public void removeDataReceivedListener(OnDataReceivedListener li) {
        if (!mOnDataReceivedListener.isEmpty()) {
            if (mOnDataReceivedListener.contains(li)) {
                mOnDataReceivedListener.remove(li);
            }
        }
    }

    public void setDataReceivedListener(OnDataReceivedListener li) {
        if (!mOnDataReceivedListener.contains(li)) {
            mOnDataReceivedListener.add(li);
        }
    }

    /**
     * Turn on related threads
     */
    public void startThreads() {
        // The input thread is a java.lang.Thread and can be started only once, so calling this
        // again on the same instance ends in IllegalThreadStateException. Fresh threads come only
        // with a new instance.
        mHeartThread.start();
        mInputThread.start();
        mInputThread.setStart(true);
    }

    /**
     * Stop related threads
     */
    public void stopThreads() {
        // The heartbeat is stopped first, then the input thread's start flag is cleared. The flag
        // is cleared even when stop() below is skipped or unsupported.
        mHeartThread.stopThread();
        mInputThread.setStart(false);
        try {
            // Skipped when the input thread releases the manager itself (code -3): where stop()
            // works (a desktop JVM) it would end that thread before it posts the sign-out.
            if (mInputThread != Thread.currentThread()) {
                mInputThread.stop();
            }
        } catch (UnsupportedOperationException e) {
            // Not implemented on Android.
        } catch (Exception e) {

        }
    }

    /**
     * Send message
     *
     * @param msg
     */
    public void send(String msg) {
        try {
            // Every backslash is removed before sending, so an escaped slash such as \/ from
            // JSONObject.toString goes out as /. A NUL character is then appended, the same ending
            // requestDeviceDetails adds.
            TCPClient.instance().sendMsg(msg.replace("\\", "") + '\0');
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request transmission parameters (request APP login, and transfer mac)
     */
    public void sendLoginCode() {
        // Builds the login payload from the stored MAC id, phone number and app device id, then
        // wraps it with fabricateCommand under code 200. Unlike send, the resulting string goes to
        // sendMsg without backslash stripping or an added NUL, and any failure is only printed.
        JSONObject data = new JSONObject();
        try {
            data.put("macid", LeConfig.MAC_ID);
            data.put("uid", LeConfig.PHONE_NUM);
            data.put("dev", Tools.getAppDev());

            String cmd = TCPClient.fabricateCommand(data, 200);
            TCPClient.instance().sendMsg(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request device details
     */
    public void requestDeviceDetails() {
        try {
            // Asks the device for its machine info with code 202 and act "machineinfo". handleAct
            // calls this right after a code 100 connect message.
            JSONObject dataJson = new JSONObject();
            dataJson.put("code", 202);
            dataJson.put("act", "machineinfo");
            TCPClient.instance().sendMsg(dataJson.toString() + '\0');
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the threads, clears the instance and ends the long connection
     */
    public static void releaseInstance() {
        // The threads are stopped and the field cleared only when a manager exists, but
        // TCPClient.release runs in every case. A second call therefore only releases TCPClient
        // again.
        if (s_SocketManager != null) {
            s_SocketManager.stopThreads();
            s_SocketManager = null;
        }
        TCPClient.release();
    }

    private void parseMachineInfo(JSONObject jsonObject) {
        // Messages without an "update" key are ignored completely, so neither listeners nor the
        // broadcast see them. A null result from deserialize stops everything in the same way.
        if (jsonObject.has("update")) {
            SocketMachineInfo sMInfo = JsonSerializer.getInstance().deserialize(jsonObject.toString(), SocketMachineInfo.class);
            if (sMInfo != null) {
                if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                    // Report the upgrade state only once
                    if (!SocketThreadManager.getInstance().mDeviceHasUpgraded) {
                        for (DeviceStateListener dsl : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                            dsl.onUpgrade(sMInfo.update);
                        }
                        SocketThreadManager.getInstance().mDeviceHasUpgraded = true;
                    }

                    // Power state
                    if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                        // Unlike the upgrade value, power is passed to listeners on every
                        // machineinfo message.
                        for (DeviceStateListener dsl : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                            dsl.onPowerChanged(sMInfo.power);
                        }
                    }

                }

                // Send a broadcast when the device changes

                Intent macInfoChangedIntent = new Intent("device.details.update.event");
                // putExtra accepts this object only because SocketMachineInfo is Serializable or
                // Parcelable. Receivers of the device.details.update.event action read it back
                // under the key socketmachineinfo.
                macInfoChangedIntent.putExtra("socketmachineinfo", sMInfo);
                MyTeacherApp.getAppContext().sendBroadcast(macInfoChangedIntent);
            }
        }
    }

    private void checkIfDeviceMatch(String version) {
        try {
            // All non-digits are stripped and the rest is read as one number. For example,
            // "V2.0.1" gives 201, which is not below 201, so the flag becomes true, while "V1.9.9"
            // gives 199 and false. A version with no digits, or with more digits than an int
            // holds, throws NumberFormatException and leaves the flag unchanged.
            int deviceNumber = Integer.valueOf(version.replaceAll("\\D+", ""));
            if (deviceNumber < 201) {
                LeConfig.isDeviceVersionMatch = false;
            } else {
                LeConfig.isDeviceVersionMatch = true;
            }
        } catch (NumberFormatException e) {

        }
    }

    /**
     * Drops the old connection and opens a new one
     */
    public void disconnectOldConnectNew() {
        TCPClient.instance().disconnectOldConnectNew();
    }

    private void parseVoiceMessageResponse(JSONObject jsonObject) {
        // Only the "stream" value is used, and each device listener receives it as a string. A
        // payload without "stream" is dropped without notice.
        if (jsonObject.has("stream")) {
            try {
                String voiceUrl = jsonObject.getString("stream");
                // Notify all devicestatelisteners
                if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                    for (DeviceStateListener dsl : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                        dsl.onReceivedVoiceMessage(voiceUrl);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseDeviceActionResponse(JSONObject jsonObject) {
        // A payload without "type" is treated as plain play-state data and goes to
        // parseNoTypeInfo. Any type not matched below ends in parseOtherInfo with
        // MediaType.OtherType.
        if (jsonObject.has("type")) {
            try {
                String actionType = jsonObject.getString("type");
                // Every type listed here reaches listeners as MediaType.Collection; "radio" has
                // its own branch below.
                if ("cartoon".equals(actionType) || "story".equals(actionType)
                        || "dub".equals(actionType) || "mine_story".equals(actionType)
                        || "book".equals(actionType) || "education".equals(actionType)) {
                    Log.e(TAG, "video data info from device===>" + jsonObject.toString());
                    parseCartoonInfo(jsonObject);
                } else if ("machineinfo".equals(actionType)) {
                    Log.e(TAG, "machineinfo data info from device===>" + jsonObject.toString());
                    parseMachineInfo(jsonObject);
                } else if ("radio".equals(actionType)) {
                    Log.e(TAG, "radio data info from device===>" + jsonObject.toString());
                    parseRadioInfo(jsonObject);
                } else if ("pre".equals(actionType)) {
                    // The pre and next replies read no other field; they only trigger
                    // onPlayPrevFailed or onPlayNextFailed on each device listener.
                    if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                        for (DeviceStateListener dsl : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                            dsl.onPlayPrevFailed();
                        }
                    }
                } else if ("next".equals(actionType)) {
                    if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                        for (DeviceStateListener dsl : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                            dsl.onPlayNextFailed();
                        }
                    }
                } else if ("downloadstate".equals(actionType)) {
                    parseDownloadStateInfo(jsonObject);
                } else if ("getdownloadlist".equals(actionType)) {
                    parseDownloadListInfo(jsonObject);
                } else if ("downloadsize".equals(actionType)) {
                    // A downloadsize message without "size" is dropped. A size that is not an
                    // integer throws on the first loop pass, so no listener is called.
                    if (jsonObject.has("size") && SocketThreadManager.getInstance().getDownloadStateListener() != null) {
                        for (DownloadStateListener dsl : SocketThreadManager.getInstance().getDownloadStateListener()) {
                            dsl.downLoadSize(jsonObject.getInt("size"));
                        }
                    }
                } else {
                    Log.e(TAG, "other data info from device===>" + jsonObject.toString());
                    parseOtherInfo(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            parseNoTypeInfo(jsonObject);
        }
    }

    /*
     * Query all downloaded data
     * */
    private void parseDownloadListInfo(JSONObject jsonObject) {
        // Unlike parseMachineInfo, the deserialized model is not checked for null before listeners
        // receive it.
        DownloadStateModel data = JsonSerializer.getInstance().deserialize(jsonObject.toString(), DownloadStateModel.class);
        if (SocketThreadManager.getInstance().getDownloadStateListener() != null) {
            for (DownloadStateListener dsl : SocketThreadManager.getInstance().getDownloadStateListener()) {
                dsl.onDownloadList(data);
            }
        }
    }

    /**
     * Notifies the listeners of a radio program's play state.
     *
     * @param jsonObject
     */
    private void parseRadioInfo(JSONObject jsonObject) {
        try {
            // A missing PlayState makes getString throw, so the radio message then reaches no
            // listener. The whole JSON object is passed along as the third argument.
            String playState = jsonObject.getString("PlayState");
            PlayState state = getPlayStateByString(playState);
            if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                for (DeviceStateListener dsl : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                    dsl.onPlayMedia(state, MediaType.Radio, jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseCartoonInfo(JSONObject jsonObject) {
        try {
            // A VideoId of -1 ends the method with no callback, and a missing VideoId does not
            // block dispatch. A VideoId that is not an integer throws, and the exception is only
            // printed.
            if (jsonObject.has("VideoId")) {
                if (jsonObject.getInt("VideoId") == -1) {
                    return;
                }
            }
            String playState = jsonObject.getString("PlayState");
            PlayState state = getPlayStateByString(playState);
            if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                for (DeviceStateListener dsl : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                    dsl.onPlayMedia(state, MediaType.Collection, jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Signal without type
    private void parseNoTypeInfo(JSONObject jsonObject) {
        try {
            // Follows the same flow as the radio and collection parsers but is tagged
            // MediaType.NoType. It still requires PlayState, even though the message has no type.
            String playState = jsonObject.getString("PlayState");
            PlayState state = getPlayStateByString(playState);
            if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                for (DeviceStateListener dsl : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                    dsl.onPlayMedia(state, MediaType.NoType, jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Heartbeat
    private void parseHeartbeat(JSONObject jsonObject) {
        // Only logs the top-level type of a code 210 message; no state changes and no listener is
        // called.
        if (jsonObject.has("type")) {
            try {
                String connectResult = jsonObject.getString("type");
                Log.e(TAG, "Heartbeat ====>" + connectResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseConnection(JSONObject jsonObject) {
        if (jsonObject.has("type")) {
            try {
                jsonObject.getString("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matching is exact and case sensitive: "Playing", "paused" or a null string all map to
     * PlayState.None.
     */
    private PlayState getPlayStateByString(String state) {
        if ("playing".equals(state)) {
            return PlayState.Playing;
        } else if ("pause".equals(state)) {
            return PlayState.Pause;
        } else if ("stop".equals(state)) {
            return PlayState.Stop;
        } else {
            return PlayState.None;
        }
    }

    private void parseOtherInfo(JSONObject jsonObject) {
        try {
            // Unknown types still need a PlayState. Without it, getString throws and the message
            // is dropped after the stack trace.
            String playState = jsonObject.getString("PlayState");
            PlayState state = getPlayStateByString(playState);
            if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                for (DeviceStateListener dsl : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                    dsl.onPlayMedia(state, MediaType.OtherType, jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void parseDownloadStateInfo(JSONObject jsonObject) {
        // As with the download list, the deserialized progress is passed to listeners without a
        // null check.
        DownloadProgress data = JsonSerializer.getInstance().deserialize(jsonObject.toString(), DownloadProgress.class);
        if (SocketThreadManager.getInstance().getDownloadStateListener() != null) {
            for (DownloadStateListener dsl : SocketThreadManager.getInstance().getDownloadStateListener()) {
                dsl.onDownloadState(data);
            }
        }
    }

    /**
     * ACT ON JSON DATA.
     * code: -3==> logged in elsewhere;
     * 100==> device connection state;
     * 102==> multimedia related;
     * 120==> voice message;
     * 140==> device online state;
     * 310==> speak change for the selected class
     */
    private void handleAct(String inputData) {
        try {
            // Malformed input throws JSONException here and is only printed. A message with no
            // code, or a JSON null code, is skipped by the isNull check, and a code not listed in
            // the switch has no effect.
            JSONObject jsonData = new JSONObject(inputData.toString());
            if (!jsonData.isNull("code")) {
                switch (jsonData.getInt("code")) {
                    case -3:
                        // Listeners are told about the remote login before releaseInstance.
                        // Afterwards they belong to a discarded manager and can no longer be
                        // reached through getInstance.
                        if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                            for (DeviceStateListener dsl : getInstance().getDeviceStateListeners()) {
                                dsl.onRemoteLogin();
                            }
                        }
                        // If the singleton was already cleared, this call builds and starts a new
                        // manager, which the next line releases again.
                        getInstance();
                        SocketThreadManager.releaseInstance();
                        // The handler gets message -3 only when data contains "close" and dev is
                        // non-empty and does not contain Tools.getAppDev(). Otherwise the release
                        // above is the only effect.
                        if (jsonData.has("dev") && jsonData.has("data")) {
                            if (Tools.isNotEmpty(jsonData.getString("data")) && jsonData.getString("data").contains("close")) {
                                String dev = jsonData.getString("dev");
                                if (Tools.isNotEmpty(dev) && !dev.contains(Tools.getAppDev())) {
                                    Message msg = MyTeacherApp.mHandler.obtainMessage();
                                    msg.what = -3;
                                    MyTeacherApp.mHandler.sendMessage(msg);
                                }
                            }
                        }
                        break;
                    case 100:
                        if (jsonData.has("type")) {
                            // Any type other than exactly "connect" counts as a disconnect. A
                            // message without a type leaves isDeviceConnect unchanged.
                            boolean isConnect = "connect".equals(jsonData.getString("type"));
                            if (isConnect) {
                                LeConfig.isDeviceConnect = true;
                                if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                                    for (DeviceStateListener listener : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                                        listener.onConnectionChanged(true);
                                    }
                                }
                                // Only the connect branch requests device details, and listeners
                                // are notified before the request is sent.
                                requestDeviceDetails();
                            } else {
                                LeConfig.isDeviceConnect = false;
                                if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                                    for (DeviceStateListener listener : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                                        listener.onConnectionChanged(false);
                                    }
                                }
                            }
                        }
                        break;
                    case 102:
                        if (jsonData.has("data")) {
                            // getJSONObject throws if data is not an object, so such a message
                            // ends in the catch below; the same holds for codes 120 and 200.
                            parseDeviceActionResponse(jsonData.getJSONObject("data"));
                        }
                        break;
                    case 120:
                        if (jsonData.has("data")) {
                            parseVoiceMessageResponse(jsonData.getJSONObject("data"));
                        }
                        break;
                    case 140:
                        if (!jsonData.isNull("data")) {
                            // The length limit applies to the raw text. For example,
                            // {"code":140,"data":0} has 21 characters and passes, while a 140
                            // message of 25 characters or more is ignored. The data value must be
                            // an integer, or getInt throws.
                            if (inputData.toString().length() < 25) {
                                LeConfig.isDeviceOnline = jsonData.getInt("data");
                                // 0 triggers the getBaby() and getLeUser() calls on the app.
                                if (LeConfig.isDeviceOnline == 0) {
                                    MyTeacherApp.getInstance().getBaby();
                                    MyTeacherApp.getInstance().getLeUser();
                                }
                            }
                        }
                        break;
                    case 200:
                        if (jsonData.has("data")) {
                            parseConnection(jsonData.getJSONObject("data"));
                        }
                        break;
                    case 210:
                        if (jsonData.has("data")) {
                            // Here the whole message goes to parseHeartbeat rather than its data
                            // object, so the type it logs is the top-level one.
                            parseHeartbeat(jsonData);
                        }
                        break;
                    case 310:
                        if (jsonData.has("data")) {
                            // All three checks must hold: target is "parent", class_id equals the
                            // selected class id written as a string (12 becomes "12"), and to
                            // equals the current user's id. Only then is the data object posted on
                            // the default EventBus.
                            JSONObject json = jsonData.optJSONObject("data");
                            if (TextUtils.equals("parent", json.optString("target"))
                                    && TextUtils.equals(HttpUtils.getSelectClassId() + "", json.optString("class_id"))
                                    && TextUtils.equals(MyTeacherApp.getInstance().getLeUser().id, json.optString("to"))
                                    ) {
                                EventBus.getDefault().post(new OnSpeakChangeEvent(json));
                            }
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
