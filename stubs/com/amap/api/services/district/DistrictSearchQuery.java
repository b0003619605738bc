/*
 * 替代: 高德地图搜索SDK的 DistrictSearchQuery, 按名称与级别查行政区。
 */
package com.amap.api.services.district;

public class DistrictSearchQuery {
	final String keywords, keywordsLevel;

	/**
	 * pageNum is ignored in this stub, whereas the SDK's query keeps it as the page to fetch.
	 */
	public DistrictSearchQuery(String keywords, String keywordsLevel, int pageNum) {
		this.keywords = keywords;
		this.keywordsLevel = keywordsLevel;
	}
}
