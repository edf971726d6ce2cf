/*
 * Holds one uploaded file's id, name, description, upload time, status, organization and progress
 * text, and converts it to and from a flat string map. toMap and fromMap use the same short keys,
 * so a map written by one can be read by the other, except that progressInfo is not carried.
 */
package com.zenlaro.portal.scripting.tnt;

import com.google.common.collect.ComparisonChain;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * TNT file upload container class.
 */
public class TNTFileUpload implements Comparable<TNTFileUpload> {
    /**
     * Short keys shared by toMap and fromMap; renaming one leaves maps written earlier unreadable
     * for that field.
     */
    private static final String TNT_FILEUPLOAD_ID = "id";
    private static final String TNT_FILEUPLOAD_NAME = "name";
    private static final String TNT_FILEUPLOAD_STATUS = "status";
    private static final String TNT_FILEUPLOAD_UPLOADED = "uploaded";
    private static final String TNT_FILEUPLOAD_DESCRIPTION = "desc";
    private static final String TNT_FILEUPLOAD_ORGANIZATION = "orga";

    private UUID id;
    private String name;
    private String description;
    private Long uploaded;
    private TNTFileUploadStatus status;
    private String organizationId;
    private String progressInfo;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getUploaded() {
        return uploaded;
    }

    public void setUploaded(Long uploaded) {
        this.uploaded = uploaded;
    }

    public TNTFileUploadStatus getStatus() {
        return status;
    }

    public void setStatus(TNTFileUploadStatus status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getProgressInfo() {
        return progressInfo;
    }

    public void setProgressInfo(String progressInfo) {
        this.progressInfo = progressInfo;
    }

    /**
     * Orders by upload time only, so sorting puts the oldest first; uploads with the same time
     * compare as 0 even when other fields differ.
     */
    @Override
    public int compareTo(final TNTFileUpload that) {
        return ComparisonChain.start()
                .compare(uploaded, that.uploaded)
                .result();
    }

    /**
     * Needs id, status and uploaded to be set, since it calls methods on them. Name, description
     * and organization go in as they are and may be null, and progressInfo is not written.
     */
    public static Map<String, String> toMap(final TNTFileUpload upload) {
        Map<String, String> map = new HashMap<>();

        map.put(TNT_FILEUPLOAD_ID, upload.getId().toString());
        map.put(TNT_FILEUPLOAD_NAME, upload.getName());
        map.put(TNT_FILEUPLOAD_STATUS, upload.getStatus().name());
        map.put(TNT_FILEUPLOAD_UPLOADED, upload.getUploaded().toString());
        map.put(TNT_FILEUPLOAD_DESCRIPTION, upload.getDescription());
        map.put(TNT_FILEUPLOAD_ORGANIZATION, upload.getOrganizationId());

        return map;
    }

    /**
     * Returns null for null or for anything that is not a Map. Keys not listed are skipped, and
     * absent keys leave their fields null. Values are parsed back: "uploaded" through
     * Long.parseLong, "status" through the enum's valueOf and "id" through UUID.fromString, each
     * of which throws on text it cannot parse.
     */
    public static TNTFileUpload fromMap(final Object map) {
        if (map == null || !(map instanceof Map)) {
            return null;
        }

        TNTFileUpload upload = new TNTFileUpload();

        for (Map.Entry<String, String> entry : ((Map<String, String>) map).entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            switch (key) {
                case TNT_FILEUPLOAD_ID:
                    upload.setId(UUID.fromString(value));
                    break;
                case TNT_FILEUPLOAD_NAME:
                    upload.setName(value);
                    break;
                case TNT_FILEUPLOAD_STATUS:
                    upload.setStatus(TNTFileUploadStatus.valueOf(value));
                    break;
                case TNT_FILEUPLOAD_UPLOADED:
                    upload.setUploaded(Long.parseLong(value));
                    break;
                case TNT_FILEUPLOAD_DESCRIPTION:
                    upload.setDescription(value);
                    break;
                case TNT_FILEUPLOAD_ORGANIZATION:
                    upload.setOrganizationId(value);
                    break;
            }
        }

        return upload;
    }
}
