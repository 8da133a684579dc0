/*
 * Reads every image row of MediaStore's external images once in onCreate, groups the rows into
 * ImageBucket folders, and lists each folder with its picture count and a thumbnail of its first
 * picture. A tap sends that folder's ImageItem list to ImageChooseActivity, along with the image
 * limit and "macid" handed in by the caller. The caller's "classFrom" string is turned into two
 * boolean flags, so the next screen knows where to send its picks.
 */
package com.dalvira.ybxtteacher.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.model.ImageBucket;
import com.dalvira.ybxtteacher.model.ImageItem;
import com.dalvira.ybxtteacher.util.CustomConstants;
import com.dalvira.ybxtteacher.util.IntentConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Album chooser: lists the phone's picture folders (MediaStore). A folder opens ImageChooseActivity
 * with its pictures; the caller's extras go on, and "classFrom" becomes the From... flag there.
 */
public class ImageBucketChooseActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Replaced in onCreate by getImagesBucketList() before the adapter is set. A list position is
     * an index into this list.
     */
    private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_bucket_choose);
        setTitle("相册");
        mBackImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDataList = getImagesBucketList();
        mListView = (ListView) findViewById(R.id.bucket_listview);
        mListView.setAdapter(new BucketAdapter());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageBucket bucket = mDataList.get(position);
                Intent intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);
                intent.putExtra(IntentConstants.EXTRA_IMAGE_LIST, (Serializable) bucket.imageList);
                intent.putExtra(IntentConstants.EXTRA_BUCKET_NAME, bucket.bucketName);
                // When the caller gave no limit, MAX_IMAGE_SIZE is used.
                intent.putExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE,
                        getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, CustomConstants.MAX_IMAGE_SIZE));
                intent.putExtra("macid", getIntent().getStringExtra("macid"));
                // "classFrom" holds the caller's Class.toString()
                String classFrom = getIntent().getStringExtra("classFrom");
                // Each flag is true only when classFrom equals that class's toString(), e.g.
                // "class com.dalvira.ybxtteacher.activity.AddHabitClockActivity". A missing or
                // different classFrom makes both flags false.
                intent.putExtra("FromPublishPhotoActivity",
                        PublishPhotoActivity.class.toString().equals(classFrom));
                intent.putExtra("FromAddHabitClockActivity",
                        AddHabitClockActivity.class.toString().equals(classFrom));
                startActivity(intent);
            }
        });
    }

    /**
     * Groups the pictures of MediaStore by folder name, in the order the folders first appear.
     */
    private List<ImageBucket> getImagesBucketList() {
        // LinkedHashMap keeps folders in first-seen order. With no sort order in the query, that
        // is the order in which the provider returns rows.
        LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        // The projection asks only for id, file path and folder name. The query has no selection,
        // so it covers every external image.
        Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, null);
        if (cur != null) {
            while (cur.moveToNext()) {
                String name = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // Folders are keyed by display name alone, so two folders with the same name in
                // different places end up in one bucket.
                ImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<ImageItem>();
                    buckets.put(name, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                item.sourcePath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                bucket.imageList.add(item);
                // count grows with each image added, so it always equals imageList.size().
                bucket.count++;
            }
            // A null cursor skips the loop, and the screen then shows an empty list.
            cur.close();
        }
        return new ArrayList<ImageBucket>(buckets.values());
    }

    private class BucketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row gets new text and a new image every time, so it never shows an
            // earlier folder.
            if (convertView == null) {
                convertView = View.inflate(ImageBucketChooseActivity.this, R.layout.item_image_bucket, null);
            }
            ImageBucket bucket = mDataList.get(position);
            ((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
            ((TextView) convertView.findViewById(R.id.count)).setText(bucket.count + "张");
            ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).sourcePath,
                    (ImageView) convertView.findViewById(R.id.image));
            return convertView;
        }
    }
}
