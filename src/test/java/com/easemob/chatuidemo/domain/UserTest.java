/*
 * Checks the local user, shopping cart and booking info tables through User, built on the test
 * application context. The first test shows that User and the bao UserDao read and write the same
 * user table, so a login made through either is seen by the other. The cart test seeds rows keyed
 * by store, goods id and owner id, then updates, removes and clears them to show that each
 * operation touches only its own store and owner. goods builds cart items whose price is count
 * times 10.
 */
package com.easemob.chatuidemo.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garvaza.bao.dao.UserDao;
import com.garvaza.cruise.model.SampleModel;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.cruise.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** 学车部分的本地表 (user, shopcart, bookinfo), 与bao共用一个数据库 */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
	/**
	 * Each test gets a new instance, and each test is expected to start from an empty database.
	 */
	private User dao = new User(RuntimeEnvironment.getApplication());

	@Test
	public void loginIsSharedWithBaoUserDao() {
		com.garvaza.bao.model.UserModel bao = new com.garvaza.bao.model.UserModel();
		bao.setID("21");
		bao.setPhoneNo("13800000021");
		bao.setLoginOut(1);
		new UserDao(RuntimeEnvironment.getApplication()).UserAdd(bao);
		// The bao model holds the ID as a string, while this DAO returns it as an int.
		assertEquals(21, dao.UserFind().getID());

		UserModel user = new UserModel();
		user.setID(22);
		user.setPhoneNo("13800000022");
		user.setLoginOut(1);
		// The newer login becomes current, but the earlier row is kept and can still be found by
		// its id.
		dao.UserAdd(user); // 登录另一账户, 前一账户登出
		assertEquals("22", new UserDao(RuntimeEnvironment.getApplication()).UserFind().getID());
		assertEquals("13800000021", dao.UserFind("21").getPhoneNo());
		dao.UserClear();
		// After UserClear the lookup returns an object with ID 0 rather than null.
		assertEquals(0, dao.UserFind().getID());
	}

	@Test
	public void shopcartIsKeptPerStoreAndOwner() {
		dao.GoodsAdd(goods(1, 101, 2), 9);
		dao.GoodsAdd(goods(1, 102, 1), 9);
		dao.GoodsAdd(goods(2, 201, 1), 9);
		// Same store and goods id but owner 8, so owner 9 still sees only two rows for store 1.
		dao.GoodsAdd(goods(1, 101, 5), 8); // 另一用户
		assertEquals(2, dao.GoodsGetAll(1, 9).size());

		StoreListModel item = goods(1, 101, 3);
		// The update writes count 3 and price 30.0 to goods 101 of owner 9 only; owner 8 keeps its
		// count of 5.
		dao.GoodsUpdate(item, 9);
		assertEquals(3, dao.GoodsFind(101, 9).getCount());
		assertEquals(5, dao.GoodsFind(101, 8).getCount());

		dao.GoodsClearSingle(102, 9);
		List<StoreListModel> left = dao.GoodsGetAll(1, 9);
		assertEquals(1, left.size());
		assertEquals(101, left.get(0).getID());
		// 30.0 comes from goods(1, 101, 3) in the update: 3 × 10.
		assertEquals(30.0, left.get(0).getPrice(), 0.001);

		dao.GoodsClear(1, 9); // 清空店铺1的购物车
		assertEquals(0, dao.GoodsGetAll(1, 9).size());
		assertEquals(1, dao.GoodsGetAll(2, 9).size());
		assertEquals(1, dao.GoodsGetAll(1, 8).size());
		// GoodsFind returns null when no row matches.
		assertNull(dao.GoodsFind(101, 9));
	}

	@Test
	public void bookInfoIsAddedThenUpdated() {
		assertNull(dao.BookInfoFind(9));
		SampleModel info = new SampleModel();
		info.setID(9);
		info.setParm1("张三");
		info.setParm2("13800000009");
		info.setParmInt1(1);
		dao.BookInfoAdd(info);
		info.setParm1("李四");
		info.setParm3("下午有空");
		// The update must keep fields it was not given new values for (parm2 and parmInt1) and
		// store the newly set parm3.
		dao.BookInfoUpdate(info);
		SampleModel found = dao.BookInfoFind(9);
		assertEquals("李四", found.getParm1());
		assertEquals("13800000009", found.getParm2());
		assertEquals("下午有空", found.getParm3());
		assertEquals(1, found.getParmInt1());
	}

	private static StoreListModel goods(int store, int id, int count) {
		StoreListModel m = new StoreListModel();
		m.setStoreID(store);
		m.setID(id);
		m.setCount(count);
		m.setPrice(count * 10.0);
		m.setTheme("g" + id);
		return m;
	}
}
