package com.garvaza.bao.activity.index;

import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garvaza.bao.activity.together.CommentRefuActivity;
import com.garvaza.bao.base.BaseApplication;
import com.garvaza.bao.dao.UserDao;
import com.garvaza.bao.model.UserModel;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.net.URI;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 活动详情: 显示服务上的活动与评论, 发表评论后列表里出现 */
@RunWith(RobolectricTestRunner.class)
public class DetailHomeActivityTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
	}

	@Test
	public void showsActivityAndCommentsAndPostsAComment() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		UserModel u = new UserModel();
		u.setID("2");
		u.setLoginOut(1);
		new UserDao(app).UserAdd(u);
		app.USER = new UserDao(app).UserFind();

		final DetailHomeActivity detail = Robolectric.buildActivity(DetailHomeActivity.class,
				new Intent(app, DetailHomeActivity.class).putExtra("ID", 1)).setup().get();
		final View screen = detail.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("活动很有意思"));
		assertTrue(texts(screen).containsAll(Arrays.asList("五一平潭自驾", "￥399.0元", "集合地点: 东街口", "立即购买")));

		click(screen, "我要评论");
		Intent post = shadowOf(detail).getNextStartedActivityForResult().intent;
		final CommentRefuActivity refu = Robolectric.buildActivity(CommentRefuActivity.class, post).setup().get();
		((EditText) refu.findViewById(R.id.txRemark)).setText("我也去");
		click(refu.getWindow().getDecorView(), "发布");
		waitFor(() -> refu.isFinishing());
		assertEquals(2001, shadowOf(refu).getResultCode());

		shadowOf(detail).receiveResult(post, 2001, shadowOf(refu).getResultIntent());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> texts(screen).contains("我也去"));
	}
}
