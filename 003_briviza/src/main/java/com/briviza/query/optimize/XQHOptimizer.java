/*
 * Rewrites path and filter expressions in compiled XQuery bodies into calls of the xini
 * node-identification function, which find nodes through a SupportedSearchContext instead of
 * walking the tree. Saxon calls convertPathExpressionToKey for each path. It optimizes the path's
 * parts, then runs the filter rules on each filter wrapped under the path's start and step, then
 * the path rules, then the path-filter rules, keeping the first enabled rule that returns a
 * rewrite. Static helpers turn axes, node tests and searched values into PathStep and attribute
 * search contexts, and rebuild path and filter trees around a replaced node. Two weak-keyed
 * synchronized maps, shared by all instances, hold per-query rewrite counts and per-executable
 * group switches.
 */
package com.briviza.query.optimize;

import com.briviza.query.Axis;
import com.briviza.query.PathStep;
import com.briviza.query.SupportedSearchContext;
import com.briviza.query.XMLQueryException;
import com.briviza.query.context.AttributeContext;
import com.briviza.query.context.AttributeNamesAndValuesContext;
import com.briviza.query.context.AttributeNamesContext;
import com.briviza.query.context.ElementAttributeContext;
import com.briviza.query.context.PathContext;
import com.briviza.query.context.SearchContext;
import com.briviza.query.functions.XINIXQHFunction;
import com.briviza.query.functions.XINIXQHGetNodeIdentificationsFunction;
import com.briviza.query.util.ComputedValueRetriever;
import com.briviza.query.util.StringValueRetriever;
import com.briviza.query.util.ValueRetriever;
import com.briviza.query.util.XQHConfiguration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import net.sf.saxon.Configuration;
import net.sf.saxon.expr.Assignation;
import net.sf.saxon.expr.Atomizer;
import net.sf.saxon.expr.AxisExpression;
import net.sf.saxon.expr.Binding;
import net.sf.saxon.expr.BindingReference;
import net.sf.saxon.expr.VariableDeclaration;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.expr.ComputedExpression;
import net.sf.saxon.expr.Container;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.ExpressionTool;
import net.sf.saxon.expr.FilterExpression;
import net.sf.saxon.expr.GeneralComparison;
import net.sf.saxon.expr.SingletonComparison;
import net.sf.saxon.expr.Token;
import net.sf.saxon.expr.FirstItemExpression;
import net.sf.saxon.expr.ForExpression;
import net.sf.saxon.expr.ItemChecker;
import net.sf.saxon.expr.LazyExpression;
import net.sf.saxon.expr.LetExpression;
import net.sf.saxon.expr.Optimizer;
import net.sf.saxon.expr.PathExpression;
import net.sf.saxon.expr.RootExpression;
import net.sf.saxon.expr.SliceExpression;
import net.sf.saxon.expr.StaticContext;
import net.sf.saxon.expr.TailExpression;
import net.sf.saxon.expr.VariableReference;
import net.sf.saxon.expr.VennExpression;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.functions.Doc;
import net.sf.saxon.functions.ExtensionFunctionCall;
import net.sf.saxon.instruct.Executable;
import net.sf.saxon.instruct.GlobalParam;
import net.sf.saxon.instruct.GlobalVariable;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.om.ValueRepresentation;
import net.sf.saxon.pattern.LocalNameTest;
import net.sf.saxon.pattern.NameTest;
import net.sf.saxon.pattern.NamespaceTest;
import net.sf.saxon.pattern.NodeKindTest;
import net.sf.saxon.pattern.NodeTest;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.trans.StaticError;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.AnyItemType;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.StringValue;

/**
 * Optimizer tuned on XQuery for XML queries
 */
public class XQHOptimizer extends Optimizer {
	private static final long serialVersionUID = 4932222576338163296L;
	/**
	 * Optimization phases, run in this order on each path by convertPathExpressionToKey.
	 */
	public enum Step {NONE, FILTERS, PATHS, PATHFILTERS}
	/** The optimizer's log (the patched Saxon had one on Optimizer). */
	public static final Log log = LogFactory.getLog(XQHOptimizer.class);
	/**
	 * Rewrites applied and missed per query, {applied, missed} (the patched Saxon counted them
	 * on XQueryExpression).
	 */
	private static final Map<XQueryExpression, int[]> OPTIMIZATION_COUNTS = Collections.synchronizedMap(new WeakHashMap<XQueryExpression, int[]>());
	/**
	 * Per executable, maps an optimization group name to an explicit on or off switch. Weak keys
	 * let an entry go once its executable is unreachable. Only setOptimization writes it and only
	 * isOptimized reads it.
	 */
	private static final Map<Executable, Map<String, Boolean>> QUERY_OPTIMIZATIONS = Collections.synchronizedMap(new WeakHashMap<Executable, Map<String, Boolean>>());
	/**
	 * Source retention only: the marker is dropped at compile time and leaves nothing in class
	 * files.
	 */
	@Target(ElementType.METHOD)
    @Retention(RetentionPolicy.SOURCE)
    public @interface Decorators{}

