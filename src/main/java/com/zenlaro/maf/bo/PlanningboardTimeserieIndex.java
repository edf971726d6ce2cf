package com.zenlaro.maf.bo;

import com.zenlaro.maf.bo.data.MAFTimeseriesIndexEntryBO;

/**
 * Einfache Klasse, welche fuer die Planboard-App ein fixes Bucket von einer Woche (7 Tagen) groesse hat
 * (604800 [=60*60*24*7] sec / 1 week)
 */
public class PlanningboardTimeserieIndex extends MAFTimeseriesIndexEntryBO 
{
    public final static int TIMESERIE_BUCKET_SIZE = 604800;
    public final static String SPLITTER = "\u00a4";
    
    @Override
    public long getBucketSize()
    {
        return PlanningboardTimeserieIndex.TIMESERIE_BUCKET_SIZE;
    }
    
    @Override
    @Deprecated
    public void setBucketSize(final long bucketSize)
    {
        throw new IllegalArgumentException("For planning board it is not allowed to change the bucket size");
    }

}
