/*
 * 替代: 高德地图搜索SDK的 DistrictResult, 查到的行政区与结果码。
 */
package com.amap.api.services.district;

import com.amap.api.services.core.AMapException;

import java.util.List;

public class DistrictResult {
	private List<DistrictItem> district;
	private AMapException exception;

	DistrictResult(List<DistrictItem> district, AMapException exception) {
		this.district = district;
		this.exception = exception;
	}

	public List<DistrictItem> getDistrict() {
		return district;
	}

	public AMapException getAMapException() {
		return exception;
	}
}