	/**
	 * Compared for equality with NodeTest.getNodeKindMask(): only a test whose mask is exactly
	 * this value matches elements and nothing else. A test that also matches other node kinds has
	 * more bits set and fails the check.
	 */
	public static final int ELEMENT_KIND_MASK = 2;
	/**
	 * Attribute counterpart of ELEMENT_KIND_MASK, used the same way by the attribute context
	 * builders.
	 */
	private static final int ATTR_KIND_MASK = 4;
	/**
	 * Tried in array order by applyFirstRule, and the first enabled rule that returns a rewrite
	 * wins. The group names are static fields, so they are already set when these instance arrays
	 * are built, even though they are declared further down.
	 */
	private final Rule<PathExpression>[] pathOptimizationRules = new Rule[] {
		new OptimizeDecoratedAnyNodeAxisPath(OPTIM_ALL),
		new OptimizeDecoratedAnyNodeXqhPath(OPTIM_ALL),
		new OptimizeAxisStepPath(OPTIM_ALL),
		new OptimizeXqhBaseAxisPath(OPTIM_ALL),
		new OptimizeDecoratedAxisBasePath(OPTIM_ALL)
	};
	/**
	 * Filter rules for the FILTERS phase, tried in this order. Each belongs only to the "all"
	 * group, so switching "all" off for a query or in the configuration disables every one of
	 * them.
	 */
	private final Rule<FilterExpression>[] filterOptimizationRules = new Rule[] {
		new OptimizeEltAttrMatchesValueFilter(OPTIM_ALL),
		new OptimizeAttrMatchesValueFilter(OPTIM_ALL),
		new OptimizeAttrExistsFilter(OPTIM_ALL),
		new OptimizeFtContainsNamedDescendantFilter(OPTIM_ALL),
		new OptimizeFtContainsElementAxisFilter(OPTIM_ALL),
		new OptimizeAxisBaseFilter(OPTIM_ALL)
	};
	/**
	 * This rule belongs to both "all" and "intersect". An explicit off switch for either group
	 * disables it (see isEnabled).
	 */
	private final Rule<PathExpression>[] pathFilterOptimizationRules = new Rule[] {
		new OptimizeIntersectPathFilter(OPTIM_ALL, OPTIM_INTERSECT)
	};
	/**
	 * optimization group name covering ALL the optimization rules
	 */
	public static String OPTIM_ALL = "all";
	/**
	 * optimization group name for the INTERSECT optimization
	 */
	public static String OPTIM_INTERSECT = "intersect";
	/**
	 * optimization group name for variable expansion
	 */
	public static String OPTIM_EXPANDVAR = "expandvar";
	
    /**
     * Create an Optimizer
     *
     * @param config the Saxon configuration
     */

    public XQHOptimizer(Configuration config) {
        super(config);
    }
    
    /*********************************************************************************
	 * STATIC
	 *********************************************************************************/
	/**
	 * The query an expression belongs to, found up its containers; null outside a query body
	 * (e.g. in a function declaration).
	 */
	public static XQueryExpression getXQueryExpression(Expression e) {
		// Climbs while the container is itself an expression. The first container that is not an
		// expression decides the result: a query yields it, and anything else, such as a function
		// declaration, yields null.
		Container c = e.getParentExpression();
		while( c instanceof Expression ) {
			c = ((Expression)c).getParentExpression();
		}
		return c instanceof XQueryExpression ? (XQueryExpression)c : null;
	}

	/**
	 * Counts a rewrite done inside an xini function on the query it belongs to.
	 */
	public static void markAsXqhOptimized(Expression e) {
		// Uses slot 0, the same "applied" slot as applyFirstRule. optimizationCounted ignores the
		// null query returned for expressions outside a query body.
		optimizationCounted(getXQueryExpression(e), 0);
	}

	/**
	 * @return {rewrites applied, rewrites missed for lack of a SupportedSearchContext} in the query
	 */
	public static int[] getOptimizationCounts(XQueryExpression query) {
		int[] counts = OPTIMIZATION_COUNTS.get(query);
		// The clone keeps callers from changing the stored counters. A query with no entry reads
		// as {0, 0}.
		return counts == null ? new int[2] : counts.clone();
	}

	/**
	 * Switches an optimization group on or off for one compiled query (the patched Saxon kept the
	 * switches on Executable); these come before the configuration's.
	 */
	public static void setOptimization(Executable executable, String group, boolean enabled) {
		// A Collections.synchronizedMap wrapper locks on itself, so this block makes the lookup
		// and the insertion of a new switch map one atomic step with respect to other calls on the
		// map.
		synchronized( QUERY_OPTIMIZATIONS ) {
			Map<String, Boolean> switches = QUERY_OPTIMIZATIONS.get(executable);
			if( switches == null ) {
				// The inner map is created on the first switch set for an executable. Later calls
				// for the same executable add to it or overwrite a group's value.
				QUERY_OPTIMIZATIONS.put(executable, switches = new HashMap<String, Boolean>());
			}
			switches.put(group, enabled);
		}
	}

	/**
	 * Returns null when neither the executable nor the group has a switch. isEnabled then falls
	 * back to the configuration.
	 */
	private static Boolean isOptimized(Executable executable, String group) {
		Map<String, Boolean> switches = QUERY_OPTIMIZATIONS.get(executable);
		return switches == null ? null : switches.get(group);
	}

	/**
	 * Index 0 counts applied rewrites and index 1 counts misses. The read, the lazy creation and
	 * the increment all run under the map's own lock, so concurrent compilations do not lose
	 * counts.
	 */
	private static void optimizationCounted(XQueryExpression query, int index) {
		if( query != null ) {
			synchronized( OPTIMIZATION_COUNTS ) {
				int[] counts = OPTIMIZATION_COUNTS.get(query);
				if( counts == null ) {
					OPTIMIZATION_COUNTS.put(query, counts = new int[2]);
				}
				counts[index]++;
			}
		}
	}

	/**
	 * A let or for expression's bound sequence: its first sub-expression in Saxon 8.7.
	 */
	public static Expression getSequence(Assignation assignation) {
		return (Expression)assignation.iterateSubExpressions().next();
	}

