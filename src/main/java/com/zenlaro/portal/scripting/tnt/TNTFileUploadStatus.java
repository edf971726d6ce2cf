package com.zenlaro.portal.scripting.tnt;

/**
 * TNT file upload status. Example file upload status flow:
 * UPLOADED -> IN_PROGRESS -> PROCESSED
 */
public enum TNTFileUploadStatus {
    UPLOADED,
    IN_PROGRESS,
    PROCESSED,
    FAILED,
    PROCESSED_WITH_ERRORS
}
