/*
 * Shows a booking confirmation screen built from the extras in the starting Intent, and submits
 * the order. On creation it reads the store, goods, price and count from those extras and builds
 * one goods-detail JSON fragment. It then starts two background tasks: one loads the customer
 * record for ident_owner into yue, the other posts the cart and fills the title, detail, unit
 * price and total from the reply. When MyRander returns an exchange item, its ident and text are
 * stored and both tasks run again so the totals are recomputed. Pressing OK posts the order
 * through postAsyncTask and, on success, opens OrderDetail with the shared bundle, which every
 * step changes in place and passes on.
 */
package com.garvaza.cruise.home;

import android.content.Intent;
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
import com.garvaza.bao.adapter.BookAdapter;
import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.model.OrderItemList;
import com.garvaza.cruise.model.UserModel;
import com.garvaza.cruise.person.MyRander;
import com.garvaza.cruise.person.OrderDetail;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.step.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookC extends BaseActivity {

    private UserModel userModel;
    private ListView mListView2;
    private ImageButton btnBack;
    private TextView txLinkHeJi, tvTitle, tvDetail, tvPrice, yue;
    private Button btnOk, btnExchange, btnCheckPay;
    private ImageView selPay;
    private Bundle bundle;
    private Double price;
    /**
     * Only ident_exchange is set explicitly, and the others default to 0 anyway. ident_exchange is
     * replaced only by the ident returned from MyRander, so cart and order requests send 0 until
     * an item is chosen.
     */
    private int ident_owner, ident_store, ident_goods, ident_exchange = 0;
    private BookAdapter payAdapter;
    /**
     * Index of the last tapped row in the pay list. It is passed to OrderDetail but never used in
     * a request.
     */
    private int payPosition = 0;
    /**
     * Starts true and flips on each btnCheckPay tap; the value at submit time is passed to
     * OrderDetail.
     */
    private boolean checkPay = true;
    /**
     * Holds the text of exactly one goods JSON object, without brackets; each request wraps it in
     * "[...]" itself.
     */
    private String tradeGoodsDetails = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookc);

        // Must run before initView, which attaches listeners to the views this looks up.
        findViewById();

        initView();
    }

    /**
     * A no-argument helper, separate from Activity.findViewById(int). It must run after
     * setContentView, or every lookup returns null.
     */
    protected void findViewById() {
        btnBack = (ImageButton) this.findViewById(R.id.btnBack);
        txLinkHeJi = (TextView) this.findViewById(R.id.txLinkHeJi);
        btnOk = (Button) this.findViewById(R.id.btnOk);
        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvDetail = (TextView) this.findViewById(R.id.tvDetail);
        tvPrice = (TextView) this.findViewById(R.id.tvPrice);
        btnExchange = (Button) this.findViewById(R.id.btnExchange);
        yue = (TextView) this.findViewById(R.id.yue);
        selPay = (ImageView) this.findViewById(R.id.selPay);
        btnCheckPay = (Button) this.findViewById(R.id.btnCheckPay);
        mListView2 = (ListView) this.findViewById(R.id.listview2);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies the working bundle, which holds the Intent extras plus any keys added later, into
        // the saved state.
        if (bundle != null) outState.putAll(bundle);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so initView has already read the Intent extras; the restored bundle
        // only affects later reads such as the click handlers and task callbacks.
        bundle = savedInstanceState;
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void initView() {
        // The extras must be non-null and carry ident_store, ident_goods, price, cnt and
        // ident_specs, as CourseTime supplies them.
        bundle = this.getIntent().getExtras();
        String username = DemoApplication.getInstance().getUserName();
        // A null user name gives 0; a name that is not numeric throws NumberFormatException here.
        ident_owner = username != null ? Integer.parseInt(username) : 0;
        ident_store = bundle.getInt("ident_store");
        ident_goods = bundle.getInt("ident_goods");
        // This is only the starting value: the cart reply later replaces price with
        // tradeCashAmount.
        price = bundle.getDouble("price");

        btnBack.setOnClickListener(listener);
        btnOk.setOnClickListener(listener);
        btnCheckPay.setOnClickListener(listener);
        btnExchange.setOnClickListener(listener);

        payAdapter = new BookAdapter(mContext);
        mListView2.setAdapter(payAdapter);
        mListView2.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v,
                                    int position, long id) {
                // Records the tapped row, tells the adapter to mark it, and redraws the list.
                payPosition = position;
                payAdapter.setSeclection(position);
                payAdapter.notifyDataSetChanged();
            }
        });

        // Builds text such as {"ident_goods":12,"ident_specs":"3","trade_count":2}. If ident_specs
        // is absent, JSONObject.put with null drops that key.
        JSONObject object_child = new JSONObject();
        try {
            object_child.put("ident_goods", ident_goods);
            object_child.put("ident_specs", bundle.getString("ident_specs"));
            object_child.put("trade_count", bundle.getInt("cnt"));
            tradeGoodsDetails = tradeGoodsDetails + object_child.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The two tasks are independent, and each one updates different views.
        new loadAsyncTask().execute();
        new loadCartAsyncTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request or result code is accepted as long as data is present; its extras must carry
        // "ident" and "result".
        if (data != null) {
            Bundle b = data.getExtras();
            ident_exchange = b.getInt("ident");
            btnExchange.setText(b.getString("result"));
            // Both tasks run again so the cart reply reflects the new ident_exchange and the
            // customer figures are refreshed.
            new loadAsyncTask().execute();
            new loadCartAsyncTask().execute();
        }
    }

    /**
     * Fetches the customer record off the UI thread into the shared userModel field, then shows
     * its amount in yue; a null record leaves yue unchanged.
     */
    public class loadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            userModel = HostService.GetCustomerMasterByOwnerIdent(ident_owner);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (userModel != null) {
                yue.setText(userModel.getAmount());
            }
        }
    }

    private class loadCartAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        String res;

        public loadCartAsyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // The cart request sends the same ids as the order, and strPostJsons wraps the
            // fragment F as [{"tradeGoodsCount":"1","tradeGoodsDetails":[F]}].
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ident_owner", ident_owner);
            map.put("ident_store", ident_store);
            map.put("ident_exchange", ident_exchange);
            map.put("trade_coupons ", false);
            map.put("strPostJsons", "[{\"tradeGoodsCount\":\"1\",\"tradeGoodsDetails\":[" + tradeGoodsDetails + "]}]");
            res = HostService.GetStoreShopingCartDtl(map, "storeTradeMaster_GetStoreShopingCartDtl");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // The first reply element must have a "data" array. Because data is read before
                // success is checked, a reply without it, or text that is not JSON, ends in the
                // catch block and leaves the views as they were.
                JSONArray array = new JSONArray(res);
                JSONArray data = array.getJSONObject(0).getJSONArray("data");
                if (array.getJSONObject(0).getString("success").equals("true")
                        && data.getJSONObject(0).length() > 0) {
                    JSONObject jo = data.getJSONObject(0);
                    // In the reply, tradeGoodsDetails is a string holding JSON array text, so it
                    // is parsed a second time.
                    JSONArray _tradeGoodsDetails = new JSONArray(jo.getString("tradeGoodsDetails"));
                    JSONObject _jo = _tradeGoodsDetails.getJSONObject(0);

                    OrderItemList itemList = new OrderItemList();
                    itemList.setIdent(_jo.getInt("ident_goods"));
                    itemList.setTheme(_jo.getString("goods_theme"));
                    itemList.setPrices(_jo.getDouble("goods_prices"));
                    itemList.setCount(_jo.getInt("goods_count"));
                    itemList.setAmount(_jo.getDouble("goods_amount"));
                    itemList.setExchange(_jo.getDouble("goods_exchange_amount"));
                    itemList.setDiscount(_jo.getDouble("goods_discount"));
                    itemList.setDiscountAmount(_jo.getDouble("goods_discount_amount"));
                    itemList.setActualAmount(_jo.getDouble("goods_actual_amount"));

                    // The title is the goods theme, then the selected slot count from the bundle
                    // and 小时; for example theme "Swim" with cnt 2 gives "Swim 2小时".
                    tvTitle.setText(_jo.getString("goods_theme") + " " + bundle.getInt("cnt") + "小时");
                    tvDetail.setText(bundle.getString("BeiZu"));
                    tvPrice.setText(_jo.getDouble("goods_prices") + "");

                    // The server's tradeCashAmount replaces the price passed in, and that value is
                    // what txLinkHeJi shows.
                    price = jo.getDouble("tradeCashAmount");
                    txLinkHeJi.setText("" + String.valueOf(price));
                } else {
                    // A success flag other than "true", or an empty first data object, closes the
                    // screen and shows the error toast.
                    finish();
                    CommonTools.showToast1(mContext, getString(R.string.error));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 提交订单
    class postAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Filled in the background from the submit reply. getRet is parsed as the integer trade
         * ident and getRet2 as a double.
         */
        CommonModel model;
        Map<String, Object> map;

        public postAsyncTask(Map<String, Object> map) {
            this.map = map;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The request names the reply fields "ident" and "trade_cash_amount" for CommonMethod2
            // to pick out.
            model = HostService.CommonMethod2(map, "storeTradeMaster_PushToStoreTradeMaster", "ident", "trade_cash_amount");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (model.Success()) {
                map.put("ident_trade", model.getRet());

                // A getRet value that is not an integer throws NumberFormatException here. The
                // keys added below travel to OrderDetail with everything already in the bundle.
                bundle.putInt("ident_trade", Integer.parseInt(model.getRet()));
                bundle.putBoolean("checkPay", checkPay);
                bundle.putInt("payPosition", payPosition);

                // The success toast shows only when getRet2 parses to exactly 0; OrderDetail opens
                // in either case.
                if (Double.parseDouble(model.getRet2()) == 0)
                    CommonTools.showToast1(mContext, "下单成功！");
                Intent intent = new Intent(mContext, OrderDetail.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else if (model.Error().length() > 0) {
                CommonTools.showToast1(mContext, model.Error());
            } else {
                CommonTools.showToast1(mContext, "操作失败");
            }
        }
    }

    /**
     * A single handler for all four buttons, dispatched on view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    finish();
                    break;
                case R.id.btnOk:
                    // The delivery fields are fixed as no delivery, empty location and 0,0.
                    // tradeGoodsDetails is stored as the string "[F]", not a nested array, so it
                    // is serialized as quoted text. Null bundle strings drop their keys.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("trade_linkman", bundle.getString("linkman"));
                        object.put("trade_linkphone", bundle.getString("linkphone"));
                        object.put("trade_deliver", false);
                        object.put("trade_loc1", "");
                        object.put("trade_loc2", "");
                        object.put("trade_loc3", "");
                        object.put("trade_locate", "");
                        object.put("trade_locate_lat", 0);
                        object.put("trade_locate_lng", 0);
                        object.put("trade_remark_times", bundle.getString("RemarkTime"));
                        object.put("trade_remark", bundle.getString("BeiZu"));
                        object.put("trade_linkrank", bundle.getString("ShenFen"));
                        object.put("tradeGoodsCount", 1);
                        object.put("tradeGoodsDetails", "[" + tradeGoodsDetails + "]");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Same ids as the cart request; the order object is wrapped in a one-element
                    // array.
                    Map<String, Object> map = new HashMap<>();
                    map.put("ident_owner", ident_owner);
                    map.put("ident_store", ident_store);
                    map.put("ident_exchange", ident_exchange);
                    map.put("trade_coupons", false);
                    map.put("strPostJsons", "[" + object.toString() + "]");
                    new postAsyncTask(map).execute();
                    break;
                case R.id.btnExchange:
                    Intent intent = new Intent();
                    intent.setClass(mContext, MyRander.class);
                    // These keys stay in the shared bundle afterwards, so ident_goods is now a
                    // String there and type 1 also reaches OrderDetail.
                    bundle.putInt("type", 1); // 取交换券传值
                    bundle.putInt("ident_store", ident_store);
                    bundle.putString("ident_goods", String.valueOf(ident_goods));
                    intent.putExtras(bundle);
                    // Request code 0; onActivityResult does not check it.
                    startActivityForResult(intent, 0);
                    break;
                case R.id.btnCheckPay:
                    // The image is chosen from the value before the flip: true shows df_choice1
                    // and then becomes false. The customer record is then fetched again.
                    if (checkPay) {
                        selPay.setImageResource(R.drawable.df_choice1);
                    } else {
                        selPay.setImageResource(R.drawable.df_choice);
                    }
                    checkPay = !checkPay;
                    new loadAsyncTask().execute();
                    break;
            }
        }
    };

}