	/**
	 * A new reference to the same variable (Saxon 8.8's VariableReference.copy()).
	 */
	public static VariableReference copy(final VariableReference reference, StaticContext env) {
		// The anonymous declaration ignores registrations, so the copy is not registered anywhere.
		// getNameCode gives the assignation's name code, or -1 when the binding is some other
		// kind, and getVariableName gives the original reference's display text.
		VariableReference copy = new VariableReference(new VariableDeclaration() {
			public void registerReference(BindingReference ref) {
			}
			public int getNameCode() {
				return reference.getBinding() instanceof Assignation ? ((Assignation)reference.getBinding()).getVariableNameCode() : -1;
			}
			public String getVariableName() {
				return reference.toString();
			}
		});
		// Gives the copy the original's static type: the item type resolved through the name
		// pool's type hierarchy, the same cardinality, and the same special properties, with no
		// constant value.
		copy.setStaticType(SequenceType.makeSequenceType(reference.getItemType(env.getNamePool().getTypeHierarchy()), reference.getCardinality()),
				null, reference.getSpecialProperties());
		// Binds the copy to the original's binding, so at run time it reads the same variable
		// value.
		copy.fixup(reference.getBinding());
		return copy;
	}

	/**
	 * An "=" comparison: general, or between singletons, which Saxon 8.7 makes of it when it
	 * type-checks the query.
	 */
	public static boolean isEqualsComparison(Expression e) {
		// Token.EQUALS is the general "=" and Token.FEQ is the value comparison "eq". Both count,
		// so a predicate such as @id = 'x' is recognized whichever form type-checking leaves it
		// in.
		return e instanceof GeneralComparison && ((GeneralComparison)e).getOperator() == Token.EQUALS
				|| e instanceof SingletonComparison && ((SingletonComparison)e).getOperator() == Token.FEQ;
	}

	/**
	 * A reference to a variable that is not global (Saxon 8.8's LocalVariableReference).
	 */
	public static boolean isLocalVariableReference(Expression e) {
		// Every binding other than a GlobalVariable counts as local, including let, for and
		// function parameters.
		return e instanceof VariableReference && !(((VariableReference)e).getBinding() instanceof GlobalVariable);
	}

	/**
	 * Saxon 8.7's path and filter expressions cannot have a sub-expression replaced: rebuilds
	 * the expressions from in down to old with by in the place of old. Null when old is not
	 * reached through path, filter, first-item and xini function expressions.
	 */
	public static Expression replaceSubExpression(Expression in, Expression old, Expression by, StaticContext env) throws XPathException {
		// Matches by identity, not equality. When old is in is itself, by is returned unchanged
		// and keeps whatever parent it already has.
		if( in == old ) {
			return by;
		}
		Expression result = null;
		if( in instanceof PathExpression ) {
			PathExpression path = (PathExpression)in;
			// The start is searched first, and the step only when nothing was found in the start,
			// so only the first occurrence of old is replaced. Example: in =
			// PathExpression(Filter(a, p), b) with old = Filter(a, p) gives new PathExpression(by,
			// b), which reuses the original b.
			Expression start = replaceSubExpression(path.getStartExpression(), old, by, env);
			Expression step = start == null ? replaceSubExpression(path.getStepExpression(), old, by, env) : null;
			if( start != null || step != null ) {
				result = new PathExpression(start != null ? start : path.getStartExpression(), step != null ? step : path.getStepExpression());
			}
		} else if( in instanceof FilterExpression ) {
			FilterExpression filter = (FilterExpression)in;
			Expression base = replaceSubExpression(filter.getBaseExpression(), old, by, env);
			// Same start-first order as for paths: the base, then the predicate. The untouched
			// side is reused as it is in the new FilterExpression.
			Expression predicate = base == null ? replaceSubExpression(filter.getFilter(), old, by, env) : null;
			if( base != null || predicate != null ) {
				result = new FilterExpression(base != null ? base : filter.getBaseExpression(), predicate != null ? predicate : filter.getFilter(), env);
			}
		} else if( in instanceof FirstItemExpression ) {
			Expression base = replaceSubExpression(((FirstItemExpression)in).getBaseExpression(), old, by, env);
			if( base != null ) {
				result = new FirstItemExpression(base);
			}
		} else if( in instanceof XINIXQHFunction ) {
			// For an xini call, the rebuilt argument is written into the array returned by
			// getArguments and adopted as a child. The same function object is returned rather
			// than a new one, and the loop stops at the first argument that changed.
			Expression[] arguments = ((XINIXQHFunction)in).getArguments();
			for( int i=0; i < arguments.length && result == null; i++ ) {
				Expression argument = replaceSubExpression(arguments[i], old, by, env);
				if( argument != null ) {
					arguments[i] = argument;
					((ComputedExpression)in).adoptChildExpression(argument);
					result = in;
				}
			}
		}
		// A newly built path, filter or first-item node takes the replaced node's parent and
		// location id, so walking up from it still finds the query and errors still point at the
		// source.
		if( result instanceof ComputedExpression && in instanceof ComputedExpression ) {
			((ComputedExpression)result).setParentExpression(in.getParentExpression());
			((ComputedExpression)result).setLocationId(((ComputedExpression)in).getLocationId());
		}
		return result;
	}

	public static Expression getDecoratorsBaseExpression(Expression e) {
		while(isRestrictionExpression(e)) {
			e = (Expression)e.iterateSubExpressions().next();
		}
		return e;
	}
	
	/**
     * Reach end of Path Expression and return this Container 
     * whatever it is and wherever it is in the path  
     * 
     * @param startExpression the path to walk through
     * @return non-Path-based Expression
     */
    public static Expression getNonPathExpression(PathExpression startExpression) {
    	// Follows getFirstStep until the expression is no longer a path. Example: doc('d')/a/b
    	// returns the doc() call.
    	Expression e=startExpression;
    	while(e instanceof PathExpression) {
    		e = ((PathExpression)e).getFirstStep();
    	}
    	return e;
    }	

