/*
 * Contract for loading and saving a map of localization values for each module name, with both
 * calls able to throw ZenlaroManagerException.
 */
package com.zenlaro.portal.scripting.i18n;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;

import java.util.Map;

public interface LocaleManager {
	
	public Map<String, Object> loadLocalizations(String module) throws ZenlaroManagerException;
	public void saveLocalization(String module, Map<String, Object> locale) throws ZenlaroManagerException;
	
}
