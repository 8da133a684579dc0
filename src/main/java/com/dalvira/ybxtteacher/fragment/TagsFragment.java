/*
 * Turns a list of word categories into tappable chips inside a WordWrapView, and a tap posts an
 * OnTextSelectEvent carrying that word's name to the default EventBus. newInstance stores the list
 * in the arguments under "tipwordlist", and onCreateView reads it back from there, so the fragment
 * must be created through newInstance.
 */
package com.dalvira.ybxtteacher.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.event.OnTextSelectEvent;
import com.dalvira.ybxtteacher.model.TipWordCategoryItem;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.CustomTouchListener;
import com.dalvira.ybxtteacher.view.WordWrapView;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TagsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frequently_used_words_layout, container, false);
		final WordWrapView wwv = (WordWrapView)v.findViewById(R.id.fuw_record_view);
		final ScrollView view = (ScrollView)v.findViewById(R.id.root_scroll);
		@SuppressWarnings("unchecked")
		final List<TipWordCategoryItem> twList = (List<TipWordCategoryItem>)getArguments().getSerializable("tipwordlist");
		// Walking from the end adds the chips in reverse: for [a, b, c] the view shows c, then b,
		// then a.
		for (int i = twList.size() - 1 ; i >= 0; i--) {
			addWord(wwv, twList.get(i).name);
		}

		return v;
	}

	private void addWord(WordWrapView wwv, String content) {

		// The anonymous click listener captures this final copy, so each chip posts its own name.
		final String c = content;
		TextView textview = new TextView(getActivity());

		textview.setText(content);

		textview.setTextSize(14);
		// On a single line, names wider than 20 ems end in an ellipsis; TruncateAt.valueOf("END")
		// gives TruncateAt.END.
		textview.setMaxEms(20);
		textview.setSingleLine();
		textview.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		textview.setTextColor(Color.argb(0xff,0x2b,0xac,0xfc));
		textview.setBackgroundResource(R.drawable.ellipse_shape_blue);
		// The same padding value is applied on all four sides of the chip.
		int padding = Tools.getPixelByDip(getActivity(),20);
		textview.setPadding(padding ,padding,padding ,padding);

		textview.setOnTouchListener(new CustomTouchListener());

		textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new OnTextSelectEvent(c));
			}
		});

		wwv.addView(textview);

	}

	public static TagsFragment newInstance(List<TipWordCategoryItem> text) {

		TagsFragment f = new TagsFragment();

		Bundle b = new Bundle();
		// This cast fails at run time unless the list object is Serializable, as ArrayList is.
		b.putSerializable("tipwordlist", (Serializable)text);

		f.setArguments(b);

		return f;
	}


}