	/**
	 * Covers seven axes. Parent, ancestor and ancestor-or-self map to Saxon here, but getXqhAxis
	 * does not map them back. Any other axis throws AssertionError.
	 */
	public static final byte getSaxonAxis(Axis axis){
		byte saxAxis;
		if( axis == Axis.CHILD ){
			saxAxis = net.sf.saxon.om.Axis.CHILD;
		}
		else if( axis == Axis.DESCENDANT ){
			saxAxis = net.sf.saxon.om.Axis.DESCENDANT;
		}
		else if( axis == Axis.DESCENDANT_OR_SELF ){
			saxAxis = net.sf.saxon.om.Axis.DESCENDANT_OR_SELF;
		}
		else if( axis == Axis.SELF ){
			saxAxis = net.sf.saxon.om.Axis.SELF;
		}
		else if( axis == Axis.PARENT ){
			saxAxis = net.sf.saxon.om.Axis.PARENT;
		}
		else if( axis == Axis.ANCESTOR ){
			saxAxis = net.sf.saxon.om.Axis.ANCESTOR;
		}
		else if( axis == Axis.ANCESTOR_OR_SELF ){
			saxAxis = net.sf.saxon.om.Axis.ANCESTOR_OR_SELF;
		}
		else
			throw new AssertionError("Unsupported conversion from XQHAxis ("+axis+") to Saxon Axis");
		return saxAxis;
	}
	
	/**
	 * Resolves a searched value to strings. With a null context (at compile time), a parameter,
	 * variable or function yields its display text, such as "$name" or "function f", instead of
	 * its value. With a context, the value is evaluated. Expressions of any other kind, and
	 * unsupported parameter types, give null.
	 */
	public static String[] getStringValue(Expression e, XPathContext context) throws XMLQueryException {
		String[] strValues = null;
		try {
			if( e instanceof StringValue ){
				strValues = new String[] {((StringValue)e).getStringValue()};
			} else if( e instanceof VariableReference ){
				Binding binding = ((VariableReference)e).getBinding();
				// Looks through a let whose value is a lazily atomized variable, such as let $v :=
				// data($p), to the variable it atomizes. If that variable is a global parameter,
				// the parameter's supplied value is read below.
				if( binding instanceof LetExpression){
					Expression expression = getSequence((LetExpression)binding);
					if( expression instanceof LazyExpression) {
						expression = ((LazyExpression)expression).getBaseExpression();
						if( expression instanceof Atomizer ) {
							expression = ((Atomizer)expression).getBaseExpression();
							if( expression instanceof VariableReference ) {
								binding = ((VariableReference)expression).getBinding();
							}
						}
					}
				}
				if( binding instanceof GlobalParam ) {
					GlobalParam parameter = (GlobalParam)binding;
					// Parameter values are read only when the executable's configuration is an
					// XQHConfiguration. Otherwise the result stays null.
					if( parameter.getExecutable().getConfiguration() instanceof XQHConfiguration ) {
						if( context == null ) {
							strValues = new String[] {binding.toString()};
						}
						else {
							// Supplied values are accepted as a single String, an array whose
							// component type can hold a String (String[] or Object[]), or a List.
							// Elements are converted with toString, so {"a","b"} gives {"a","b"}.
							// Any other type, or no value, leaves null.
							Object param = context.getController().getParameter(parameter.getVariableName());
							if( param instanceof String ) {
								strValues = new String[] {(String)param};
							}
							else if( param != null && param.getClass().isArray() && param.getClass().getComponentType().isAssignableFrom(String.class) ) {
								int size = Array.getLength(param);
								strValues = new String[size];
								for( int i=0; i < size; i++ ) {
									strValues[i] = Array.get(param, i).toString();
								}
							}
							else if( param instanceof List ) {
								int size = ((List)param).size();
								strValues = new String[size];
								for( int i=0; i < size; i++ ) {
									strValues[i] = ((List)param).get(i).toString();
								}
							}
						}
					}
				} else if( binding instanceof LetExpression ) {
					if( context == null ) {
						LetExpression letExpression = (LetExpression)binding;
						strValues = new String[] {"$"+letExpression.getVariableName(letExpression.getExecutable().getConfiguration().getNamePool())};
					}
					else {
						// Evaluates the original reference e eagerly, whichever let binding the
						// lookthrough above reached. A multi-item SequenceExtent gives one string
						// per item. Any other value gives one string.
						ValueRepresentation value = ExpressionTool.eagerEvaluate(e, context);
						if( value instanceof SequenceExtent ) {
							int size = ((SequenceExtent)value).getLength();
							strValues = new String[size];
							for( int i=0; i < size; i++ ) {
								strValues[i] = ((SequenceExtent)value).itemAt(i).getStringValue();
							}
						}
						else {
							strValues = new String[] {value.getStringValue()};
						}
					}
				} else if( binding instanceof ForExpression ) {
					if( context == null ) {
						ForExpression forExpression = (ForExpression)binding;
						strValues = new String[] {"$"+forExpression.getVariableName(forExpression.getExecutable().getConfiguration().getNamePool())};
					}
					else {
						// A for variable holds one item per iteration, so its single string value
						// is taken.
						strValues = new String[] {e.evaluateAsString(context)};
					}
				}
			} else if( e instanceof ExtensionFunctionCall ) {
				if( context == null ) {
					ExtensionFunctionCall call = (ExtensionFunctionCall)e;
					strValues = new String[] {"function "+call.getDisplayName(call.getExecutable().getConfiguration().getNamePool())};
				}
				else {
					List<String> strings = new ArrayList<String>(1);
					// Collects every item the extension function returns. An empty result gives an
					// empty array, not null.
					SequenceIterator childs = e.iterate(context);
					for( Item item=childs.next(); item != null; item=childs.next() ) {
						strings.add(item.getStringValue());
					}
					strValues = strings.toArray(new String[strings.size()]);
				}
			}
		} catch (XPathException pe) {
			throw new XMLQueryException(pe);
		}
		return strValues;
	}
	
