/*
 * Shows a list of AlbumItem entries in a GridView through a RecommendGridAdapter, handing the
 * adapter the click listener given at construction. The list and listener live only in fields set
 * by the two-argument constructor.
 */
package com.dalvira.ybxtteacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.RecommendGridAdapter;
import com.dalvira.ybxtteacher.intface.OnRecommendItemClickListener;
import com.dalvira.ybxtteacher.model.AlbumItem;

import java.util.List;

public class GridViewFragment extends BaseFragment {

    private List<AlbumItem> mAIList;
    private OnRecommendItemClickListener mOnRecommendItemClickListener;

    /**
     * The framework recreates fragments through this constructor, which leaves the list and
     * listener null.
     */
    public GridViewFragment() {

    }

    public GridViewFragment(List<AlbumItem> ais, OnRecommendItemClickListener onRecommendItemClickListener) {
        this();
        mAIList = ais;
        mOnRecommendItemClickListener = onRecommendItemClickListener;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the returned view is attached to the container later.
        View bodyView = LayoutInflater.from(mContext).inflate(R.layout.gridview_4_columns, container, false);
        GridView gv = (GridView) bodyView.findViewById(R.id.recommend_gv);
        RecommendGridAdapter rga = new RecommendGridAdapter(getActivity(),mAIList);
        rga.setOnRecommendItemClickListener(mOnRecommendItemClickListener);
        gv.setAdapter(rga);
        return bodyView;
    }
}
