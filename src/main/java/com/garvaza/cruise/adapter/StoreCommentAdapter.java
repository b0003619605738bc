/*
 * Renders store comments as rows showing the author's avatar, name, gender icon, age, post time,
 * star rating, text and attached photos. The photos come from a JSON array string on each model.
 * The first four go into lvFirst as thumbnails and the rest go into lvSecond at full path, each as
 * a square ImageView sized by the width and margin given to the constructor. Tapping the avatar
 * opens QzoneIndex for that user, and tapping a photo opens PhotoViewActivity at its index. Both
 * read their data from view tags, so a recycled row opens what it currently shows.
 */
package com.garvaza.cruise.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvaza.cruise.fragment.PhotoViewActivity;
import com.garvaza.cruise.fragment.QzoneIndex;
import com.garvaza.bao.model.PosBean;
import com.garvaza.cruise.model.StoreCommentModel;
import com.garvaza.bao.util.Constants;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;

public class StoreCommentAdapter extends BaseAdapter {

	private Context mContext;
	private List<StoreCommentModel> mList;
	/**
	 * Overwritten with the current row's item on every getView call. The click handlers read view
	 * tags instead, so they do not depend on this field.
	 */
	private StoreCommentModel model;
	private String mUserID;
	/**
	 * Side length in pixels of every attached photo, and the margin applied on all four sides of
	 * each one.
	 */
	private int width,padding;
	
	public StoreCommentAdapter(Context context, String UserID, List<StoreCommentModel> list, int width, int padding) {
		mContext = context;
		mList = list;
		mUserID = UserID;
		this.width = width;
		this.padding = padding;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.store_comment_item, null);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.imgGender = (ImageView) convertView.findViewById(R.id.imgGender);
			holder.tvAge = (TextView) convertView.findViewById(R.id.tvAge);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.rating = (RatingBar) convertView.findViewById(R.id.rating);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
			holder.lvFirst = (LinearLayout) convertView.findViewById(R.id.lvFirst);
			holder.lvSecond = (LinearLayout) convertView.findViewById(R.id.lvSecond);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		model = mList.get(position);
		
		ImageLoader.getInstance().displayImage(model.getAvatar(), holder.imgHead, Constants.options1);
		holder.imgHead.setTag(model.getUserID());
		holder.imgHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The adapter's own user ID is sent as the owner, and the tapped author's ID,
				// taken from the avatar tag set above, is sent as the liked user.
				// FLAG_ACTIVITY_NEW_TASK lets the launch work when mContext is not an Activity.
				bundle.putString("nOwnerIdent", mUserID + "");
				bundle.putString("nLikerIdent", v.getTag().toString());
				bundle.putString("ident_liker", v.getTag().toString());
				Intent it = new Intent();
				it.setClass(mContext, QzoneIndex.class);
				it.putExtras(bundle);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(it);
			}
		});
		holder.tvName.setText(model.getName());
		if (model.getGender().equals("男")) {
			holder.imgGender.setImageResource(R.drawable.male);
		} else {
			holder.imgGender.setImageResource(R.drawable.female);
		}
		holder.tvAge.setText(model.getAge() + "");
		holder.tvTime.setText(model.getPostTime());
		holder.tvMessage.setText(model.getMessage());
		// A recycled row still holds the previous comment's photos, so both photo rows are emptied
		// before new ImageViews are added.
		holder.lvFirst.removeAllViews();
		holder.lvSecond.removeAllViews();
		holder.rating.setRating((float) model.getStar());
		
		// A single LayoutParams instance is shared by every photo in the row, which makes each one
		// a width-by-width square.
		LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		img_params.width = width;
		img_params.height = width;
		img_params.setMargins(padding, padding, padding, padding);
		
		// If the array cannot be parsed or a path cannot be read, photo binding stops at that
		// point. Photos already added stay in place, and the text fields and rating were bound
		// before this block.
		try {
			JSONArray array = new JSONArray(model.getImgUris());
			// For example, a six-item array puts indexes 0 to 3 into lvFirst and indexes 4 and 5
			// into lvSecond. Each PosBean carries its own index and the whole JSON string, and
			// both are passed to the viewer on tap.
			for (int i = 0; i < array.length() && i < 4; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(img_params);
				ImageLoader.getInstance().displayImage(array.getJSONObject(i).getString("photo_thumbnail_path"), imageView, Constants.options2);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				PosBean bean = new PosBean();
				bean.setPos(i);
				bean.setImgs(model.getImgUris());
				imageView.setTag(bean);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PosBean bean = (PosBean) v.getTag();
						Bundle bundle = new Bundle();
						bundle.putInt("ID", bean.getPos());
						bundle.putString("photos", bean.getImgs());
						Intent it=new Intent();
						it.setClass(mContext, PhotoViewActivity.class);
						it.putExtras(bundle);
						mContext.startActivity(it);
					}
				});
				holder.lvFirst.addView(imageView);
			}
			if(array.length()>4){
				for(int j=4;j<array.length();j++){
					ImageView imageView = new ImageView(mContext);
					imageView.setLayoutParams(img_params);
					ImageLoader.getInstance().displayImage(array.getJSONObject(j).getString("photo_path"), imageView, Constants.options2);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					PosBean bean = new PosBean();
					bean.setPos(j);
					bean.setImgs(model.getImgUris());
					imageView.setTag(bean);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PosBean bean = (PosBean) v.getTag();
							Bundle bundle = new Bundle();
							bundle.putInt("ID", bean.getPos());
							bundle.putString("photos", bean.getImgs());
							Intent it=new Intent();
							it.setClass(mContext, PhotoViewActivity.class);
							it.putExtras(bundle);
							mContext.startActivity(it);
						}
					});
					holder.lvSecond.addView(imageView);
				}
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imgHead, imgGender;
		LinearLayout lvFirst, lvSecond;
		RatingBar rating;
		TextView tvName, tvAge, tvTime, tvMessage;
	}
}
