/*
 * Defines the port ranges and lookup names used by the Groovy debugger, and computes a service
 * port from a base port and a per-service offset. The port constants build on one another:
 * sessions run from 49500 to 49510, and the service range runs from 49511 to 49521. Changing
 * MAX_COUNT_DEBUG_SESSIONS or MIN_DEBUG_SESSION_PORT therefore moves every derived bound.
 */
package com.zenlaro.maf.debug;

/**
 * Constants for the Groovy Debugger
 *
 */
public class MAFDebugConstants {

    /**
     * Sets both the width of each port range and the spacing between service blocks in
     * getServicePort.
     */
    public static final int MAX_COUNT_DEBUG_SESSIONS = 10;
	public static final int MIN_DEBUG_SESSION_PORT = 49500;
	/**
	 * Upper bound of the session range: 49500 + 10 = 49510.
	 */
	public static final int MAX_DEBUG_SESSION_PORT = MIN_DEBUG_SESSION_PORT + MAX_COUNT_DEBUG_SESSIONS;
	/**
	 * Starts one past the session range, at 49511, so the session range and the service range
	 * share no port.
	 */
	public static final int MIN_MAF_SERVICE_PORT = MAX_DEBUG_SESSION_PORT + 1;
	public static final int MAX_MAF_SERVICE_PORT = MIN_MAF_SERVICE_PORT + MAX_COUNT_DEBUG_SESSIONS;
	
	/**
	 * Fixed error texts. ERROR_UNKOWN_SCRIPT ends in ": " so that a class name can be appended to
	 * it.
	 */
	public static final String ERROR_INVALID_CLASS = "Loaded Groovy class is unknown!";
	public static final String ERROR_UNKOWN_SCRIPT = "Groovy script is unkown for class: ";
	
	/**
	 * Fully qualified names of Groovy manager classes, held as strings so this class has no
	 * compile-time dependency on them.
	 */
	public static final String PLANNINGBOARD_CLASS = "com.zenlaro.portalaccess.PlanningboardManagerImpl";
    public static final String EXAM_MANAGER_CLASS = "com.zenlaro.appScripts.ExamManager";
    
    public static final String GPS_MANAGER_CLASS = "com.zenlaro.portalaccess.GPSMAFManagerImpl";
    public static final String ASSIGNMENTBOARD_MANAGER_CLASS = "com.zenlaro.appScripts.AssignmentBoardManagerImpl";
    public static final String WORKFLOW_MANAGER_CLASS = "com.zenlaro.appScripts.WorkflowManager";
    public static final String WORKFLOW_REQUEST_MANAGER_CLASS = "com.zenlaro.appScripts.LeaveRequestManager";

    public static final String TNT_HIERARCHY_MANAGER_CLASS = "com.zenlaro.appScripts.TrackAndTraceHierarchyManager";
    public static final String TNT_CAPTURE_MANAGER_CLASS = "com.zenlaro.appScripts.TrackAndTraceCaptureManager";
    public static final String TNT_CONFIG_MANAGER_CLASS = "com.zenlaro.appScripts.TrackAndTraceConfigManager";
    public static final String TNT_FILE_UPLOAD_MANAGER_CLASS = "com.zenlaro.appScripts.TrackAndTraceFileUploadManager";

    public static final String DSD_MANAGER_CLASS = "com.zenlaro.appScripts.DSDManagerImpl";
    public static final String DSD_CONTENT_MANAGER_CLASS = "com.zenlaro.appScripts.DSDContentManagerImpl";
    public static final String DSD_EVENTS_MANAGER_CLASS = "com.zenlaro.appScripts.DSDEventsManagerImpl";
    public static final String DSD_FORECAST_MANAGER_CLASS = "com.zenlaro.appScripts.DSDForecastManagerImpl";
    public static final String DSD_INVENTORY_MANAGER_CLASS = "com.zenlaro.appScripts.DSDInventoryManagerImpl";
    public static final String DSD_SALESDOC_MANAGER_CLASS = "com.zenlaro.appScripts.DSDSalesDocumentManagerImpl";
    public static final String DSD_SETTLEMENT_MANAGER_CLASS = "com.zenlaro.appScripts.DSDSettlementManagerImpl";
    public static final String DSD_TOUR_MANAGER_CLASS = "com.zenlaro.appScripts.DSDTourManagerImpl";
    public static final String DSD_TOOLS_MANAGER_CLASS = "com.zenlaro.appScripts.DSDToolsManagerImpl";
    public static final String DSD_MESSAGE_MANAGER_CLASS = "com.zenlaro.appScripts.DSDMessageManagerImpl";
    public static final String DSD_INVOICE_MANAGER_CLASS = "com.zenlaro.appScripts.DSDInvoiceManagerImpl";

    public static final String LOCALE_MANAGER_CLASS = "com.zenlaro.appScripts.LocaleManagerImpl";
    public static final String SERIALISATION_MANAGER_CLASS = "com.zenlaro.appScripts.SerialisationEngineManager";


    /**
     * Offsets 1 to 17 are distinct, so getServicePort gives each service its own block of
     * MAX_COUNT_DEBUG_SESSIONS ports. A new service needs a value not used here.
     */
    public static final int ASSIGNMENT_BOARD_SERVICE_OFFSET = 1;
    public static final int EXAM_MANAGER_SERVICE_OFFSET = 2;
    public static final int GPS_MANAGER_SERVICE_OFFSET = 3;
	public static final int PLANNINGBOARD_MANAGER_SERVICE_OFFSET = 4;
    public static final int WORKFLOW_MANAGER_SERVICE_OFFSET = 5;
    public static final int DSD_MANAGER_SERVICE_OFFSET = 6;
    public static final int DSD_EVENTS_MANAGER_SERVICE_OFFSET = 7;
    public static final int DSD_FORECAST_MANAGER_SERVICE_OFFSET = 8;
    public static final int DSD_INVENTORY_MANAGER_SERVICE_OFFSET = 9;
    public static final int DSD_SALESDOC_MANAGER_SERVICE_OFFSET = 10;
    public static final int DSD_SETTLEMENT_MANAGER_SERVICE_OFFSET = 11;
    public static final int DSD_TOUR_MANAGER_SERVICE_OFFSET = 12;
    public static final int DSD_TOOLS_MANAGER_SERVICE_OFFSET = 13;
    public static final int DSD_CONTENT_MANAGER_SERVICE_OFFSET = 14;
    public static final int SERIALISATION_MANAGER_SERVICE_OFFSET = 15;
    public static final int DSD_MESSAGE_MANAGER_SERVICE_OFFSET = 16;
    public static final int DSD_INVOICE_MANAGER_SERVICE_OFFSET = 17;

    /**
     * Skips serviceOffset blocks of ten ports past basePort, then adds one. For basePort 49500 and
     * EXAM_MANAGER_SERVICE_OFFSET 2 this gives 49500 + 20 + 1 = 49521. The result is not checked
     * against MAX_MAF_SERVICE_PORT.
     */
    public static int getServicePort(final int basePort, final int serviceOffset) {
        return basePort + (serviceOffset * MAX_COUNT_DEBUG_SESSIONS) + 1;
    }
	
}
