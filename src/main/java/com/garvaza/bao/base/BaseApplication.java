/*
 * Process-wide state shared by the screens: the current location and chosen province and city, the
 * logged-in user read from the local store at startup, the pending update download, and helpers
 * for sort letters and text input. Location, province and city are static, so they are read off
 * the class; the rest lives on the Application instance that activities reach through
 * getApplication(). The download flag and apkUrl are read together by the update screen, which
 * starts a download only while the flag is true and clears it when done.
 */
package com.garvaza.bao.base;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.text.InputFilter;
import android.text.Spanned;

import com.garvaza.bao.dao.UserDao;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.bao.model.SortModel;
import com.garvaza.bao.model.UserModel;
import com.garvaza.bao.util.CharacterParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全局Application: 定位、当前城市、登录用户
 */
public class BaseApplication extends Application {
	public static LocationModel loc = new LocationModel(); // 当前定位
	public static String DoingProvince = ""; // 当前选择的省
	public static String DoingCity = ""; // 当前选择的城市
	public UserModel USER; // 当前登录用户, 未登录时ID为"0"
	// 排序方式, 下标即请求的排序参数
	public List<String> sort = Arrays.asList("离我最近", "评价最高", "人气最高", "价格最低", "默认排序");
	public CharacterParser characterParser = new CharacterParser(); // 汉字转拼音
	public String DoingClasses = "";
	public String TogetherClasses = "", TogetherGender = "", TogetherTheme = "", TogetherUserRemark = "";
	// 文字输入框共用: 去掉表情等基本平面以外的字符
	public InputFilter[] filters = { new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Keeps every char that is not half of a surrogate pair, i.e. drops characters outside
			// the basic plane.
			StringBuilder sb = new StringBuilder();
			for (int i = start; i < end; i++) {
				if (!Character.isSurrogate(source.charAt(i))) {
					sb.append(source.charAt(i));
				}
			}
			// Null tells the framework to keep the typed text as is; a shorter builder replaces
			// it, e.g. "a" plus an emoji (two surrogate chars) becomes "a".
			return sb.length() == end - start ? null : sb;
		}
	} };
	/**
	 * Activities registered through addActivityCurrent; finishing ones are pruned on each add.
	 */
	private List<Activity> activityCurrent = new ArrayList<Activity>();
	private boolean download = false;
	private String apkUrl = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// 多处在主线程调用服务: 允许主线程联网
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		// Has to run before any displayImage call, so it runs at application start.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// USER reflects the stored user only as of process start.
		USER = new UserDao(this).UserFind();
	}

	public void addActivityCurrent(Activity activity) {
		// Walks backwards so removing at i does not shift indices still to be visited.
		for (int i = activityCurrent.size() - 1; i >= 0; i--) { // 去掉已关闭的页面
			if (activityCurrent.get(i).isFinishing()) {
				activityCurrent.remove(i);
			}
		}
		activityCurrent.add(activity);
	}

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is expected to be found; an empty name is returned otherwise.
			return "";
		}
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	// 按名称拼音的首字母设置排序字母, 非字母归入"#"
	public void setSortLetters(SortModel sortModel, String name) {
		sortModel.setSortLetters(getSortLetter(name));
	}

	/** 名称拼音的首字母(A-Z), 其他为"#" */
	public String getSortLetter(String name) {
		// e.g. a name whose pinyin starts with "z" gives "Z"; an empty pinyin or a leading digit
		// gives "#".
		String letter = characterParser.getSelling(name).trim();
		letter = letter.length() > 0 ? letter.substring(0, 1).toUpperCase() : "#";
		return letter.matches("[A-Z]") ? letter : "#";
	}
}
