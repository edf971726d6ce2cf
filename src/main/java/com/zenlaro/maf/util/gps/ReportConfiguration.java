/*
 * Holds the settings of a report. These are a time window that starts at the object's creation
 * time, a resolution, file and email targets, two scripts, a set of identity strings, a statue key
 * and value, and the last and next execution times. The public constants are six-field cron
 * expressions with seconds first. Each fires at midnight: daily, on Mondays, on day 1 of each
 * month, on day 1 of January, April, July and October, and on day 1 of January.
 */
package com.zenlaro.maf.util.gps;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ReportConfiguration implements Serializable {
    public static final String DAILY_CRON_EXPRESSION = "0 0 0 * * *";
    public static final String WEEKLY_CRON_EXPRESSION = "0 0 0 * * Mon";
    public static final String MONTHLY_CRON_EXPRESSION = "0 0 0 1 * *";
    public static final String QUARTLY_CRON_EXPRESSION = "0 0 0 1 1,4,7,10 *";
    public static final String YEARLY_CRON_EXPRESSION = "0 0 0 1 1 *";
    
    private static final long serialVersionUID = -8096961264928582737L;
    /**
     * Milliseconds since the epoch, taken from the clock when the object is created.
     */
    private long start = new Date().getTime();
    /**
     * Stays null until setTill is called; the start, by contrast, is always set.
     */
    private Long till = null;
    /**
     * Defaults to 1, while errorType and reportType default to 0.
     */
    private int resolution = 1;
    private String reportFileId = null;
    private String reportEmail = null;
    private String scheduleScript = null;
    private String generalScript = null;
    private int errorType = 0;
    /**
     * Starts as an empty set, so getIdentities returns a set unless setIdentities is given null.
     */
    private Set<String> identities = new HashSet<String>();
    private String statueKey;
    private String statueValue;
    private int reportType = 0;
    /**
     * Both execution times are boxed Longs and stay null until their setters run.
     */
    private Long lastExcutiontime;
    private Long nextExcutionTime;

    public Set<String> getIdentities() {
        return this.identities;
    }

    public void setIdentities(final Set<String> identities) {
        this.identities = identities;
    }

    public int getErrorType() {
        return this.errorType;
    }

    public void setErrorType(final int errorType) {
        this.errorType = errorType;
    }

    public String getScheduleScript() {
        return this.scheduleScript;
    }

    public void setScheduleScript(final String scheduleScript) {
        this.scheduleScript = scheduleScript;
    }

    public String getReportEmail() {
        return this.reportEmail;
    }

    public void setReportEmail(final String reportEmail) {
        this.reportEmail = reportEmail;
    }

    public String getReportFileId() {
        return this.reportFileId;
    }

    public void setReportFileId(final String reportFileId) {
        this.reportFileId = reportFileId;
    }

    public int getResolution() {
        return this.resolution;
    }

    public void setResolution(final int resolution) {
        this.resolution = resolution;
    }

    public long getStart() {
        return this.start;
    }

    public void setStart(final long start) {
        this.start = start;
    }

    public Long getTill() {
        return this.till;
    }

    public void setTill(final Long till) {
        this.till = till;
    }

    public String getStatueKey() {
        return this.statueKey;
    }

    public void setStatueKey(final String statueKey) {
        this.statueKey = statueKey;
    }

    public String getStatueValue() {
        return this.statueValue;
    }

    public void setStatueValue(final String statueValue) {
        this.statueValue = statueValue;
    }

    public String getGeneralScript() {
        return this.generalScript;
    }

    public void setGeneralScript(final String generalScript) {
        this.generalScript = generalScript;
    }

    public int getReportType() {
        return this.reportType;
    }

    public void setReportType(final int reportType) {
        this.reportType = reportType;
    }

    public Long getLastExcutiontime() {
        return this.lastExcutiontime;
    }

    public void setLastExcutiontime(final Long lastExcutiontime) {
        this.lastExcutiontime = lastExcutiontime;
    }

    public Long getNextExcutionTime() {
        return this.nextExcutionTime;
    }

    public void setNextExcutionTime(final Long nextExcutionTime) {
        this.nextExcutionTime = nextExcutionTime;
    }
}
