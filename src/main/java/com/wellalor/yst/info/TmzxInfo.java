package com.wellalor.yst.info;

/**
 * 条码咨询: a question, whether it has been answered ("true", replied) and the answer (reply).
 */
public class TmzxInfo {
	private String question;
	private String replied;
	private String reply;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getReplied() {
		return replied;
	}

	public void setReplied(String replied) {
		this.replied = replied;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}
}
