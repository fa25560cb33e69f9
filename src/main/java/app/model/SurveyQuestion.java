/*
 * Bean for one questionnaire question; id is a boxed Long, so it stays null rather than 0 when
 * absent, and optionList holds ScoreOption entries.
 */
package app.model;

import java.util.List;

/**
 * One question of a questionnaire with its answer options.
 */
public class SurveyQuestion {
	private Long id;
	private String title;
	private List<ScoreOption> optionList;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ScoreOption> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<ScoreOption> optionList) {
		this.optionList = optionList;
	}
}
