/*
 * Fills each row of a list of posts from a DynamicModel: avatar, name, gender icon, age, route,
 * time, message, distance, comment and like counts, like icon, and up to two rows of photo
 * thumbnails. getView inflates dynamic_item only for a new row, caches its child views in a
 * ViewHolder kept as the row's tag, and then refills every field from the item at that position.
 * Tapping the avatar opens QzoneIndex for the poster unless the poster is the owner id given to
 * the constructor. Tapping a thumbnail opens PhotoViewActivity with the whole photo JSON and the
 * tapped index. All thumbnails share one LayoutParams built in the constructor.
 */
package com.garvaza.cruise.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvaza.cruise.fragment.PhotoViewActivity;
import com.garvaza.cruise.fragment.QzoneIndex;
import com.garvaza.cruise.model.DynamicModel;
import com.garvaza.cruise.model.SampleModel;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;

/**
 * <p>约伴列表
 *
 */
public class CompanionIndexAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, create thumbnail views and start activities; each Intent sets
     * FLAG_ACTIVITY_NEW_TASK, so a non-Activity context can also start them.
     */
    private Context mContext;
    /**
     * Held by reference, not copied; getCount and getView read it directly, so list changes show
     * once the adapter is refreshed.
     */
    private List<DynamicModel> mList;
    /**
     * Id compared with the avatar's tag on click; a match means the tap does nothing.
     */
    private String ident_owner;
    /**
     * One square size shared by every thumbnail, e.g. pixels 200 and margin 10 give 200x200 views
     * with a 10px gap on the right.
     */
    private LinearLayout.LayoutParams img_params;
    public CompanionIndexAdapter(Context context, List<DynamicModel> list, String owner, int pixels, int margin) {
        mContext = context;
        mList = list;
        this.ident_owner = owner;
        img_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        img_params.width = pixels;
        img_params.height = pixels;
        img_params.setMargins(0, 0, margin, 0);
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
        // The id is just the position, so it is not stable when items move.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.dynamic_item, null);
            holder = new ViewHolder();
            holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.imgGender = (ImageView) convertView.findViewById(R.id.imgGender);
            holder.ivLike = (ImageView) convertView.findViewById(R.id.ivLike);
            holder.tvAge = (TextView) convertView.findViewById(R.id.tvAge);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
            holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
            holder.tvLikeCnt = (TextView) convertView.findViewById(R.id.tvLikeCnt);
            holder.lvFirst = (LinearLayout) convertView.findViewById(R.id.lvFirst);
            holder.lvSecond = (LinearLayout) convertView.findViewById(R.id.lvSecond);
            holder.tvRoute = (TextView)convertView.findViewById(R.id.tvRoute);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final DynamicModel item = mList.get(position);

        // A null or empty avatar gets the placeholder; the else branch also overwrites whatever
        // avatar a recycled row still shows.
        if (!TextUtils.isEmpty(item.getAvatar())) {
            ImageLoader.getInstance().displayImage(item.getAvatar(),
                    holder.imgHead, GarvazaConstans.optionsHead);
        } else {
            holder.imgHead.setImageResource(R.drawable.usern);
        }

        if (!TextUtils.isEmpty(item.getMessage())) {
            holder.tvMessage.setVisibility(View.VISIBLE);
            holder.tvMessage.setText(item.getMessage());
        } else {
            holder.tvMessage.setVisibility(View.GONE);
        }

        // Visibility depends on the address, but the text shown is the distance with "km"
        // appended, e.g. distance 3.5 gives "3.5km".
        if (!TextUtils.isEmpty(item.getAddress())) {
            holder.tvAddress.setVisibility(View.VISIBLE);
            holder.tvAddress.setText(item.getDistance()+"km");
        } else {
            holder.tvAddress.setVisibility(View.GONE);
        }
        // Only an exact match with this literal picks the first icon; any other value shows the
        // second.
        if(item.getGender().equals("男")) {
            holder.imgGender.setImageResource(R.drawable.nan);
        } else {
            holder.imgGender.setImageResource(R.drawable.nv);
        }
        holder.tvName.setText(item.getName());
        // Appending "" turns numbers into strings; setText with a bare int would look it up as a
        // resource id.
        holder.tvAge.setText(item.getAge() + "");
        holder.tvRoute.setText(item.getRoute());
        holder.tvTime.setText(item.getPostTime());
        holder.tvComment.setText(item.getCommentCnt() + "");
        holder.tvLikeCnt.setText(item.getGoodCnt()+"");
        // The item's liked flag picks the like icon; the count beside it comes from getGoodCnt.
        if(item.getGood()) {
            holder.ivLike.setImageResource(R.drawable.iconfont_zan1);
        } else {
            holder.ivLike.setImageResource(R.drawable.car_zam);
        }

        // A recycled row still holds the previous item's thumbnails, so both rows are emptied
        // before rebuilding.
        holder.lvFirst.removeAllViews();
        holder.lvSecond.removeAllViews();

        // The user id rides on the view, so the listener reads it from v rather than from the
        // item.
        holder.imgHead.setTag(item.getUserID());
        holder.imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ident_owner.equals(v.getTag().toString())) {
                    Intent it = new Intent();
                    it.setClass(mContext, QzoneIndex.class);
                    it.putExtra("ident_liker", v.getTag().toString());
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(it);
                }
            }
        });
        // getImgUris is parsed as a JSON array of objects, each with a photo_thumbnail_path; if
        // parsing fails, the exception is swallowed and only the thumbnails added before the
        // failure remain.
        try {
            JSONArray array = new JSONArray(item.getImgUris());
            // The first three photos go to lvFirst; e.g. with five photos, indices 0 to 2 fill
            // lvFirst and 3 to 4 fill lvSecond.
            for (int i = 0; i < array.length() && i < 3; i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(img_params);
                ImageLoader.getInstance().displayImage(
                       array.getJSONObject(i).getString("photo_thumbnail_path"), imageView,
                        GarvazaConstans.optionsNoRound);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The tag carries the photo's index and the full JSON string, so the click handler
                // needs nothing from the enclosing scope.
                SampleModel bean = new SampleModel();
                bean.setParmInt1(i);
                bean.setParm1(item.getImgUris());
                imageView.setTag(bean);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                                SampleModel bean = (SampleModel) v.getTag();
                        Bundle bundle = new Bundle();
                        // The viewer receives the index under "ID" and the full photo list under
                        // "photos".
                        bundle.putInt("ID", bean.getParmInt1());
                        bundle.putString("photos", bean.getParm1());
                        Intent it = new Intent();
                        it.setClass(mContext, PhotoViewActivity.class);
                        it.putExtras(bundle);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(it);
                    }
                });
                holder.lvFirst.addView(imageView);
                holder.lvFirst.setVisibility(View.VISIBLE);
            }
            // Every photo past the third goes to lvSecond, with no upper limit.
            if (array.length() > 3) {
                for (int i = 3; i < array.length(); i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(img_params);
                    ImageLoader.getInstance().displayImage(
                            array.getJSONObject(i).getString("photo_thumbnail_path"), imageView,
                            GarvazaConstans.optionsNoRound);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    SampleModel bean = new SampleModel();
                    // The index stays absolute within the array, so a tap on the second row still
                    // opens the matching photo.
                    bean.setParmInt1(i);
                    bean.setParm1(item.getImgUris());
                    imageView.setTag(bean);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SampleModel bean = (SampleModel) v.getTag();
                            Bundle bundle = new Bundle();
                            bundle.putInt("ID", bean.getParmInt1());
                            bundle.putString("photos", bean.getParm1());
                            Intent it = new Intent();
                            it.setClass(mContext, PhotoViewActivity.class);
                            it.putExtras(bundle);
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(it);
                        }
                    });
                    holder.lvSecond.addView(imageView);
                    holder.lvSecond.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){}

                return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView tvName;
        ImageView imgGender;
        TextView tvAge;
        TextView tvTime;
        TextView tvAddress;
        TextView tvMessage;
        ImageView imgHead;
        TextView tvComment;
        TextView tvLikeCnt;
        LinearLayout lvFirst,lvSecond;
        TextView tvRoute;
        ImageView ivLike;
    }

}
