/*
 * Records microphone audio as AMR-NB with one MediaRecorder, and each pause stops the recorder so
 * that each resume writes a new timestamped segment file in the output file's directory. On
 * completion an AsyncTask either copies the single segment to the output path or joins all
 * segments into it, and then passes that file to AndroidAudioConverter for MP3 conversion. Results
 * come back through onSuccess or onFailure, which close the progress dialog opened in the
 * constructor and forward to MediaRecoderListener. The calls must run in order: startRecorder
 * first, which sets the current segment path, then any pauseOrContinueRecorder calls, then
 * completeRecorder, and releaseRecoder last.
 */
package com.dalvira.ybxtteacher.util.gyh_utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalvira.ybxtteacher.audioconverter.AndroidAudioConverter;
import com.dalvira.ybxtteacher.audioconverter.callback.IConvertCallback;
import com.dalvira.ybxtteacher.audioconverter.model.AudioFormat;
import com.dalvira.ybxtteacher.util.DialogUtils;
import com.dalvira.ybxtteacher.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * mediarecorder的工具类
 * 点击完成时，对文件进行合成。
 * 录音过程中，修改当前的录音状态。
 **/

public class MediaRecorderAudioUtils implements IConvertCallback {

    //------------------------------------------ 文件路径常量----------------------------------------------
    private final String fileSuffix;
    /**
     * fileRootDir, fileName and fileSuffix come from the output path, so "/x/rec/voice.amr" gives
     * segments named "/x/rec/voice<millis>.amr".
     */
    private final String fileName;
    private final String fileRootDir;
    //--------------------------------------------MediaRecoder相关的参数--------------------------------------------
    private Context mContext ;
    private MediaRecorder mRecorder;
    /**
     * isRecording stays true from a successful start until completion or reset; isRecordPause
     * flips on each pause call; isClickRecordPause records that pause was used at all, which makes
     * finalization merge segments instead of copying one.
     */
    private boolean isRecording, isRecordPause , isClickRecordPause ;
    /**
     * Finished segment paths in recording order, which is also the order in which they are merged.
     */
    private List<String> debrisRecorderPaths;
    private String currentRecoderPath;
    /**
     * Output path: it receives the merged or copied audio, and that file is the input for MP3
     * conversion.
     */
    private String outputFilsPath;
    //--------------------------------------------音频输入输出接口回调------------------------------------
    private MediaRecoderListener mMediaRecoderListener;
    //--------------------------------------------类型转换的时候资源----------------------------------------------
    private DialogUtils dialogUtils;

    /**
     * Keeps the application context, which is later given to the converter.
     */
    public MediaRecorderAudioUtils(Context context , String outputFile){
        this.mContext = context.getApplicationContext();
        this.outputFilsPath = outputFile;
        debrisRecorderPaths = new ArrayList<>();
        this.fileSuffix = getFileSuffix(outputFile);
        this.fileName = getFileName(outputFile);
        this.fileRootDir= getFileRootDir(outputFile);
        // The progress dialog is shown here, before any recording, and is closed only by a
        // conversion result or by a merge failure.
        initProgressView();
        initMediaRecoder();
    }
    //-----------------------------------------------AudioConverter Interface-------------------------------------------


    @Override
    public void onSuccess(File convertedFile) {
        // Conversion callback: closes the dialog and hands the MP3 file to the listener.
        dialogUtils.closeProgressDialog();
        if(mMediaRecoderListener != null){
            mMediaRecoderListener.onCompoundFinish(convertedFile);
        }
    }

    @Override
    public void onFailure(Exception error) {
        dialogUtils.closeProgressDialog();
        if(mMediaRecoderListener != null){
            mMediaRecoderListener.onError(error);
        }
    }
    public void setMediaRecoderListener(MediaRecoderListener mediaRecoderListener){
        this.mMediaRecoderListener = mediaRecoderListener;
    }

//-----------------------------------初始化进度条--------------------------------------------------------------------------

    private void initProgressView(){
        dialogUtils = new DialogUtils();
        dialogUtils.showProgressDialog("正在生成MP3文件...","");
    }



    /**
     * onStartRecoder fires after each successful start, including every resume; onStartCompound
     * fires before the background merge; onError covers prepare or start failures, merge failure,
     * a missing output file and conversion failure.
     */
    public interface MediaRecoderListener{

        public void onStartRecoder();
        public void onStartCompound();
        public void onCompoundFinish(File outFile);
        public void onError(Exception e);
    }

    //----------------------------------recorder various operations---------------------

    public void initMediaRecoder(){
        // Creates a recorder only when none exists, so it is needed again after releaseRecoder has
        // nulled the field.
        if(mRecorder == null){
            mRecorder = new MediaRecorder();
        }
    }

