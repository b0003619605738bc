/*
 * Holds a chat contact's header, unread count and avatar, and also reads and writes three SQLite
 * tables: user, shopcart and bookinfo. The database methods need an instance built with
 * User(Context), because only that constructor creates helper and the date format; the other
 * constructors leave both null. Each database method opens a writable database into the shared db
 * field, runs one statement or query, and closes it before returning, so no connection outlives a
 * call. Login state lives in the isLoginOut column: UserAdd and UserUpdate first reset it on every
 * row through UserClear, and UserFind() reads back the newest row still marked 1.
 */
package com.easemob.chatuidemo.domain;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chat.EMContact;
import com.garvaza.bao.dao.DBOpenHelper;
import com.garvaza.cruise.model.SampleModel;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.cruise.model.UserModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class User extends EMContact {
	private String header;
	
	private int unreadMsgCount;
	private String avatar;
	/**
	 * Every database method reassigns and closes this, so it holds no usable connection between
	 * calls.
	 */
	private SQLiteDatabase db;
	private DBOpenHelper helper;
	/**
	 * Used only to stamp logintime with the current local time when a user row is written.
	 */
	private SimpleDateFormat df;
	

	public User() {
	}

	
	public User(Context context) {
		helper=new DBOpenHelper(context);
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
	}
	
	public User(String username) {
		this.username = username;
	}
	
	
	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
	
	public String getAvatar() {
		return avatar;
	}


	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	@Override
    public int hashCode() {
        // Matches equals: both depend only on the username, so two Users with the same username
        // hash alike whatever their nick or avatar.
        return 17 * getUsername().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if(o == null || !(o instanceof User)){
            return false;
        }
        return getUsername().equals(((User)o).getUsername());
    }
    
    @Override
    public String toString() {
    	return nick == null ? username : nick;
    }
	
    
     public void UserAdd(UserModel user){//添加新用户
 		// Resets isLoginOut to 0 on every row before inserting, so after this call only the new
 		// row can carry the flag passed in user.getLoginOut().
 		this.UserClear();//登录其他账户，先清空所有用户登录信息
		db=helper.getWritableDatabase();
		String sqladd = "insert into user(SignID,PhoneNo,Password,logintime,isLoginOut)" ;
 		sqladd = sqladd + " values (?,?,?,?,?)";
 		// Parameters follow the column order above; logintime is stamped with the current time,
 		// not taken from user.
 		db.execSQL(sqladd, new Object[]{user.getID(),user.getPhoneNo(),user.getPassword(),df.format(new Date()),user.getLoginOut()});  
 		db.close();
     }
     
     public void UserUpdate(UserModel user){//更新用户登录信息
        
 		// Same reset as UserAdd: every other stored account loses its login flag, and only the row
 		// whose SignID matches gets the new one.
 		this.UserClear();//登录其他账户，先清空所有用户登录信息
		db=helper.getWritableDatabase();
		String sqlUpdate="update user set PhoneNo=?,Password=?,logintime=?,isLoginOut=? where SignID=?";
		// If no row has this SignID nothing is written, but the reset above has still cleared
		// every flag.
		db.execSQL(sqlUpdate,new Object[]{user.getPhoneNo(),user.getPassword(),df.format(new Date()),user.getLoginOut(),user.getID()});
		db.close();
     }

     public void UserClear() {//用户登出，清空登录状态信息
 		db=helper.getWritableDatabase();
		String sqldel = "update user set isLoginOut=?";
		db.execSQL(sqldel, new Object[]{0});
 		db.close();
 	}
     
     public UserModel UserFind()
 	 {//用户登录
 		db=helper.getWritableDatabase();
 		UserModel user=new UserModel();
 		// The parameter 1 selects rows still marked logged in. Example: rows with id 3 and 5 both
 		// marked 1 yield the row with id 5.
 		String sql="select * from user where isLoginOut=?  order by id desc LIMIT 1"; //排序,按ID倒序,取一条用户记录
 		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(1) });
 		if (cursor.moveToNext()) {
 			// SignID is read as text and parsed, so a non-numeric stored value throws
 			// NumberFormatException.
 			user.setID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("SignID"))));
 			user.setPhoneNo(cursor.getString(cursor.getColumnIndex("PhoneNo")));
 			user.setPassword(cursor.getString(cursor.getColumnIndex("Password")));
 			user.setLoginTime(cursor.getString(cursor.getColumnIndex("logintime")));
 			user.setLoginOut(cursor.getInt(cursor.getColumnIndex("isLoginOut")));
 		} else {
 			// With no logged-in row the method still returns an object, with ID 0 and role 0,
 			// rather than null.
 			user.setID(0);
 			user.setRole(0);
 		}
 		cursor.close();
 		db.close();
 		return user;
 	 }
     
     public UserModel UserFind(String UserID)
 	 {//用户信息查询
 		db=helper.getWritableDatabase();
 		// Stays null when no row matches; the loop breaks after the first row, so any later
 		// matching rows are ignored.
 		UserModel user=null;
		String sql = "select * from user where SignID=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(UserID) });
		while (cursor.moveToNext()) {
			user=new UserModel();
			user.setID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("SignID"))));
			user.setPhoneNo(cursor.getString(cursor.getColumnIndex("PhoneNo")));
			user.setPassword(cursor.getString(cursor.getColumnIndex("Password")));
			user.setLoginTime(cursor.getString(cursor.getColumnIndex("logintime")));
			user.setLoginOut(cursor.getInt(cursor.getColumnIndex("isLoginOut")));
			break;
		}
		cursor.close();
		db.close();
		return user;
 	 }

     
	public StoreListModel GoodsFind(int ident_goods,int ident_owner)
	{
		db = helper.getWritableDatabase();
		// Null means this goods is not in this owner's cart; only the first matching row is read.
		StoreListModel OrderItem = null;
		String sql = "select * from shopcart where ident_goods=? and ident_owner=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(ident_goods),String.valueOf(ident_owner) });
		while (cursor.moveToNext()) {
			OrderItem = new StoreListModel();
			OrderItem.setStoreID(cursor.getInt(cursor.getColumnIndex("ident_store")));
			OrderItem.setID(cursor.getInt(cursor.getColumnIndex("ident_goods")));
			OrderItem.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
			OrderItem.setCount(cursor.getInt(cursor.getColumnIndex("count")));
			OrderItem.setClasses(cursor.getInt(cursor.getColumnIndex("ident_classes")));
			OrderItem.setPostion(cursor.getInt(cursor.getColumnIndex("position")));
			OrderItem.setTheme(cursor.getString(cursor.getColumnIndex("theme")));
			break;
		}
		cursor.close();
		db.close();
		return OrderItem;
	}

	public void GoodsUpdate(StoreListModel OrderItem,int ident_owner){
		db = helper.getWritableDatabase();
		// Rows are matched by the item's own ID and the owner, so an update never changes the
		// goods ID itself.
		String sqlUpdate = "update shopcart set ident_store =?,ident_classes =?,position=?,theme =?,price =?,count=?  where ident_goods=? and ident_owner=?";
		db.execSQL(sqlUpdate, new Object[]{OrderItem.getStoreID(),OrderItem.getClasses(),OrderItem.getPostion(),OrderItem.getTheme(),OrderItem.getPrice(),OrderItem.getCount(),OrderItem.getID(),ident_owner});
		db.close();
	}
	
	public void GoodsAdd(StoreListModel OrderItem,int ident_owner){//添加购物车商品
		db = helper.getWritableDatabase();
		// No check for an existing row: adding the same goods twice for one owner makes two rows,
		// and GoodsFind would then read only the first.
		String sqladd = "insert into shopcart(ident_store ,ident_goods,ident_classes ,position,theme ,ident_owner ,price,count)";
		sqladd=sqladd + " values (?,?,?,?,?,?,?,?)";
		db.execSQL(sqladd, new Object[]{OrderItem.getStoreID(),
										OrderItem.getID(),
										OrderItem.getClasses(),
										OrderItem.getPostion(),
										OrderItem.getTheme(),
										ident_owner,
										OrderItem.getPrice(),
										OrderItem.getCount()});
		db.close();
	}
	
	public void GoodsClear(int ident_store,int ident_owner)//清空购物车
	{
		db = helper.getWritableDatabase();
		// Removes every cart row of one store for this owner; items of other stores stay.
		String sqldel = "delete from  shopcart where ident_store=? and ident_owner=?";
		db.execSQL(sqldel, new Object[]{ident_store,ident_owner});
		db.close();
	};

	public void GoodsClearSingle(int ident_goods,int ident_owner)//删除购物车某件商品
	{
		db = helper.getWritableDatabase();
		String sqldel = "delete from  shopcart where ident_goods=? and ident_owner=?";
		db.execSQL(sqldel, new Object[]{ident_goods,ident_owner});
		db.close();
	};
	
	public List<StoreListModel> GoodsGetAll(int ident_store,int ident_owner)//获取本店铺购物车商品信息
	{
		db = helper.getWritableDatabase();
		// Returns an empty list, never null, when nothing matches this store and owner.
		List<StoreListModel> bookList = new ArrayList<StoreListModel>();
		String sql = "select * from shopcart where ident_store=? and ident_owner=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(ident_store),String.valueOf(ident_owner) });
		while (cursor.moveToNext()) {
			StoreListModel book = new StoreListModel() ;
			book.setStoreID(cursor.getInt(cursor.getColumnIndex("ident_store")));
			book.setID(cursor.getInt(cursor.getColumnIndex("ident_goods")));
			book.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
			book.setCount(cursor.getInt(cursor.getColumnIndex("count")));
			book.setClasses(cursor.getInt(cursor.getColumnIndex("ident_classes")));
			book.setPostion(cursor.getInt(cursor.getColumnIndex("position")));
			book.setTheme(cursor.getString(cursor.getColumnIndex("theme")));
			bookList.add(book);
		}
		cursor.close();
		db.close();
		return bookList;
	}
	
	public SampleModel BookInfoFind(int UserID)
	{//bookinfo 信息查询
		db=helper.getWritableDatabase();
		SampleModel sampleModel=null;
		String sql = "select * from bookinfo where ident_owner=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(UserID) });
		while (cursor.moveToNext()) {
			sampleModel=new SampleModel();
			sampleModel.setID(cursor.getInt(cursor.getColumnIndex("ident_owner")));
			sampleModel.setParm1(cursor.getString(cursor.getColumnIndex("UserName")));
			sampleModel.setParm2(cursor.getString(cursor.getColumnIndex("UserPhone")));
			sampleModel.setParm3(cursor.getString(cursor.getColumnIndex("Remark")));
			sampleModel.setParmInt1(cursor.getInt(cursor.getColumnIndex("Gender")));
			break;
		}
		cursor.close();
		db.close();
		return sampleModel;
	}
	
	public void BookInfoAdd(SampleModel sampleModel){//添加BookInfo
		db = helper.getWritableDatabase();
		// Placeholders follow this column list, so Gender is bound to getParmInt1 and Remark to
		// getParm3, the same mapping BookInfoFind reads back.
		String sqladd = "insert into bookinfo(ident_owner,UserName,UserPhone,Gender,Remark)";
		sqladd=sqladd + " values (?,?,?,?,?)";
		db.execSQL(sqladd, new Object[]{sampleModel.getID(),
										sampleModel.getParm1(),
										sampleModel.getParm2(),
										sampleModel.getParmInt1(),
										sampleModel.getParm3()});
		db.close();
	}
	
	public void BookInfoUpdate(SampleModel sampleModel){//更新BookInfo
		db = helper.getWritableDatabase();
		// Every row with this ident_owner is updated; if none exists nothing is written, so
		// BookInfoAdd is needed first.
		String sqlUpdate = "update bookinfo set UserName =?,UserPhone =?,Gender=?,Remark=? where ident_owner=?";
		db.execSQL(sqlUpdate, new Object[]{sampleModel.getParm1(),sampleModel.getParm2(),sampleModel.getParmInt1(),sampleModel.getParm3(),sampleModel.getID()});
		db.close();
	}
    
}
