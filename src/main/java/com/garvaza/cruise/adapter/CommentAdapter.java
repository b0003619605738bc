/*
 * Binds comment models to comment_dynamic_item rows showing avatar, name, gender icon, age, time
 * and text. The avatar is loaded through ImageLoader when a URI is present, else a default picture
 * is set. Tapping it opens QzoneIndex for the commenter unless the commenter is the viewing owner.
 */
package com.garvaza.cruise.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvaza.cruise.fragment.QzoneIndex;
import com.garvaza.bao.model.CommentModel;
import com.garvaza.cruise.utils.GarvazaConstans;
import com.garvaza.step.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 说说评论列表
 */
public class CommentAdapter extends BaseAdapter{

    private Context mContext;
    private List<CommentModel> mList;
    /**
     * Compared against each commenter's user ID so that tapping one's own avatar opens nothing.
     */
    private String ident_owner;

    public CommentAdapter(Context context, List<CommentModel> list,String ident_owner) {
        this.mContext = context;
        this.mList = list;
        this.ident_owner  = ident_owner;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_dynamic_item,null);
            holder = new ViewHolder();

            holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.imgGender = (ImageView) convertView.findViewById(R.id.imgGender);
            holder.tvAge = (TextView) convertView.findViewById(R.id.tvAge);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        CommentModel model = mList.get(position);


        // Setting the default in the else branch keeps a recycled row from showing the previous
        // commenter's avatar.
        if (!TextUtils.isEmpty(model.getImgUri())) {
            ImageLoader.getInstance().displayImage(model.getImgUri(),holder.imgHead, GarvazaConstans.optionsHead);
        }else{
            holder.imgHead.setImageResource(R.drawable.usern);
        }

        // The ID is stored as text on the view, so the listener reads the current row's commenter
        // and compares strings; for example, owner "12" matches user ID 12.
        holder.imgHead.setTag(model.getUserID() + "");
        holder.imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ident_owner.equals(v.getTag().toString())){
                    Intent it = new Intent();
                    it.setClass(mContext, QzoneIndex.class);
                    it.putExtra("ident_liker",v.getTag().toString());
                    // Needed because mContext need not be an Activity, and starting an activity
                    // from a non-Activity context requires a new task.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(it);
                }
            }
        });

        holder.tvMessage.setText(model.getComment());

        // Only the exact text 男 selects the nan icon; any other value, including an empty one,
        // shows nv.
        if (model.getGender().equals("男")) {
            holder.imgGender.setImageResource(R.drawable.nan);
        } else {
            holder.imgGender.setImageResource(R.drawable.nv);
        }
        holder.tvName.setText(model.getName());
        // Appending an empty string makes the age text; setText with a bare int would be read as a
        // string resource ID.
        holder.tvAge.setText(model.getAge() + "");
        holder.tvTime.setText(model.getCommentTime());

        return convertView;
    }


    class ViewHolder{
        ImageView imgHead;
        TextView tvName;
        ImageView imgGender;
        TextView tvAge;
        TextView tvTime;
        TextView tvMessage;
    }
}