    /**
     * Source, then format, then encoder is the order MediaRecorder requires; this runs on every
     * start because reset in stopRecorder clears the configuration.
     */
    public void setResources(){
        if(mRecorder != null){
            //声明原始数据，直接是麦克风拾取到的声音
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //用AMR格式进行输出
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            //使用AMR_NB的声音编码
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }
    }

    public void startRecorder(){
        if(mRecorder != null){
            // A new timestamped path on each start keeps a resume from overwriting the segments
            // recorded earlier.
            this.currentRecoderPath = this.fileRootDir + this.fileName +  System.currentTimeMillis() + this.fileSuffix;
            setResources();
            mRecorder.setOutputFile(currentRecoderPath);
            mRecorder.setOnErrorListener(null);
            mRecorder.setOnInfoListener(null);
            try {
                // On failure the listener gets onError and isRecording keeps its previous value.
                mRecorder.prepare();
                mRecorder.start();
                isRecording = true ;
                if(mMediaRecoderListener != null){
                    mMediaRecoderListener.onStartRecoder();
                }
            } catch (IllegalStateException e) {
                if(mMediaRecoderListener != null){
                    mMediaRecoderListener.onError(e);
                }
                e.printStackTrace();
            } catch (IOException e) {
                if(mMediaRecoderListener != null){
                    mMediaRecoderListener.onError(e);
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the new paused state; when not recording it changes nothing and returns the current
     * value. Example: start, pause gives true and saves segment 1, then the next call gives false
     * and starts segment 2.
     */
    public boolean pauseOrContinueRecorder(){
        if(isRecording){
            isRecordPause = !isRecordPause ;
            isClickRecordPause = true ;
            if(isRecordPause){
                // Stopping first finalizes the segment file before its path is queued for merging.
                stopRecorder();
                debrisRecorderPaths.add(currentRecoderPath);
            }else{
                startRecorder();
            }
        }
        return isRecordPause ;
    }

    /**
     * stop throws if nothing was recorded; the exception is ignored, and reset always returns the
     * recorder to idle so it can be configured again.
     */
    private void stopRecorder(){
        if(mRecorder != null){
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // Not recording (paused, or not started yet), or no audio recorded yet: only reset.
            }
            mRecorder.reset();
        }
    }

    public void completeRecorder(){
        // Cleared before the task starts, so pause calls made during merging do nothing.
        isRecording = false ;
        new MeadiaCompoundTask().execute();
    }

    /**
     * Frees the native recorder; initMediaRecoder must run before the next start.
     */
    public void releaseRecoder(){
        if(mRecorder != null){
            mRecorder.release();
            mRecorder = null ;
        }
    }

    /**
     * Also deletes every regular file in the output's directory, which includes the output file
     * itself.
     */
    public void resetAllStatus(){
        stopRecorder();
        debrisRecorderPaths.clear();
        isRecording = false ;
        isClickRecordPause = false ;
        isRecordPause = false;
        deleteFilesInDir(new File(this.fileRootDir));
    }

    private void stratTranscoding(){
        // The conversion result arrives asynchronously in onSuccess or onFailure on this object.
        File originFile = new File(outputFilsPath);
        if(!originFile.exists()){
            dialogUtils.closeProgressDialog();
            if(mMediaRecoderListener != null){
                mMediaRecoderListener.onError(new Exception("转码操作时，获取的文件不存在"));
            }
            return;
        }
        AndroidAudioConverter.with(mContext)
                // Your current audio file
                .setFile(originFile)

                // Your desired audio format
                .setFormat(AudioFormat.MP3)

                // An callback to know when conversion is finished
                .setCallback(this)

                // Start conversion
                .convert();
    }





//-----------------------------------------------------------Util to record------------------------------------------------------------

    private boolean recordFinalOperation(){
        // Runs on the worker thread. If recording is paused at completion, every segment is
        // already listed. If it is running after a resume, the current segment is listed and
        // stopped, and is then marked for deletion. If pause was never used, the single segment is
        // copied to the output.
        boolean finalResult ;
        if(isClickRecordPause){
            if(isRecordPause){
                finalResult = getInputCollection(debrisRecorderPaths , false);
            }else{
                debrisRecorderPaths.add(this.currentRecoderPath);
                stopRecorder();
                finalResult = getInputCollection(debrisRecorderPaths , true);
            }
            // Clears the pause flags so that the next session starts unpaused.
            isClickRecordPause = false;
            isRecordPause = false;
        }else{
            stopRecorder();
            finalResult = FileUtils.copyFile(new File(this.currentRecoderPath),this.outputFilsPath);
        }
        return finalResult ;
    }

    /**
     * 将分段录音文件合并到输出文件，后续分段跳过6字节的文件头
     * @param recordPaths
     *            分段录音文件路径
     */
    public boolean getInputCollection(List<String> recordPaths , boolean isAddLastRecord) {
        File outputFile = new File(this.outputFilsPath);
        if(outputFile.exists()){
            // Deleting and then recreating truncates any output left from an earlier run.
            outputFile.delete();
        }
        if (!outputFile.exists()) {
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(outputFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // 读取录音文件
        for (int i = 0; i < recordPaths.size(); i++) {
            File file = new File(recordPaths.get(i));
            if (file.length() > 0) {
                FileInputStream fileInputStream = null;

                try {
                    fileInputStream = new FileInputStream(file);
                    byte[] myByte = new byte[fileInputStream.available()];
                    int length = myByte.length;
                    if (i == 0) {
                        while (fileInputStream.read(myByte) != -1) {
                            fileOutputStream.write(myByte, 0, length);
                        }
                    } else {
                        while (fileInputStream.read(myByte) != -1) {
                            fileOutputStream.write(myByte, 6, length - 6);
                        }
                    }
                    fileOutputStream.flush();
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        try {
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 删除分段录音文件
        deleteListRecord(isAddLastRecord);
        return true;
    }


    /**
     * Deletes only top-level files and skips subdirectories. It returns true once the directory
     * was listed, even if some deletes failed, and false if the path is missing or listFiles
     * returns null.
     */
    public static boolean deleteFilesInDir(File path) {
        boolean expectedResult = false;
        if (path.exists()) {
            File[] files = path.listFiles();
            if(files != null){
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        continue;
                    }
                    files[i].delete();
                }
                expectedResult = true;
            }
        }
        return expectedResult;
    }

    private void deleteListRecord(boolean isAddLastRecord) {
        // Does nothing unless a segment was ever started. The flag also removes
        // currentRecoderPath, which matters when that path was added only during finalization.
        if(debrisRecorderPaths != null && !TextUtils.isEmpty(this.currentRecoderPath)){
            for (int i = 0; i < debrisRecorderPaths.size(); i++) {
                File file = new File(debrisRecorderPaths.get(i));
                if (file.exists()) {
                    file.delete();
                }
            }
            debrisRecorderPaths.clear();
            if(isAddLastRecord){
                File file = new File(currentRecoderPath);
                if(file != null && file.exists()){
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns the text between the last '/' and the last '.', for example "voice" from
     * "/x/rec/voice.amr"; it returns null if either character is missing.
     */
    public String getFileName(String path){
        String result = null ;
        if(!TextUtils.isEmpty(path)){
            int firstIndex = path.lastIndexOf("/");
            int lastIndex = path.lastIndexOf(".");
            if(firstIndex != -1 && lastIndex != -1){
                result = path.substring(firstIndex +1 , lastIndex);
            }
        }
        return result ;
    }

    /**
     * Keeps the dot, so "/x/rec/voice.amr" gives ".amr"; it returns null when there is no dot.
     */
    public String getFileSuffix(String path){
        String result = null ;
        if(!TextUtils.isEmpty(path)) {
            int lastIndex = path.lastIndexOf(".");
            if (lastIndex != -1) {
                result = path.substring(lastIndex, path.length());
            }
        }
        return result ;
    }

    /**
     * Keeps the trailing slash ("/x/rec/"), so a name can be appended directly.
     */
    public String getFileRootDir(String path){
        String result = null ;
        if(!TextUtils.isEmpty(path)) {
            int lastIndex = path.lastIndexOf("/");
            if (lastIndex != -1) {
                result = path.substring(0, lastIndex + 1);
            }
        }
        return result ;
    }


    /**
     * @param source
     *            原始文件
     * @param outPath
     *            输出文件
     */
    public static boolean copyFile(File source, String outPath) {
        boolean success = false;
        if(source != null && outPath != null){
            File out = new File(outPath);
            if (out != null && out.exists()) {
                out.delete();
            }
            try {
                out.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileChannel inputChannel;
            FileChannel outputChannel;
            try {
                inputChannel = new FileInputStream(source).getChannel();
                outputChannel = new FileOutputStream(out).getChannel();
                inputChannel.transferTo(0, inputChannel.size(), outputChannel);
                success = true ;
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return success ;
            } catch (IOException e) {
                e.printStackTrace();
                return success ;
            }
            try {
                inputChannel.close();
                outputChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success ;
    }

    /**
     * onPreExecute runs on the thread that calls execute, doInBackground runs the merge on a
     * worker thread, and onPostExecute comes back to the main thread to start conversion or report
     * failure.
     */
    class MeadiaCompoundTask extends AsyncTask<Void ,Void , Boolean>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(mMediaRecoderListener != null){
                mMediaRecoderListener.onStartCompound();
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if(aBoolean){
                stratTranscoding();
            }else{
                // On failure no conversion starts, so the dialog is closed here.
                dialogUtils.closeProgressDialog();
                if(mMediaRecoderListener != null){
                    mMediaRecoderListener.onError(new Exception("音频分段合成的时候出现异常"));
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return recordFinalOperation();
        }
    }



}
