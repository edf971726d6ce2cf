/*
 * Keeps one localization map per module as a data entry keyed by the context's system ID and the
 * bytes of "LOCALE_LOCALIZATIONS" plus the module name, using the data manager and context from
 * AbstractMAFManager. Loading returns the stored attributes, and saving writes a map under the
 * same key, but only from a portal context.
 */
package com.zenlaro.portal.scripting.i18n;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.movilitas.spring3utils.util.ByteConverter;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.portal.scripting.MAFContextPortal;
import com.zenlaro.portal.scripting.impl.AbstractMAFManager;

import java.util.Map;

/** Generic stub for a locale manager. This might be replaced by a Spring-bean to implement
 * wider functionality.
 */
public class GenericLocaleManager extends AbstractMAFManager implements LocaleManager {

    public GenericLocaleManager() {
    }

    public GenericLocaleManager(MAFContext context) {
        super(context);
    }

    @Override
    public Map<String, Object> loadLocalizations(String module) throws ZenlaroManagerException {
        // Uses the same key as saveLocalization, so module "sales" reads the entry
        // "LOCALE_LOCALIZATIONSsales".
        MAFDataEntryBO bo = _dataManager.loadEntry(_context.getSystemID(),
                ByteConverter.toBytes("LOCALE_LOCALIZATIONS" + module));

        if (bo != null) {
            Map<String, Object> configuration
                    = bo.getAttributes();
            logDebug("DSD configuration loaded.", configuration);
            return configuration;
        } else {
            // When no entry is stored, the result is null rather than an empty map.
            return null;
        }
    }

    @Override
    public void saveLocalization(String module, Map<String, Object> locale) throws ZenlaroManagerException {
        // A null map writes nothing and raises no error.
        if (locale == null) {
            return;
        }
        final MAFDataEntryBO bo = new MAFDataEntryBO();
        // Any other context type is refused with an exception, as the message below states.
        if (_context instanceof MAFContextPortal) {
            bo.setSystemID(_context.getSystemID());
            bo.setID(ByteConverter.toBytes("LOCALE_LOCALIZATIONS" + module));
            bo.setAttributes(locale);
            _dataManager.saveDataEntry(bo, 0);
        	logDebug("Localization configuration saved.", locale);
        } else {
            throw new ZenlaroManagerException("It is not allowed to change config from within an event script!");
        }
    }
}
