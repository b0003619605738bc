/*
 * Reads and writes login records in the user table, opening a writable database at the start of
 * each method and closing it before returning. The isLoginOut column marks the current session.
 * UserAdd and UserUpdate first run UserClear to set it to 0 on every row, then write one row with
 * the caller's flag, and the no-argument UserFind returns the newest row whose flag is 1. The db
 * field is reassigned by every call, so calls on one instance should not overlap.
 */
package com.garvaza.bao.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvaza.bao.model.UserModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserDao {
    private DBOpenHelper helper;
    private SQLiteDatabase db;
    /**
     * Stamps logintime with the device's local time in yyyy-MM-dd HH:mm:ss.
     */
    private SimpleDateFormat df;

    public UserDao(Context context) {
        helper = new DBOpenHelper(context);
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public void UserAdd(UserModel u) {
        // Every session flag is cleared before the insert, so afterwards only the new row can have
        // isLoginOut set.
        UserClear();
        db = helper.getWritableDatabase();
        String sql = "insert into user(SignID,PhoneNo,Password,logintime,isLoginOut)";
        sql += " values (?,?,?,?,?)";
        db.execSQL(sql, new Object[]{u.getID(), u.getPhoneNo(), u.getPassword(), df.format(new Date()), u.getLoginOut()});
        db.close();
    }

    public void UserUpdate(UserModel u) {
        UserClear();
        db = helper.getWritableDatabase();
        String sql = "update user set PhoneNo=?,Password=?,logintime=?";
        sql += ",isLoginOut=? where SignID=?";
        // Matches on SignID. If no row has that ID nothing is written, yet UserClear has already
        // reset every flag, leaving no logged-in row.
        db.execSQL(sql, new Object[]{u.getPhoneNo(), u.getPassword(),
                df.format(new Date()), u.getLoginOut(), u.getID()});
        db.close();
    }

    public void UserClear() {
        db = helper.getWritableDatabase();
        String sql = "update user set isLoginOut=?";
        db.execSQL(sql, new Object[]{0});
        db.close();
    }

    public UserModel UserFind() {
        db = helper.getWritableDatabase();
        UserModel user = new UserModel();
        String sql = "select * from user where isLoginOut=? ";
        // The newest flagged row wins because ids autoincrement.
        sql += " order by id desc LIMIT 1";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(1)});
        if (cursor.moveToNext()) {
            user.setID(cursor.getString(cursor.getColumnIndex("SignID")));
            user.setPhoneNo(cursor.getString(cursor.getColumnIndex("PhoneNo")));
            user.setPassword(cursor.getString(cursor.getColumnIndex("Password")));
            user.setLoginTime(cursor.getString(cursor.getColumnIndex("logintime")));
            user.setLoginOut(cursor.getInt(cursor.getColumnIndex("isLoginOut")));
        } else {
            // With no flagged row, the caller gets a placeholder with ID "0" and role 0 rather
            // than null.
            user.setID("0");
            user.setRole(0);
        }

        cursor.close();
        db.close();
        return user;
    }

    public UserModel UserFind(String UserID) {
        db = helper.getWritableDatabase();
        UserModel user = null;
        Cursor cursor;
        String sql = "select * from user where SignID=?";
        // String.valueOf turns a null UserID into the text "null", which is then searched as a
        // literal; when nothing matches, the method returns null.
        cursor = db.rawQuery(sql, new String[]{String.valueOf(UserID)});
        if (cursor.moveToNext()) {
            user = new UserModel();
            user.setID(cursor.getString(cursor.getColumnIndex("SignID")));
            user.setPhoneNo(cursor.getString(cursor.getColumnIndex("PhoneNo")));
            user.setPassword(cursor.getString(cursor.getColumnIndex("Password")));
            user.setLoginTime(cursor.getString(cursor.getColumnIndex("logintime")));
            user.setLoginOut(cursor.getInt(cursor.getColumnIndex("isLoginOut")));
        }

        cursor.close();
        db.close();
        return user;
    }

}
