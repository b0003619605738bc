/*
 * Order-detail screen for one goods item. The screen takes the item's fields from the launching
 * Intent's extras and starts a background task that fetches the goods record and school info. It
 * then wires the buttons and the focus checks. The quantity and the total are kept only as text in
 * tvNum and txLinkHeJi, and each change recomputes the total from the price shown in tvPrice. For
 * type 1 the quantity is capped at mark_price/price. Confirming needs a logged-in user. It
 * replaces this store's cart with the item, passes the bundle on to BookB, and saves the contact
 * details for the next order.
 */
package com.garvaza.cruise.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.easemob.applib.utils.HXPreferenceUtils;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.domain.User;
import com.garvaza.cruise.model.SampleModel;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.bao.activity.login.LoginIn;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

//点单详情页面
public class BookA extends BaseActivity {

	private ImageButton btnBack, plus, redu;//定义按钮
	private EditText tvNum, txLinkShenFen, txLinkTel, txLinkBeiZu,txLinkMan;
	private TextView txLinkHeJi;
	private Button btnOk;
	private Bundle bundle;
	private StoreListModel goodModel;//定义商品类型
	/**
	 * ident_owner stays 0 until the background task sets it, and btnOk treats 0 as "not logged
	 * in".
	 */
	private int ident_owner, ident_store, type, ident_goods;//用户ID，店铺ID，商品类型，商品ID
	private String ident, info, theme;//定义标识，简介，主题
    private Double mark_price, price;//定义价格
    private TextView tvTitle, tvDetail, tvMarkPrice, tvPrice;//定义标题，详情，价格，标签价格
    private User dao;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booka);
		// Must run before the HXPreferenceUtils.getInstance() calls in onPostExecute and in the
		// click listener.
		HXPreferenceUtils.init(getBaseContext());
		// Views must be bound before initView attaches listeners to them.
		findViewById();
		initView();
	}
    
	protected void findViewById() {
		
		btnBack = (ImageButton) this.findViewById(R.id.btnBack);//返回按钮
		plus = (ImageButton) this.findViewById(R.id.plus);//加号按钮
		redu = (ImageButton) this.findViewById(R.id.redu);//减号按钮
		txLinkMan = (EditText) this.findViewById(R.id.txLinkMan);//联系人
		txLinkTel = (EditText) this.findViewById(R.id.txLinkTel);//联系电话
		txLinkBeiZu = (EditText) this.findViewById(R.id.txLinkBeiZu);//留言备注
		txLinkShenFen = (EditText) this.findViewById(R.id.txLinkShenFen);//身份证号
		tvNum = (EditText) this.findViewById(R.id.tvNum);//数量
		txLinkHeJi = (TextView) this.findViewById(R.id.txLinkHeJi);//合计价钱
		btnOk = (Button) this.findViewById(R.id.btnOk);//下一步按钮
		tvTitle = (TextView)this.findViewById(R.id.tvTitle);//标题
		tvMarkPrice = (TextView)this.findViewById(R.id.tvMarkPrice);//标签价格
		tvDetail = (TextView)this.findViewById(R.id.tvDetail);//详情
		tvPrice = (TextView)this.findViewById(R.id.tvPrice);//价格
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {//保存实例
		// The bundle holds the Intent extras plus any values written on confirm, so saving it lets
		// them survive re-creation.
		if (bundle != null) outState.putAll(bundle);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {//恢复实例
		bundle = savedInstanceState;
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void initView() {
		dao = new User(mContext);//客户数据库
		// Any key missing from the extras reads back as the Bundle default: 0, 0.0 or null.
		bundle = this.getIntent().getExtras();//接收包裹数据
		ident_store = bundle.getInt("ident_store");//店铺ID
		ident_goods = bundle.getInt("ident_goods");//商品ID
		ident = bundle.getString("ident");//商品标识
		info = bundle.getString("info");//商品简介
		mark_price = bundle.getDouble("mark_price");//商品标签价
		price = bundle.getDouble("price");//商品现价
		theme = bundle.getString("theme");//商品主题
		type = bundle.getInt("type");//商品类型
		//调用加载异步任务
		new loadAsyncTask().execute();
		
		//关联
		btnBack.setOnClickListener(listener);//返回
		plus.setOnClickListener(listener);//+
		redu.setOnClickListener(listener);//-
		btnOk.setOnClickListener(listener);//确定按钮
		txLinkTel.setOnFocusChangeListener(new View.OnFocusChangeListener() {//联系电话控件失去焦点时限制输入格式
			@Override
			public void onFocusChange(View v, boolean hasFocus) {//重写失去焦点监听
				if(hasFocus==false) {//失去焦点
					String PhoneN = txLinkTel.getText().toString().trim();//调用联系电话，去掉空格新存入这个字符串变量
					if(PhoneN.length()>0) {
						// Allows an optional leading 0, a 13/15/18 prefix, then eight digits. For
						// example, "13812345678" passes, but "17012345678" is cleared with a
						// toast.
						Pattern p = Pattern.compile("^0{0,1}(13[0-9]|15[0-9]|18[0-9])[0-9]{8}$");//定义规格，手机号为11位纯数字
						Matcher m = p.matcher(PhoneN);//要求匹配的值
						if(!m.matches()) {//号段需为13、15、18，其余位为0到9数字
							txLinkTel.setText("");//清空输入
							CommonTools.showToast1(mContext, "无效号码，请输入正确的手机号码！");//输入不规范时抛土司
						}		
					}else {//判断为空
						CommonTools.showToast1(mContext, "请输入手机号码！");//提示
					}
				}
			}
		});
		tvNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {//数量控件失去焦点
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus==false) {//失去焦点
					int num;
					// Without a limit, an empty entry or one below 1 becomes 1. Text that is not a
					// number throws from parseInt here, because nothing catches it.
					if(type!=1) {
						if(tvNum.getText().toString().trim().equals("")) {
							num = 1;
						}else {
							num =Integer.parseInt(tvNum.getText().toString().trim());//数量
						}
						if(num<1) {
							num = 1;
						}
						// The total uses the displayed price text, which onPostExecute fills from
						// price. For example, 25.0 × 3 gives "75.0".
						double sPrice = Double.valueOf(tvPrice.getText().toString());//价格
						double allPrice = sPrice*num;
						tvNum.setText(Integer.toString(num));
						txLinkHeJi.setText(Double.toString(allPrice));//合计
					}else {//限购课程
						if(tvNum.getText().toString().trim().equals("")) {
							num = 1;
						}else {
							num =Integer.parseInt(tvNum.getText().toString().trim());
						}
						// The limit is mark_price/price, truncated. With mark_price 300 and price
						// 100 the limit is 3, so entering 5 is cut to 3 with a toast.
						int max = (int)(mark_price/price);//最高
						if(num>max) {
							num = max;
							CommonTools.showToast1(mContext, "课程限购！");
						}else if(num<1) {
							num = 1;
						}
						double sPrice = Double.valueOf(tvPrice.getText().toString());
						double allPrice = sPrice*num;
						tvNum.setText(Integer.toString(num));
						txLinkHeJi.setText(Double.toString(allPrice));//合计
					}
				}
			}
		});
	}

	/**
	 * doInBackground runs the network calls off the UI thread and writes goodModel and ident_owner
	 * into the activity. onPostExecute then reads them on the UI thread.
	 */
	private class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		
		private String resSchool;

		public loadAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {//后台加载数据

			String username = DemoApplication.getInstance().getUserName();// 获取用户名
			// The logged-in user name is parsed as the numeric user ID. With no user, the ID is 0.
			ident_owner = username != null ? Integer.parseInt(username) : 0;//登录用户ID
			goodModel = HostService.GetStoreGoodsMaster(ident_goods, ident_owner);//获取商品资源

			Map<String, Object> parm = new HashMap<String, Object>();
			// The school ID comes straight from the launching extras.
			parm.put("ident_school", bundle.getInt("ident_school"));//（后端）
			resSchool = HostService.CommonMethodResult(parm, "trainerMaster_GetTrainerSchoolMaster");//（后端）获取学校信息

			return true;
		}

		/**
		 * 动作完成
		 */
		@Override
		protected void onPostExecute(Boolean result) {//结束子线程，刷新界面
			super.onPostExecute(result);
			
			// goodModel only decides whether anything is shown. The text itself comes from the
			// extras.
			if(goodModel!=null) {//判断商品
				// Type 1 shows the purchase limit in place of the description. For example,
				// 300/100 shows "限购  3 件".
				if(type!=1) {
				    //显示标签
					tvMarkPrice.setVisibility(View.VISIBLE);
				    tvMarkPrice.setText("¥ " + String.valueOf(mark_price));//显示标签价格
				    //设置中间线
				    tvMarkPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				    //显示主题
				    tvTitle.setText(theme);//显示主题
				    //显示略有详情
				    tvDetail.setText(info);//显示简介
				    //显示价格信息
				    tvPrice.setText(""+String.valueOf(price));//显示价格
				    // The total starts at one unit's price.
				    txLinkHeJi.setText(""+String.valueOf(price));//显示合计
				}else {
					//显示标签
					tvMarkPrice.setVisibility(View.VISIBLE);
				    tvMarkPrice.setText("¥ " + String.valueOf(mark_price));//显示价格
				    //设置中间线
				    tvMarkPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				    //显示主题
				    tvTitle.setText(theme);//主题
				    //显示限购数量
				    tvDetail.setText("限购  "+(int)(mark_price/price)+" 件");
				    //显示价格信息
				    tvPrice.setText(""+String.valueOf(price));//显示价格
				    txLinkHeJi.setText(""+String.valueOf(price));//显示合计
				}
			}
			
			try {
				JSONArray arrSchool = new JSONArray(resSchool);
				// school_outside is read only when the first object has more than 10 fields. When
				// it is true, the contact fields are locked and filled from the saved contact
				// details. The "yy" flag fills them without locking them.
				if(arrSchool.getJSONObject(0).length()>10) {
					boolean school_outside = arrSchool.getJSONObject(0).getBoolean("school_outside");
					txLinkMan.setEnabled(!school_outside);
					txLinkTel.setEnabled(!school_outside);
					txLinkShenFen.setEnabled(!school_outside);
					SampleModel sample = HXPreferenceUtils.getInstance().getCustomInfo();
					if(school_outside||bundle.getBoolean("yy")) {
						txLinkMan.setText(sample.getParm1());//联系人
						txLinkTel.setText(sample.getParm2());//联系电话
						txLinkShenFen.setText(sample.getParm3());//身份证号
					}
				}
			} catch (JSONException e1) {
				// If parsing fails, the error is printed and the contact fields stay as they were.
				e1.printStackTrace();
			}
		}
	}
	
	//监听事件
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Non-numeric quantity text falls back to 1.
			int num = 1;//（空，默认1）
			try {
				num = Integer.valueOf(tvNum.getText().toString());//数量
			} catch (NumberFormatException e) {
				
			}
			// The limit is computed on every click but used only for plus on type 1.
			int max = (int)(mark_price/price);//最高
			double sPrice = Double.valueOf(tvPrice.getText().toString());//单价
			// allPrice starts as the unit price and is recomputed only by plus and minus. On
			// confirm it stays at the unit price.
			double allPrice = sPrice;//价格
			switch (v.getId()) {
			case R.id.btnBack:
				BookA.this.finish();//结束本页
				break;
			case R.id.plus:
				if(type!=1) {
					num++;//+1
					allPrice = sPrice*num;//计算价格
					tvNum.setText(Integer.toString(num));//数量+1
					txLinkHeJi.setText(Double.toString(allPrice));//显示合计
				}else {
					// Checking num<max before incrementing means the result never exceeds max. For
					// example, with max 3, 2 becomes 3, and 3 shows the toast.
					if(num<max) {
						num++;//+1
						allPrice = sPrice*num;//计算价格
						tvNum.setText(Integer.toString(num));//数量+1
						txLinkHeJi.setText(Double.toString(allPrice));//显示合计
					}else {
						CommonTools.showToast1(mContext, "课程限购！");
					}
				}
				break;
			case R.id.redu:
				// Minus never takes the quantity below 1.
				if(num>1) {
					num--;//-1
					allPrice = sPrice*num;//计算价格
					tvNum.setText(Integer.toString(num));//（数量-1）
					txLinkHeJi.setText(Double.toString(allPrice));//显示合计
				}else {
					CommonTools.showToast1(mContext, "产品下单不可少于1份！");
				}
				break;
				//下一步
			case R.id.btnOk:

				// A 0 here also happens if the background task has not finished yet, so the login
				// screen opens.
				if(ident_owner==0){//判断登陆
					Intent intent = new Intent(mContext, LoginIn.class);//登陆中间页
				    startActivity(intent);//开始登录
				    CommonTools.showToast1(mContext, "请先登录");//提示登录
				}else {
					String Name = txLinkMan.getText().toString().trim();//获取联系人控件的内容
					String Phone = txLinkTel.getText().toString().trim();//电话
					String ShenFen = txLinkShenFen.getText().toString().trim();//身份证
					if(Name.length()==0) {//为空抛土司
						CommonTools.showToast1(mContext, "请输入联系人姓名");//提示
					}else if(Phone.length()==0) {
						CommonTools.showToast1(mContext, "请输入联系人电话");//提示
					}else if(tvNum.getText().toString().trim().equals("0")) {
						CommonTools.showToast1(mContext, "下单不可少于一份");//提示
					}else {//校验通过
						// Clearing first leaves this item as the store's only cart entry for the
						// user.
						dao.GoodsClear(ident_store, ident_owner);//清空当前店铺的购物车
						// The current values are written back into the same bundle, so BookB gets
						// them along with the original extras such as ident_school and yy.
						bundle.putInt("type", type);//商品类型
						bundle.putInt("ident_goods", ident_goods);//商品ID
						bundle.putInt("ident_store", ident_store);//商店ID
						bundle.putString("ident", ident);//商品标识
						bundle.putString("info", info);//商品简介
						bundle.putDouble("mark_price", mark_price);//标签价
						bundle.putDouble("price", price);//现价
						bundle.putString("theme", theme);//商品主题
						bundle.putString("Name", Name);//联系人
						bundle.putString("Phone", Phone);//联系电话
						bundle.putString("ShenFen",ShenFen);//身份证号
						bundle.putString("BeiZu", txLinkBeiZu.getText().toString().trim());//留言备注
						int num1 = 1;//（空，默认）
						try {
							num1 = Integer.parseInt(tvNum.getText().toString().trim());//数量
						} catch (Exception e) {
						}
						bundle.putString("Num", String.valueOf(num1));//商品数量
						// The total uses the price field, not the displayed text. For example, 3 ×
						// 25.0 gives "75.0".
						bundle.putString("HeJi", String.valueOf(num1*price));//合计
						//购物车详情
						StoreListModel cartItem = new StoreListModel();
						cartItem.setCount(num1);//数量
						cartItem.setStoreID(ident_store);//商店ID
						cartItem.setID(ident_goods);//商品ID
						cartItem.setClasses(0);
						cartItem.setPostion(0);
						cartItem.setTheme(ident);//商品标识
						// On this path allPrice is still the unit price, not the total.
						cartItem.setPrice(allPrice);//价格
						dao.GoodsAdd(cartItem, ident_owner);//提交更改
						Intent intent = new Intent(mContext, BookB.class);//点单第二页
						intent.putExtras(bundle);//包裹数据
						startActivity(intent);//开始跳转页面
						// These details are read back by onPostExecute on a later order to prefill
						// the contact fields.
						SampleModel sample = new SampleModel();//存储联系人信息
						sample.setParm1(txLinkMan.getText().toString());//（控件）联系人
						sample.setParm2(txLinkTel.getText().toString());//（控件）电话
						sample.setParm3(txLinkShenFen.getText().toString());//（控件）身份证
						HXPreferenceUtils.getInstance().setCustomInfo(sample);//数据存储
					}
				}
				break;
			default:
				break;
			}
		}
	};
    
}
