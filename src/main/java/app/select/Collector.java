package app.select;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Evaluator;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

public abstract class Collector {

	/**
	 * Build a list of elements, by visiting root and every descendant of root,
	 * and testing it against the evaluator.
	 * 
	 * @param eval
	 *            Evaluator to test elements against
	 * @param root
	 *            root of tree to descend
	 * @return list of matches; empty if none
	 */
	public static Elements collect(Evaluator eval, Element root) {
		Elements elements = new Elements();
		// The traversal also visits root itself, so root is included when it matches, and results
		// come out in document order.
		NodeTraversor.traverse(new CollectingVisitor(root, elements, eval), root);
		return elements;
	}

	private static class CollectingVisitor implements NodeVisitor {
		private final Element root;
		private final Elements elements;
		private final Evaluator eval;

		CollectingVisitor(Element root, Elements elements, Evaluator eval) {
			this.root = root;
			this.elements = elements;
			this.eval = eval;
		}

		@Override
		public void head(Node node, int depth) {
			// Only element nodes are tested. Text and other node types are skipped.
			if (node instanceof Element) {
				Element el = (Element) node;
				if (eval.matches(root, el))
					elements.add(el);
			}
		}

		@Override
		public void tail(Node node, int depth) {
		}
	}
}
