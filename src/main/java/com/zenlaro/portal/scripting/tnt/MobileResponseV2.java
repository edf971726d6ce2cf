package com.zenlaro.portal.scripting.tnt;

import java.util.Map;

public interface MobileResponseV2 {
	  /**
     * Method for creating a response for sending a report to the backend
	 * @param systemID The account/organization ID
	 * @param reportID The report definition ID
	 * @param context Available properties depend on context:
	 *                If called from Master Data scripts all available {@link TNTConfig} properties are added.
	 *                If called from per-mobile report scripts (Check-Report), properties of {@link TNTNode} and {@link TNTNodeCheckReport} are added
	 *                and variables mmm and lmm which have been attached to the {@link ExecutionContext} from the calling script code.
     * @return serialized response data
     */
    public String createReportForm(final Long systemID, final String reportID, Map<String, String> context);

    /**
     * Method for creating a response, containing the latest report data
	 * @param systemID The account/organization ID
	 * @param reportID The report definition ID
	 * @param context Available properties depend on context:
     *                If called from Master Data scripts all available {@link TNTConfig} properties are added.
     *                If called from per-mobile report scripts (Check-Report), properties of {@link TNTNode} and {@link TNTNodeCheckReport} are added
     *                and variables mmm and lmm which have been attached to the {@link ExecutionContext} from the calling script code.
     * @return serialized response data
     */
	public String createCheckResult(final Long systemID, final String reportID, Map<String, String> context);

    /**
     * Called when the Zenlaro server is about to send report messages with the given form data to the backend
     * @param systemID The account/organization ID
     * @param reportID The current standard report definition ID
     * @param formData The form data in the form key=value
     * @return Serialized response data, if empty, no response is needed
     */
    public String sendReport(final Long systemID, final String reportID, Map<String, String> formData);
}
