/*
 * Checkout screen for one store's cart. The intent extras supply the goods, prices and contact
 * details, and the local cart for this store and owner is turned into a comma-joined list of item
 * JSON. Two background tasks then run: one fetches goods and member data to fill the price, total
 * and balance views, and the other asks the server for per-item cart detail. Submitting saves the
 * contact locally and posts the order. On success it clears the local cart and opens order detail,
 * reusing the same bundle with the trade id and payment choice added.
 */
package com.garvaza.cruise.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.domain.User;
import com.garvaza.bao.adapter.BookAdapter;
import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.model.OrderItemList;
import com.garvaza.cruise.model.SampleModel;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.cruise.model.UserModel;
import com.garvaza.cruise.person.MyRander;
import com.garvaza.cruise.person.OrderDetail;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookB extends BaseActivity{
	private ImageButton btnBack;//返回
	private TextView tvNum;
	private TextView txLinkHeJi;//合计
	private Button btnOk;//提交订单
	private Bundle bundle;
	private TextView tvTitle;//标题
	private TextView tvMarkPrice;//市场价格
	private TextView tvDetail;//内容描述 
	private TextView tvPrice;//零售价格
	private Button btnExchange;//积分抵扣
	private TextView yue;//积分余额
	private StoreListModel goodModel;//获取商品信息
	private UserModel userModel;//获取会员信息
	/**
	 * Stays 0 until the deduction screen returns a result; both the cart-detail request and the
	 * order request send it as ident_exchange.
	 */
	private int ident_exchange=0;//积分抵扣的积分代号
	private int ident_owner;
	private int ident_store;
	private int ident_goods;
	private int type;//类型:普通,活动
	private String info;//内容描述 
	private Double mark_price;//市场价格
	private Double price;//零售价格
	private String theme;//标题
	private Button btnCheckPay;//勾选支付方式
	private ImageView selPay;
	/**
	 * Updated by taps on the payment list and passed to the order detail screen after a successful
	 * submit.
	 */
	private int payPosition=0;//选中的支付方式位置
	/**
	 * Starts true and is flipped by btnCheckPay; its final value is put into the bundle for order
	 * detail.
	 */
	private boolean checkPay=true;//在线支付的选择是否
	private SampleModel bookinfo;
	/**
	 * Local store used for the cart contents, the saved contact record and clearing the cart after
	 * an order.
	 */
	private User dao;	
	private String tradeGoodsDetails="";
	private String ident_good="";
	private List<StoreListModel> _list;
	
	private BookAdapter payAdapter;
	private ListView mListView2;//支付方式选择
	private List<OrderItemList> mListAll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookb);
		findViewById();
		initView();
	}
	protected void findViewById() {
		btnBack = (ImageButton) this.findViewById(R.id.btnBack);
		tvNum = (TextView) this.findViewById(R.id.tvNum);
		txLinkHeJi = (TextView) this.findViewById(R.id.txLinkHeJi);
		btnOk = (Button) this.findViewById(R.id.btnOk);
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvMarkPrice = (TextView) this.findViewById(R.id.tvMarkPrice);
		tvDetail = (TextView) this.findViewById(R.id.tvDetail);
		tvPrice = (TextView) this.findViewById(R.id.tvPrice);
		btnExchange=(Button)this.findViewById(R.id.btnExchange);
		yue=(TextView)this.findViewById(R.id.yue);
		selPay=(ImageView)this.findViewById(R.id.selPay);
		btnCheckPay=(Button)this.findViewById(R.id.btnCheckPay);
		mListView2=(ListView)this.findViewById(R.id.listview2);
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The bundle holds the intent extras plus keys added later, so saving all of it keeps them
		// across recreation.
		if (bundle != null) outState.putAll(bundle);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Android calls this after onCreate, so the restored bundle replaces the extras that
		// initView read from the intent.
		bundle = savedInstanceState;  
		super.onRestoreInstanceState(savedInstanceState);
	}	
	protected void initView() {
		 dao=new User(mContext);
		 // The extras must be present, since the calls below use them directly; getInt and
		 // getDouble give 0 for a missing key.
		 bundle = this.getIntent().getExtras();
		 String userStr = DemoApplication.getInstance().getUserName();
		 // The logged-in user name is read as the numeric owner id; null maps to 0, and a
		 // non-numeric name throws NumberFormatException.
		 ident_owner=(userStr==null)?0:Integer.parseInt(userStr);
		 ident_store = bundle.getInt("ident_store");
		 ident_goods = bundle.getInt("ident_goods");
		 type=bundle.getInt("type");
		 info=bundle.getString("info");
		 mark_price=bundle.getDouble("mark_price");
		 price=bundle.getDouble("price");
		 theme=bundle.getString("theme");
		 btnBack.setOnClickListener(listener);
		 btnOk.setOnClickListener(listener);
		 btnCheckPay.setOnClickListener(listener);
		 btnExchange.setOnClickListener(listener);
		 
		 payAdapter= new BookAdapter(mContext);
		 mListView2.setAdapter(payAdapter);
		 mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parentView, View view,
						int position, long id) {
					payPosition=position;
					payAdapter.setSeclection(position);
					payAdapter.notifyDataSetChanged();
				}
		});
		 
		 //获取购物车中商品列表
		_list = dao.GoodsGetAll(ident_store, ident_owner);
		// One object is reused, and each put overwrites the same three keys, so every toString()
		// gives only the current item. Two items give "{...},{...}," before trimming.
		JSONObject object_child = new JSONObject();
		try {
			for (int i = 0; i < _list.size(); i++) {
			    object_child.put("ident_goods", _list.get(i).getID());
			    object_child.put("ident_specs", _list.get(i).getTheme());
			    object_child.put("trade_count", _list.get(i).getCount());
			    tradeGoodsDetails=tradeGoodsDetails+object_child.toString()+",";
			    ident_good=ident_good+_list.get(i).getID()+",";
			}
			// Removes the trailing comma. An empty cart leaves both strings empty, and the
			// requests then wrap them as "[]".
			if(tradeGoodsDetails.length()>0){
				tradeGoodsDetails=tradeGoodsDetails.substring(0,tradeGoodsDetails.length()-1);
			}
			if(ident_good.length()>0){
				ident_good=ident_good.substring(0,ident_good.length()-1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 new loadAsyncTask().execute();
		 new loadCartAsyncTask().execute();
	}
	
  	public class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		List<StoreListModel> ads = new ArrayList<StoreListModel>();
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }  
        @Override
        protected Boolean doInBackground(Void... params) {
        	ads = new ArrayList<StoreListModel>();
        	String userStr = DemoApplication.getInstance().getUserName();
        	// Re-reads the owner id on the background thread before the two lookups that depend on
        	// it.
        	ident_owner=(userStr==null)?0:Integer.parseInt(userStr);
        	goodModel=HostService.GetStoreGoodsMaster(ident_goods,ident_owner);
        	userModel=HostService.GetCustomerMasterByOwnerIdent(ident_owner);
        	return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The views are filled only when both the goods and the member lookups returned data.
            if(goodModel!=null&&userModel!=null){
            	// Type 1 is the activity case, where the detail line shows a purchase limit of
            	// mark_price/price truncated to int. For example, 100.0/25.0 gives "限购 4 件".
            	if(type!=1){//普通
            		tvMarkPrice.setVisibility(View.VISIBLE);
					tvMarkPrice.setText("¥ "+String.valueOf(mark_price));
					// setFlags replaces every paint flag with strike-through alone, so the market
					// price is drawn crossed out.
					tvMarkPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
					tvTitle.setText(theme);
			    	tvDetail.setText(info);
			    	tvPrice.setText(""+String.valueOf(price));
			    	txLinkHeJi.setText( ""+String.valueOf(price));
            	}else{//活动
            		tvMarkPrice.setVisibility(View.VISIBLE);
					tvMarkPrice.setText("¥ "+String.valueOf(mark_price));
					tvMarkPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
					tvTitle.setText(theme);
			    	tvDetail.setText("限购  "+(int)(mark_price/price)+" 件");
			    	tvPrice.setText(""+String.valueOf(price));
            	}
		    	// Overwrites the total set in the normal branch, so both branches show the "HeJi"
		    	// and "Num" values passed in by the caller.
		    	txLinkHeJi.setText(bundle.getString("HeJi"));
		    	 tvNum.setText(bundle.getString("Num"));
		    	 yue.setText(userModel.getAmount());
            }
        }
    }
  	
  	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned data is accepted whatever the resultCode; the deduction id and label are
		// applied and the views reloaded.
		if (data != null) {
			// This local bundle holds the returned extras and hides the activity's bundle field
			// inside this block.
			Bundle bundle = data.getExtras();
			ident_exchange=bundle.getInt("ident");
			btnExchange.setText(bundle.getString("result"));
			new loadAsyncTask().execute();
		}
	}
    
    private View.OnClickListener listener = new View.OnClickListener() {				
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:                //返回按钮
				BookB.this.finish();
				break;
			case R.id.btnOk:                       //提交定单
				String Name=bundle.getString("Name");
				String Phone=bundle.getString("Phone");
				String ShenFen=bundle.getString("ShenFen");
			    // The order carries the contact, no delivery, empty location fields and zero
			    // coordinates, plus the remark and rank from the extras.
			    JSONObject object = new JSONObject();
			    try {
				 object.put("trade_linkman", Name);
				 object.put("trade_linkphone", Phone);
				 //保存或更新联系人信息
				 if(bookinfo==null){
					 	bookinfo=new SampleModel();
					 	bookinfo.setID(ident_owner);
					 	bookinfo.setParm1(Name);
					 	bookinfo.setParm2(Phone);
					 	bookinfo.setParm3(bundle.getString("BeiZu"));
					 	bookinfo.setParm4(ShenFen);
						dao.BookInfoAdd(bookinfo);
				 }else{
					 	bookinfo.setParm1(Name);
					 	bookinfo.setParm2(Phone);
					 	bookinfo.setParm3(bundle.getString("BeiZu"));
					 	bookinfo.setParm4(ShenFen);
					 	dao.BookInfoUpdate(bookinfo);
				 }
				 object.put("trade_deliver", false);
				 object.put("trade_loc1", "");
				 object.put("trade_loc2", "");
				 object.put("trade_loc3", "");
			     object.put("trade_locate", "");
			     object.put("trade_locate_lat", 0);
			     object.put("trade_locate_lng", 0);
				 object.put("trade_remark", bundle.getString("BeiZu"));
				 object.put("trade_linkrank", bundle.getString("ShenFen"));
				 object.put("tradeGoodsCount", _list.size());
				 // Put as a String, so the details are sent as a quoted JSON string inside the
				 // order object, not as a nested array.
				 object.put("tradeGoodsDetails", "["+tradeGoodsDetails+"]");
			    } catch (JSONException e) {
				 e.printStackTrace();
			    }
			    Map<String, Object> map = new HashMap<String, Object>();
			    map.put("ident_owner", ident_owner);
			    map.put("ident_store", ident_store);
			    map.put("ident_exchange", ident_exchange);
			    map.put("trade_coupons", false); 
			    // The single order object is wrapped in a one-element array for strPostJsons.
			    map.put("strPostJsons", "["+object.toString()+"]");    
			    new postAsyncTask(map).execute();
				break;
			case R.id.btnExchange://积分抵扣
					Intent intent =new Intent();
					intent.setClass(mContext, MyRander.class);
					// These puts change the activity's own bundle, so type, ident_store and
					// ident_goods (now a String) also travel to order detail later.
					bundle.putInt("type", 1);
					bundle.putInt("ident_store", ident_store);
					bundle.putString("ident_goods", String.valueOf(ident_goods));
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				break;
			case R.id.btnCheckPay://切换在线支付勾选
					// While checkPay is true, the tap shows df_choice1 and then clears the flag,
					// so df_choice1 marks the unchecked state.
					if(checkPay){
						selPay.setImageResource(R.drawable.df_choice1);
					}else{
						selPay.setImageResource(R.drawable.df_choice);
					}
					checkPay=!checkPay;
					// Refetches goods and member data and redraws the views after the toggle.
					new loadAsyncTask().execute();
				break;
			default:
				break;
			}
		}
	};
	
  	class loadCartAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		String res;
		public loadCartAsyncTask() {
		}
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }  
        @Override
        protected Boolean doInBackground(Void... params) {
        	Map<String, Object> map = new HashMap<String, Object>();
       	    map.put("ident_owner", ident_owner); 
		    map.put("ident_store", ident_store);
		    map.put("ident_exchange",ident_exchange);
		    map.put("trade_coupons ", false);
		    // Built by hand, with the count quoted as a string and the details inlined as a real
		    // array. Two items give [{"tradeGoodsCount":"2","tradeGoodsDetails":[{...},{...}]}].
		    map.put("strPostJsons", "[{\"tradeGoodsCount\":\""+_list.size()+"\",\"tradeGoodsDetails\":["+tradeGoodsDetails+"]}]");
            res=HostService.GetStoreShopingCartDtl(map,"storeTradeMaster_GetStoreShopingCartDtl");
        	return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            
            JSONArray array1;
			try {
				// The reply is read as an array whose first element carries "success" and a "data"
				// array.
				array1 = new JSONArray(res);
				    JSONArray array = array1.getJSONObject(0).getJSONArray("data");
					String success = array1.getJSONObject(0).getString("success");
					// Needs the string "true" and a non-empty first data object; otherwise the
					// screen closes and an error toast is shown.
					if(success.equals("true") && array.getJSONObject(0).length()>0){
						JSONObject levelNode = array.getJSONObject(0);
						// In the reply, tradeGoodsDetails is a string holding a JSON array, so it
						// is parsed a second time.
						JSONArray ProListJsons = new JSONArray(levelNode.getString("tradeGoodsDetails"));
						mListAll = new ArrayList<OrderItemList>();  
						// The loop bound comes from tradeGoodsCount, not the array length; a count
						// above the number of entries throws JSONException, which is caught below.
						for(int i=0;i<levelNode.getInt("tradeGoodsCount");i++){
							JSONObject Node = ProListJsons.getJSONObject(i);  
							OrderItemList model = new OrderItemList();  
							model.setIdent(Node.getInt("ident_goods"));  
							model.setTheme(Node.getString("goods_theme"));  
							// Every item gets the activity's own price, not a per-item price from
							// the reply.
							model.setPrices(price);  
							model.setCount(Node.getInt("goods_count"));  
							model.setAmount(Node.getDouble("goods_amount"));  
							model.setExchange(Node.getDouble("goods_exchange_amount"));  
							model.setDiscount(Node.getDouble("goods_discount"));  
							model.setDiscountAmount(Node.getDouble("goods_discount_amount"));  
							model.setActualAmount(Node.getDouble("goods_actual_amount"));  
							mListAll.add(model); 
						} 
			        }else{
			           finish();
					   CommonTools.showToast1(mContext, getString(R.string.error));
			        }
			  } catch (JSONException e) {
				e.printStackTrace();
			 }
        }   
    }

    
    
    
    class postAsyncTask extends AsyncTask<Void, Integer, Boolean> {
		Map<String, Object> map;
		CommonModel model;
		public postAsyncTask(Map<String, Object> map) {
			this.map = map;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The server call takes the order map and the names of two result fields; getRet() is
			// read below as the trade id and getRet2() as an amount.
			model=HostService.CommonMethod2(map, "storeTradeMaster_PushToStoreTradeMaster","ident","trade_cash_amount");
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (model.Success()) {
				// The local cart for this store and owner is cleared only after the server
				// accepted the order.
				dao.GoodsClear(ident_store,ident_owner);//清空购物车
				map.put("ident_trade", model.getRet());
				// getRet() must parse as an int, or NumberFormatException is thrown before
				// navigation.
				bundle.putInt("ident_trade", Integer.parseInt(model.getRet()));
				bundle.putBoolean("checkPay", checkPay);
				bundle.putInt("payPosition", payPosition);
				// The success toast appears only when the second result parses to zero; order
				// detail opens either way.
				if(Double.parseDouble(model.getRet2())==0){
					CommonTools.showToast1(mContext, "下单成功！");
				}
				Intent intent = new Intent(mContext, OrderDetail.class);
				intent.putExtras(bundle);
				startActivity(intent);
				BookB.this.finish();
			}else{
				// Shows the server's error text when there is any, else a generic failure message.
				if (model.Error().length() > 0) {
					CommonTools.showToast1(mContext, model.Error());
				} else {
					CommonTools.showToast1(mContext,"操作失败");
				}
			}
		}
	}
}
