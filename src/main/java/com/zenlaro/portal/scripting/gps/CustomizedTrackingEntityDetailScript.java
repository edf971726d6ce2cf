package com.zenlaro.portal.scripting.gps;

import com.zenlaro.maf.util.gps.TrackingEntityInfo;

import java.util.Map;

public interface CustomizedTrackingEntityDetailScript {

    /**
     * @param leafAttributes The Leaf attributes of the entities
     * @return Returns the HTML for the cluster view. If empty, this scripting method is ignored and the summary entity has the same flat list view as the classes below
     */
    String getGroupOverviewHtml(Map<String, Map<String /*ClassId*/, Map<String /*id*/, TrackingEntityInfo>>> leafAttributes);

    /**
     * @param leafAttributes The Leaf attributes of the entities
     * @return Returns the HTML for the summary entity. The format is similar to SpotBO list window content. Here the data delivered from the backend can be displayed.
     */
    String getDetailHtml(Map<String, Map<String /*id*/, TrackingEntityInfo>> leafAttributes);

}
