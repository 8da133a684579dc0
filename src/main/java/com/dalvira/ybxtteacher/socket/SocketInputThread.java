/*
 * Runs a background loop that keeps the shared TCPClient connection up and reads zero-terminated
 * UTF-8 JSON messages from its selector. run reconnects when the client reports no connection,
 * then blocks in readSocket. readSocket joins each read onto the leftover bytes in mRest, decodes
 * only the complete messages and hands each one to handleAct. handleAct switches on the numeric
 * "code" field and routes payloads to the parse methods, which notify the listener lists held by
 * SocketThreadManager, send app-wide broadcasts or update LeConfig flags. Every message that
 * parses as a JSON object is also forwarded raw to the OnDataReceivedListeners after the switch.
 */
package com.dalvira.ybxtteacher.socket;

import android.content.Context;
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
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stopped through setStart(false), but the flag is only checked between readSocket calls, so a
 * thread blocked in select keeps running until select returns or fails.
 */
public class SocketInputThread extends Thread {
    static final String TAG = SocketInputThread.class.getSimpleName();
    private static String tag = "socket";
    private boolean isStart = true;
    /**
     * Terminator of each message: the backward scan in readSocket tests for byte 0 directly and
     * requestDeviceDetails appends (char) 0, so all three must agree.
     */
    char delimiter = '\0';
    /** 上次读到的不完整消息（还没有结束符） */
    private byte[] mRest = new byte[0];
    private Context context;
    /**
     * One Intent reused for every online-status broadcast; its flag_online extra is simply
     * overwritten with 2 each time it is sent.
     */
    Intent status;
    String tel;
    int size;
    int page;
    int allpage;

    public SocketInputThread() {
        super();
        // The application context is the one used for every sendBroadcast call in this class.
        context = MyTeacherApp.getAppContext();
        status = new Intent("hk.com.dycx.intent.action.DEVICE_CONNECT_STATUS");
    }

    public void setStart(boolean isStart) {
        this.isStart = isStart;
    }

