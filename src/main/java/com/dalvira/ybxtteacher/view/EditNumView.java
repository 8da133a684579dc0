/*
 * Shows a play count between 1 and 6 with plus and minus buttons and keeps tempNumber equal to the
 * number displayed. A click reads the current text, steps the value within the range and writes it
 * back, showing a toast at either limit. setPlayNum clamps a value set from code into the same
 * range.
 */
package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.constant.StringConstant;
import com.dalvira.ybxtteacher.util.gyh_utils.ToastUtil;

public class EditNumView extends RelativeLayout implements View.OnClickListener {
    private View tv_add;
    private TextView tv_num;
    private View tv_subtract;
    private int tempNumber = 1; //当前显示的次数;

    public EditNumView(Context context) {
        super(context);
        init(context);
    }


    public EditNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public EditNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_edit_num,this);
        initView();
    }
    private void initView() {
        tv_add = findViewById(R.id.tv_add);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_subtract = findViewById(R.id.tv_subtract);
        
        tv_add.setOnClickListener(this);
        tv_subtract.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_add:
            case R.id.tv_subtract:
                if(tv_num!=null && !TextUtils.isEmpty(tv_num.getText())) {
                    int currentShowNumber = Integer.parseInt(tv_num.getText().toString());
                    if (v.getId() == R.id.tv_add) {
                        // The limit check uses tempNumber, while the new value comes from the
                        // displayed text. At 6 a toast is shown, tempNumber stays 6 and the text
                        // is rewritten unchanged.
                        if (tempNumber < 6) {
                            tempNumber = currentShowNumber + 1;
                        }else{
                            ToastUtil.showToast(getContext(),"播放次数至多6次");
                        }
                    } else {
                        // At 1 the count stays 1, and a toast says it cannot reach 0.
                        if (currentShowNumber > 1) {
                            tempNumber = currentShowNumber - 1;
                        }else{
                            tempNumber = 1;
                            ToastUtil.showToast(getContext(),"播放次数不能为0");
                        }
                    }
                    
                    tv_num.setText(tempNumber + "");
                }
                break;
        }


    }

    public void setPlayNum(int num) {
        // Clamps the value: 9 shows 6, 0 or a negative number shows 1, and 4 shows 4.
        if(num>6){
            tv_num.setText("6"+StringConstant.STRING_EMPTY);
            tempNumber = 6;
        }else if(num<=0){
            tv_num.setText("1"+StringConstant.STRING_EMPTY);
            tempNumber = 1;
        }else{
            tv_num.setText(num+StringConstant.STRING_EMPTY);
            tempNumber = num;
        }

    }

    //对外开放的方法，拿到当前的播放次数
    public int getTempNumber() {
        return tempNumber;
    }
}
