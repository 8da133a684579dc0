/*
 * Shows one PhotoItem of the "image_list" extra at the position given by
 * EXTRA_CURRENT_IMG_POSITION, with a position counter above it. All the work happens in onCreate.
 * When the list is missing or the position is past its end, the activity finishes before any view
 * is filled.
 */
package com.dalvira.ybxtteacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.model.PhotoItem;
import com.dalvira.ybxtteacher.util.IntentConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows one cloud photo of the image_list extra large; the share button opens SharePopupWindow
 * for it.
 */
public class ImageZoomActivity2 extends BaseActivity {

    private ArrayList<PhotoItem> mDataList;
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_zoom2);
        setTitle("照片");
        mBackImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDataList = (ArrayList<PhotoItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
        // The position defaults to 0, the first photo.
        mPosition = getIntent().getIntExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, 0);
        if (mDataList == null || mPosition >= mDataList.size()) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.zoom_index)).setText((mPosition + 1) + "/" + mDataList.size());
        ImageLoader.getInstance().displayImage(mDataList.get(mPosition).url, (ImageView) findViewById(R.id.zoom_image));
        findViewById(R.id.zoom_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cloud photo: SharePopupWindow shares the picture at its url.
                Intent intent = new Intent(ImageZoomActivity2.this, SharePopupWindow.class);
                intent.putExtra("sharepic", true);
                // The share button sends the same url that is displayed, read when the button is
                // clicked.
                intent.putExtra("pic", mDataList.get(mPosition).url);
                startActivity(intent);
            }
        });
    }
}
