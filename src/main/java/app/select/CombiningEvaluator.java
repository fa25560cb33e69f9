/*
 * Combines several selector evaluators so that a node matches when all of them match (And) or when
 * any one matches (Or). Both loops read only the first count entries of the shared evaluators
 * list, so every change to the list must be followed by updateCount.
 */
package app.select;

import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Element;
import org.jsoup.select.Evaluator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

abstract class CombiningEvaluator extends Evaluator {
	final ArrayList evaluators = new ArrayList();
	/**
	 * Cached size of evaluators; if it is stale, matches skips clauses that were added later.
	 */
	int count = 0;

	CombiningEvaluator() {
		super();
	}

	CombiningEvaluator(Collection evaluators) {
		this();
		this.evaluators.addAll(evaluators);
		updateCount();
	}

	/**
	 * Needs count of at least 1; with count 0 the index is -1 and ArrayList.set throws.
	 */
	void replaceLast(Evaluator replacement) {
		this.evaluators.set(this.count-1, replacement);
	}

	Evaluator previous() {
		return this.count>0 ? (Evaluator) this.evaluators.get(this.count-1) : null;
	}

	void updateCount() {
		this.count = this.evaluators.size();
	}

	static final class AndEvaluator extends CombiningEvaluator {
		/** construct a And evaluator */
		AndEvaluator(Collection evaluators) {
			super(evaluators);
		}

		AndEvaluator(Evaluator... evaluators) {
			this(Arrays.asList(evaluators));
		}

		@Override
		public boolean matches(Element root, Element node) {
			// Stops at the first failing clause; with no clauses the loop is skipped and the
			// result is true.
			for (int i = 0; i < this.count; i++) {
				Evaluator s = (Evaluator) this.evaluators.get(i);
				if (!s.matches(root, node))
					return false;
			}
			return true;
		}

		@Override
		public String toString() {
			return StringUtil.join(evaluators, " ");
		}
	}

	static final class OrEvaluator extends CombiningEvaluator {
		/**
		 * Create a new evaluator. The clauses are wrapped into an AND evaluator
		 * only if this evaluator already holds more than one clause.
		 * 
		 * @param evaluators
		 *            initial OR clauses
		 */
		OrEvaluator(Collection evaluators) {
			// Only the no-argument super constructor has run here, so count is 0 and the clauses
			// are added directly.
			if (this.count > 1)
				this.evaluators.add(new AndEvaluator(evaluators));
			else
				this.evaluators.addAll(evaluators);
			updateCount();
		}

		OrEvaluator(Evaluator... evaluators) {
			this(Arrays.asList(evaluators));
		}

		OrEvaluator() {
			super();
		}

		@Override
		public boolean matches(Element root, Element node) {
			// Stops at the first matching clause; with no clauses it returns false.
			for (int i = 0; i < this.count; i++) {
				Evaluator s = (Evaluator) this.evaluators.get(i);
				if (s.matches(root, node))
					return true;
			}
			return false;
		}

		public void addEvaluator(Evaluator evaluator) {
			this.evaluators.add(evaluator);
			// Keeps count in step with the list so that matches sees the new clause.
			updateCount();
		}

		@Override
		public String toString() {
			return StringUtil.join(evaluators, ", ");
		}
	}
}
