package com.zenlaro.maf.sandboxing;

import groovy.lang.Script;

/**
 * Base of the MAF sandbox interceptors.
 * <p>
 * Scripts compiled with {@link SandboxTransformer} route their calls through
 * {@link org.kohsuke.groovy.sandbox.impl.Checker}, which asks the interceptors registered on the current
 * thread. Extending the groovy-sandbox interceptor makes a MAF interceptor one of them: {@code Invoker} and
 * the {@code on*} hooks are inherited from it.
 * <p>
 * groovy-sandbox also turns the reads of a script's binding variables ({@code mafContext}) into property
 * reads of the script; these are no access to the script object, so {@link #register()} puts an interceptor
 * answering them from the binding ahead of this one.
 */
public abstract class GroovyInterceptor extends org.kohsuke.groovy.sandbox.GroovyInterceptor {

   private static final org.kohsuke.groovy.sandbox.GroovyInterceptor BINDING_VARIABLES = new org.kohsuke.groovy.sandbox.GroovyInterceptor() {
      @Override
      public Object onGetProperty(Invoker invoker, Object receiver, String property) throws Throwable {
         if (receiver instanceof Script && ((Script) receiver).getBinding().hasVariable(property)) {
            return ((Script) receiver).getBinding().getVariable(property);
         }
         return super.onGetProperty(invoker, receiver, property);
      }
   };

   /** Registers this interceptor for the current thread. */
   @Override
   public void register() {
      BINDING_VARIABLES.register();
      super.register();
   }

   /** Unregisters this interceptor from the current thread. */
   @Override
   public void unregister() {
      super.unregister();
      BINDING_VARIABLES.unregister();
   }
}
