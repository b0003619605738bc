/*
 * Keeps one process-wide instance over the "saveInfo" preferences file, holding three contact
 * strings that setCustomInfo writes and getCustomInfo reads back into a fresh SampleModel. init
 * must run before getInstance, which returns null until then; DemoApplication.onCreate makes that
 * call.
 */
package com.easemob.applib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvaza.cruise.model.SampleModel;

/**
 * 保存在SharedPreferences中的用户设置: 预约联系人信息
 */
public class HXPreferenceUtils {
	private static final String PREFERENCE_NAME = "saveInfo";
	private static HXPreferenceUtils mPreferenceUtils;
	private SharedPreferences mSharedPreferences;

	private HXPreferenceUtils(Context cxt) {
		// The application context is used so the singleton does not hold on to whatever Activity
		// was passed to init.
		mSharedPreferences = cxt.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized void init(Context cxt) {
		// Later init calls are ignored, so the first context passed in is the one kept.
		if (mPreferenceUtils == null) {
			mPreferenceUtils = new HXPreferenceUtils(cxt);
		}
	}

	/** 须先init */
	public static HXPreferenceUtils getInstance() {
		return mPreferenceUtils;
	}

	/** 联系人、联系电话、身份证号 */
	public void setCustomInfo(SampleModel sample) {
		// All three keys go in one edit so they change together, and commit writes on the calling
		// thread before returning.
		mSharedPreferences.edit().putString("custom_name", sample.getParm1())
				.putString("custom_phone", sample.getParm2())
				.putString("custom_idcard", sample.getParm3()).commit();
	}

	public SampleModel getCustomInfo() {
		SampleModel sample = new SampleModel();
		// Keys never written read back as empty strings, not null, so a first-time user gets a
		// model with three "" fields.
		sample.setParm1(mSharedPreferences.getString("custom_name", ""));
		sample.setParm2(mSharedPreferences.getString("custom_phone", ""));
		sample.setParm3(mSharedPreferences.getString("custom_idcard", ""));
		return sample;
	}
}