	/**
	 * Only these four axes have an index counterpart. Null for any other axis is how
	 * isXqhAnyElementAxis, isXqhNamedElementAxis, isXqhOptimizableElementAxis and
	 * newPathStepForAxis reject it.
	 */
	public static final Axis getXqhAxis(int saxAxis){
		switch (saxAxis) {
			case net.sf.saxon.om.Axis.CHILD:
				return Axis.CHILD;
			case net.sf.saxon.om.Axis.DESCENDANT:
				return Axis.DESCENDANT;
			case net.sf.saxon.om.Axis.DESCENDANT_OR_SELF:
				return Axis.DESCENDANT_OR_SELF;
			case net.sf.saxon.om.Axis.SELF:
				return Axis.SELF;
			default:
				return null;
		}
	}
	
	public static boolean isElementKindAxis(Expression e) {
		// A missing node test fails the first check. This guard must come before the mask
		// comparison.
		return e instanceof AxisExpression && ((AxisExpression)e).getNodeTest() != null  &&
				((AxisExpression)e).getNodeTest().getNodeKindMask() == ELEMENT_KIND_MASK;
	}
	
	/**
	 * Node sources the index can iterate: a doc() call, the root "/", or a reference to a global
	 * variable. Local variables are excluded.
	 */
	public static boolean isIterableXQHNodeExpression(Expression e) {
		return e instanceof Doc
				|| e instanceof RootExpression
				|| (e instanceof VariableReference && !isLocalVariableReference(e));
	}
	
	public static boolean isPathContextGetNodeIdentifications(Expression e) {
		return e instanceof XINIXQHGetNodeIdentificationsFunction
				&& ((XINIXQHGetNodeIdentificationsFunction)e).getSearchContext() instanceof PathContext;
	}
	
	/**
	 * A self-restricted xini call is treated like the other wrappers. For all of these, the first
	 * sub-expression is the sequence being restricted, and the helpers that peel wrappers rely on
	 * that.
	 */
	public static boolean isRestrictionExpression(Expression e) {
		return e instanceof SliceExpression 
				|| e instanceof FilterExpression 
				|| e instanceof FirstItemExpression
				|| e instanceof TailExpression
				|| e instanceof VennExpression
				|| e instanceof ItemChecker
				|| (e instanceof XINIXQHGetNodeIdentificationsFunction
					&& ((XINIXQHGetNodeIdentificationsFunction)e).getRestrictionAxis() == Axis.SELF);
	}
	
	public static boolean isXqhAnyElementAxis(Expression e) {
		if( e instanceof AxisExpression ) {
			AxisExpression axis = (AxisExpression)e;
			// Unnamed element test (element() or *) on a child, descendant, descendant-or-self or
			// self axis. The named variant below requires a NameTest instead.
			return axis.getNodeTest() instanceof NodeKindTest
					&& getXqhAxis(axis.getAxis()) != null
					&& axis.getNodeTest().getNodeKindMask() == ELEMENT_KIND_MASK;
		}
		return false;
	}
	
	public static boolean isXqhNamedElementAxis(Expression e) {
		if( e instanceof AxisExpression ) {
			AxisExpression axis = (AxisExpression)e;
			return axis.getNodeTest() instanceof NameTest
					&& getXqhAxis(axis.getAxis()) != null
					&& axis.getNodeTest().getNodeKindMask() == ELEMENT_KIND_MASK;
		}
		return false;
	}
	
	public static boolean isXqhOptimizableElementAxis(Expression e) {
		return isElementKindAxis(e) && getXqhAxis(((AxisExpression)e).getAxis()) != null;
	}
	
	public static XINIXQHGetNodeIdentificationsFunction newGetNodeIdentificationsFunction(StaticContext context, 
																							SupportedSearchContext constraints, 
																								SearchContext searchContext, 
																									Expression[] restrictions, 
																										Axis restrictionAxis) 
																											throws XMLQueryException {
		// When the constraints do not support this search context the result is null, and callers
		// take that as "no rewrite". The function name is allocated in the name pool under the
		// xini prefix and namespace, and allocate returns the same code for a name already there.
		if( constraints.isSearchContextSupported(searchContext)) {
			int functionNameCode = context.getNamePool().allocate("xini", "http://www.briviza.com", 
																			XINIXQHGetNodeIdentificationsFunction.XQUERY_FUNCTION_NAME);
			return new XINIXQHGetNodeIdentificationsFunction(functionNameCode, "http://www.briviza.com", restrictions, 
																constraints, searchContext, restrictionAxis);
		}
		return null;
	}
	
	public static XINIXQHGetNodeIdentificationsFunction newPathContextGetNodeIdentificationsFunction(Expression start, 
																										StaticContext context,																									
																											SupportedSearchContext constraints,
																												PathContext context2Search) 
																													throws XMLQueryException {
		// Uses no restriction axis, and the start expression is the only restriction argument.
		return newGetNodeIdentificationsFunction(context, constraints, context2Search, new Expression[]{start}, null);
	}
	
	public static XINIXQHGetNodeIdentificationsFunction newPathContextGetNodeIdentificationsFunction(Expression start, 
																										StaticContext context, 
																											SupportedSearchContext constraints, 
																												PathStep step) 
																													throws XMLQueryException {
		// Wraps the one step in a single-element PathContext.
		return newPathContextGetNodeIdentificationsFunction(start, context, constraints, new PathContext(Collections.singletonList(step)));
	}
	
	/**
	 * Null when the axis has no index counterpart, the test is not element-only, or no name can be
	 * taken from the test. Example: child::x:book gives (CHILD, x's URI, "book"), and
	 * descendant::element() gives (DESCENDANT, "*", "*").
	 */
	public static PathStep newPathStepForAxis(AxisExpression axisExpr, StaticContext context) {		
		Axis axis = getXqhAxis(axisExpr.getAxis());
		PathStep newAxis = null;
		if( axis != null ){
			NodeTest nodeTest = axisExpr.getNodeTest();
			if( nodeTest.getNodeKindMask() == ELEMENT_KIND_MASK ){
				// extract QName
				String[] uriAndLocalName = getNodeTestUriAndLocalName(context, nodeTest);
				if( uriAndLocalName != null ){
					newAxis = new PathStep(axis, uriAndLocalName[0], uriAndLocalName[1]);
				}
			}
		}
		return newAxis;
	}
	
