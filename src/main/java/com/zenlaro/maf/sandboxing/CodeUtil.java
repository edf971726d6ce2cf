/*
 * Finds the fully qualified class name declared in Groovy source by matching each line against a
 * package regex and a class regex. It returns null for null input, when no package and class pair
 * is found, or when a class line comes before any package line.
 */
package com.zenlaro.maf.sandboxing;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CodeUtil {
   
   public static final Pattern packagePattern = Pattern.compile("package ([\\s]*)([\\w\\.]*)([^\\w^\\.]*)(.*)");
   /**
    * Group 4 is the dotted word after "class " and optional spaces. With "class Foo {", group 4 is
    * "Foo" and group 5 holds " {".
    */
   public static final Pattern classPattern = Pattern.compile("(.*)([\\w\\s\\;]*)class ([\\s]*)([\\w\\.]*)([^\\w^\\.]*)(.*)");

   public static String getClassDefinition(String groovyCode) {
         // Extract the fully qualified class name from the package and class declarations
      if (groovyCode == null){
         return null;
      }
      String packageName = null;
      String className = null;
      String[] statements = groovyCode.split("\n");
      // The loop returns at the first line where both names are known, so the first class after
      // the package wins. For "package a.b" followed by "class Foo {", the result is "a.b.Foo".
      for (int i = 0; i < statements.length; i++){
         Matcher packageMatcher = packagePattern.matcher(statements[i]);
         Matcher classMatcher = classPattern.matcher(statements[i]);
         
         if (packageMatcher.matches()){
            packageName = packageMatcher.group(2);
         }
         if (classMatcher.matches()){
            // A class line seen before any package line ends the scan with null, even if a package
            // line follows later.
            if (packageName == null){
               // Class has to be in package, otherwise, skip execution
               return null;
            }
            className = classMatcher.group(4);
         }
         
         if (packageName != null && className != null){
            return packageName + "." + className;
         }
      }
      if (packageName != null && className != null){
         return packageName + "." + className;
      }
      return null;
   }
}
