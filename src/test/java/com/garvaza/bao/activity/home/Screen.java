/*
 * Static helpers shared by the screen tests. locate and signIn set shared application state that
 * activities read on start, so they must run before an activity is built. waitFor, pull, pullUp
 * and the two click overloads drive the Robolectric main looper and touch dispatch, and texts
 * collects visible text recursively for assertions.
 */
package com.garvaza.bao.activity.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.dao.UserDao;
import com.garvaza.bao.model.UserModel;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** 测试用: 定位、等待后台加载、读屏幕上的文字、按文字或控件点击、拖动 */
public class Screen {

	/** 手机定位到的位置 (本应用由设备定位给出) */
	public static void locate(String province, String city, double lat, double lng) {
		// These calls write into the existing static loc object, so tearDown must replace it with
		// a new model to undo them.
		BaseApplication.loc.setIsLoc(true);
		BaseApplication.loc.setProviceName(province);
		BaseApplication.loc.setCityName(city);
		BaseApplication.loc.setLatitude(lat);
		BaseApplication.loc.setLongitude(lng);
		BaseApplication.loc.setAddress(city);
	}

	/** 以该用户登录, 与登录页登录后一样: bao 的 USER 与学车部分的用户名 */
	public static BaseApplication signIn(String id) {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		UserModel u = new UserModel();
		u.setID(id);
		u.setLoginOut(1);
		new UserDao(app).UserAdd(u);
		// The user is read back through UserDao, so USER is the row exactly as stored.
		app.USER = new UserDao(app).UserFind();
		((DemoApplication) app).setUserName(id);
		return app;
	}

	/** 运行主线程的消息, 等后台任务 (AsyncTask) 做完, 直到条件成立 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 300 rounds with 20 ms sleeps, about 6 seconds of real time. Each round first
		// drains the main looper, so results posted by background tasks are delivered before the
		// condition is checked.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("等待超时");
	}

	/** 屏幕上显示的文字 */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A view that is not visible hides its whole subtree. Only the view's own flag is checked,
		// not its ancestors', so callers must pass a visible root.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** 点击正显示该文字的控件 */
	public static void click(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches substrings and ignores case, so the exact equals check below
		// picks the control whose whole text matches. The first match wins, and the cast assumes
		// every match is a TextView.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (((TextView) v).getText().toString().equals(text)) {
				click(v);
				return;
			}
		}
		fail("没有 " + text);
	}

	/** 在控件上竖直拖动: 从 fromY 到 toY (下拉刷新 fromY < toY, 上拉加载反之) */
	public static void pull(View view, float fromY, float toY) {
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Only down and up events are sent, 100 ms apart and at the same x, so the gesture is a
		// pure vertical drag from fromY to toY.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** 滚到列表底部再上拉 */
	public static void pullUp(View swipe, ListView list) {
		// Selecting the last row scrolls it into view. Up to 20 further scrolls, each one
		// list-height long, reach the bottom of a last row taller than the list.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 20 && list.canScrollVertically(1); i++) { // 末行比屏幕高时滚到它的底
			list.scrollListBy(list.getHeight());
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Dragging upward from y 400 to y 100 at the bottom of the list asks for the next page.
		pull(swipe, 400, 100);
	}

	/** 点击控件; 它在屏幕上要有可按的地方 (至少 8 像素高) */
	public static void click(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		// A view that was never laid out has height 0, so this rejects clicks on views that are
		// not on screen.
		if (v.getHeight() < 8) {
			fail(v + " 在屏幕上只有 " + v.getHeight() + " 像素高");
		}
		v.performClick();
	}
}
