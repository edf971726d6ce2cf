/*
 * Groovy shell whose single-argument evaluate names each script after the SHA-256 hex digest of
 * its text, under the code base /groovy/shell.
 */
package com.zenlaro.maf.system;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import org.apache.commons.codec.digest.DigestUtils;
import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.control.CompilerConfiguration;

public class MAFGroovyShell extends GroovyShell {

    public MAFGroovyShell(MAFGroovyClassloader clLoader, Binding binding, CompilerConfiguration config) {
        super(clLoader, binding, config);
    }

    public MAFGroovyShell(CompilerConfiguration config) {
        super(config);
    }

    @Override
    public Object evaluate(String scriptText) throws CompilationFailedException {
        // The name depends only on the text, so identical text always gets the same name: SCR_
        // plus 64 hex characters plus .groovy.
        return evaluate(scriptText, "SCR_" + DigestUtils.sha256Hex(scriptText) + ".groovy", "/groovy/shell");
    }
}
