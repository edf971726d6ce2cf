package com.zenlaro.portal.scripting.tnt;

import java.util.Map;

/**
 * @deprecated
 */
@Deprecated
public interface MobileResponse {
    /**
     * Method for creating a response for sending a report to the backend
     * @return serialized response data
     */
    public String createReportForm(final Long systemID, final String reportID);

    /**
     * Method for creating a response, containing the latest report data
     * @return serialized response data
     */
    public String createCheckResult(final Long systemID, final String reportID);

    /**
     * Called when the Zenlaro server is about to send report messages with the given form data to the backend
     * @param systemID The system ID
     * @param reportID The current standard report definition ID
     * @param formData The form data in the form key=value
     * @return Serialized response data, if empty, no response is needed
     */
    public String sendReport(final Long systemID, final String reportID, Map<String, String> formData);
}
