/*
 * Base for script gateways that lets a script's system act for an owning system when the IDs match
 * or the auth manager reports the pair friendly.
 */
package com.zenlaro.maf.scripting.access;

import com.movilitas.auth.AuthManager;
import com.movilitas.auth.AuthenticationResult;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;

/**
 * This class defines an abstract gateway for general use in scripts.
 */
public abstract class AbstractGateway {

    protected AuthManager _authManager;

    boolean checkSystemID(final long systemIdScript, final long systemIdOwning) throws ZenlaroManagerException {
        if (systemIdScript == systemIdOwning) {
            return true;
        }

        // Owning ID goes first and script ID second; _authManager must be set before any call with
        // differing IDs.
        AuthenticationResult authResult = _authManager.checkFriendlySystem(systemIdOwning, systemIdScript);
        if (authResult.isSuccessful()) {
            return true;
        }
        return false;
    }

}
