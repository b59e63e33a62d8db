package com.obdera.chinaacc.pad.faqNew.model;

import java.io.Serializable;

/**
 * A question asked from the player: the lecture it is about, its title, its board and where in
 * the handout it was asked.
 */
public class FaqQuestion implements Serializable {

	/**
	 * FaqQuestion travels inside AskInfo, which is Serializable, so every field here must stay
	 * serializable too.
	 */
	private String questionId;
	private String title;
	private String content;
	private String boardId;

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}
}
