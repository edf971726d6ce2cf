package com.zenlaro.portal.scripting;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up localized messages in the ApplicationResources bundle.
 */
public class MAFPortalLocalization {

	public MAFPortalLocalization(){
		super();
	}
	
	/**
	 * Get the localized string of the given key by the specified locale.
	 * @param key Key to the translations.
	 * @param locale A language tag, or null for the default locale.
	 * @return localized string
	 */
	public static String getMessage( final String  key, final String  locale ) {
		Locale currLocale = Locale.getDefault();
		if (locale!=null)
			currLocale=  Locale.forLanguageTag(locale );
		ResourceBundle labels = ResourceBundle.getBundle("ApplicationResources", currLocale );
		return    labels.getString(key);
	}
	
	
	public static String getMessage(final String key,  Object... args ) {
		try {
			return MessageFormat.format( getMessage( key, (String) null ), args ) ;
		}catch( MissingResourceException mre ){
			return "!" + key +"!";
		}
	}

}
