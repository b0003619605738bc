/*
 * 替代: 高德地图搜索SDK的 DistrictItem, 一个行政区 (编码、名称、级别与下级行政区)。
 */
package com.amap.api.services.district;

import java.util.ArrayList;
import java.util.List;

public class DistrictItem {
	private String adcode, name, level;
	private List<DistrictItem> subDistrict = new ArrayList<DistrictItem>();

	DistrictItem(String adcode, String name, String level) {
		this.adcode = adcode;
		this.name = name;
		this.level = level;
	}

	public String getAdcode() {
		return adcode;
	}

	public String getName() {
		return name;
	}

	/** country, province, city 或 district */
	public String getLevel() {
		return level;
	}

	public List<DistrictItem> getSubDistrict() {
		return subDistrict;
	}
}
