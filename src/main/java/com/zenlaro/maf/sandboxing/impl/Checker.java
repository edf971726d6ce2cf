package com.zenlaro.maf.sandboxing.impl;

/**
 * Entry of sandboxed calls made from MAF code ({@link SandboxedMethodClosure}); the check itself is done by
 * groovy-sandbox's checker, which consults the interceptors registered on the current thread.
 */
public class Checker {

	public static Object checkedCall(Object receiver, boolean safe, boolean spread, String method, Object[] args) throws Throwable {
		return org.kohsuke.groovy.sandbox.impl.Checker.checkedCall(receiver, safe, spread, method, args);
	}
}
