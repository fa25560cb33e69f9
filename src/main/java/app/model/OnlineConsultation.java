/*
 * Holds one question and answer exchange: the question with its time, the answer with its time,
 * reply and free markers, a doctor and a user as Strings, and a linked Order object. It is
 * Serializable with serialVersionUID 1L, and serializing it also serializes the nested Order and
 * everything that Order references, so each of those objects must be serializable when present.
 */
package app.model;

import java.io.Serializable;

public class OnlineConsultation implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String answer;
	private String answerTime;
	private String doctor;
	private String id;
	private String isFree;
	private String isReply;
	private Order order;
	private String question;
	private String quetsionTime;
	private String user;

	public String getAnswer() {
		return answer;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public String getDoctor() {
		return doctor;
	}

	public String getId() {
		return id;
	}

	public String getIsFree() {
		return isFree;
	}

	public String getIsReply() {
		return isReply;
	}

	public Order getOrder() {
		return order;
	}

	public String getQuestion() {
		return question;
	}

	/**
	 * Getter and setter both spell the property quetsionTime, so bean introspection exposes that
	 * exact name; renaming one without the other breaks the pair.
	 */
	public String getQuetsionTime() {
		return quetsionTime;
	}

	public String getUser() {
		return user;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}

	public void setIsReply(String isReply) {
		this.isReply = isReply;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setQuetsionTime(String quetsionTime) {
		this.quetsionTime = quetsionTime;
	}

	public void setUser(String user) {
		this.user = user;
	}
	
	
	
}
