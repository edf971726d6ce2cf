/*
 * Collects insert-unit timing in static counters that any code can feed through
 * increaseInsertUnitsTime, and exposes the running total, the call count and their average as JMX
 * operations on the Spring-managed bean; the getters read the shared static values.
 */
package com.zenlaro.portal.scripting.tnt;

import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.stereotype.Component;

@Component
@ManagedResource
public class TNTJMXStatisticsManager {
    private volatile static long totalTimeInsertUnits = 0;
    private volatile static long countInsertUnits = 0;

    /**
     * Adds one sample: the given time goes into the total and the count rises by one.
     */
    public static void increaseInsertUnitsTime(long time) {
        totalTimeInsertUnits += time;
        ++countInsertUnits;
    }

    @ManagedOperation
    public long getTotalTimeInsertUnits() {
        return totalTimeInsertUnits;
    }

    @ManagedOperation
    public long getCountInsertUnits() {
        return countInsertUnits;
    }

    @ManagedOperation
    public long getAvgTimeInsertUnits() {
        // With no samples yet, return 0 rather than divide by zero.
        if(countInsertUnits <= 0) {
            return 0;
        }
        // Integer division truncates, e.g. a total of 10 over 4 calls gives 2.
        return totalTimeInsertUnits / countInsertUnits;
    }
}