	/**
	 * Matches only a descendant-or-self axis with no node test at all.
	 */
	static boolean isAnyDescendantAxis(Expression e) {
		return e instanceof AxisExpression 
				&& ((AxisExpression)e).getAxis() == net.sf.saxon.om.Axis.DESCENDANT_OR_SELF 
				&& ((AxisExpression)e).getNodeTest() == null;
	}
	
	/**
	 * Only for the attribute axis with an attribute-only test. Example: @*:lang gives the names
	 * {"*"} and {"lang"}. Null otherwise.
	 */
	static AttributeContext newAttributeNameContextForAxis(AxisExpression axisExpr, StaticContext context) {
		AttributeContext attribute = null;
		if( axisExpr.getAxis() == net.sf.saxon.om.Axis.ATTRIBUTE ){
			NodeTest nodeTest = axisExpr.getNodeTest();
			if( nodeTest.getNodeKindMask() == ATTR_KIND_MASK ){
				// extract QName
				String[] uriAndLocalName = getNodeTestUriAndLocalName(context, nodeTest);
				if( uriAndLocalName != null ){
					attribute = new AttributeNamesContext(new String[]{uriAndLocalName[0]}, new String[]{uriAndLocalName[1]});
				}
			}
		}
		return attribute;
	}
	
	static AttributeContext newAttributeValueContextForAxis(AxisExpression axisExpr, StaticContext context, Expression value){
		AttributeContext attribute = null;
		// A literal "*" as the value means any value, so only the attribute name is searched.
		if( value instanceof StringValue && "*".equals(((StringValue)value).getStringValue())){
			attribute = newAttributeNameContextForAxis(axisExpr, context);
		}
		else if( axisExpr.getAxis() == net.sf.saxon.om.Axis.ATTRIBUTE ){
			NodeTest nodeTest = axisExpr.getNodeTest();
			if( nodeTest.getNodeKindMask() == ATTR_KIND_MASK ){
				// extract QName
				String[] uriAndLocalName = getNodeTestUriAndLocalName(context, nodeTest);
				if( uriAndLocalName != null ){
					// A value that is not a literal, variable, extension function or for
					// expression gives no retriever, and then no context.
					ValueRetriever searchedValue = wrapIntoValueRetriever(value);
					if( searchedValue != null) {
						attribute = new AttributeNamesAndValuesContext(new String[]{uriAndLocalName[0]}, new String[]{uriAndLocalName[1]}, 
																		new ValueRetriever[]{searchedValue});
					}
				}
			}
		}
		return attribute;
	}
	
	static ElementAttributeContext newElementAttributeContext(StaticContext context,
			                                                    AxisExpression eltAxisExpr,
			                                                        AxisExpression attrAxisExpr,
			                                                            Expression searchedValue) {
		// All three parts must resolve: an element step, an attribute-only test on the attribute
		// axis, and a wrappable value. If any one fails, the result is null.
		PathStep step = newPathStepForAxis(eltAxisExpr, context);
		ElementAttributeContext attribute = null;
		if( step != null && attrAxisExpr.getAxis() == net.sf.saxon.om.Axis.ATTRIBUTE ){
			NodeTest nodeTest = attrAxisExpr.getNodeTest();
			if( nodeTest.getNodeKindMask() == ATTR_KIND_MASK ){
				// extract QName
				String[] uriAndLocalName = getNodeTestUriAndLocalName(context, nodeTest);
				if( uriAndLocalName != null ){
					ValueRetriever value = wrapIntoValueRetriever(searchedValue);
					if( value != null) {
						attribute = new ElementAttributeContext(step, 
																		new String[]{uriAndLocalName[0]},  
																			new String[]{uriAndLocalName[1]}, 
																				new ValueRetriever[]{value});
					}
				}
			}
		}
		return attribute;
	}
	
	private static String[] getNodeTestUriAndLocalName(StaticContext context, NodeTest nodeTest) {
		String[] uriAndLocalName = null;
		// A NameTest gives its URI and local name from the name pool through its fingerprint.
		if( nodeTest instanceof NameTest ) {
			uriAndLocalName = new String[] {context.getNamePool().getURI(nodeTest.getFingerprint()), 
														context.getNamePool().getLocalName(nodeTest.getFingerprint())};
		}
		else if( nodeTest instanceof LocalNameTest ) {
			// Saxon 8.7 shows the test as *:local
			uriAndLocalName = new String[] {"*", nodeTest.toString().substring(2)};
		}
		else if( nodeTest instanceof NamespaceTest ) {
			// Saxon 8.7 shows the test as {uri}:*
			String test = nodeTest.toString();
			// Drops the leading "{" and the trailing "}:*". Example: "{urn:a}:*" gives "urn:a".
			uriAndLocalName = new String[] {test.substring(1, test.length() - 3), "*"};
		}
		else if( nodeTest instanceof NodeKindTest ) {
			// A kind-only test (element() or attribute()) matches any name, so both parts are
			// wildcards. Any other test gives null.
			uriAndLocalName = new String[] {"*", "*"};
		}
		return uriAndLocalName;
	}
	
	/**
	 * Descends first steps, let bodies, restriction wrappers and xini calls until it reaches
	 * something that is not a path: the expression the path starts from. Example:
	 * (doc('d')//a)[1]/b goes from FirstItem to the path doc('d')//a to the doc() call.
	 */
	private static Expression getXQHSubExpression(PathExpression path) {
		Expression e = path;
		while(e instanceof PathExpression) {
	    	e = ((PathExpression)e).getFirstStep();
	    	while( e instanceof LetExpression ){
	    		e = ((LetExpression)e).getAction();
	    	}
	    	while( isRestrictionExpression(e) ||
	    			e instanceof XINIXQHGetNodeIdentificationsFunction ) {
	    		e = (Expression)e.iterateSubExpressions().next();
	    	}
	    }
		return e;
	}
	
