package com.zenlaro.maf.sandboxing;

import com.movilitas.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class MAFScriptSandboxInterceptor extends GroovyInterceptor {
   
   public static final String CLASS_OBJECT_ARRAY_PREFIX = "[L";
   
   private final ClassAccessChecker checker;
   
   public MAFScriptSandboxInterceptor(ClassAccessChecker checker){
      this.checker = checker;
   }
   
   @Override
   public Object onGetProperty(Invoker invoker, Object receiver, String property) throws Throwable {
      Field field = null;
      Method getter = null;
      boolean staticClass = false;
      
      if (receiver == null){
         return null;
      }
      
      String clazzName = receiver.getClass().getName();
      
      // Get in arrays is allowed when we are array.length 
      if (clazzName.startsWith("java.lang.") 
            || clazzName.startsWith ("java.util.") 
            || (clazzName.startsWith("[") && property.equalsIgnoreCase("length"))){
         if (!clazzName.startsWith("[") && !isValidGetter(receiver, clazzName, property)) {
            throw new SecurityException("Access of property " + property + " for class " + clazzName + " is not allowed");
         }
         return super.onGetProperty(invoker, receiver, property);
      }
      
      try{
         field = receiver.getClass().getDeclaredField(property);
      } catch (NoSuchFieldException nsfex){
         field = null;
      }
      
      // Fields declared by the receiver class itself are accessible
      if (field != null  ) {
         return super.onGetProperty(invoker, receiver, property);
      }
      
      boolean selfCall = checkSelfCall(clazzName);
      
      if (selfCall) {
         field = getFieldRecursive(receiver.getClass(), property);
         if (field != null) {
            if (Modifier.isPrivate(field.getModifiers())) {
               throw new SecurityException("Access of private field " + property + " for class " + clazzName + " is not allowed");
            }
            return super.onGetProperty(invoker, receiver, property);
         }
         
         getter = getMethodRecursive (receiver.getClass(), getterMethodName(property));
         if (getter != null) {
            if (Modifier.isPrivate(getter.getModifiers())) {
               throw new SecurityException("Access of private field " + property + " for class " + clazzName + " is not allowed");
            }

            return super.onGetProperty(invoker, receiver, property);
         }
         throw new SecurityException("Access of private field " + property + " for class " + clazzName + " is not allowed");
         
      }
      
      if (field == null) {
         try {
            
            field = receiver.getClass().getField(property);
         } catch (NoSuchFieldException nsfex) {
            try {
               getter = receiver.getClass().getMethod (getterMethodName (property));
            } catch (NoSuchMethodException nsmex) {
               field = null;
               throw new SecurityException("Access of private/protected field " + property + " for class " + clazzName + " is not allowed");
            }
         }
      }
      
      try {
         field = receiver.getClass().getDeclaredField(property);
      } catch (NoSuchFieldException nsfex) {
         field = null;
      }
      
      if (field == null) {
         try {
            field = receiver.getClass().getField(property);
         } catch (NoSuchFieldException nsfex) {
            field = null;
         }
      }
      
      if (field == null) {
         try {
            getter = receiver.getClass().getMethod(getterMethodName(property));
         } catch (NoSuchMethodException nsmex) {
            field = null;
            throw new SecurityException("Access of private field " + property + " for class " + clazzName + " is not allowed");
         }
      }
      
      return super.onGetProperty(invoker, receiver, property);
   }

   private Method getMethodRecursive(Class receiverClass, String methodName) {
      Method[] methods = receiverClass.getMethods();
      for (Method method : methods) {
         if (method.getName().equals(methodName)) {
            return method;
         }
      }
      
      methods = receiverClass.getDeclaredMethods();
      for (Method method : methods) {
         if (method.getName().equals(methodName)) {
            return method;
         }
      }
      
      if (receiverClass.getSuperclass() != null) {
         return getMethodRecursive(receiverClass.getSuperclass(), methodName);
      } 
      return null;
   }

   private Field getFieldRecursive(Class receiverClass, String property) {
      Field[] fields = receiverClass.getFields();
      for (Field field : fields) {
         if (field.getName().equals(property)) {
            return field;
         }
      }
      
      fields = receiverClass.getDeclaredFields();
      for (Field field : fields) {
         if (field.getName().equals(property)) {
            return field;
         }
      }
      
      if (receiverClass.getSuperclass() != null) {
         return getFieldRecursive(receiverClass.getSuperclass(), property);
      } 
      return null;

   }

   private boolean checkSelfCall(String clazzName) {
      StackTraceElement[] stack = Thread.currentThread().getStackTrace();
      for (int i=0; i<stack.length; i++) {
         // A self call if the receiver class appears anywhere on the current call stack
         if (stack[i].getClassName().equals(clazzName)) {
            return true;
         }
      }
      return false;
   }

   // A property read calls its getter: checked as that call, a static one where the receiver is a class having the property;
   // of a class object itself only its names are readable
   private boolean isValidGetter(Object receiver, String clazzName, String property) {
      String getterName = getterMethodName(property);
      if (receiver instanceof Class) {
         Class<?> target = (Class<?>) receiver;
         Field field = getFieldRecursive(target, property);
         Method getter = getMethodRecursive(target, getterName);
         if ((field != null && Modifier.isStatic(field.getModifiers())) || (getter != null && Modifier.isStatic(getter.getModifiers()))) {
            return checker.validStaticMethod(target.getName(), getterName);
         }
         getter = getMethodRecursive(Class.class, getterName);
         return getter != null && getter.getReturnType() == String.class;
      }
      return checker.validInstanceMethod(clazzName, getterName);
   }

   private String getterMethodName(String property) {
      return "get"+property.substring (0, 1).toUpperCase() + property.substring(1);
   }

   @Override
   public Object onMethodCall(Invoker invoker, Object receiver, String method, Object... args) throws Throwable {
      
      String clazzName = receiver.getClass().getName();
      if (!checker.validInstanceMethod(clazzName, method)) {
         throw new SecurityException("Call of " +clazzName + "." + method+ " is forbidden!");
      }  
      return super.onMethodCall(invoker, receiver, method, args);
   }

   @Override
   public Object onNewInstance(Invoker invoker, Class receiver, Object... args) throws Throwable {
      String clazzName = receiver.getName();
      if (!isValidClassCall(clazzName)) {
         throw new SecurityException("Instantiation of " + clazzName + " is forbidden!");
      }         
      return super.onNewInstance(invoker, receiver, args);
   }

   @Override
   public Object onStaticCall(Invoker invoker, Class receiver, String method, Object... args) throws Throwable {
      String clazzName = receiver.getName();
      if(!checker.validStaticMethod(clazzName, method)) {
         throw new SecurityException("Call of " + clazzName + "." + method + " is forbidden!"); 
      }
      return super.onStaticCall(invoker, receiver, method, args);
   }

   private boolean isValidClassCall(String clazzName) {
      if (StringUtils.isEmptyString(clazzName) || !clazzName.contains(".")) {
         return true;
      }
      if (clazzName.equals(Class.class.getName())){
         return true;
      }
      String cName = clazzName;
      if (cName != null && cName.startsWith(MAFScriptSandboxInterceptor.CLASS_OBJECT_ARRAY_PREFIX)){
         cName = cName.substring(MAFScriptSandboxInterceptor.CLASS_OBJECT_ARRAY_PREFIX.length());
      }
      return checker.checkClassAccess(cName);
   }
}
