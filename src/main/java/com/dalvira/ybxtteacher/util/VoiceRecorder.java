/*
 * Records microphone audio as AAC in an MPEG-4 container with MediaRecorder. The three-argument
 * startRecording also starts a Timer that sends the supplied Handler a message every 200 ms, with
 * a what value cycling 0 to 5 for a microphone animation. stopRecoding stops the timer, tears the
 * recorder down and returns the length in seconds. The output path kept in mVoiceFileName is
 * shared by stop, discard and getDuration, so those need an earlier startRecording call.
 */
package com.dalvira.ybxtteacher.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.util.gyh_utils.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音工具类
 */

public class VoiceRecorder {


    /**
     * 是否正在录音
     */
    private boolean isRecording = false;

    /**
     * 语音文件名字
     */
    private String mVoiceFileName;
    /**
     * 语音文件路径
     */
    private String mVoiceFilePath;
    /**
     * 媒体录音工具类
     */
    private MediaRecorder mRecorder;
    /**
     * 播放音频工具类
     */
    private MediaPlayer mPlayer;
    /**
     * 计时类
     */
    private Timer mTimer;
    /**
     * 第一个麦的图片的索引
     */
    private final int START_IMAGE_INDEX = 0;
    /**
     * 麦图片的结束索引
     */
    private final int END_IMAGE_INDEX = 5;
    /**
     * 当前麦图片的索引
     */
    private int mCurrentImageIndex = 0;
    /**
     * TimerTask类
     */
    private TimerTask timerTask;

    /**
     * 文件的前缀
     */
    static final String PREFIX = "voice_";

    /**
     * 扩展名
     */
    static final String EXTENSION = ".mp3";

    /**
     * 操作语音的Handler
     */
    private final Handler mHandler;

    private long mStartTime;

    /**
     * 录音文件名的前缀
     */
    private static final String RECORD_PREFIX = "record_";


    /**
     * 录音用到的文件
     */
    private File mFile;

    public VoiceRecorder(Handler micImageHandler) {
        // This handler receives the image-index messages that the timer task sends.
        mHandler = micImageHandler;
        FileUtils.CreateFolder("haoduoaiteacher");
    }

    /**
     * 计时开始
     */
    public void startTimer() {
        mTimer = new Timer();
        initializeTimerTask();
        // The first tick fires at once and then every 200 ms on the Timer's own thread, which is
        // why the index travels to the UI through the Handler.
        mTimer.schedule(timerTask, 0, 200);
    }

    /**
     * 开始播放
     */
    private void startPlaying() {
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mVoiceFileName);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            LeXiaoXiaoBanLog.e("VoiceRecorder", "prepare() failed");
        }
    }

    /**
     * 获得语音时长
     */
    public int getDuration(Context context) {
        MediaPlayer mp = MediaPlayer.create(context, Uri.parse(mVoiceFileName));
        // MediaPlayer reports milliseconds, and the division truncates, so 59999 ms gives 59; the
        // player exists only to read the length and is released at once.
        int duration = mp.getDuration();
        mp.release();
        return duration / 1000;
    }

    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 定时器操作
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                Message msg = new Message();
                // After 5 is sent the index becomes 6, and the next tick resets it to 0 before
                // sending, so the handler sees 0,1,2,3,4,5,0,… The index is not reset between
                // recordings.
                if (mCurrentImageIndex > END_IMAGE_INDEX) {
                    mCurrentImageIndex = START_IMAGE_INDEX;
                }
                msg.what = mCurrentImageIndex;
                mHandler.sendMessage(msg);
                mCurrentImageIndex++;
            }
        };
    }

    public String getVoiceFilePath() {
        return mVoiceFilePath;
    }

    /**
     * 停止录音
     */
    public int stopRecoding() {
        if (isRecording) {
            isRecording = false;
            stopTimer();
            if (mRecorder != null) {
                mRecorder.setOnErrorListener(null);
                // An exception from stop(), as when it comes before any audio was recorded, is
                // ignored so that reset and release in finally still run.
                try {
                    mRecorder.stop();
                } catch (RuntimeException e) {
                } finally {
                    mRecorder.reset();
                    mRecorder.release();
                    mRecorder = null;
                }
            }
            // The duration is read only after the recorder has been stopped and released, so the
            // file it measures is complete.
            File file = new File(mVoiceFileName);
            String time = MediaUtils.getRingDuring(file.getAbsolutePath());
            // The duration string is read as milliseconds; for example "4500" gives 4. A file
            // without a duration (nothing recorded) gives 0.
            return time == null ? 0 : Integer.valueOf(time) / 1000;
        } else {
            return 0;
        }

    }


    /**
     * 丢弃录音
     */
    public void discardRecording() {
        // Stopping first keeps the recorder from writing to the file while it is deleted; when
        // nothing is recording, stopRecoding just returns 0 and the file is still deleted.
        stopRecoding();
        File recordedFile = new File(mVoiceFileName);
        recordedFile.delete();
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void startRecording(Object b, String toChatUsername, Context appContext) {
        // The flag and timer are set before prepare, which is why the failure path below must undo
        // both.
        isRecording = true;
        startTimer();
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }
        try {
            mRecorder = new MediaRecorder();
            //从麦克风录音
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs this order: source, output format, encoder, output file,
            // prepare, start; any other order throws IllegalStateException.
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            mVoiceFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
            mVoiceFileName += "/" + MyTeacherApp.getAppContext().getPackageName();

            File foder = new File(mVoiceFileName); //在指定的文件夹中创建文件
            if (!foder.exists()) //判断该文件夹是否已经存在
            {
                foder.mkdirs(); //创建该文件夹
            }
            // Each call writes the same fixed name under external storage plus the package name,
            // so a new recording replaces the last one.
            mVoiceFileName += "/voice_.mp4";

            mRecorder.setOutputFile(mVoiceFileName);

            LeXiaoXiaoBanLog.e("mVoiceFileName", mVoiceFileName);
            mRecorder.prepare();
        } catch (IOException e) {
            LeXiaoXiaoBanLog.e("VoiceRecorder", "prepare() failed");
            // Nothing is recorded: the unprepared recorder is dropped without being started.
            isRecording = false;
            stopTimer();
            mRecorder.release();
            mRecorder = null;
            return;
        }
        // start sits outside the try, so the early return after a failed prepare skips it.
        mRecorder.start();// 开始录制
    }

    public void startRecording(String name) {
        // Unlike the other overload, this starts no timer, so the handler gets no animation
        // messages. It creates no folder here either. For name "a1" the path is <external
        // storage>/haoduoaiteacher/record_a1.mp3, holding MPEG-4/AAC data despite the .mp3 ending.
        isRecording = true;
        try {
            mRecorder = new MediaRecorder();
            //从麦克风录音
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            mVoiceFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
            mVoiceFileName += "/haoduoaiteacher/" + RECORD_PREFIX + name + ".mp3";

            mRecorder.setOutputFile(mVoiceFileName);

            LeXiaoXiaoBanLog.e("mVoiceFileName", mVoiceFileName);
            mRecorder.prepare();
        } catch (IOException e) {
            LeXiaoXiaoBanLog.e("VoiceRecorder", "prepare() failed");
            // Nothing is recorded: the unprepared recorder is dropped without being started.
            isRecording = false;
            stopTimer();
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecorder.start();// 开始录制
    }

    public String getVoiceFileName() {
        return mVoiceFileName;
    }
}
