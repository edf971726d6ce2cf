package com.zenlaro.portal.scripting.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.attributes.MAFAttributeLevel;
import com.zenlaro.maf.bo.files.MAFFileMeta;
import com.zenlaro.maf.bo.scripting.dsd.DSDConfiguration;
import com.zenlaro.maf.bo.scripting.dsd.RegionInfo;

import java.util.List;

/**
 * Interface definition for the Manager that is used to manage DSD Configuration and general interfaces like hierarchy or file management
 */
public interface DSDManager {

    DSDConfiguration loadDSDConfiguration() throws ZenlaroManagerException;

    void saveDSDConfiguration(DSDConfiguration configuration) throws ZenlaroManagerException;

    void updateDriverAssignments(String region, boolean isNewRegion) throws ZenlaroManagerException;

    List<MAFAttributeLevel> getHierarchySublevel(String region, List<MAFAttributeLevel> levelWhitelist) throws ZenlaroManagerException;

    RegionInfo convertoToHierarchy(String regionId) throws ZenlaroManagerException;

    /**
     * Loads an image file from the portal's file repository
     *
     * @param filePath Absolute filepath for the image
     * @return the MAFFile object containing the image
     */
    MAFFile loadImageFile(String filePath) throws ZenlaroManagerException;

    /**
     * Saves a file to the portal's file repository
     *
     * @param filepath Filename for the file, extended by the path and filename seperated by /
     * @param file     The file BO
     * @param fileType The file type
     */
    MAFFileMeta saveFile(String filepath, MAFFile file, int fileType) throws ZenlaroManagerException;

    MAFFileMeta saveFile(MAFFile file, int fileType) throws ZenlaroManagerException;

}
