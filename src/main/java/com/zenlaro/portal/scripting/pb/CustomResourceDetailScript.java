/*
 * Declares one method that implementations fill in to render a resource's details as HTML for a
 * given time zone.
 */
package com.zenlaro.portal.scripting.pb;

import com.zenlaro.maf.util.planning.Resource;

import java.util.TimeZone;

public interface CustomResourceDetailScript {
    String getDetailHtml(Resource resource, TimeZone timezone);
}
