/*
 * Deletes contacts by username from the contact table in the database opened through DBOpenHelper,
 * opening and closing a writable connection per call.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garvaza.bao.dao.DBOpenHelper;

/**
 * 本地保存的环信联系人 (contact表)
 */
public class UserDao {
	private DBOpenHelper helper;

	public UserDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	/** 删除一个联系人 */
	public void deleteContact(String username) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// No matching row is not an error; the delete simply affects nothing.
		db.delete("contact", "username = ?", new String[] { username });
		db.close();
	}
}
