/*
 * Checks UserDao's stored login: before any sign-in the current user has ID "0", UserAdd makes a
 * user current, UserClear signs it out but keeps the record findable by id, and UserUpdate on that
 * record makes it current again with its new password.
 */
package com.garvaza.bao.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.easemob.chatuidemo.DemoApplication;
import com.garvaza.bao.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

	@Test
	public void keepsTheLoggedInUserAcrossLogOutAndLogIn() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof DemoApplication);
		DemoApplication app = (DemoApplication) RuntimeEnvironment.getApplication();
		// Before any sign-in, the application's USER already exists with ID "0".
		assertEquals("0", app.USER.getID());

		UserDao dao = new UserDao(app);
		UserModel u = new UserModel();
		u.setID("12");
		u.setPhoneNo("13800000001");
		u.setPassword("secret");
		u.setLoginOut(1);
		dao.UserAdd(u);
		assertEquals("12", dao.UserFind().getID());
		assertEquals("13800000001", dao.UserFind("12").getPhoneNo());

		dao.UserClear();
		assertEquals("0", dao.UserFind().getID());
		assertEquals("12", dao.UserFind("12").getID());
		// Looking up an id that was never added gives null, not a default user.
		assertNull(dao.UserFind("13"));

		u.setPassword("changed");
		// Updating the cleared user makes it current again, as the UserFind() below shows.
		dao.UserUpdate(u);
		UserModel found = dao.UserFind();
		assertEquals("12", found.getID());
		assertEquals("changed", found.getPassword());
	}
}
