/*
 * Decides whether sandboxed script code may use a class or call a method on it. It checks allow
 * and deny sets of class names and packages, plus an optional container of system library classes.
 * The two-argument checkClassAccess holds the rules, and the one-argument form splits a dotted
 * name at its last dot and delegates to it. The static and instance method checks call it first,
 * then scan SandboxConfig method lists whose entries are a bare method name or a class name and
 * method joined by a dot.
 */
package com.zenlaro.maf.sandboxing;

import java.util.Set;

public class ClassAccessChecker {
   
   private final Set<String> allowedClasses;
   private final Set<String> allowedPackages;
   private final Set<String> disallowedClasses;
   private final Set<String> disallowedPackages;
   
   /**
    * May be null, in which case only the four sets decide.
    */
   private final ClassesPerSystemContainer librariesInSystem;
   
   public ClassAccessChecker(Set<String> allowedClasses, Set<String> allowedPackages, Set<String> disallowedClasses,
         Set<String> disallowedPackages, ClassesPerSystemContainer librariesInSystem) {
      super();
      this.allowedClasses = allowedClasses;
      this.allowedPackages = allowedPackages;
      this.disallowedClasses = disallowedClasses;
      this.disallowedPackages = disallowedPackages;
      this.librariesInSystem = librariesInSystem;
   }

   /**
    * Checks run in a fixed order and the first match wins: empty package, inner class, system
    * library, allowed class, disallowed class, disallowed package, allowed package prefix,
    * otherwise deny; so an explicitly allowed class passes even inside a disallowed package.
    */
   public boolean checkClassAccess(String packageName, String className) {
      // Classes in the default package are accepted here.
      if (packageName == null || packageName.equals("")) {
         return true;
      }
      
      // Allow access for inner classes unless the class, its outer class or its package is disallowed
      if (className.lastIndexOf("$") > -1){
         // Example: package a.b with class Outer$Inner gives a.b.Outer, cut at the first '$'.
         String outerName = packageName + "." + className.substring(0, className.indexOf('$'));
         // Inner classes skip the system library and allow checks; only these three deny checks
         // apply.
         return !disallowedClasses.contains(packageName + "." + className)
               && !disallowedClasses.contains(outerName)
               && !disallowedPackages.contains(packageName);
      }

      String fullName = packageName + "." + className;

      // allow if the class is part of the declared system libraries
      if (librariesInSystem != null && librariesInSystem.hasClass(fullName)) {
         return true;
      }

      if (allowedClasses.contains(fullName)) {
         return true;
      }

      if (disallowedClasses.contains(fullName)) {
         return false;
      }

      for (String dPackage : disallowedPackages) {
         // Disallowed packages match exactly, so a subpackage of a denied package is not caught
         // here.
         if (packageName.equals(dPackage)) {
            return false;
         }
      }

      for (String aPackage : allowedPackages) {
         // Allowed packages match as a string prefix: an entry java.util also admits
         // java.util.concurrent.
         if (packageName.startsWith(aPackage)) {
            return true;
         }
      }

      return false;
   }

   public boolean checkClassAccess(String cName) {
      // A null name is denied, unlike an empty package in the two-argument form.
      if (cName == null){
         return false;
      }
      // A name without a dot lands in the default package and is accepted.
      if (cName.indexOf('.') < 0) {
         return checkClassAccess("", cName);
      }

      // Example: java.util.Map$Entry splits into java.util and Map$Entry.
      int dot = cName.lastIndexOf('.');
      return checkClassAccess(cName.substring(0, dot), cName.substring(dot + 1));
   }
   
   /**
    * For classes without access only explicitly allowed static methods pass,
    * for accessible classes explicitly disallowed static methods are rejected.
    */
   public boolean validStaticMethod(String clazzName, String method) {
      if (!checkClassAccess(clazzName)) {
         for (String methodName : SandboxConfig.STATIC_ALLOWED_METHODS) {
            // An entry with a dot after its first character is class-qualified; splitting at the
            // last dot lets the class part contain dots.
            if (methodName.indexOf(".") > 0) {
               int dot = methodName.lastIndexOf('.');
               String className1 = methodName.substring(0, dot);
               String methodN = methodName.substring(dot + 1);
               if (clazzName.equals(className1) && methodN.equals(method)) {
                  return true;
               }
            } else {
               // A bare entry matches this method name on any class.
               if (method.equals(methodName)) {
                  return true;
               }
            }
         }
         return false;
      } else {
         for (String methodName : SandboxConfig.STATIC_DISALLOWED_METHODS) {
            if (methodName.indexOf(".") > 0) {
               int dot = methodName.lastIndexOf('.');
               String className1 = methodName.substring(0, dot);
               String methodN = methodName.substring(dot + 1);
               if (clazzName.equals(className1) && methodN.equals(method)) {
                  return false;
               }
            } else {
               if (method.equals(methodName)) {
                  return false;
               }
            }
         }
         return true;
      }
   }
   
   public boolean validInstanceMethod(String clazzName, String method) {
      String clsName = clazzName; //As supplied by the interceptor
      // The array prefix is stripped so the element class name is what gets checked.
      if (clsName.startsWith(MAFScriptSandboxInterceptor.CLASS_OBJECT_ARRAY_PREFIX)){
         clsName = clsName.substring(MAFScriptSandboxInterceptor.CLASS_OBJECT_ARRAY_PREFIX.length());
      }
      
      // Instance calls on an inaccessible class are rejected outright, with no method allow list
      // to rescue them.
      if (!checkClassAccess(clsName)) {
         return false;
      }
      // Bare entries deny the method on every class, dotted entries only on that exact class.
      for (String methodName : SandboxConfig.INSTANCE_DISALLOWED_METHODS) {
         if (methodName.indexOf(".") > 0) {
            int dot = methodName.lastIndexOf('.');
            String className1 = methodName.substring(0, dot);
            String methodN = methodName.substring(dot + 1);
            if (clsName.equals(className1) && methodN.equals(method)) {
               return false;
            }
         } else {
            if (method.equals(methodName)) {
               return false;
            }
         }
      }
      return true;
   }
}