	/**
	 * A literal becomes a fixed value, and a variable, extension call or for expression becomes a
	 * value computed at run time. Null for any other kind makes the context builders return null.
	 */
	private static ValueRetriever wrapIntoValueRetriever(Expression searchedValue) {
		ValueRetriever value = null;
		if( searchedValue instanceof StringValue ){
			value = new StringValueRetriever(((StringValue)searchedValue).getStringValue());
		}
		else if( searchedValue instanceof VariableReference
				|| searchedValue instanceof ExtensionFunctionCall
				|| searchedValue instanceof ForExpression ) {
			value = new ComputedValueRetriever((ComputedExpression)searchedValue);
		}
		return value;
	}

	/*********************************************************************************
	 * PUBLIC
	 *********************************************************************************/
	/**
	 * Saxon 8.7 calls this once for each path, before optimizing its parts, and runs no
	 * optimization phases: the parts are optimized here first (nested paths come back here), then
	 * the phases run on this path in their order: its filters, the path rules, the path-filter
	 * rules.
	 */
	@Override
	public Expression convertPathExpressionToKey(PathExpression pathExpression,
			StaticContext env) throws XPathException {
		// Optimize only XQueries
		XQueryExpression query = getXQueryExpression(pathExpression);
		// Paths outside a query body, such as those in function declarations, are left to Saxon's
		// own conversion.
		if( query == null ){
			return super.convertPathExpressionToKey(pathExpression, env);
		}
		// the path is marked optimized already, so this optimizes its start and step only
		Expression result = pathExpression.optimize(this, env, AnyItemType.getInstance());
		// Filters are rewritten before the path rules, so the path rules see the xini calls the
		// filter rules produced.
		result = convertFilterExpressions((PathExpression)result, env, query);
		// PATHFILTERS runs on what PATHS produced, and only while the result is still a
		// PathExpression. A path rewritten into a function call therefore skips the second phase.
		for( Step phase : new Step[] {Step.PATHS, Step.PATHFILTERS} ) {
			if( result instanceof PathExpression ) {
				PathExpression path = (PathExpression)result;
				// The path's source expression is handed to getSupportedSearchContext when the
				// configuration has no default search context.
				Expression searchedExpression = getXQHSubExpression(path);
				ComputedExpression optimized = findOptimization(query, path, env, searchedExpression,
						phase == Step.PATHS ? pathOptimizationRules : pathFilterOptimizationRules);
				if( optimized != null ) {
					// The rewrite takes the original path's parent, so getXQueryExpression on it
					// still reaches the query.
					optimized.setParentExpression(pathExpression.getParentExpression());
					result = optimized;
				}
			}
		}
		return result;
	}

	/**
	 * The FILTERS phase on a path: each filter among its steps and their restriction wrappers
	 * that a rule rewrites is put in its place, rebuilding the path.
	 */
	private Expression convertFilterExpressions(PathExpression path, StaticContext env, XQueryExpression query) throws XPathException {
		Expression result = path;
		List<FilterExpression> filters = new ArrayList<FilterExpression>();
		// Collects, top-down, each filter among the chain of restriction wrappers under the start
		// and under the step.
		for( Expression e : new Expression[] {path.getStartExpression(), path.getStepExpression()} ) {
			for( ; isRestrictionExpression(e); e = (Expression)e.iterateSubExpressions().next() ) {
				if( e instanceof FilterExpression ) {
					filters.add((FilterExpression)e);
				}
			}
		}
		for( FilterExpression filter : filters ) {
			ComputedExpression optimized = tryToConvertFilterExpressionToKey(filter, env, query);
			if( optimized != null ) {
				// Each lookup starts from the current result. Rebuilt ancestors keep the original
				// children, so later filters are still found by identity. A filter nested inside
				// one already replaced is no longer reachable: it gives null and is skipped.
				Expression rebuilt = replaceSubExpression(result, filter, optimized, env);
				if( rebuilt != null ) {
					result = rebuilt;
				}
			}
		}
		return result;
	}

	public void logOptimizationContext(XQueryExpression query) {
		// Logs, at debug level, the rules switched off for this query, group by group.
		logOptimizationRules(query, pathOptimizationRules);
		logOptimizationRules(query, filterOptimizationRules);
		logOptimizationRules(query, pathFilterOptimizationRules);
	}

	/**
	 * Convert the filter into a key lookup where possible, using the first enabled
	 * filter optimization rule.
	 * @param filter the filter expression to be optimized
	 * @param env the static context
	 * @return the replacement expression, or null.
	 */
	protected ComputedExpression tryToConvertFilterExpressionToKey( FilterExpression filter, StaticContext env, XQueryExpression query)
			throws XPathException {
		// The searched expression may be null. It is used only when the configuration has no
		// default search context.
		Expression searchedExpression = getXQHParentExpression(filter);
		return findOptimization(query, filter, env, searchedExpression, filterOptimizationRules);
	}

