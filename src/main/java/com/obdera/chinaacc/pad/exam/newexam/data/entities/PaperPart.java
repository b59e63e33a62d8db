/*
 * Holds a paper section's id and display name as a plain mutable pair, with no other state or
 * behavior.
 */
package com.obdera.chinaacc.pad.exam.newexam.data.entities;

/**
 * A part (section) of a paper.
 */
public class PaperPart {

	private String partId;
	private String partName;

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}
}
