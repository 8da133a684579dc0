/*
 * Plays a remote voice clip when its row is tapped and tells the server the clip has been heard.
 * onClick first stops whichever instance is playing, then playVoice marks the item read, sends a
 * PUT request and replaces the shared MediaPlayer with one preparing the clip's URL. When
 * preparation finishes, playback starts and the cover image switches to an animation. On
 * completion or error the player is released and stopPlayVoice restores the static icon and
 * refreshes the adapter. downloadAudioFile separately caches a clip's file on external storage.
 */
package com.dalvira.ybxtteacher.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Click handler for one voice item. Only one voice plays at a time across all instances, through
 * the static isPlaying, currentPlayListener and mediaPlayer. The adapters bind a new instance to a
 * row each time it is drawn, so the player is not kept per instance.
 */
public class VoicePlayClickListener implements View.OnClickListener {
    public static final String PREFIX = "voice_";
    public static final String TAG = "VoicePlayClickListener";
    /**
     * Static and shared by every instance. Set true only once preparation finishes, so a click
     * while a voice is still preparing does not call stopPlayVoice; playVoice releases that
     * player instead.
     */
    public static boolean isPlaying = false;
    /**
     * Set in onPrepared to the instance whose voice started, so a later tap on any row can stop
     * that instance's animation and player.
     */
    public static VoicePlayClickListener currentPlayListener = null;
    private AnimationDrawable voiceAnimation = null;
    /**
     * One player shared by every instance; playVoice releases and replaces it on each call.
     */
    private static MediaPlayer mediaPlayer = null;
    private final SpeakForYouItem mSFYI;
    private final BaseAdapter adapter;
    private final Activity mActivity;
    private final ProgressBar mProgressBar;
    /**
     * Chooses the "to" or "from" set of drawables, both for the still icon and for the animation.
     */
    private boolean bTo = false;
    private final ImageView mErrorImg, mCoverImg, mUnreadImg;
    /**
     * May be null at construction; putReadStatus restores it on the background thread before
     * reading sno.
     */
    private LeUser mLeUser;

    /**
     * Invoked after the read-status request returns, whatever the response says.
     */
    VoiceClickListener mVoiceClickListener;
    /**
     * When true, the read status is sent to the history_parent endpoint instead of history.
     */
    private boolean parent=false;

    public VoiceClickListener getVoiceClickListener() {
        return mVoiceClickListener;
    }

    public void setVoiceClickListener(VoiceClickListener mVoiceClickListener) {
        this.mVoiceClickListener = mVoiceClickListener;
    }

    /**
     * This constructor leaves bTo and parent false and sets no callback.
     */
    public VoicePlayClickListener(SpeakForYouItem sfyi, BaseAdapter adapter, ImageView iv, ImageView cover, Activity activity, ProgressBar pb, ImageView unread) {
        mSFYI = sfyi;
        this.adapter = adapter;
        mErrorImg = iv;
        mCoverImg = cover;
        mActivity = activity;
        mProgressBar = pb;
        mUnreadImg = unread;
        // The cast throws ClassCastException unless the application object is a MyTeacherApp.
        mLeUser = ((MyTeacherApp) activity.getApplication()).getLeUser();
    }

    public VoicePlayClickListener(SpeakForYouItem sfyi, BaseAdapter adapter, ImageView iv, ImageView cover, Activity activity, ProgressBar pb, ImageView unread, boolean to, VoiceClickListener voiceClickListener, boolean parent) {
        mVoiceClickListener = voiceClickListener;
        bTo = to;
        mSFYI = sfyi;
        this.adapter = adapter;
        mErrorImg = iv;
        mCoverImg = cover;
        mActivity = activity;
        mProgressBar = pb;
        mUnreadImg = unread;
        mLeUser = ((MyTeacherApp) activity.getApplication()).getLeUser();
        this.parent = parent;
    }

