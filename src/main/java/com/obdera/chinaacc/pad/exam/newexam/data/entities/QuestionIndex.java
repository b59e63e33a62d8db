/*
 * Records where one question sits in its paper: the question's id, the part it belongs to, its
 * type's heading and that type's position, and its position within the type. All of it is set one
 * field at a time through plain accessors.
 */
package com.obdera.chinaacc.pad.exam.newexam.data.entities;

/**
 * Where a question stands in its paper: its type's heading and number, and its number within
 * the type.
 */
public class QuestionIndex {

	private String questionId;
	private String typeName;
	/**
	 * Numeric here, unlike the String partId of PaperPart.
	 */
	private int partId;
	private String partName;
	private int typeIndex;
	private int indexInType;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getPartId() {
		return partId;
	}

	public void setPartId(int partId) {
		this.partId = partId;
	}

	public String getPartName() {
		return partName;
	}

	public int getTypeIndex() {
		return typeIndex;
	}

	public void setTypeIndex(int typeIndex) {
		this.typeIndex = typeIndex;
	}

	public int getIndexInType() {
		return indexInType;
	}

	public void setIndexInType(int indexInType) {
		this.indexInType = indexInType;
	}
}
