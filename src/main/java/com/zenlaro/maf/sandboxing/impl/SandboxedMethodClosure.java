/*
 * Runs a method closure's calls through Checker.checkedCall, passing the owner, the method name
 * and the arguments turned into an array, and wraps any Throwable raised in an
 * InvokerInvocationException.
 */
package com.zenlaro.maf.sandboxing.impl;

import org.codehaus.groovy.runtime.InvokerHelper;
import org.codehaus.groovy.runtime.InvokerInvocationException;
import org.codehaus.groovy.runtime.MethodClosure;

public class SandboxedMethodClosure extends MethodClosure {
	public SandboxedMethodClosure(Object owner, String method) {
		super(owner, method);
	}
	
	@Override
	protected Object doCall(Object arguments) {
		try {
			return Checker.checkedCall(getOwner(), false, false, 
					getMethod(), InvokerHelper.asArray(arguments));
		} catch (Throwable e) {
			throw new InvokerInvocationException(e);
		}
		
	}
}
