/*
 * Walks a class's code and collects each variable expression that Groovy resolved to a
 * DynamicVariable, meaning no declaration binds it, except names listed in _predefVars.
 */
package com.zenlaro.maf.sandboxing.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.codehaus.groovy.ast.ClassCodeVisitorSupport;
import org.codehaus.groovy.ast.DynamicVariable;
import org.codehaus.groovy.ast.expr.VariableExpression;
import org.codehaus.groovy.control.SourceUnit;

public class VariableVisitor extends ClassCodeVisitorSupport {
 
	private SourceUnit _source;
 
	private final List<String> _predefVars = Collections.singletonList("mafContext");
	private final List<VariableExpression> _unbound = new ArrayList<VariableExpression>();
 
	public VariableVisitor(SourceUnit unit) {
		this._source = unit;
		this._unbound.clear();
	}
 
	@Override
	public void visitVariableExpression(VariableExpression expression) {
		// Both tests must hold: mafContext passes even when dynamic, and names bound by a
		// declaration resolve to other variable types.
		if (!_predefVars.contains(expression.getName())
				&& expression.getAccessedVariable() instanceof DynamicVariable) {
			_unbound.add(expression);
		}
		super.visitVariableExpression(expression);
	}
 
	@Override
	protected SourceUnit getSourceUnit() {
		return _source;
	}
 
	/**
	 * Returns the live list, not a copy, in visiting order.
	 */
	public List<VariableExpression> getUnbound() {
		return _unbound;
	}
}
