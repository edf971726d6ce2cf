package com.zenlaro.portal.scripting.tnt;

import java.util.HashMap;
import java.util.Map;

/**
 * A message about a TNT file upload (e.g. the outcome of processing the file), kept for an hour.
 */
public class TNTFileUploadNotification {
    private static final String TNT_NOTIFICATION_FILE_ID = "fileId";
    private static final String TNT_NOTIFICATION_MESSAGE = "message";
    private static final String TNT_NOTIFICATION_TYPE = "type";

    private String fileId;
    private String message;
    private String type;

    public TNTFileUploadNotification() {
    }

    public TNTFileUploadNotification(Map<String, Object> map) {
        fileId = (String) map.get(TNT_NOTIFICATION_FILE_ID);
        message = (String) map.get(TNT_NOTIFICATION_MESSAGE);
        type = (String) map.get(TNT_NOTIFICATION_TYPE);
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The kind of the notification, e.g. INFO or ERROR; free text.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();

        map.put(TNT_NOTIFICATION_FILE_ID, fileId);
        map.put(TNT_NOTIFICATION_MESSAGE, message);
        map.put(TNT_NOTIFICATION_TYPE, type);

        return map;
    }
}
