package com.dalvira.ybxtteacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.droidparts.Injector;

/**
 * Base of the app's fragments: keeps the host as mContext, builds the view through
 * {@link #onCreateView(Bundle, LayoutInflater, ViewGroup)} and injects its @InjectView fields
 * (click = true sends clicks to {@link #onClick(View)}).
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	public static final String ARG_TYPE = "type";

	protected Context mContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = onCreateView(savedInstanceState, inflater, container);
		if (view != null) {
			Injector.inject(view, this);
		}
		return view;
	}

	/**
	 * The fragment's view; null for none.
	 */
	public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * The kind of content this fragment shows, given in its arguments under {@link #ARG_TYPE}.
	 */
	public String getType() {
		return getArguments() == null ? null : getArguments().getString(ARG_TYPE);
	}
}
