/*
 * Follows a comment on dynamic 2 from posting to deleting, against a local service stub. The
 * comment screen opens CommentRefuActivity for a result. The test posts text there and hands the
 * result code and intent back by hand, then expects the success toast and the new comment on
 * screen. Deleting goes through the popup opened by clicking the comment's row.
 */
package com.garvaza.bao.activity.user;

import static com.garvaza.bao.activity.home.Screen.click;
import static com.garvaza.bao.activity.home.Screen.texts;
import static com.garvaza.bao.activity.home.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garvaza.bao.activity.index.BookActivityTest;
import com.garvaza.bao.activity.together.CommentRefuActivity;
import com.garvaza.step.R;
import com.garvaza.stub.ServiceStub;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 动态的评论: 列出评论, 发表后出现, 自己的评论可删除 */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
	}

	@Test
	public void postAndDeleteOwnComment() throws Exception {
		// The intent is built on the context returned by BookActivityTest.signIn; posting and
		// deleting are expected to need a signed-in user.
		Intent it = new Intent(BookActivityTest.signIn(), Comment.class).putExtra("nIdent", 2); // 动态2
		final Comment comment = Robolectric.buildActivity(Comment.class, it).setup().get();
		final View screen = comment.getWindow().getDecorView();
		click(screen, "我要评论");
		Intent post = shadowOf(comment).getNextStartedActivityForResult().intent;
		final CommentRefuActivity refu = Robolectric.buildActivity(CommentRefuActivity.class, post).setup().get();
		((EditText) refu.findViewById(R.id.txRemark)).setText("算我一个");
		click(refu.getWindow().getDecorView(), "发布");
		waitFor(() -> refu.isFinishing());
		// The result is handed back manually, and the success toast is only expected after this
		// call.
		shadowOf(comment).receiveResult(post, shadowOf(refu).getResultCode(), shadowOf(refu).getResultIntent());
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> texts(screen).contains("算我一个"));

		ListView list = (ListView) comment.findViewById(R.id.dragListView);
		// The new comment is expected at row 1.
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		// The delete menu is a PopupWindow, found through the application's shadow.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(pop.getContentView(), "删除");
		waitFor(() -> true);
		// After deletion, the posted text must be gone from the screen.
		assertFalse(texts(screen).contains("算我一个"));
	}
}
