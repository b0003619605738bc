/*
 * Base activity for fragment screens. onCreate caches the screen's DisplayMetrics in dm, and
 * setTabsValue later uses dm to turn dp and sp sizes into pixels for the tab strip. Subclasses
 * assign tabs and pager themselves, after super.onCreate and before calling setTabsValue, which
 * dereferences both tabs and dm. The activity also keeps one reusable progress dialog, flips a
 * private ViewConfiguration flag through reflection, and loads image files downsampled by powers
 * of two.
 */
package com.garvaza.bao.base;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import com.garvaza.bao.widget.PagerSlidingTabStrip;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * 基于Fragment的Activity
 */

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Left null here; a subclass must assign it before setTabsValue runs.
     */
    public PagerSlidingTabStrip tabs;
    public ViewPager pager;
    /**
     * Filled in onCreate and null before that, so any pixel conversion must wait until after
     * super.onCreate.
     */
    public DisplayMetrics dm;
    /**
     * Created on the first showLoadingDialog call and reused after that, so one dialog serves the
     * whole activity.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dm = getResources().getDisplayMetrics();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Non-static inner adapter, so each instance holds a reference to the enclosing activity;
     * subclasses still supply getItem and getCount.
     */
    protected abstract class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

    }

    /**
     * Each size goes through TypedValue.applyDimension with dm, so on a screen with density 2.0
     * the 4dp indicator becomes 8 pixels; the int cast drops any fraction.
     */
    protected void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#07BDFF"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#07BDFF"));
        // 设置Tab标题文字的未选中颜色
        tabs.setTextColor(Color.parseColor("#33000000"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    public void setOverflowShowingAlways() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            // Overwrites the private sHasPermanentMenuKey field on the ViewConfiguration instance
            // so it reports no hardware menu key; if the field is absent or inaccessible, the
            // exception is printed and nothing changes.
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingDialog(String message) {
        // Only the first call constructs the dialog; later calls just replace the message and show
        // it again.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Does nothing when no dialog was ever created or it is already hidden, so repeated calls
        // are harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** 读取图片, 按2的倍数缩小到宽高都不超过1000 */
    public Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image's width and height into options, without allocating
        // pixels; the stream is then closed and reopened for the real decode.
        options.inJustDecodeBounds = true;
        InputStream in = new FileInputStream(path);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        options.inSampleSize = 1;
        // Doubles the sample size until both integer-divided sides are at most 1000: a 4000x3000
        // image tries 1 (4000), then 2 (2000), then 4 gives 1000x750 and stops.
        while ((options.outWidth / options.inSampleSize) > 1000 || (options.outHeight / options.inSampleSize) > 1000) {
            options.inSampleSize *= 2;
        }
        // The second pass decodes pixels at the chosen inSampleSize, so a 4000x3000 file comes
        // back at about 1000x750.
        options.inJustDecodeBounds = false;
        in = new FileInputStream(path);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }
}
