/*
 * Rejects a script at class generation when it uses variables that were never declared. For each
 * class node it runs VariableVisitor, records one SyntaxException per unbound use on the source
 * unit, and then fails the compilation with all of them in one message.
 */
package com.zenlaro.maf.sandboxing.validation;

import org.codehaus.groovy.ast.ClassNode;
import org.codehaus.groovy.ast.expr.VariableExpression;
import org.codehaus.groovy.classgen.GeneratorContext;
import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.control.CompilePhase;
import org.codehaus.groovy.control.SourceUnit;
import org.codehaus.groovy.control.customizers.CompilationCustomizer;
import org.codehaus.groovy.syntax.SyntaxException;

public class VariableBindingChecker extends CompilationCustomizer {
    public VariableBindingChecker() {
        super(CompilePhase.CLASS_GENERATION);
    }
 
    @Override
	public void call(SourceUnit source, GeneratorContext context, ClassNode classNode)
			throws CompilationFailedException {
		VariableVisitor visitor = new VariableVisitor(source);
		classNode.visitContents(visitor);
 
		if (visitor.getUnbound().size() > 0) {
			StringBuilder msg = new StringBuilder();
			for (VariableExpression expr : visitor.getUnbound()) {
				// Each use gets its own line, e.g. "Unbound variable expression: foo at line: 3
				// col: 5", so a name used twice is reported twice.
				msg.append("Unbound variable expression: ").append(expr.getText()).append(" at line: ")
					.append(expr.getLineNumber()).append(" col: ").append(expr.getColumnNumber());
				msg.append('\n');
 
				visitor.getSourceUnit().addError(new SyntaxException(
						"Unbound variable expression",
						expr.getLineNumber(),
						expr.getColumnNumber()));
			}
 
			// Thrown only after every error is recorded, so all positions are on the source unit.
			throw new CompilationFailedException(CompilePhase.CLASS_GENERATION.getPhaseNumber(),
					visitor.getSourceUnit(), new Exception(msg.toString()));
		}
	}
}
