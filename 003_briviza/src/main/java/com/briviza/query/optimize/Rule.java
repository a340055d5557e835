package com.briviza.query.optimize;

import com.briviza.query.SupportedSearchContext;
import com.briviza.query.XMLQueryException;

import java.util.ArrayList;
import java.util.List;

import net.sf.saxon.expr.ComputedExpression;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.StaticContext;
import net.sf.saxon.trans.XPathException;

/**
 * A rewrite rule: matches() finds the sub expressions, apply() builds the replacement, and null
 * from either means no rewrite.
 */
abstract class Rule<T_ComputedExpression extends ComputedExpression> {
	
	private final List<String> mGroups;
	
	protected Rule(String... groups) {
		mGroups = new ArrayList<String>();
		for ( String group : groups ) {
			mGroups.add(group);
		}
		// Each rule also belongs to a group named after its own class, added after the given
		// groups.
		mGroups.add(getClass().getSimpleName());
	}

	/**
	 * The expression in with by in the place of its sub-expression old, rebuilt (Saxon 8.7's
	 * expressions cannot have a part replaced); null when it cannot be rebuilt.
	 */
	static ComputedExpression replace(Expression in, Expression old, Expression by, StaticContext env) throws XMLQueryException {
		try {
			return (ComputedExpression)XQHOptimizer.replaceSubExpression(in, old, by, env);
		} catch (XPathException e) {
			throw new XMLQueryException(e);
		}
	}

	abstract ComputedExpression apply( T_ComputedExpression pExpression, StaticContext pContext, SupportedSearchContext suppotedContext) throws XMLQueryException;

	List<String> getGroups() {
		return mGroups;
	}
	
	/*
	 * return null when rule does not apply, otherwise the sub
	 * expressions which should be replaced.
	 */
	abstract Expression[] matches( T_ComputedExpression pExpression);
}
