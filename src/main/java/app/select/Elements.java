package app.select;

import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Elements extends ArrayList {
	public Elements() {
	}

	/**
	 * Creates a deep copy of these elements.
	 * 
	 * @return a deep copy
	 */
	@Override
	public Elements clone() {
		// Each element is cloned, so edits to the copies leave the original elements untouched.
		Elements clone = new Elements(size());
		for (Iterator iterator = iterator(); iterator.hasNext();) {
			Element e = (Element) iterator.next();
			clone.add(e.clone());
		}
		return clone;
	}

	/**
	 * Get the combined outer HTML of all matched elements.
	 * 
	 * @return string of all element's outer HTML.
	 */
	public String outerHtml() {
		StringBuilder sb = StringUtil.borrowBuilder();
		for (Iterator iterator = iterator(); iterator.hasNext();) {
			Node element = (Element) iterator.next();
			// The separator depends on the builder length, so if the first outerHtml is empty, no
			// newline goes before the next one.
			if (sb.length() != 0)
				sb.append("\n");
			sb.append(element.outerHtml());
		}
		return StringUtil.releaseBuilder(sb);
	}

	@Override
	public String toString() {
		// Returns the joined HTML, not the list's bracketed form.
		return outerHtml();
	}

	public Elements(Collection<Element> elements) {
		super(elements);
	}

	public Elements(List<Element> elements) {
		super(elements);
	}

	public Elements(Element... elements) {
		super(Arrays.asList(elements));
	}

	public Elements(int initialCapacity) {
		super(initialCapacity);
	}
}
