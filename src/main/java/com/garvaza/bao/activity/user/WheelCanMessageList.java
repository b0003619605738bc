/*
 * Date picker that shows today and the next 14 days on a wheel and returns the chosen one. The
 * caller passes the starting index as "DateIndex". Each wheel change updates the current name,
 * index and title label. Tapping the button, or any touch that reaches the activity, finishes with
 * result code 203, carrying DataName and DataIndex.
 */
package com.garvaza.bao.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvaza.bao.base.BaseActivity;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.step.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 滚动日期
 * 
 */
public class WheelCanMessageList extends BaseActivity implements OnWheelChangedListener
		 {
	private Context mContext;
	private WheelView wheel;
	private TextView lbl_title;
	private Button btnSelected;
	private String[] wheelDatas;
	private String mCurrentDataName = "";// 当前项的名称
	private int mCurrentDataIndex = 0;// 当前项的索引

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {		
		setContentView(R.layout.wheel_setting);
		wheel = (WheelView) findViewById(R.id.id_data);
		lbl_title = (TextView) findViewById(R.id.lbl_title);
		btnSelected = (Button) findViewById(R.id.btnSelected);
	}

	@Override
	protected void initView() {
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			// The index is used directly into the 15 dates, so it must be 0 to 14; missing extras
			// only show a toast and keep index 0.
			mCurrentDataIndex = b.getInt("DateIndex");
		} else {
			CommonTools.showToast1(mContext, "参数错误！");
		}
		initDatas();
		wheel.setAdapter(new ArrayWheelAdapter<String>(wheelDatas,100,1));
		wheel.addChangingListener(this);
		wheel.setVisibleItems(3);
		wheel.setCurrentItem(mCurrentDataIndex);
		// Seeds the returned name from the preselected index, so finishing without scrolling
		// returns the caller's date.
		mCurrentDataName = wheelDatas[mCurrentDataIndex];
		lbl_title.setText(mCurrentDataName);
		
		btnSelected.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OK();
				
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
			// Activity.onTouchEvent receives touches that no view consumed, so the first such
			// touch, even a press, returns the current choice.
			OK();
			
		return true;
	}
	
	private void OK(){
		Intent it = new Intent();
		Bundle b = new Bundle();
		b.putString("DataName", mCurrentDataName);
		b.putInt("DataIndex", mCurrentDataIndex);
		it.putExtras(b);
		setResult(203, it);
		finish();
	}
	
	private void initDatas() {
		Calendar c = Calendar.getInstance();
		Date date = new Date();
		
		c.setTime(date);
		// Builds 15 consecutive dates; Calendar.add rolls across month and year ends, e.g.
		// starting on December 30 gives December 30, December 31, then January 1 of the next year.
		wheelDatas = new String[15];// 组装数据
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
		for (int i = 0; i < 15; i++) {
			wheelDatas[i] = df.format(c.getTime());
			c.add(Calendar.DATE, 1);
		 }
	}

	@Override
	public void onChanged(WheelView wv, int oldValue, int newValue) {

		// Only changes from this wheel update the stored name and index, read back via
		// getCurrentItem.
		if (wv == wheel) {
			int pCurrent = wheel.getCurrentItem();
			mCurrentDataName = wheelDatas[pCurrent];
			mCurrentDataIndex = pCurrent;
		}
		// The title is refreshed on every change callback with the last stored name.
		lbl_title.setText(mCurrentDataName+" ");
		
	}
}
