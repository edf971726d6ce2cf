package com.zenlaro.maf.sandboxing;

import java.lang.reflect.Field;

/**
 * The groovy-sandbox transformer with setters for what it intercepts: the transformed code calls
 * {@link org.kohsuke.groovy.sandbox.impl.Checker}, which hands every intercepted call to the
 * {@link GroovyInterceptor}s registered on the current thread. Everything is intercepted unless switched off.
 */
public class SandboxTransformer extends org.kohsuke.groovy.sandbox.SandboxTransformer {

   public void setInterceptMethodCall(boolean interceptMethodCall) {
      setFlag("interceptMethodCall", interceptMethodCall);
   }

   public void setInterceptConstructor(boolean interceptConstructor) {
      setFlag("interceptConstructor", interceptConstructor);
   }

   public void setInterceptProperty(boolean interceptProperty) {
      setFlag("interceptProperty", interceptProperty);
   }

   /**
    * Array access always stays intercepted: groovy-sandbox 1.19 compiles un-intercepted subscript assignments
    * into binary operations its checker refuses. The interceptors' default onGetArray/onSetArray let it pass.
    */
   public void setInterceptArray(boolean interceptArray) {
   }

   public void setInterceptAttribute(boolean interceptAttribute) {
      setFlag("interceptAttribute", interceptAttribute);
   }

   // the flags are package private fields of the groovy-sandbox transformer, read by its visitor
   private void setFlag(String name, boolean value) {
      try {
         Field field = org.kohsuke.groovy.sandbox.SandboxTransformer.class.getDeclaredField(name);
         field.setAccessible(true);
         field.setBoolean(this, value);
      } catch (ReflectiveOperationException ex) {
         throw new IllegalStateException("Cannot set " + name + " of the sandbox transformer", ex);
      }
   }
}
