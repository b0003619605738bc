/*
 * 替代: 高德地图搜索SDK (com.amap.api:search) 的行政区查询 DistrictSearch。
 * 高德的搜索服务器 (restapi.amap.com) 在此无法访问, 这里从自带的小表查:
 * 中国 → 几个省 → 其中的市 → 其中的区, 带行政区编码与级别。只含项目调用的成员。
 */
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public class DistrictSearch {
	public interface OnDistrictSearchListener {
		void onDistrictSearched(DistrictResult result);
	}

	private static final DistrictItem CHINA = new DistrictItem("100000", "中国", "country");
	static {
		DistrictItem zj = add(CHINA, "province", "330000 浙江省");
		add(add(zj, "city", "330100 杭州市"), "district", "330102 上城区", "330106 西湖区");
		DistrictItem fj = add(CHINA, "province", "350000 福建省");
		add(add(fj, "city", "350100 福州市"), "district", "350102 鼓楼区", "350103 台江区", "350104 仓山区");
		add(add(fj, "city", "350200 厦门市"), "district", "350203 思明区", "350205 海沧区", "350206 湖里区", "350211 集美区");
		add(add(fj, "city", "350500 泉州市"), "district", "350502 鲤城区", "350503 丰泽区");
		DistrictItem gd = add(CHINA, "province", "440000 广东省");
		add(add(gd, "city", "440100 广州市"), "district", "440103 荔湾区", "440104 越秀区", "440106 天河区");
		add(add(gd, "city", "440300 深圳市"), "district", "440303 罗湖区", "440304 福田区", "440305 南山区");
	}

	private OnDistrictSearchListener listener;
	private DistrictSearchQuery query;

	/**
	 * The context is neither kept nor used here, whereas the SDK's search class takes it for its
	 * own setup and network queries.
	 */
	public DistrictSearch(Context context) {
	}

	// 加入下级 ("编码 名称"), 返回最后一个
	private static DistrictItem add(DistrictItem parent, String level, String... items) {
		DistrictItem item = null;
		for (String s : items) {
			item = new DistrictItem(s.split(" ")[0], s.split(" ")[1], level);
			parent.getSubDistrict().add(item);
		}
		return item;
	}

	public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
		this.listener = listener;
	}

	public void setQuery(DistrictSearchQuery query) {
		this.query = query;
	}

	/** 异步查询: 与真的一样在主线程回调, 按回调时设好的查询条件 */
	public void searchDistrictAnsy() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<DistrictItem> found = new ArrayList<DistrictItem>();
				find(CHINA, found);
				listener.onDistrictSearched(new DistrictResult(found, new AMapException(0, "")));
			}
		});
	}

	// 名称相同 (且级别相同, 若给了级别) 的行政区, 带其下级
	private void find(DistrictItem item, List<DistrictItem> found) {
		if (item.getName().equals(query.keywords)
				&& (query.keywordsLevel == null || query.keywordsLevel.equals(item.getLevel()))) {
			found.add(item);
		}
		for (DistrictItem sub : item.getSubDistrict()) {
			find(sub, found);
		}
	}
}
