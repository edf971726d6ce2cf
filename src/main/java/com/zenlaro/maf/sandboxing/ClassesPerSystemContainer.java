/*
 * Holds a set of class names behind methods synchronized on the instance. setClasses replaces the
 * whole content, while addClass and clearClasses change it one step at a time.
 */
package com.zenlaro.maf.sandboxing;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class ClassesPerSystemContainer {
   
   public Set<String> _classesPerSystem = new HashSet<>();
   
   synchronized public boolean hasClass(String className) {
      return _classesPerSystem.contains(className);
   }
   
   synchronized public void setClasses(Set<String> classes) {
      // Only store the class name, but not the file hash
      _classesPerSystem.clear();
      for (String name : classes) {
         // Only text before the first ';' is stored, so "a.b.C;hash" is kept as "a.b.C". Because
         // the test is index > 0, a name that starts with ';' is stored whole.
         if (name.indexOf(';') > 0) {
            String[] nameAndHash = StringUtils.split (name, ';');
            _classesPerSystem.add(nameAndHash[0]);
         } else {
            _classesPerSystem.add(name);
         }
      }
   }
   
   synchronized public void clearClasses() {
      _classesPerSystem.clear();
   }
   
   synchronized public void addClass(String className) {
      _classesPerSystem.add(className);
   }
}
