/*
 * Bean wrapping the list of Course entries for one page; content is null until set.
 */
package app.model2;

import java.util.List;

/**
 * One page of popular-science courses.
 */
public class SciCols {
	private List<Course> content;

	public List<Course> getContent() {
		return content;
	}

	public void setContent(List<Course> content) {
		this.content = content;
	}
}
