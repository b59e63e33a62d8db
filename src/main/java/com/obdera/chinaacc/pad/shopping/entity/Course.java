package com.obdera.chinaacc.pad.shopping.entity;

import java.io.Serializable;

/**
 * One topic of the shop's catalogue with the tutoring (subject) and major it belongs to, as the
 * catalogue request gives it.
 */
public class Course implements Serializable {

	/**
	 * A fixed id keeps the saved cache readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public int majorId;
	public String majorName;
	public int tutorId;
	public String tutorName;
	public int topicId;
	public String topicName;
}
