/*
 * Shows collected store goods in collect_item rows and lets the user remove one. Tapping a row's
 * delete icon opens a confirmation dialog; confirming starts canncelAsyncTask. That task sends the
 * owner, store and goods IDs to the storeFavorites_RemoveStoreGoodsFromFavorites service on a
 * background thread. Back on the UI thread, a successful reply removes the model from mList and
 * refreshes the list, while a failure shows the service's error text as a toast.
 */
package com.garvaza.cruise.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvaza.cruise.model.CommonModel;
import com.garvaza.cruise.model.StoreListModel;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.cruise.utils.HostService;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.bao.widget.CustomDialog;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectListAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * The caller's list object itself is kept, so a removal after a successful cancel also shrinks
     * the list the caller holds.
     */
    private List<StoreListModel> mList;
    /**
     * The dialog builder is given this Activity rather than mContext.
     */
    private Activity  activity;
    private String ident_owner;
    /**
     * Read only when a row is first inflated; recycled rows keep the delete area visibility set
     * then, which stays right because the flag never changes.
     */
    private boolean isEdit;

    public CollectListAdapter(Context context, List<StoreListModel> list, Activity activity, String ident_owner, boolean isEdit) {
        this.mContext = context;
        this.mList = list;
        this.activity = activity;
        this.ident_owner = ident_owner;
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.collect_item,null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.tvLoc = (TextView) convertView.findViewById(R.id.tvLoc);
            holder.imgDel = (ImageView) convertView.findViewById(R.id.imgDel);
            holder.rlDelete = (RelativeLayout) convertView.findViewById(R.id.rlDelete);
            holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetail);
            holder.rlDelete.setVisibility(isEdit ? View.VISIBLE :View.GONE);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        StoreListModel model = mList.get(position);
        ImageLoader.getInstance().displayImage(model.getIcon(),holder.img, GarvazaConstans.options);
        holder.tvTitle.setText(model.getMerchant());
        holder.tvLoc.setText(model.getLoc3() + " " + model.getLoc4() + " " + model.getLocate());
        // Example: theme A and mark price 99 give 【A】 套餐价 ¥99, while tvPrice below shows the
        // separate price field.
        holder.tvDetail.setText("【"+model.getTheme() + "】 套餐价 ¥" + model.getMarkPrice());
        holder.tvPrice.setText("¥" + model.getPrice());

        // The model is stored on the icon at each bind, so a recycled row's click acts on the
        // goods it currently shows, not the one it was first built for.
        holder.imgDel.setTag(model);
        holder.imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final StoreListModel storeModel = (StoreListModel) v.getTag();
                final CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                builder.setTitle("系统提示");
                builder.setMessage("确定要取消收藏么");
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The task captures the model, so the removal still targets it
                                // even if the row is rebound before the reply arrives.
                                new canncelAsyncTask(storeModel).execute();
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // 显示对话框
                builder.create().show();
            }
        });

        return convertView;
    }

    private class ViewHolder{
        private TextView tvTitle;
        private ImageView img;
        private TextView tvPrice;
        private TextView tvLoc;
        private ImageView imgDel;
        private RelativeLayout rlDelete;
        private TextView tvDetail;
    }

    /**
     * Success is judged from the common reply stored by doInBackground, not from the Boolean
     * result, which is always true.
     */
    private class canncelAsyncTask extends AsyncTask<Void,Void,Boolean>{
        private StoreListModel storeModel;
        private CommonModel common;

        private canncelAsyncTask(StoreListModel storeModel) {
            this.storeModel = storeModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Keys are the service's parameter names; ident_owner is the string given to the
            // adapter's constructor.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ident_owner", ident_owner);
            map.put("ident_store", storeModel.getStoreID());
            map.put("ident_goods",storeModel.getID());
            common = HostService.CommonMethod(map,
                    "storeFavorites_RemoveStoreGoodsFromFavorites");
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // onPostExecute runs on the UI thread, which is why mList may be changed and
            // notifyDataSetChanged called here.
            if (common.Success()){
                mList.remove(storeModel);
                notifyDataSetChanged();
            }else {
                CommonTools.showToast1(mContext, common.Error());
            }

        }
    }
}
