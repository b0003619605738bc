/*
 * Owns the app's SQLite file and creates all five tables the first time the database is opened:
 * login records, password and gesture settings, shopping cart lines, booking contacts and chat
 * contacts. VERSION is 1 and onUpgrade has no steps, so raising VERSION leaves existing tables as
 * they were.
 */
package com.garvaza.bao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DBNAME = "data.db";
    private static final int VERSION = 1;

    public DBOpenHelper(Context context) { //用于构造数据库
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {//创建用户数据库表
        String sql = "create table user(id integer primary key autoincrement,"
                + "SignID varchar(20),PhoneNo varchar(50),Password varchar(50),logintime varchar(20),isLoginOut int)";
        db.execSQL(sql);
        sql = "create table password(id integer primary key autoincrement,"
                + "SignID varchar(20),isGesture int,PwdG varchar(20),errortime int)";
        db.execSQL(sql);
        // 学车(cruise)部分: 购物车、预约联系人、环信联系人
        sql = "create table shopcart(id integer primary key autoincrement,ident_store int,ident_goods int,"
                + "ident_classes int,position int,theme varchar(50),ident_owner int,price double,count int)";
        db.execSQL(sql);
        sql = "create table bookinfo(id integer primary key autoincrement,ident_owner int,"
                + "UserName varchar(50),UserPhone varchar(50),Gender int,Remark varchar(200))";
        db.execSQL(sql);
        // Unlike the other tables, this one keys on username text instead of an autoincrement id,
        // so inserting a username that already exists fails.
        sql = "create table contact(username varchar(20) primary key,nick varchar(50),avatar varchar(200))";
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
