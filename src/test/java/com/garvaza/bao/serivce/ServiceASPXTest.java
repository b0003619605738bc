/*
 * Calls ServiceASPX against ServiceStub to check the stub's rules and seeded data: sign-in, store
 * filtering and sorting, post paging with photos and comments, follows, and refunds. setUp starts
 * a fresh stub and builds the service from the application context; tearDown stops the stub. Two
 * tests stop the stub themselves, one to put a raw HttpServer on the same port that returns
 * truncated JSON, the other to leave nothing listening.
 */
package com.garvaza.bao.serivce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvaza.bao.model.CommentModel;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.model.DynamicModel;
import com.garvaza.bao.model.LocationModel;
import com.garvaza.bao.model.StoreListModel;
import com.garvaza.bao.model.UserListModel;
import com.garvaza.stub.ServiceStub;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ServiceASPX 经 service.url 访问进程内的替代服务 */
@RunWith(RobolectricTestRunner.class)
public class ServiceASPXTest {
	private ServiceASPX service;

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
		service = new ServiceASPX(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
	}

	/**
	 * Pairs alternate arguments as name then value, so map("a", 1, "b", 2) gives {a=1, b=2}; a
	 * repeated name keeps the later value, an odd count throws ArrayIndexOutOfBoundsException, and
	 * a non-String name throws ClassCastException.
	 */
	static Map<String, Object> map(Object... nameValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < nameValues.length; i += 2) {
			map.put((String) nameValues[i], nameValues[i + 1]);
		}
		return map;
	}

	@Test
	public void signInChecksThePassword() {
		// With "ident" as the third argument, getRet returns the signed-in user's id, "1".
		CommonModel ok = service.CommonMethod(map("strPhoneNo", "13800000001", "strSigninPwd", "123456"),
				"customers_SigninByPhoneNo", "ident");
		assertTrue(ok.Success());
		assertEquals("1", ok.getRet());
		CommonModel bad = service.CommonMethod(map("strPhoneNo", "13800000001", "strSigninPwd", "654321"),
				"customers_SigninByPhoneNo", "ident");
		assertFalse(bad.Success());
		// A wrong password fails, and Error() holds the message.
		assertEquals("手机号或密码错误", bad.Error());
		assertEquals("张伟", service.GetCustomerMasterByOwnerIdent("1").getName());
	}

	@Test
	public void storeListFiltersAndSorts() {
		LocationModel loc = new LocationModel();
		loc.setLatitude(26.06); // 台江区
		loc.setLongitude(119.31);
		// All stores with kind 1, city-wide, sorted by distance from loc, nearest first.
		List<StoreListModel> schools = service.GetStoreListByFactor(loc, "福建省", "福州市", "全城", 1, "0", "", "", 0, 1);
		assertEquals(2, schools.size()); // 只有驾培 (kind 1)
		assertEquals("闽江驾培中心", schools.get(0).getMerchant()); // 离我最近
		assertTrue(schools.get(0).getDistance() < schools.get(1).getDistance());
		// With the ninth argument set to 1 instead of 0, a different store comes first, so that
		// argument changes the order.
		assertEquals("金桥驾校", service.GetStoreListByFactor(loc, "福建省", "福州市", "", 1, "0", "", "", 1, 1).get(0).getMerchant());
		assertEquals(2, service.GetStoreListByFactor(loc, "福建省", "福州市", "鼓楼区", 0, "0", "", "", 0, 1).size());
		// No seeded store lies in the other city, so the list is empty, not null.
		assertEquals(0, service.GetStoreListByFactor(loc, "福建省", "厦门市", "", 0, "0", "", "", 0, 1).size());
		assertEquals("C2自动挡学车", service.GetGoodsListByStore(1, 0, 0, 2, 1).get(0).getTheme()); // 第2页
	}

	@Test
	public void postsCommentsAndPaging() {
		// Seventeen posts plus the one the stub already holds make 18, which pages as 16 and then
		// 2.
		for (int i = 0; i < 17; i++) {
			assertTrue(service.CommonMethod(map("ident_owner", "3", "strPostJsons", "[{\"active_remark\":\"第" + i + "条\"}]"),
					"activeMaster_PushToActiveMaster", "ident").Success());
		}
		List<DynamicModel> page1 = service.GetActiveListByUserLiker("1", "3", 26.0, 119.3, 1);
		assertEquals(16, page1.size());
		// The newest post comes first, so index 16, the last one pushed, leads page 1.
		assertEquals("第16条", page1.get(0).getMessage()); // 新的在前
		assertEquals(2, service.GetActiveListByUserLiker("1", "3", 26.0, 119.3, 2).size());

		String post = String.valueOf(page1.get(0).getID());
		// Attaches a base64 photo to the newest post; after that, the post's image list includes a
		// thumbnail path.
		assertTrue(service.ActivePhotoUploadAndAddnew(map("ident_sources", post, "fp_Base64str", "aGVsbG8=")).Success());
		assertTrue(service.GetActiveListByUserLiker("1", "3", 0, 0, 1).get(0).getImgUris().contains("photo_thumbnail_path"));

		assertTrue(service.CommonMethod(map("ident_sources", post, "ident_owner", "1", "ident_taker", 3, "strRemark", "沙发"),
				"talkMaster_PushToTalkMasterByActive").Success());
		// User 1 comments on user 3's post, so the comment's recipient is user 3.
		List<CommentModel> talks = service.GetTalkList(Integer.parseInt(post), 3);
		assertEquals("沙发", talks.get(0).getComment());
		assertEquals("王芳", talks.get(0).getToUserName());
		assertEquals(1, service.GetActiveList("activeMaster_GetActiveListByLocate", "1", 0, 0, 1).get(0).getCommentCnt());
		Map<String, Object> remove = map("ident", talks.get(0).getID(), "ident_sources", post, "ident_owner", "3");
		// The post owner may not remove someone else's comment; only its author, user 1, may.
		assertFalse(service.CommonMethod(remove, "talkMaster_RemoveTalkMasterByIdent").Success()); // 不是自己的评论
		remove.put("ident_owner", "1");
		assertTrue(service.CommonMethod(remove, "talkMaster_RemoveTalkMasterByIdent").Success());
		assertEquals(0, service.GetTalkList(Integer.parseInt(post), 3).size());

		// Only the owner can remove a post; after that the 17 left page as 16 and 1.
		assertFalse(service.CommonMethod(map("ident", post, "ident_owner", "1"), "activeMaster_RemoveActiveMasterByIdent").Success());
		assertTrue(service.CommonMethod(map("ident", post, "ident_owner", "3"), "activeMaster_RemoveActiveMasterByIdent").Success());
		assertEquals(1, service.GetActiveListByUserLiker("1", "3", 0, 0, 2).size());
	}

	@Test
	public void followsShowInListsAndHomePage() {
		Map<String, Object> follow = map("ident_owner", "2", "ident_liker", "3");
		assertTrue(service.CommonMethod(follow, "followMaster_PushToFollowMaster").Success());
		// Following the same user twice fails the second time.
		assertFalse(service.CommonMethod(follow, "followMaster_PushToFollowMaster").Success());
		List<UserListModel> ta = service.GetFollowTaListByOwnerIdent("2");
		assertEquals(1, ta.size());
		assertEquals(3, ta.get(0).getUserID());
		assertTrue(service.GetUserHomePageByOwnerIdent("2", "3").getFollow());
		assertEquals("李娜", service.GetFollowMeListByOwnerIdent("3").get(0).getSignUpName());
		// User 2's feed holds two posts, its own and those of the user it follows.
		assertEquals(2, service.GetActiveList("activeMaster_GetActiveListByFactor", "2", 0, 0, 1).size()); // 自己的与关注的人的

		assertTrue(service.CommonMethod(follow, "followMaster_RemoveByFollowMaster").Success());
		assertFalse(service.GetUserHomePageByOwnerIdent("2", "3").getFollow());
		assertEquals(0, service.GetFollowTaListByOwnerIdent("2").size());
		// Removing a follow that no longer exists fails.
		assertFalse(service.CommonMethod(follow, "followMaster_RemoveByFollowMaster").Success());
	}

	@Test
	public void unreadableHomePageIsRetriedAFewTimesOnly() throws Exception {
		// The stub is stopped so the port is free for the hand-made server below.
		ServiceStub.stop(); // 服务一直回答读不全的 JSON
		final AtomicInteger calls = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(System.getProperty("service.url")).getPort()), 0);
		server.createContext("/", ex -> {
			calls.incrementAndGet();
			// The JSON inside the SOAP envelope is cut off mid-object, so it can never be parsed.
			byte[] out = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><R><Result>"
					+ "[{\"success\":true,\"data\":[{\"ident\":3,</Result></R></soap:Body></soap:Envelope>").getBytes("UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		try {
			assertFalse(service.GetUserHomePageByOwnerIdent("1", "3").Success());
			// Every reply is unreadable, so the client gives up after 5 requests in all and
			// returns a failed model.
			assertEquals(5, calls.get());
		} finally {
			// The server is stopped in finally so the port is freed even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void refundOnlyForAPaidOrderOnce() {
		// Trade 1, with a refund of 200, is more than was paid and is refused.
		Map<String, Object> refund = map("ident_owner", "1", "ident_trade", 1,
				"strPostJsons", "[{\"ident_store\":1,\"refund_remark\":\"没时间\",\"refund_amount\":200}]");
		assertFalse(service.CommonMethod(refund, "storeRefundMaster_PushToTradeRefundMaster").Success()); // 超过实付
		refund.put("strPostJsons", "[{\"ident_store\":1,\"refund_remark\":\"没时间\",\"refund_amount\":150}]");
		assertTrue(service.CommonMethod(refund, "storeRefundMaster_PushToTradeRefundMaster").Success());
		// The 150 refund succeeds once; asking again for the same trade fails.
		assertFalse(service.CommonMethod(refund, "storeRefundMaster_PushToTradeRefundMaster").Success());
		assertEquals("退款审核中", service.GetStoreTradeMaster("1", 1).getTradeRefundStatusInfo());
		assertEquals(0, service.GetStoreTradeListByStatus("1", 1, false, false, 1).size());
		// Status 1 no longer lists the trade, while status 99 lists two trades.
		assertEquals(2, service.GetStoreTradeListByStatus("1", 99, false, false, 1).size());
		refund.put("ident_trade", 2); // 已消费
		// Trade 2 cannot be refunded at all.
		assertFalse(service.CommonMethod(refund, "storeRefundMaster_PushToTradeRefundMaster").Success());
	}

	@Test
	public void unreachableServerGivesEmptyResults() {
		// With nothing listening, every call fails to connect.
		ServiceStub.stop();
		CommonModel model = service.CommonMethod(map("strPhoneNo", "13800000001", "strSigninPwd", "123456"),
				"customers_SigninByPhoneNo", "ident");
		assertFalse(model.Success());
		// A failed call gives an empty ret and an empty store list, not null.
		assertEquals("", model.getRet());
		assertEquals(0, service.GetStoreListByFactor(new LocationModel(), "", "", "", 0, "0", "", "", 0, 1).size());
	}
}
