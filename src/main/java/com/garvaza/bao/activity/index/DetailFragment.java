/*
 * Fills an item's detail page from the fragment arguments: price, HTML description and tips,
 * title, feature text and a rotating gallery of header photos. onCreateView finds the views, then
 * initView fills them and wires two toggles that each hide or show one text block.
 */
package com.garvaza.bao.activity.index;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garvaza.cruise.fragment.BaseFragment;
import com.garvaza.bao.widget.MyPagerGalleryView;
import com.garvaza.step.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;

public class DetailFragment extends BaseFragment {

	/*** Layout ***/
	View view;
	TextView tvCost,tvDetail,tvTitle,tvTips,tvFeature;
	ToggleButton tg1,tg2;
	
	/*** Bundle and Context ***/
	Bundle bundle;
	Context mContext;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.index_detail_left, container, false);	
		mContext = this.getActivity().getBaseContext();
		bundle=getArguments();
		findViewById();
		initView();
		return view;
	}
	
		/**
		 * findViewId
		 */
		private void findViewById()
		{
			tvCost=(TextView)view.findViewById(R.id.tvCost);
			tvDetail=(TextView)view.findViewById(R.id.tvDetail);
			tvTips=(TextView)view.findViewById(R.id.tvTips);
			tvTitle=(TextView)view.findViewById(R.id.tvTitle);		
			tvFeature=(TextView)view.findViewById(R.id.tvFeature);		
			tg1=(ToggleButton)view.findViewById(R.id.tg1);
			tg2=(ToggleButton)view.findViewById(R.id.tg2);
		}
		
		/**
		 * InitView
		 */
		private void initView()
		{
		  try
		  {
			  tg1.setOnClickListener(listener);
			  tg2.setOnClickListener(listener);
			  
			  // A cost of exactly 0 shows the free label. Otherwise the double is concatenated
			  // into the price text, so 25.5 shows "￥25.5元" and 25 shows "￥25.0元".
			  if(bundle.getDouble("doing_cost")==0)
			  {
				  tvCost.setText("免费参加");
			  }
			  else
			  {
				  tvCost.setText("￥"+bundle.getDouble("doing_cost")+"元"); 
			  }				
			  // Remark and tips arrive as HTML and are rendered with Html.fromHtml instead of
			  // shown as raw markup.
			  tvDetail.setText(Html.fromHtml(bundle.getString("doing_remark")));
			  tvTips.setText(Html.fromHtml(bundle.getString("doing_tips")));
			  tvTitle.setText(bundle.getString("doing_theme"));
			  tvFeature.setText(bundle.getString("doing_feature"));
			  
			  //头部图片
			  List<String> urlImageList = new ArrayList<String>();
			  JSONArray arry;
			  // photoDetails is a JSON array of objects, each with a photo_path. On a
			  // JSONException the list keeps the paths read before the failure, and the gallery
			  // still starts with them.
			  try {
			   arry = new JSONArray(bundle.getString("photoDetails"));
			   for (int i = 0; i < arry.length(); i++) {
				   urlImageList.add(arry.getJSONObject(i).getString("photo_path"));
			   }
			  } catch (JSONException e) {
			   e.printStackTrace();
			  }
			  
			  //全屏幕显示
			  RelativeLayout lvTop=(RelativeLayout)view.findViewById(R.id.lvTop);
			  LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			  DisplayMetrics dm = getResources().getDisplayMetrics();
			  params.width=dm.widthPixels;	
			  // The header is sized to the full screen width at a 16:9 ratio with integer
			  // division; a width of 1080 gives 1080*9/16 = 607.
			  params.height=params.width*9/16;
			  lvTop.setLayoutParams(params);
			  
			  //加载头部图片
			  FinalBitmap.create(getActivity());
			  MyPagerGalleryView gallery = (MyPagerGalleryView) view.findViewById(R.id.adgallery);
			  LinearLayout ovalLayout = (LinearLayout) view.findViewById(R.id.ovalLayout1);
			  // The gallery receives the photo URLs, the layout for its page dots, and the focused
			  // and normal dot drawables.
			  gallery.start(this.getActivity(), urlImageList, null, 3000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal, null, null);
			
			  dismissLoadingDialog();
		  }
		  catch(Exception ex)
		  {
			
		  }				  
		}

		/*** 监听事件 */
		View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					switch (v.getId()) {
					
					case R.id.tg1:
						// A checked toggle hides its text block and an unchecked one shows it; tg2
						// does the same for the tips.
						tvDetail.setVisibility(tg1.isChecked()?View.GONE:View.VISIBLE);
						break;
						
					case R.id.tg2:
						tvTips.setVisibility(tg2.isChecked()?View.GONE:View.VISIBLE);
						break;
					}
				}

		};
		
		@Override
		public void onDestroy() {
				super.onDestroy();
		}
}
