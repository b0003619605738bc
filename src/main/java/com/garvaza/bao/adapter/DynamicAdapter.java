/*
 * Binds DynamicModel posts to feed rows. Each row shows author data, distance, message, like and
 * comment counts, and up to two rows of thumbnails parsed from a JSON string. Posts owned by
 * mUserID get a delete button, which calls the service and, on success, removes the item from
 * mList and refreshes the list. The like button calls the service and writes the returned count
 * into the tapped row. The avatar, comment button and thumbnails open QzoneActivity, Comment and
 * PhotoViewActivity respectively.
 */
package com.garvaza.bao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvaza.bao.activity.together.PhotoViewActivity;
import com.garvaza.bao.activity.user.Comment;
import com.garvaza.bao.activity.user.QzoneActivity;
import com.garvaza.bao.model.CommonModel;
import com.garvaza.bao.model.DynamicModel;
import com.garvaza.bao.model.PosBean;
import com.garvaza.bao.serivce.ServiceASPX;
import com.garvaza.bao.util.CommonTools;
import com.garvaza.bao.util.Constants;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class DynamicAdapter extends BaseAdapter {

	private Context mContext;
	private List<DynamicModel> mList;
	private String mUserID;
	/**
	 * Used as both the width and the height of each thumbnail, so thumbnails are square.
	 */
	private int width;
	private int padding;
	/**
	 * Scratch field overwritten by every getView call. Click handlers therefore re-read mList or
	 * view tags instead of using it.
	 */
	private DynamicModel model;
	private ServiceASPX service;

	public DynamicAdapter(Context context, String UserID,List<DynamicModel> list, int width, int padding) {
		this.mContext = context;
		this.mList = list;
		this.mUserID = UserID;
		this.width = width;
		this.padding = padding;
		this.service = new ServiceASPX(mContext);
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so the delete and like listeners can capture it.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_nearby_item,null);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.imgGender = (ImageView) convertView.findViewById(R.id.imgGender);
			holder.tvAge = (TextView) convertView.findViewById(R.id.tvAge);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
			holder.tvZan = (TextView) convertView.findViewById(R.id.tvZan);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
			holder.btnZan = (Button) convertView.findViewById(R.id.btnZan);
			holder.btnComment = (Button) convertView.findViewById(R.id.btnComment);
			holder.btnDel = (Button) convertView.findViewById(R.id.btnDel);
			holder.lvDel = (LinearLayout) convertView.findViewById(R.id.lvDel);
			holder.lvMore = (LinearLayout) convertView.findViewById(R.id.lvMore);
			holder.imgMore = (ImageView) convertView.findViewById(R.id.imgMore);
			holder.lvFirst = (LinearLayout) convertView.findViewById(R.id.lvFirst);
			holder.lvSecond = (LinearLayout) convertView.findViewById(R.id.lvSecond);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		model = mList.get(position);

		ImageLoader.getInstance().displayImage(model.getAvatar(),holder.imgHead, Constants.options1);
		holder.imgHead.setTag(model.getUserID());
		holder.imgHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("nOwnerIdent", mUserID);
				bundle.putString("nLikerIdent", v.getTag().toString());
				Intent it = new Intent();
				it.setClass(mContext, QzoneActivity.class);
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
		// Concatenating with "" makes this a String, so setText does not treat the int as a
		// resource id.
		holder.tvAge.setText(model.getAge() + "");
		holder.tvTime.setText(model.getPostTime());

		// Distances below 0.1 show the fixed label "附近". Otherwise the raw value gets "km"
		// appended, so 2.5 displays as "2.5km".
		if (model.getDistance() < 0.1)
			holder.tvAddress.setText("附近");
		else
			holder.tvAddress.setText(model.getDistance() + "km");

		// The delete panel appears only when the post's user id equals mUserID. Every other post
		// hides it in the else branch, which also clears the panel on recycled rows.
		if (mUserID.equals(model.getUserID())) {
			holder.lvDel.setVisibility(View.VISIBLE);
			holder.btnDel.setTag(model.getID());
			holder.btnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//删除话题
					DynamicModel model = mList.get(position);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ident", model.getID());
					map.put("ident_owner", mUserID);

					// On success the item is removed and notifyDataSetChanged rebinds the rows,
					// which refreshes the positions captured by the listeners. On failure the
					// service's error text is shown as a toast.
					CommonModel common = service.CommonMethod(map,"activeMaster_RemoveActiveMasterByIdent","supportCount");
					if (common.Success()) {
						mList.remove(position);
						notifyDataSetChanged();
					}else {
						CommonTools.showToast1(mContext,common.Error());
					}
				}
			});
		} else {
			holder.lvDel.setVisibility(View.GONE);
		}


		//展开或收起更多操作
		holder.imgMore.setTag(holder.lvMore);
		holder.imgMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout lvMore = (LinearLayout) v.getTag();
				if (lvMore.getVisibility() == View.VISIBLE) {
					lvMore.setVisibility(View.GONE);
				}else {
					lvMore.setVisibility(View.VISIBLE);
				}
			}
		});
		holder.tvMessage.setText(model.getMessage());

		holder.tvComment.setText(model.getCommentCnt()+"");
		//转至评论界面
		holder.btnComment.setTag(model.getID());
		holder.btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The post ID stored in the tag is converted back to int via toString. A
				// non-numeric value would throw NumberFormatException.
				bundle.putInt("nIdent", Integer.parseInt(v.getTag().toString()));
				Intent it = new Intent();
				it.setClass(mContext, Comment.class);
				it.putExtras(bundle);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(it);
			}
		});

		holder.tvZan.setText(model.getGoodCnt() + "");
		//点赞
		holder.btnZan.setTag(holder);
		holder.btnZan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	service = new ServiceASPX(mContext);
				ViewHolder clickedHolder = (ViewHolder) v.getTag();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ident_owner", mUserID);
				map.put("ident_sources", mList.get(position).getID());
				
				CommonModel common = service.CommonMethod(map,"standupMaster_PushToStandupByActiveMaster","active_standuper");
				if (common.Success()) {
					// On success the count text is replaced with the string the service returns.
					clickedHolder.tvZan.setText(common.getRet());
				} else {
					CommonTools.showToast1(mContext,common.Error());
				}
				// The more-actions panel closes whether or not the like succeeded.
				clickedHolder.lvMore.setVisibility(View.GONE);
			}
		});

		//加载缩略图
		holder.lvFirst.removeAllViews();
		holder.lvSecond.removeAllViews();
		// A single LayoutParams instance is shared by every thumbnail. It sets a 0 left margin and
		// `padding` on the top, right and bottom.
		LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		img_params.width = width;
		img_params.height = width;
		img_params.setMargins(0, padding, padding, padding);

		try {
			// The images come as a JSON array of objects that each have "photo_thumbnail_path".
			// Indexes 0 to 2 go into lvFirst and the rest into lvSecond, so 5 photos give 3 and 2.
			JSONArray array = new JSONArray(model.getImgUris());
			for (int i = 0; i < array.length() && i < 3; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(img_params);
				ImageLoader.getInstance().displayImage(array.getJSONObject(i).getString("photo_thumbnail_path"),imageView, Constants.options2);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Each PosBean carries the tapped index plus the whole JSON string, so
				// PhotoViewActivity can open at that photo among all of the post's photos.
				final PosBean bean = new PosBean();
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
						Intent it = new Intent();
						it.setClass(mContext, PhotoViewActivity.class);
						it.putExtras(bundle);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(it);
					}
				});
				holder.lvFirst.addView(imageView);
			}
			if (array.length()>3) {
				// The second row has no upper bound; every photo from index 3 onward is added to
				// lvSecond.
				for (int i = 3; i < array.length(); i++) {
					ImageView imageView = new ImageView(mContext);
					imageView.setLayoutParams(img_params);
					ImageLoader.getInstance().displayImage(array.getJSONObject(i).getString("photo_thumbnail_path"),imageView, Constants.options2);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					final PosBean bean = new PosBean();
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
							Intent it = new Intent();
							it.setClass(mContext, PhotoViewActivity.class);
							it.putExtras(bundle);
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
		ImageView imgHead;
		TextView tvName;
		ImageView imgGender;
		TextView tvAge;
		TextView tvTime;
		TextView tvAddress;
		TextView tvMessage;
		TextView tvZan;
		TextView tvComment;

		Button btnZan;
		Button btnComment;
		Button btnDel;
		LinearLayout lvDel;
		LinearLayout lvMore;
		ImageView imgMore;
		LinearLayout lvFirst;
		LinearLayout lvSecond;
	}
}