    private void downloadAudioFile() {
        // doInBackground runs off the main thread, so the progress bar is only shown or hidden
        // through runOnUiThread.
        new AsyncTask<String, Void, File>() {
            @Override
            protected File doInBackground(String... strings) {
                OutputStream os = null;
                HttpURLConnection urlConnection = null;
                InputStream is = null;
                String urldisplay = strings[0];
                File resultFile = new File(generateVoiceFilePath(urldisplay));
                // A file already at the target path is reused and nothing is downloaded.
                if (resultFile.exists()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                    });
                    try {
                        URL url = new URL(urldisplay);
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("GET");
                        urlConnection.connect();
                        is = urlConnection.getInputStream();
                        // The output file is created only after the connection opens, so a failed
                        // connect leaves no file behind.
                        os = new FileOutputStream(resultFile);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        while ((len = is.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Returned even when the download failed; onPostExecute checks whether the file
                // exists.
                return resultFile;
            }

            @Override
            protected void onPostExecute(File file) {
                String amrFilePath = file.getAbsolutePath();
                File amrFile = new File(amrFilePath);
                boolean hasAmrFileConverted = amrFile.exists();
                if (!hasAmrFileConverted) {
                }
            }
        }.execute(mSFYI.Src);
    }

    /**
     * Resets the cover to the still icon, stops and releases the shared player, clears isPlaying,
     * and redraws the adapter so rows rebind.
     */
    public void stopPlayVoice() {
        // the animation only exists once playback has actually started
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (bTo) {
            mCoverImg.setImageResource(R.drawable.chatto_voice_playing);
        } else {
            mCoverImg.setImageResource(R.drawable.chatfrom_voice_playing);
        }
        // stop play voice
        if (mediaPlayer != null) {
            // stop throws IllegalStateException on a player in the wrong state; it is caught so
            // that isPlaying and the refresh still run.
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (IllegalStateException e) {

            }

        }
        isPlaying = false;
        adapter.notifyDataSetChanged();
    }

    public void playVoice() {
        try {
            mProgressBar.setVisibility(View.GONE);
            mUnreadImg.setVisibility(View.GONE);
            // Marked read locally before the request, so a rebind hides the unread dot even if the
            // server call fails.
            mSFYI.hasRead = 1;
            putReadStatus(mSFYI.id, 1);
            // A tap while a player is still preparing, this item's or another's, replaces that
            // player, so it goes.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            try {
                // The clip streams straight from its Src URL; the cached file from
                // downloadAudioFile is not used here.
                mediaPlayer.setDataSource(mSFYI.Src);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // This instance becomes currentPlayListener and isPlaying turns true only
                        // here, after preparation has finished.
                        mediaPlayer.start();
                        currentPlayListener = VoicePlayClickListener.this;
                        showAnimation();
                        isPlaying = true;
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Only MEDIA_ERROR_UNKNOWN shows a toast. Returning false makes
                        // MediaPlayer call the completion listener, which then runs stopPlayVoice
                        // to reset the icon.
                        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                            Toast.makeText(MyTeacherApp.getAppContext(), "语音空白，或语音已损坏", Toast.LENGTH_SHORT).show();
                        }
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        return false;
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Nulled before stopPlayVoice so that it skips stop and release on a
                        // player that has already been released.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        stopPlayVoice();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

        }
    }

    /**
     * The animation resource is expected to inflate to an AnimationDrawable; otherwise the cast
     * throws ClassCastException.
     */
    private void showAnimation() {
        // play voice, and start animation
        if (bTo) {
            mCoverImg.setImageResource(R.anim.voice_to_icon);
        } else {
            mCoverImg.setImageResource(R.anim.voice_from_icon);
        }
        voiceAnimation = (AnimationDrawable) mCoverImg.getDrawable();
        voiceAnimation.start();
    }

    @Override
    public void onClick(View v) {
        // Tapping the item that is already playing stops it and then starts it again from the
        // beginning; it does not toggle playback off.
        if (isPlaying) {
            currentPlayListener.stopPlayVoice();
        }

        playVoice();
    }

    private void putReadStatus(final int id, final int audio_read) {
        CustomAsyncTask task = new CustomAsyncTask(mActivity, new IAsyncTask() {
            @Override
            public void onRecieveData(Activity activity, ResponseResult rst) {
                if (mVoiceClickListener != null) {
                    mVoiceClickListener.onVoiceClicked();
                }
            }

            @Override
            public ResponseResult doInbackground(Activity activity) {
                if (mLeUser == null) {
                    mLeUser = Tools.restoreLeUser();
                }
                HashMap<String, Object> param_ = new HashMap<>();
                param_.put("sno", mLeUser.sno);
                param_.put("key", "YOUR_API_KEY");
                param_.put("audio_read", audio_read);
                String url;
                // Example: id 42 with parent false gives API_URL +
                // "/api/2.0/teacher/history/sound/42", sent as a PUT with sno, key and audio_read.
                if (parent){
                    url = HttpUtils.API_URL + "/api/2.0/teacher/history_parent/sound/";
                }else {
                    url = HttpUtils.API_URL + "/api/2.0/teacher/history/sound/";
                }
                return HttpUtils.startRequest(url + id, param_, "PUT");
            }
        });
        task.execute();
    }

    /**
     * Keeps the last URL segment, e.g. ".../files/abc.amr" becomes "<external
     * storage>/haoduoaiteacher/voice_abc.amr", so clips from different paths that share a file
     * name map to the same file.
     */
    private String generateVoiceFilePath(String urldisplay) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String[] tmp = urldisplay.split("/");
        String fileName = tmp[tmp.length - 1];
        return path + "/haoduoaiteacher/" + PREFIX + fileName;
    }

    /**
     * Notified after each read-status update so the host can refresh its state.
     */
    public interface VoiceClickListener {
        void onVoiceClicked();
    }
}
