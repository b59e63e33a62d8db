package com.obdera.chinaacc.pad.app.model;

import java.util.List;

/**
 * A province of the area data, with its cities; the picker's wheel shows its name.
 */
public class Province {

	private int provinceId;
	private String provinceName;
	private List<City> cityList;

	public int getId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	/**
	 * This is null until setCityList is called. The list given there is handed back as is.
	 */
	public List<City> getCities() {
		return cityList;
	}

	public void setCityList(List<City> cityList) {
		this.cityList = cityList;
	}

	@Override
	public String toString() {
		return provinceName;
	}
}
