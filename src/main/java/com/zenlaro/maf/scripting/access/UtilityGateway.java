/*
 * Forwards a list of GPS points straight to MAFGPSToolsUtils for distance matching.
 */
package com.zenlaro.maf.scripting.access;

import com.zenlaro.maf.util.gps.GPSPoint;
import com.zenlaro.maf.util.gps.MAFGPSToolsUtils;

import java.util.List;

public class UtilityGateway extends AbstractGateway {
    /**
     * Takes no termination hold, unlike the other gateways.
     */
    public double getMatchedDistance(List<? extends GPSPoint> coordinates, boolean considerSpeed)  throws Exception{
        return MAFGPSToolsUtils.getMatchedDistance(coordinates, considerSpeed);
    }
}
