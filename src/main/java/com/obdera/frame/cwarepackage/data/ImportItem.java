package com.obdera.frame.cwarepackage.data;

/**
 * One course package in the import list: its name and how its import went (0 importing, 1
 * imported, 2 not bought, 3 not unpacked, 4 no course detail, 5 not registered, 6 no network,
 * 7 import refused, 8 no course in it, 10 no space).
 */
public class ImportItem {

	private String name;
	/**
	 * This starts as 0 (importing) until a status is set.
	 */
	private int status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
