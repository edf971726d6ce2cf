/*
 * Reads comma-separated lists of imports, packages, classes and methods from the
 * sandboxing.properties classpath resource while the class initializes. Each list field reloads
 * and parses the resource for its own key. Any failure during this step leaves SandboxConfig
 * unusable, raising ExceptionInInitializerError on first use.
 */
package com.zenlaro.maf.sandboxing;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class SandboxConfig {

   public static final String MOVILITAS_PACKAGE = "com.movilitas";
   public static final String ZENLARO_PACKAGE = "com.zenlaro";
   public static final String SALESFORCE_PACKAGE = "com.sforce.soap";

   // groovy import packages
   public static final List<String> STATIC_IMPORTS = new ArrayList<>(Arrays.asList(loadSandboxList("maf.sandbox.zenlaro.static-imports")));

   public static final List<String> DYNAMIC_IMPORTS = new ArrayList<>(Arrays.asList(loadSandboxList("maf.sandbox.zenlaro.dynamic-imports")));

   public static final Set<String> WHITELISTED_PACKAGES = new HashSet<>(Arrays.asList(loadSandboxList("maf.sandbox.whitelisted-packages")));

   public static final Set<String> WHITELISTED_CLASSES = new HashSet<>(Arrays.asList(loadSandboxList("maf.sandbox.whitelisted-classes")));

   public static final Set<String> BLACKLIST_EXCLUSIONS = new HashSet<>(Arrays.asList(loadSandboxList("maf.sandbox.blacklist-exlusions")));

   public static final Set<String> BLACKLISTED_RECEIVERS = new HashSet<>(Arrays.asList(loadSandboxList("maf.sandbox.blacklisted-receivers")));

   public static final Set<String> BLACKLISTED_PACKEGES = new HashSet<>(Arrays.asList(loadSandboxList("maf.sandbox.blacklisted-packages")));

   public static final Set<String> STATIC_DISALLOWED_METHODS = new HashSet<>(Arrays.asList(loadSandboxList("maf.sandbox.static-disallowed-methods")));

   public static final Set<String> STATIC_ALLOWED_METHODS = new HashSet<>(Arrays.asList(loadSandboxList("maf.sandbox.static-allowed-methods")));

   public static final Set<String> INSTANCE_DISALLOWED_METHODS = new HashSet<>(Arrays.asList(loadSandboxList("maf.sandbox.instance-disallowed-methods")));

   

   /**
    * As a compile-time constant, this value is inlined into loadSandboxList. That makes it
    * available to the list fields above, even though they are initialized before this line in
    * textual order.
    */
   public static final String SANDBOX_RESOURCE_CONFIG = "sandboxing.properties";

   private static String[] loadSandboxList(String key) {
      try {
         Properties p = new Properties();
         // If the resource is not on the classpath, getResourceAsStream returns null and load
         // throws NullPointerException.
         p.load(SandboxConfig.class.getClassLoader().getResourceAsStream(SANDBOX_RESOURCE_CONFIG));
         String list = p.getProperty(key);
         // A missing key makes list null, and split then throws NullPointerException. split does
         // not trim, so spaces around commas stay part of the entries.
         return list.split(",");
      } catch (IOException ex) {
         // IOException is checked, so it is rethrown unchecked to be allowed in a static
         // initializer.
         throw new RuntimeException(ex);
      }
   }
}
