/*
 * Feeds lyric sentences to a list view, one text row per sentence, and shows the row at the
 * current sentence index in red at a larger size. Each row view is built once per position and
 * cached in a SparseArray, so convertView is never reused. Building the row at position 1 also
 * sets up a countdown timer that drains a round progress bar over the time until sentence 1
 * starts. startCountDown, resumeCountDown and abortCountDown drive that timer, and they do nothing
 * until that row has been built.
 */
package com.dalvira.ybxtteacher.lyric;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.util.CountDownTimerWithPause;
import com.dalvira.ybxtteacher.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class LyricAdapter extends BaseAdapter {
    private static final String TAG = LyricAdapter.class.getSimpleName();
    List<LyricSentence> mLyricSentences = null;
    Context mContext = null;
    int mIndexOfCurrentSentence = 0;
    /**
     * Sizes for the current row and the other rows; setTextSize(float) treats them as scaled
     * pixels.
     */
    float mCurrentSize = 20;
    float mNotCurrentSize = 17;
    /**
     * Ticks left on the row-1 progress bar; getView sets it to the start time divided by 100, and
     * each timer tick lowers it by one.
     */
    int progress = 100;
    /**
     * Row views keyed by position; entries are only added, never removed, so a position always
     * gets back the same view.
     */
    private final SparseArray<View> mSparseArray;
    private CountDownTimerWithPause mCountDownTimer;

    public LyricAdapter(Context context) {
        super();
        mContext = context;
        mLyricSentences = new ArrayList<>();
        mIndexOfCurrentSentence = 0;
        mSparseArray = new SparseArray<>();
    }

    /**
     * Copies the sentences into the adapter's own list, and a null list leaves it empty; the
     * highlight goes back to row 0.
     */
    public void setLyric(List<LyricSentence> lyric) {
        mLyricSentences.clear();
        if (lyric != null) {
            mLyricSentences.addAll(lyric);
            Log.i(TAG, "歌词句子数目=" + mLyricSentences.size());
        }
        mIndexOfCurrentSentence = 0;
    }

    @Override
    public boolean isEmpty() {
        boolean empty = true;
        if (mLyricSentences == null) {
            Log.i(TAG, "isEmpty:null");
        } else if (mLyricSentences.size() == 0) {
            Log.i(TAG, "isEmpty:size=0");
        } else {
            Log.i(TAG, "isEmpty:not empty");
            empty = false;
        }
        return empty;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is enabled, so lyric lines can't be clicked or selected.
        return false;
    }

    @Override
    public int getCount() {
        return mLyricSentences.size();
    }

    @Override
    public Object getItem(int position) {
        return mLyricSentences.get(position).getContentText();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Looking up by position rather than using convertView keeps each row's own view,
        // including the progress bar on row 1.
        View view = mSparseArray.get(position);
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.lyric_line, null);
            holder.lyric_line = view.findViewById(R.id.lyric_line_text);
            holder.roundProgressBar = view.findViewById(R.id.roundProgressBar);
            view.setTag(holder);
            mSparseArray.put(position, view);
            // Example: if sentence 1 starts at 3000 ms, progress and the bar's maximum become 30,
            // and a 3000 ms timer ticking every 100 ms counts the bar down from 30.
            if (position == 1) {
                long remainTime = mLyricSentences.get(1).getStartTime();
                final RoundProgressBar pb = holder.roundProgressBar;
                progress = (int) (remainTime / 100);
                holder.roundProgressBar.setMax(progress);
                holder.roundProgressBar.setProgress(progress);
                holder.roundProgressBar.setVisibility(View.VISIBLE);
                mCountDownTimer = new CountDownTimerWithPause(remainTime, 100, true) {
                    public void onTick(long millisUntilFinished) {
                        // Post-decrement sets the current value and then lowers it, so the first
                        // tick still shows the full bar.
                        pb.setProgress(progress--);
                    }

                    // The bar is hidden whether the countdown ends or is cancelled.
                    public void onFinish() {
                        pb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        pb.setVisibility(View.GONE);
                    }
                };
            }
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (position >= 0 && position < mLyricSentences.size()) {
            holder.lyric_line.setText(mLyricSentences.get(position).getContentText());
        }
        if (mIndexOfCurrentSentence == position) {
            holder.lyric_line.setTextColor(Color.RED);
            holder.lyric_line.setTextSize(mCurrentSize);

        } else {
            holder.lyric_line.setTextColor(mContext.getResources().getColor(R.color.textview_font_color));
            holder.lyric_line.setTextSize(mNotCurrentSize);
        }
        return view;
    }

    public void startCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.create();
        }
    }

    public void resumeCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.resume();
        }
    }

    public void abortCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.abort();
        }
    }

    /**
     * Only stores the index; a row shows the change the next time getView runs for it.
     */
    public void setCurrentSentenceIndex(int index) {
        mIndexOfCurrentSentence = index;
    }

    static class ViewHolder {
        TextView lyric_line;
        RoundProgressBar roundProgressBar;
    }
}