	/**
	 * Find the surrogate parent Expression that contains the embedded Expression to be optimized
	 * @param filter the filter expression to start from
	 * @return the surrogate parent Expression that contains the embedded Expression to be optimized (AxisExpression).
	 */
	protected Expression getXQHParentExpression(final FilterExpression filter) {
		//go through the appropriate expression and manage embeddings of the FilterExpression
		Expression e = filter;
		// Climbs from the filter, taking its parent and then the enclosing paths, to find the node
		// source of the search. Example: in doc('d')//a[@x='1'], the filter's parent path starts
		// at doc('d'), so the Doc call is returned. Null at the top of the tree or when nothing
		// iterable is found.
		while(isRestrictionExpression(e)) {
			if( e.getParentExpression() instanceof Expression ) {
				e = (Expression)e.getParentExpression();
		    	while( e instanceof PathExpression ){
		    		//get the first step usually defining the scope of the search
		    		Expression searchedExpression = getXQHSubExpression((PathExpression)e);
		    		if( isIterableXQHNodeExpression(searchedExpression)) {
		    			return searchedExpression;
		    		}
		    		else {
			    		//check if this path is integrated again in a path
		    			Container parent = e.getParentExpression();
			    		if( parent instanceof Expression ){
				    		e = (Expression)parent;
			    		}
			    		else if( parent instanceof XQueryExpression && searchedExpression instanceof AxisExpression ) {
			    			return searchedExpression;
			    		}
			    		else {
			    			//finish the loop
			    			break;
			    		}
		    		}
		    	}
		    	// After the climb, an xini call over an iterable source also identifies the
		    	// source. Otherwise the outer loop continues only while e is still a restriction
		    	// wrapper.
		    	if( e instanceof XINIXQHGetNodeIdentificationsFunction
		    			&& isIterableXQHNodeExpression((Expression)e.iterateSubExpressions().next())) {
		    		return e;
		    	}
			}
			else {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Fallback used by findOptimization when the configuration gives no default. It returns null
	 * here, so each lookup then counts a miss.
	 */
	protected SupportedSearchContext getSupportedSearchContext(final Expression e) {
		return null;
	}
	
	/*********************************************************************************
	 * PRIVATE
	 *********************************************************************************/

	private <T_ComputedExpression extends ComputedExpression> ComputedExpression applyFirstRule(XQueryExpression query,
																								T_ComputedExpression expr, 
																									StaticContext env, 
																										SupportedSearchContext constraints, 
																											Rule<T_ComputedExpression>[] optimizations) 
																												throws XMLQueryException {
		ComputedExpression result = null;
		//find the first optimization to apply
		for( Rule optimRule : optimizations ) {
			// A disabled rule is skipped entirely. A rule that returns null passes the expression
			// on to the next one.
			if( isEnabled(query, optimRule) ) {
				result = optimRule.apply(expr, env, constraints);
				if( result != null ){
			    	//debug expression rewrite
			    	if( log.isDebugEnabled() ){
						log.debug("Optimization ["+optimRule.getClass().getSimpleName()+"] applies");
					}
			    	// Only a rewrite that was actually returned is counted, once per call.
			    	optimizationCounted(query, 0);
			    	break;//stop at first rule to apply
				}
			}
		}
		return result;
	}
	
	private <T_ComputedExpression extends ComputedExpression> ComputedExpression findOptimization(XQueryExpression query, 
																										T_ComputedExpression expr, 
																											StaticContext env,
																												Expression searchedExpression, 
																													Rule<T_ComputedExpression>[] optimizations) 
																														throws XPathException {
		ComputedExpression result = null;
		SupportedSearchContext constraints = null;
		try {
			// The configuration's default search context takes precedence, and the hook is asked
			// only when there is none.
			if( config instanceof XQHConfiguration ) {
				constraints = ((XQHConfiguration)config).getDefaultSupportedSearchContext();
			}
			if( constraints == null ) {
				constraints = getSupportedSearchContext(searchedExpression);
			}
			if( constraints == null ) {
				// Without constraints no rule is tried, and the miss is counted in slot 1.
				optimizationCounted(query, 1);
		    	if( log.isDebugEnabled() ){
		    		log.debug("Could not retrieve a SupportedSearchContext from ["+expr.toString()+"]");
		    	}
			}
			else {
				//find the first optimization to apply
				result = applyFirstRule(query, expr, env, constraints, optimizations);
			}
		} catch (XMLQueryException ie) {
			// Rule failures are rethrown as a StaticError, so Saxon's compiler receives an
			// XPathException.
			throw new StaticError(ie);
		}
		return result;
	}
	
	private <T_ComputedExpression extends ComputedExpression> boolean isEnabled(XQueryExpression query, Rule<T_ComputedExpression> optimRule) {
		boolean enabled = false;
		boolean disabled = false;
		List<String> optimTags = optimRule.getGroups();
		Executable executable = query.getExecutable();
		// Any query-level off switch among the rule's groups ends the scan and disables the rule,
		// even if an earlier group was on. Example: groups {all, intersect} with all=true and
		// intersect=false gives false.
		for( String opt : optimTags ) {
			//test on query
			Boolean activated = isOptimized(executable, opt);
			if( activated != null ){
				if( activated )
					enabled = true;
				else {
					disabled = true;
					break;
				}
			}
		}
		//any rule is disabled when at least one is disabled in the query
		if( disabled ) {
			return false;
		}
		else if( enabled ) {
			//any rule is enabled when at least one is enabled in the query
			return true;
		}
		//test on configuration
		//take current enabling settings to deduce a result (disabling is already known)
		if( config instanceof XQHConfiguration ) {
			// In the configuration only off switches matter, because a rule with no switch
			// anywhere defaults to enabled.
			for( String opt : optimTags ) {
				Boolean activated = ((XQHConfiguration)config).isOptimized(opt);
				if( activated != null ){
					if( !activated ) {
						disabled = true;
						break;
					}
				}
			}
		}
		//any rule is disabled when at least one is disabled in the configuration
		if( disabled ) {
			return false;
		}
		else {
			//the last proposition if no information is available
			return true;
		}
	}
	
	private <T_ComputedExpression extends ComputedExpression> void logOptimizationRules(XQueryExpression query, Rule<T_ComputedExpression>[] optimizations) {
		// Nothing is computed unless debug logging is on.
		if( log.isDebugEnabled() ) {
			for( Rule optimRule : optimizations ) {
				if( !isEnabled(query, optimRule) ) {
					log.debug("Optimization ["+optimRule.getClass().getSimpleName()+"] disabled");
				}
			}
    	}
	}
}
