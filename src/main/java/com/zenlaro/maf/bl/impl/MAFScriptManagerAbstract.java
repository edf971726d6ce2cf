/*
 * Builds the checker that limits which classes and packages sandboxed scripts may reach. A static
 * initializer scans the class path once, when the class loads, and records every top-level class
 * in each package of SandboxConfig.STATIC_IMPORTS in IMPORTS. getClassAccessExpressionChecker
 * merges those names with the caller's imports and the configured whitelists into allowed class
 * and package sets. It then passes them, with the configured blacklists, to a new
 * ClassAccessExpressionChecker.
 */
package com.zenlaro.maf.bl.impl;

import com.google.common.collect.ImmutableSet;
import com.google.common.reflect.ClassPath;
import com.zenlaro.maf.bl.MAFScriptManager;
import com.zenlaro.maf.sandboxing.ClassAccessExpressionChecker;
import com.zenlaro.maf.sandboxing.ClassesPerSystemContainer;
import com.zenlaro.maf.sandboxing.SandboxConfig;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class MAFScriptManagerAbstract implements MAFScriptManager {
    /**
     * Default imports: all top level classes of the statically imported packages.
     */
    protected static final Set<String> IMPORTS = new HashSet<>();

    static {
        try {
            // Only classes visible to this loader are found.
            ClassPath classPath = ClassPath.from(MAFScriptManagerImpl.class.getClassLoader());

            for (String packageName : SandboxConfig.STATIC_IMPORTS) {
                // Guava returns only classes directly in the package, not nested classes or
                // subpackages.
                ImmutableSet<ClassPath.ClassInfo> topLevelClasses = classPath.getTopLevelClasses(packageName);

                for (ClassPath.ClassInfo classInfo : topLevelClasses) {
                    IMPORTS.add(classInfo.getName());
                }
            }

        } catch (IOException e) {
            // If scanning fails, the error is only printed, and IMPORTS keeps whatever names were
            // added before the failure.
            e.printStackTrace();
        }
    }


    @Override
    public ClassAccessExpressionChecker getClassAccessExpressionChecker(List<String> allowedImportsList, ClassesPerSystemContainer librariesInSystem) {

        /* Configuration that restricts access:
         *
         * Blacklist:
         * - Receiver packages
         * - Receiver classes
         *
         * Whitelist:
         * - classes
         * - extra imports
         * - whitelisted packages
         */

        Set<String> importWhitelist = new HashSet<>();
        // Packages from DYNAMIC_IMPORTS are treated like star imports and end up in
        // allowedPackages, not allowedClasses.
        Set<String> star_importWhitelist = new HashSet<>();
        for (String importClass : allowedImportsList) {
            importWhitelist.add(importClass);
        }
        importWhitelist.addAll(IMPORTS);
        // Blacklist exclusions join the class whitelist.
        importWhitelist.addAll(SandboxConfig.BLACKLIST_EXCLUSIONS);
        for (String importPackage : SandboxConfig.DYNAMIC_IMPORTS) {
            star_importWhitelist.add(importPackage);
        }

        Set<String> allowedClasses = new HashSet<>();
        Set<String> allowedPackages = new HashSet<>();
        Set<String> blClasses = new HashSet<>();
        Set<String> blPackages = new HashSet<>();
        // This is the config set itself, not a copy.
        Set<String> disallowedStaticMethods = SandboxConfig.STATIC_DISALLOWED_METHODS;

        allowedClasses.addAll(importWhitelist);
        allowedClasses.addAll(SandboxConfig.WHITELISTED_CLASSES);
        allowedPackages.addAll(SandboxConfig.WHITELISTED_PACKAGES);
        allowedPackages.addAll(star_importWhitelist);

        blClasses.addAll(SandboxConfig.BLACKLISTED_RECEIVERS);
        blPackages.addAll(SandboxConfig.BLACKLISTED_PACKEGES);

        ClassAccessExpressionChecker exclusionVisitor = new ClassAccessExpressionChecker(allowedClasses, allowedPackages,
                blClasses, blPackages, disallowedStaticMethods, librariesInSystem);
        return exclusionVisitor;
    }
}
