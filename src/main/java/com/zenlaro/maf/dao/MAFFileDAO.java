package com.zenlaro.maf.dao;

import com.movilitas.spring3utils.dataaccess.hibernate.ZenlaroDataaccessException;
import com.zenlaro.maf.bo.files.MAFFileMeta;

import java.nio.ByteBuffer;
import java.util.UUID;

public interface MAFFileDAO {

    /**
     * Saves file including metadata, in the {@link MAFFileMeta}.
     *
     * @see MAFFileMeta#getFileID()
     */
    void saveFile(MAFFileMeta fileMeta) throws ZenlaroDataaccessException;

    /**
     * Saves a data chunk for a given file.
     *
     * @throws ZenlaroDataaccessException
     */
    void saveFileChunk(MAFFileMeta fileMeta, int chunk, ByteBuffer data) throws ZenlaroDataaccessException;

    /**
     * Loads a data chunk for a given file.
     *
     * @return  the requested chunk
     * @throws ZenlaroDataaccessException
     */
    ByteBuffer loadFileChunk(MAFFileMeta fileMeta, int chunk) throws ZenlaroDataaccessException;

    /**
     * Loads the {@link MAFFileMeta} object for the given fileID.
     */
    MAFFileMeta loadFileMeta(long systemId, UUID fileID) throws ZenlaroDataaccessException;

    /**
     * Deletes the file with the given fileID, including all assigned chunks.
     */
    void deleteFile(MAFFileMeta fileMeta) throws ZenlaroDataaccessException;

    /**
     * Deletes all associated chunks of the file. To delete the file itself, call {@link #deleteFile}.
     */
    void deleteFileData(MAFFileMeta fileMeta) throws ZenlaroDataaccessException;
}
