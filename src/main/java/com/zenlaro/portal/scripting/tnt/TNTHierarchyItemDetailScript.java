package com.zenlaro.portal.scripting.tnt;

/**
 * Generates html detail information representing a hierarchy "node" (item).
 *
 */
public interface TNTHierarchyItemDetailScript {
	/**
	 * @param uid the item's uid
	 * @param locale the locale used to generate the HTML
	 * @param timestamp the timestamp
	 * @return the generated html
	 */
	public String getDetailHtml(String uid, String locale, long timestamp) throws Exception;
}
