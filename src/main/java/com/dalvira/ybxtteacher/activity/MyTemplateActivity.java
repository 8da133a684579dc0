/*
 * Hosts a ToLeadTemplateFragment below its own header and toggles an edit mode. Tapping the more
 * text flips isEditWay, switches its label between 编辑 and 取消, and notifies the registered
 * OnEditWayListener, which initView sets to the fragment. resetEditWay lets other code return to
 * the non-edit state without notifying the listener.
 */
package com.dalvira.ybxtteacher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.fragment.ToLeadTemplateFragment;

public class MyTemplateActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_more;
	private boolean isEditWay;
	private OnEditWayListener mOnEditWayListener;
	
	public void setOnEditWayListener(OnEditWayListener onEditWayListener){
		mOnEditWayListener = onEditWayListener;
	}
	
	public interface OnEditWayListener{
		void onEditWay(boolean isEdit);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytemplate);
		
		initView();
	}

	private void initView() {
		
		// BaseActivity标题栏
		hideTitleView();
		View ib_back = findViewById(R.id.ib_back);
		tv_more = (TextView) findViewById(R.id.tv_more);
		
		// 事件绑定
		tv_more.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
		
		// 预留的中间内容 可以替换成其他的fragment
		ToLeadTemplateFragment toLeadTemplateFragment = new ToLeadTemplateFragment();
		// Compiles only because the fragment implements OnEditWayListener; registering it here,
		// before any tap, lets every toggle reach it.
		setOnEditWayListener(toLeadTemplateFragment);
		beginTransaction.replace(R.id.fl_fragment,toLeadTemplateFragment);
		
		beginTransaction.commit();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			// Closes with the slide-right transition, the reverse of the left slide used for
			// opening screens.
			this.overridePendingTransition(
					R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.tv_more:
			
			// Each tap flips the mode: the first sets it to true and shows 取消, the second restores
			// false and 编辑.
			isEditWay = !isEditWay;
			
			tv_more.setText(isEditWay?"取消":"编辑");
			
			if(mOnEditWayListener != null){
				mOnEditWayListener.onEditWay(isEditWay);
			}
			
			break;
		}
	}
	/**
	 * 
	 * 重置编辑模式
	 **/
	public void resetEditWay(){
		// Resets only the flag and the label; the listener is not called.
		isEditWay = false;
		tv_more.setText("编辑");
	}
}
