/*
 * Decides during Groovy compilation whether an expression may appear, using the class, package and
 * method rules held by the parent ClassAccessChecker. Constructor calls are checked by class
 * access, calls on a class literal by the static-method rule, and calls on a variable by the
 * instance-method rule. Any other expression is authorized. The disallowedStaticMethods set is
 * kept alongside the sets passed to the parent.
 */
package com.zenlaro.maf.sandboxing;

import java.util.Set;

import org.codehaus.groovy.ast.ClassNode;
import org.codehaus.groovy.ast.InnerClassNode;
import org.codehaus.groovy.ast.expr.ClassExpression;
import org.codehaus.groovy.ast.expr.ConstructorCallExpression;
import org.codehaus.groovy.ast.expr.Expression;
import org.codehaus.groovy.ast.expr.MethodCallExpression;
import org.codehaus.groovy.ast.expr.VariableExpression;
import org.codehaus.groovy.control.customizers.SecureASTCustomizer;

public class ClassAccessExpressionChecker extends ClassAccessChecker implements SecureASTCustomizer.ExpressionChecker {
   
   private final Set<String> disallowedStaticMethods;
   
   public ClassAccessExpressionChecker(Set<String> allowedClasses, Set<String> allowedPackages, 
            Set<String> disallowedClasses, Set<String> disallowedPackages, Set<String> disallowedStaticMethods,
            ClassesPerSystemContainer librariesInSystem) {
      super(allowedClasses, allowedPackages, disallowedClasses, disallowedPackages, librariesInSystem);
      this.disallowedStaticMethods = disallowedStaticMethods;
   }
   
   public boolean isAuthorized(Expression expression) {
      boolean ret = true;
      // A constructor of an inner class is not checked and stays authorized. For other types, the
      // package and the simple name are passed separately, so "java.io.File" is checked as
      // "java.io" and "File".
      if (expression instanceof ConstructorCallExpression){  
         if (((ConstructorCallExpression)expression).getType() instanceof ClassNode
               && !(((ConstructorCallExpression)expression).getType() instanceof InnerClassNode)) {
            String packageName = ((ConstructorCallExpression)expression).getType().getPackageName();
            String className = ((ConstructorCallExpression)expression).getType().getNameWithoutPackage();
            ret = checkClassAccess(packageName, className);
         }
      } else if (expression instanceof MethodCallExpression) {
         // Unlike the constructor branch, the receiver type's full name, package included, goes to
         // the method rules together with the method name.
         ClassNode typeOfTarget = ((MethodCallExpression)expression).getObjectExpression().getType();
         String className = typeOfTarget.getName();
         String method = ((MethodCallExpression)expression).getMethodAsString(); 
         // A call on a class literal counts as static and a call on a variable as instance. Any
         // other receiver expression, such as a chained call, leaves ret true.
         if (((MethodCallExpression)expression).getObjectExpression() instanceof ClassExpression) {
            ret = validStaticMethod(className, method);
         } else if (((MethodCallExpression)expression).getObjectExpression() instanceof VariableExpression){
            ret = validInstanceMethod(className, method);
         }
      }
      return ret;
   }
}
