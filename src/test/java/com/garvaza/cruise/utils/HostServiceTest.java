/*
 * Calls HostService's web methods directly against a ServiceStub that is restarted before each
 * test, which reloads the data file and clears sent codes and verified phones. The tests cover
 * sign-up and password reset by SMS code, goods filtering, sorting and paging, a cart with a
 * coupon and the trade it produces, favourites, and what HostService returns once the server is
 * gone. The expected counts and names come from the rows in the stub's data file.
 */
package com.garvaza.cruise.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.stub.ServiceStub;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HostService 经 service.url 访问进程内的替代服务 */
@RunWith(RobolectricTestRunner.class)
public class HostServiceTest {

	@Before
	public void setUp() throws Exception {
		ServiceStub.start(URI.create(System.getProperty("service.url")).getPort());
	}

	@After
	public void tearDown() {
		ServiceStub.stop();
	}

	/**
	 * Builds a map from alternating name and value arguments. An odd count throws
	 * ArrayIndexOutOfBoundsException, and a repeated name keeps its last value.
	 */
	static Map<String, Object> map(Object... nameValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < nameValues.length; i += 2) {
			map.put((String) nameValues[i], nameValues[i + 1]);
		}
		return map;
	}

	// 发送验证码, 返回服务日志中的短信验证码
	private static String sendCode(String method, String phone) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Output is captured only around the call, because ServiceStub prints the code as '短信验证码
		// <phone>: <code>'. The regex below keeps the digits after the last occurrence of the
		// phone.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			assertTrue(HostService.CommonMethod(map("strPhoneNo", phone), method, "SignupVerCode").Success());
		} finally {
			System.setOut(out);
		}
		return log.toString("UTF-8").replaceAll("(?s).*" + phone + ": (\\d+).*", "$1");
	}

	@Test
	public void signUpAndResetByPhoneCode() throws Exception {
		String phone = "13900009999";
		Map<String, Object> finish = map("strPhoneNo", phone, "strSignupPwd", "abcdef",
				"strPostJsons", "[{\"user_name\":\"" + phone + "\",\"user_gender\":\"男\"}]");
		// Finishing before any code has matched fails, because the phone is not yet in
		// ServiceStub's verified set.
		assertFalse(HostService.CommonMethod(finish, "customers_SignupByFinishMethod", "ident").Success()); // 未验证
		String code = sendCode("customers_SignupBySentPhoneCode", phone);
		// '1' + code has seven digits, so it never equals a six-digit code. A wrong guess keeps
		// the stored code, so the next call with the right code still works.
		assertFalse(HostService.CommonMethod(map("strPhoneNo", phone, "nPhoneCode", "1" + code),
				"customers_SignupByMatchPhoneCode").Success());
		assertTrue(HostService.CommonMethod(map("strPhoneNo", phone, "nPhoneCode", code),
				"customers_SignupByMatchPhoneCode").Success());
		// A match verifies the phone for one finish call only. The finish consumes that
		// verification and returns the new customer ident.
		CommonModel user = HostService.CommonMethod(finish, "customers_SignupByFinishMethod", "ident");
		assertTrue(user.Success());
		assertEquals(phone, HostService.GetCustomerMasterByOwnerIdent(Integer.parseInt(user.getRet())).getPhoneNo());
		// Once the phone has an account, asking for a sign-up code for it fails with this message.
		assertEquals("该手机号已注册", HostService.CommonMethod(map("strPhoneNo", phone),
				"customers_SignupBySentPhoneCode").Error());

		// The reset methods use the same code and verified tables as sign-up, so the phone needs a
		// fresh code and match before the reset finish.
		code = sendCode("customers_ResetBySentPhoneCode", phone);
		assertTrue(HostService.CommonMethod(map("strPhoneNo", phone, "nPhoneCode", code),
				"customers_ResetByMatchPhoneCode").Success());
		assertTrue(HostService.CommonMethod(map("strPhoneNo", phone, "strSignupPwd", "newpass"),
				"customers_ResetByFinishMethod").Success());
		// After the reset, the old password no longer signs in. The new password returns the same
		// ident that sign-up returned.
		assertFalse(HostService.CommonMethod(map("strPhoneNo", phone, "strSigninPwd", "abcdef"),
				"customers_SigninByPhoneNo").Success());
		assertEquals(user.getRet(), HostService.CommonMethod(map("strPhoneNo", phone, "strSigninPwd", "newpass"),
				"customers_SigninByPhoneNo", "ident").getRet());
	}

	@Test
	public void goodsListFiltersSortsAndPages() {
		List<StoreListModel> all = HostService.GetGoodsListByStoreFactor(1, "福建省", "福州市", "", "", 0, 0, 0, 0, "", "", 4, 1);
		assertEquals(3, all.size()); // 只有驾培
		assertEquals("A2大车培训", all.get(0).getTheme()); // 学时价最低
		assertEquals(2, HostService.GetGoodsListByStoreFactor(1, "福建省", "福州市", "", "", 0, 0, 4000, 5000, "", "", 6, 1).size());
		assertEquals(1, HostService.GetGoodsListByStoreFactor(1, "福建省", "福州市", "鼓楼区", "", 150, 155, 0, 0, "", "", 6, 1).size());
		assertEquals("金桥驾校", HostService.GetGoodsListByStoreFactor(1, "", "", "", "", 0, 0, 0, 0, "金桥", "自动", 6, 1)
				.get(0).getMerchant());
		assertEquals(0, HostService.GetGoodsListByStoreFactor(1, "", "", "", "", 0, 0, 0, 0, "", "", 6, 2).size());
		assertEquals(2, HostService.GetGoodsListByStore(1, 0, 0, 1, 999).size());
		// Given a location, ServiceStub sorts schools by straight-line distance, so the school
		// nearest to 26.06, 119.31 comes first.
		assertEquals("闽江驾培中心", HostService.GetTrainerSchoolListByFactor(26.06, 119.31, "福建省", "福州市", "", "", "", 1)
				.get(0).getName()); // 离我最近
	}

	@Test
	public void orderWithCouponThenList() throws Exception {
		// The cart line asks for two of goods 1 with spec 2. ServiceStub prices the line from that
		// spec's specs_prices and uses goods_prices only when no spec matches.
		String details = "{\"ident_goods\":1,\"ident_specs\":\"2\",\"trade_count\":2}";
		Map<String, Object> cart = map("ident_owner", 1, "ident_store", 1, "ident_exchange", 1, "trade_coupons", false,
				"strPostJsons", "[{\"tradeGoodsCount\":\"1\",\"tradeGoodsDetails\":[" + details + "]}]");
		JSONObject dtl = new JSONArray(HostService.GetStoreShopingCartDtl(cart, "storeTradeMaster_GetStoreShopingCartDtl"))
				.getJSONObject(0).getJSONArray("data").getJSONObject(0);
		assertEquals(250, dtl.getDouble("tradeCashAmount"), 0.001); // 2 x 150 - 兑换券 50

		// To push a trade, tradeGoodsDetails is sent as an escaped JSON string instead of an
		// array. ServiceStub's cart parsing accepts either form.
		cart.put("strPostJsons", "[{\"trade_linkman\":\"张伟\",\"tradeGoodsCount\":1,\"tradeGoodsDetails\":\"[" + details.replace("\"", "\\\"") + "]\"}]");
		// CommonMethod2 reads two result fields: the trade ident into getRet and the cash amount
		// into getRet2.
		CommonModel trade = HostService.CommonMethod2(cart, "storeTradeMaster_PushToStoreTradeMaster", "ident", "trade_cash_amount");
		assertTrue(trade.Success());
		assertEquals(250, Double.parseDouble(trade.getRet2()), 0.001);
		assertFalse(HostService.CommonMethod(cart, "storeTradeMaster_PushToStoreTradeMaster").Success()); // 兑换券已用
		// A trade with cash still owed is stored with trade_status 0, which lists as 未付款.
		List<StoreListModel> unpaid = HostService.GetStoreTradeListByStatus("1", 0, false, false, 1);
		assertEquals(1, unpaid.size());
		assertEquals(trade.getRet(), unpaid.get(0).getID() + "");
		assertEquals("未付款", unpaid.get(0).getTradeStatusInfo());
		// Status 99 drops the status filter in ServiceStub, so this count covers every trade of
		// owner 1: the new one plus those in the data file.
		assertEquals(3, HostService.GetStoreTradeListByStatus("1", 99, false, false, 1).size());
		assertEquals("[]", HostService.CommonMethod(map("ident_owner", 1, "ident_trade", trade.getRet()),
				"storeTradeMaster_GetStoreTradeMaster", "QrcodeDetails").getRet()); // 未付款没有消费码
		// ServiceStub builds consumption codes only for trades with trade_status 1 or more. Trade
		// 1 in the data file is paid, so its details carry qrcode_number.
		assertTrue(HostService.CommonMethod(map("ident_owner", 1, "ident_trade", 1),
				"storeTradeMaster_GetStoreTradeMaster", "QrcodeDetails").getRet().contains("qrcode_number"));
		assertEquals("82", HostService.GetStoreGoodsMaster(1, 1).getSales()); // 销量 80 + 2
	}

	@Test
	public void favouritesFollowTheStore() {
		Map<String, Object> fav = map("ident_owner", 2, "ident_store", 1, "ident_goods", 2);
		// Owner 2 starts without goods 2 in favourites. Adding it a second time fails with 已经收藏过了.
		assertFalse(HostService.GetStoreGoodsMaster(2, 2).getIsCollect());
		assertTrue(HostService.CommonMethod(fav, "storeFavorites_AddStoreGoodsToFavorites").Success());
		assertFalse(HostService.CommonMethod(fav, "storeFavorites_AddStoreGoodsToFavorites").Success());
		assertTrue(HostService.GetStoreGoodsMaster(2, 2).getIsCollect());
		assertEquals("C2自动挡学车", HostService.GetStoreGoodsListByFavorites("2", 1).get(0).getTheme());
		assertTrue(HostService.CommonMethod(fav, "storeFavorites_RemoveStoreGoodsFromFavorites").Success());
		// After the removal, the favourites list for owner 2 is empty again.
		assertEquals(0, HostService.GetStoreGoodsListByFavorites("2", 1).size());

		Map<String, Object> store = map("ident_owner ", 2, "ident_store ", 2); // 调用处的参数名带空格
		assertTrue(HostService.CommonMethod(store, "storeFavorites_AddStoreToFavorites").Success());
		assertTrue(HostService.GetStoreMaster(2, 2).getIsCollect());
		// Only store 2 was collected, so store 1 still reports false.
		assertFalse(HostService.GetStoreMaster(2, 1).getIsCollect());
		assertTrue(HostService.CommonMethod(store, "storeFavorites_RemoveStoreFromFavorites").Success());
		assertFalse(HostService.GetStoreMaster(2, 2).getIsCollect());
	}

	@Test
	public void unreachableServerGivesEmptyResults() {
		// Stopping here makes tearDown's stop a no-op, because stop does nothing once the server
		// is null.
		ServiceStub.stop();
		// With nothing listening, each call returns an empty string, a failed result, an empty
		// list or null instead of throwing.
		assertEquals("", HostService.CommonMethodResult(map("ident_owner", 1), "trainerMaster_GetTraineeInfoByOwner"));
		assertFalse(HostService.CommonMethod(map("ident_owner", 1), "followMaster_PushToFollowMaster").Success());
		assertEquals(0, HostService.GetGoodsListByStoreFactor(1, "", "", "", "", 0, 0, 0, 0, "", "", 6, 1).size());
		assertNull(HostService.GetStoreGoodsMaster(1, 1));
	}
}
