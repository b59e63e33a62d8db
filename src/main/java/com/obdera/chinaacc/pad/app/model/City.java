package com.obdera.chinaacc.pad.app.model;

/**
 * A city of the area data, under its province (parentAreaId); the picker's wheel shows its name.
 */
public class City {

	private int parentAreaId;
	private int areaId;
	private String areaName;

	/**
	 * Only written here. Nothing in this class reads the province id back.
	 */
	public void setParentAreaId(int parentAreaId) {
		this.parentAreaId = parentAreaId;
	}

	public int getId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	@Override
	public String toString() {
		return areaName;
	}
}