    @Override
    public void run() {
        // Each pass: when the network is reachable, reconnect if TCPClient reports no connection
        // and pause 3000 ms, then block in readSocket until it returns.
        while (isStart) {
            if (Tools.isNetworkAvailable(context)) {
                //socket没有连接，进行重连
                if (!TCPClient.instance().isConnect()) {
                    TCPClient.instance().reConnect();
                    try {
                        sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                readSocket();
            }
        }
    }

    /**
     * socket读取后台数据
     */
    public void readSocket() {
        // A null selector makes readSocket return at once, so run goes straight to its next pass.
        Selector selector = TCPClient.instance().getSelector();
        if (selector != null) {
            try {
                // select blocks until at least one channel is ready; the loop ends when it returns
                // 0, and a closed selector or a cancelled key ends it through the catches below,
                // handing control back to run so the connection is checked again.
                while (selector.select() > 0) {
                    //遍历每个有可用IO操作Channel对应的SelectionKey
                    for (SelectionKey sk : selector.selectedKeys()) {
                        //如果该SelectionKey对应的Channel中有可读的数据
                        if (sk.isReadable()) {
                            //使用NIO读取Channel中的数据
                            SocketChannel sc = (SocketChannel) sk.channel();
                            // A fresh 10240-byte buffer per readable event caps one read at 10240
                            // bytes; a longer message is completed over several reads through
                            // mRest.
                            ByteBuffer buffer = ByteBuffer.allocate(10240);
                            try {
                                // A return of -1 means end of stream; turning it into an
                                // IOException sends it through the same reset-and-reconnect path
                                // as a real read error.
                                if (sc.read(buffer) < 0) {
                                    throw new IOException("connection closed by the server");
                                }
                            } catch (IOException e) {
                                // Clears the partial message so bytes from the broken stream are
                                // not prefixed to data from the next connection, then asks
                                // TCPClient to reconnect; processing below still runs on whatever
                                // the buffer holds.
                                e.printStackTrace();
                                // 连接断了：丢掉半条消息并重连（关掉这个selector，结束这一轮读取）
                                mRest = new byte[0];
                                TCPClient.instance().reConnect();
                            }
                            // flip sets the limit to the bytes just read, so remaining() below
                            // counts only them; it is 0 when nothing was read.
                            buffer.flip();
                            // 接上上次读到的半条消息，只解析到最后一个结束符，余下的留到下次
                            byte[] bytes = new byte[mRest.length + buffer.remaining()];
                            System.arraycopy(mRest, 0, bytes, 0, mRest.length);
                            buffer.get(bytes, mRest.length, bytes.length - mRest.length);
                            // Example: mRest holds "{a" and the read brings "}\0{b", so bytes is
                            // "{a}\0{b" (6 bytes); the scan stops at index 3, giving end = 4,
                            // mRest becomes "{b" and only "{a}\0" is decoded.
                            int end = bytes.length;
                            // Cutting only right after a zero byte keeps multi-byte characters
                            // whole, since UTF-8 lead and continuation bytes are never 0.
                            while (end > 0 && bytes[end - 1] != 0) {
                                end--;
                            }
                            // If no zero byte is present end stays 0, the whole array becomes
                            // mRest and the decoded string is empty, so nothing is dispatched
                            // until a terminator arrives.
                            mRest = Arrays.copyOfRange(bytes, end, bytes.length);
                            buffer = ByteBuffer.wrap(bytes, 0, end);
                            try {
                                String receivedString = Charset.forName("UTF-8").newDecoder().decode(buffer).toString();
                                if (!receivedString.equals("")) {
                                    System.out.println("=======xxb===receivedString======" + receivedString);
                                    // The check is a substring match over the whole decoded batch,
                                    // so either word anywhere in any complete message, even inside
                                    // another field, refreshes LeConfig.lasttime.
                                    if (receivedString.contains("heartbeat") || receivedString.contains("connect")) {
                                        LeConfig.lasttime = System.currentTimeMillis();
                                    }
                                    //socket接过来数据，本地标记连接
                                    if (Const.connectF != 2) {
                                        System.out.println("====xxb===Const.connectF====" + Const.connectF);
                                        status.putExtra("flag_online", 2);
                                        context.sendBroadcast(status);
                                        Const.connectF = 2;
                                    }
                                    // split drops trailing empty strings, so the final terminator
                                    // adds no element; two terminators in a row give an empty
                                    // string that fails JSON parsing in handleAct and is only
                                    // printed.
                                    String[] received = receivedString.split(String.valueOf(delimiter));
                                    for (int i = 0; i < received.length; i++) {
                                        handleAct(received[i].replace(String.valueOf(delimiter), ""));
                                    }
                                }
                            } catch (CharacterCodingException e) {
                                e.printStackTrace();
                            }
                            buffer.clear();
                            //为下一次读取作准备
                            try {
                                // Re-arms read interest and removes the key from the selected set
                                // so the next select reports it again only when new data arrives;
                                // a key cancelled meanwhile throws CancelledKeyException, which is
                                // printed.
                                sk.interestOps(SelectionKey.OP_READ);
                                //删除正在处理的SelectionKey
                                selector.selectedKeys().remove(sk);
                            } catch (CancelledKeyException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (ClosedSelectorException e2) {
                e2.printStackTrace();
            } catch (CancelledKeyException e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * 有关后台被通知的一些信息
     *
     * @param jsonObject
     */
    private void parseMachineInfo(JSONObject jsonObject) {
        // Both branches deserialize the same object and broadcast device.details.update.event;
        // only this branch also calls onUpgrade, and only while
        // SocketThreadManager.mDeviceHasUpgraded is false, so later update messages report power
        // alone.
        if (jsonObject.has("update")) {
            SocketMachineInfo sMInfo = JsonSerializer.getInstance().deserialize(jsonObject.toString(), SocketMachineInfo.class);
            // A null result from deserialize means no listener call and no broadcast for this
            // message.
            if (sMInfo != null) {
                if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                    if (!SocketThreadManager.getInstance().mDeviceHasUpgraded) {
                        for (DeviceStateListener dsl : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                            dsl.onUpgrade(sMInfo.update);
                        }
                        SocketThreadManager.getInstance().mDeviceHasUpgraded = true;
                    }
                    if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                        for (DeviceStateListener dsl : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                            dsl.onPowerChanged(sMInfo.power);
                        }
                    }
                }
                // The broadcast carries the deserialized object under the "socketmachineinfo"
                // extra for any receiver of this action.
                Intent macInfoChangedIntent = new Intent("device.details.update.event");
                macInfoChangedIntent.putExtra("socketmachineinfo", sMInfo);
                context.sendBroadcast(macInfoChangedIntent);
            }
        } else {
            SocketMachineInfo sMInfo = JsonSerializer.getInstance().deserialize(jsonObject.toString(), SocketMachineInfo.class);
            if (sMInfo != null) {
                if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                    if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                        for (DeviceStateListener dsl : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                            dsl.onPowerChanged(sMInfo.power);
                        }
                    }
                }
                Intent macInfoChangedIntent = new Intent("device.details.update.event");
                macInfoChangedIntent.putExtra("socketmachineinfo", sMInfo);
                context.sendBroadcast(macInfoChangedIntent);
            }
        }
    }

    /**
     * 请求设备状态信息
     */
    public void requestDeviceDetails() {
        // Sends {"code":202,"act":"machineinfo"} followed by a zero char, the same terminator
        // readSocket splits on; any failure is printed and not retried.
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("code", 202);
            dataJson.put("act", "machineinfo");
            TCPClient.instance().sendMsg(dataJson.toString() + (char) 0);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 云端获取信息
     *
     * @param jsonObject
     */
    private void parseVoiceMessageResponse(JSONObject jsonObject) {
        // Messages without "stream" are ignored; the stream value goes unchanged to each
        // listener's onReceivedVoiceMessage.
        if (jsonObject.has("stream")) {
            try {
                String voiceUrl = jsonObject.getString("stream");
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


    /**
     * 设备通知
     *
     * @param jsonObject
     */
    private void parseDeviceActionResponse(JSONObject jsonObject) {
        // A data object without "type" counts as machine info only when power, discsize and
        // usesize are all present, as in {"power":80,"discsize":1,"usesize":1}; missing any one
        // sends it to parseNoTypeInfo, and an unlisted type goes to parseOtherInfo.
        if (jsonObject.has("type")) {
            try {
                String actionType = jsonObject.getString("type");
                // Order matters: every type listed here is handled here as MediaType.Collection;
                // "radio" has its own branch below.
                if ("cartoon".equals(actionType) || "story".equals(actionType) ||
                        "dub".equals(actionType) || "mine_story".equals(actionType) || "book".equals(actionType) || "education".equals(actionType)) {
                    Log.e(TAG, "video data info from device===>" + jsonObject.toString());
                    parseCartoonInfo(jsonObject);
                } else if ("machineinfo".equals(actionType)) {
                    Log.e(TAG, "machineinfo data info from device===>" + jsonObject.toString());
                    parseMachineInfo(jsonObject);
                } else if ("radio".equals(actionType)) {
                    Log.e(TAG, "radio data info from device===>" + jsonObject.toString());
                    parseRadioInfo(jsonObject);

                } else if ("pre".equals(actionType)) {//获取上一首下一首
                    // "pre" and "next" pass no payload; receiving either is reported to listeners
                    // as a failed previous or next play.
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
                    //获取当前下载进度
                    parseDownloadStateInfo(jsonObject);

                } else if ("getdownloadlist".equals(actionType)) {
                    //得到设备上已经存在的歌曲列表
                    parseDownloadListInfo(jsonObject);

                } else if ("downloadsize".equals(actionType)) {
                    // A downloadsize message without "size" is dropped; a non-numeric size makes
                    // getInt throw inside the first listener call, so no listener is told.
                    if (jsonObject.has("size") && SocketThreadManager.getInstance().getDownloadStateListener() != null) {
                        for (DownloadStateListener dsl : SocketThreadManager.getInstance().getDownloadStateListener()) {
                            dsl.downLoadSize(jsonObject.getInt("size"));//下载歌曲的数量
                        }
                    }
                } else {
                    Log.e(TAG, "other data info from device===>" + jsonObject.toString());
                    parseOtherInfo(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (jsonObject.has("power") && jsonObject.has("discsize") && jsonObject.has("usesize")) {
            parseMachineInfo(jsonObject);

        } else {
            parseNoTypeInfo(jsonObject);
        }
    }

    private void parseDownloadListInfo(JSONObject jsonObject) {
        // Passes whatever deserialize returns, null included, to each listener's onDownloadList.
        DownloadStateModel data = JsonSerializer.getInstance().deserialize(jsonObject.toString(), DownloadStateModel.class);
        if (SocketThreadManager.getInstance().getDownloadStateListener() != null) {
            for (DownloadStateListener dsl : SocketThreadManager.getInstance().getDownloadStateListener()) {
                dsl.onDownloadList(data);
            }
        }

    }

    private void parseRadioInfo(JSONObject jsonObject) {
        try {
            String playState = "";
            // A missing PlayState leaves the string empty, which getPlayStateByString maps to
            // PlayState.None.
            if (jsonObject.has("PlayState")) {
                playState = jsonObject.getString("PlayState");
            }
            PlayState state = PlayState.None;
            PlayState parsedState = getPlayStateByString(playState);
            if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                for (DeviceStateListener dsl : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                    dsl.onPlayMedia(parsedState, MediaType.Radio, jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseCartoonInfo(JSONObject jsonObject) {
        try {
            // Skips the message only when VideoId is present and equals -1; a VideoId that is not
            // a number makes getInt throw, so that message is dropped too.
            if (!(jsonObject.has("VideoId") && jsonObject.getInt("VideoId") == -1)) {
                PlayState state = PlayState.None;
                if (jsonObject.has("PlayState")) {
                    String playState = jsonObject.getString("PlayState");
                    state = getPlayStateByString(playState);
                }
                if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                    for (DeviceStateListener dsl : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                        dsl.onPlayMedia(state, MediaType.Collection, jsonObject);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as parseRadioInfo but tagged MediaType.NoType; reached for data objects with no
     * "type" that lack the machine-info fields.
     */
    private void parseNoTypeInfo(JSONObject jsonObject) {
        try {
            String playState = "";
            if (jsonObject.has("PlayState")) {
                playState = jsonObject.getString("PlayState");
            }
            PlayState state = PlayState.None;
            PlayState parsedState = getPlayStateByString(playState);
            if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                for (DeviceStateListener dsl : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                    dsl.onPlayMedia(parsedState, MediaType.NoType, jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 心跳包
     *
     * @param jsonObject
     */
    private void parseHeartbeat(JSONObject jsonObject) {
        // Only logs the type; heartbeat timing is tracked in readSocket through LeConfig.lasttime,
        // not here.
        if (jsonObject.has("type")) {
            try {
                String connectResult = jsonObject.getString("type");
                Log.e(TAG, "Heartbeat ====>" + connectResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only logs the connection type; no state or listener is touched.
     */
    private void parseConnection(JSONObject jsonObject) {
        if (jsonObject.has("type")) {
            try {
                String connectResult = jsonObject.getString("type");
                Log.e(TAG, "Type of connection" + connectResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matching is exact and case-sensitive: "playing" gives Playing, "pause" Pause, "stop" Stop;
     * anything else, such as "Playing" or an empty string, gives None.
     */
    private PlayState getPlayStateByString(String state) {
        return Tools.isNotEmpty(state) ? ("playing".equals(state) ? PlayState.Playing : ("pause".equals(state) ? PlayState.Pause
                : ("stop".equals(state) ? PlayState.Stop : PlayState.None)))
                : PlayState.None;
    }

    /**
     * Fallback for data objects whose type matches none of the branches in
     * parseDeviceActionResponse; tagged MediaType.OtherType.
     */
    private void parseOtherInfo(JSONObject jsonObject) {
        try {
            String playState = "";
            if (jsonObject.has("PlayState")) {
                playState = jsonObject.getString("PlayState");
            }
            PlayState state = PlayState.None;
            PlayState parsedState = getPlayStateByString(playState);
            if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                for (DeviceStateListener dsl : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                    dsl.onPlayMedia(parsedState, MediaType.OtherType, jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载状态
     *
     * @param jsonObject
     */
    private void parseDownloadStateInfo(JSONObject jsonObject) {
        // Like parseDownloadListInfo but deserializes a DownloadProgress and calls onDownloadState
        // with it, null included.
        DownloadProgress data = JsonSerializer.getInstance().deserialize(jsonObject.toString(), DownloadProgress.class);
        if (SocketThreadManager.getInstance().getDownloadStateListener() != null) {
            for (DownloadStateListener dsl : SocketThreadManager.getInstance().getDownloadStateListener()) {
                dsl.onDownloadState(data);
            }
        }
    }

    /**
     * 设备给过来的信息，所有信息都会走这里，之后进行分发
     *
     * @param data
     */
    private void handleAct(String data) {
        Log.e("fffffffffsdfdsffff", data);
        try {
            // A string that is not a JSON object throws here, so it reaches neither the switch nor
            // the OnDataReceivedListeners.
            JSONObject jsonData = new JSONObject(data.toString());
            // isNull is true both for a missing code and an explicit JSON null; such messages skip
            // the switch but are still forwarded below.
            if (!jsonData.isNull("code")) {
                int code = jsonData.getInt("code");
                switch (code) {
                    case 100:
                        if (jsonData.has("type")) {
                            // Any type other than "connect" counts as disconnected; a code-100
                            // message without "type" changes nothing.
                            if ("connect".equals(jsonData.getString("type"))) {
                                LeConfig.isDeviceConnect = true;
                                if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                                    for (DeviceStateListener listener : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                                        listener.onConnectionChanged(true);
                                    }
                                }
                                // Sent after all listeners are told, once per connect message
                                // received.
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
                    case 102://设备信息分发
                        if (jsonData.has("data")) {
                            parseDeviceActionResponse(jsonData.getJSONObject("data"));
                        }
                        break;
                    case 120:
                        if (jsonData.has("data")) {
                            parseVoiceMessageResponse(jsonData.getJSONObject("data"));
                        }
                        break;
                    case 210:
                        if (jsonData.has("data")) {
                            // Passes the whole message, not its data object, so parseHeartbeat
                            // reads the top-level "type".
                            parseHeartbeat(jsonData);
                        }
                        break;
                    case 200:
                        if (jsonData.has("data")) {
                            parseConnection(jsonData.getJSONObject("data"));
                        }
                        break;
                    case 140://判断设备在不在线
                        if (!jsonData.isNull("data")) {
                            // Checks the length of the raw message: {"code":140,"data":0} is 21
                            // characters and passes, while longer code-140 messages are ignored;
                            // non-numeric data makes getInt throw and is caught below.
                            if (data.toString().length() < 25) {
                                LeConfig.isDeviceOnline = jsonData.getInt("data");
                                // A value of 0 triggers getBaby and getLeUser on the application.
                                if (LeConfig.isDeviceOnline == 0) {
                                    MyTeacherApp.getInstance().getBaby();
                                    MyTeacherApp.getInstance().getLeUser();
                                }
                            }
                        }
                        break;
                    case -3://顶替登录，本机退出
                        if (SocketThreadManager.getInstance().getDeviceStateListeners() != null) {
                            for (DeviceStateListener dsl : SocketThreadManager.getInstance().getDeviceStateListeners()) {
                                dsl.onRemoteLogin();
                            }
                        }
                        // releaseInstance runs for every -3 message, before and regardless of the
                        // close check that follows.
                        SocketThreadManager.getInstance().releaseInstance();
                        // The handler gets a message with what = -3 only when data contains
                        // "close" and the message's dev differs from Tools.getAppDev(); if dev
                        // matches, only the listener call and release above happen.
                        if (jsonData.has("dev") && jsonData.has("data") && Tools.isNotEmpty(jsonData.getString("data")) && jsonData.getString("data").contains("close")) {
                            if (!android.text.TextUtils.equals(Tools.getAppDev(), jsonData.getString("dev"))) {
                                Message msg = MyTeacherApp.getInstance().mHandler.obtainMessage();
                                msg.what = -3;
                                MyTeacherApp.getInstance().mHandler.sendMessage(msg);
                            }
                        }
                        break;
                    case 310://表示课堂模式收到发言
                        if (jsonData.has("data")) {
                            JSONObject json = jsonData.optJSONObject("data");
                            // Posts an OnSpeakChangeEvent only when target is "teacher", class_id
                            // equals HttpUtils.getSelectClassId() as a string, a user is logged in
                            // and its id equals "to"; optString yields an empty string for any
                            // missing field.
                            if (TextUtils.equals("teacher", json.optString("target"))
                                    && TextUtils.equals(HttpUtils.getSelectClassId()+"", json.optString("class_id"))
                                    && MyTeacherApp.getInstance().getLeUser() != null
                                    && TextUtils.equals(MyTeacherApp.getInstance().getLeUser().id, json.optString("to"))) {
                                EventBus.getDefault().post(new OnSpeakChangeEvent(json));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            // Runs after the switch for every message that parsed, whatever its code; a
            // JSONException raised inside the switch skips this forwarding.
            if (SocketThreadManager.getInstance().getOnDataReceivedListener() != null) {
                for (OnDataReceivedListener dsl : SocketThreadManager.getInstance().getOnDataReceivedListener()) {
                    dsl.onDataReceived(data.toString());
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


}
