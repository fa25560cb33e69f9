/*
 * Holds two ScoreOption values, one under option and one under question, each set and returned by
 * reference.
 */
package app.model;

public class QuestionOptions {

	private ScoreOption option;
	private ScoreOption question;
	public ScoreOption getOption() {
		return option;
	}
	public ScoreOption getQuestion() {
		return question;
	}
	public void setOption(ScoreOption option) {
		this.option = option;
	}
	public void setQuestion(ScoreOption question) {
		this.question = question;
	}
	
	
}
