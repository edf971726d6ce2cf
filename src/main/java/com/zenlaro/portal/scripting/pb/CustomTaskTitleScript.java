/*
 * Declares one method that implementations fill in to build a task's title text for a given time
 * zone.
 */
package com.zenlaro.portal.scripting.pb;

import com.zenlaro.maf.util.planning.Task;

import java.util.TimeZone;

public interface CustomTaskTitleScript {
    String getTitleFor(Task task, TimeZone timezone);
}
