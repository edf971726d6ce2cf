/*
 * Stores a file in Cassandra as one metadata row in file_meta plus numbered binary chunks in
 * file_data, both addressed by the file id together with a system id. Writers save the metadata
 * and each chunk separately, each with the TTL carried by the MAFFileMeta, and readers fetch the
 * metadata or one chunk at a time by number. Deletion removes all chunks and the metadata in one
 * batch, or only the chunks. Statements are registered in the constructor and bound by id in each
 * method, and each failure is rethrown as ZenlaroDataaccessException naming the file.
 */
package com.zenlaro.maf.dao;

import static com.datastax.driver.core.querybuilder.QueryBuilder.eq;

import com.datastax.driver.core.BatchStatement;
import com.datastax.driver.core.BoundStatement;
import com.datastax.driver.core.ConsistencyLevel;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.querybuilder.BuiltStatement;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.movilitas.spring3utils.dataaccess.cassandra.AbstractCQLDAO;
import com.movilitas.spring3utils.dataaccess.cassandra.CassandraCQLCluster;
import com.movilitas.spring3utils.dataaccess.hibernate.ZenlaroDataaccessException;
import com.zenlaro.maf.bo.files.MAFFileMeta;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.stereotype.Repository;

/**
 * DAO to store and fetch files (binary objects) as meta data and chunks
 */
@ManagedResource
@Repository
public class MAFFileCQLDAO extends AbstractCQLDAO implements MAFFileDAO {

    // Statement Ids
    private static final short Q_ADD_FILE_CHUNK = 11;
    /**
     * Inserts use 1x ids, selects 2x and deletes 3x.
     */
    private static final short Q_ADD_FILE_META  = 12;

    private static final short Q_LOAD_FILE_CHUNK    = 21;
    private static final short Q_LOAD_FILE_META     = 22;

    private static final short Q_DELETE_FILE_META   = 31;
    private static final short Q_DELETE_FILE_CHUNKS = 32;


    @Autowired
    public MAFFileCQLDAO( @Qualifier( "MAF" ) CassandraCQLCluster cqlCluster ) {
        super( cqlCluster, ConsistencyLevel.LOCAL_QUORUM );
        registerQueries();
    }


    @Override
    public void saveFile( MAFFileMeta fileMeta ) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind( Q_ADD_FILE_META );
            stmt.setUUID( "id", fileMeta.getFileID() );
            stmt.setLong( "systemid", fileMeta.getSystemID() );
            stmt.setString( "name", fileMeta.getFileName() );
            stmt.setString( "contenttype", fileMeta.getContentType() );
            stmt.setString( "hash", fileMeta.getHash() );
            stmt.setInt( "chunkcount", fileMeta.getChunkCount() );
            stmt.setInt( "size", fileMeta.getSize() );
            stmt.setInt( "ttl", fileMeta.getTtl() );
            execute( stmt );
        } catch( Exception e ) {
            throw new ZenlaroDataaccessException( "Could not persist file meta data: " + fileMeta, e );
        }
    }


    @Override
    public void saveFileChunk( MAFFileMeta fileMeta, int chunkID, ByteBuffer fileChunk ) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind( Q_ADD_FILE_CHUNK );
            stmt.setUUID( "id", fileMeta.getFileID() );
            stmt.setLong( "systemid", fileMeta.getSystemID() );
            stmt.setInt( "chunk", chunkID );
            stmt.setBytes( "value", fileChunk );
            stmt.setInt( "ttl", fileMeta.getTtl() );
            execute( stmt );
        } catch( Exception e ) {
            throw new ZenlaroDataaccessException( "Could not persist file chunk " + chunkID + " for file " + fileMeta, e );
        }
    }


    @Override
    public ByteBuffer loadFileChunk( MAFFileMeta fileMeta, int chunkID ) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind( Q_LOAD_FILE_CHUNK );
            stmt.setLong( "systemid", fileMeta.getSystemID() );
            stmt.setUUID( "id", fileMeta.getFileID() );
            stmt.setInt( "chunk", chunkID );
            ResultSet res = execute( stmt );
            Row row = res.one();
            if( row == null ) {
                return null;
            }
            return row.getBytes( "value" );
        } catch( Exception e ) {
            throw new ZenlaroDataaccessException( "Could not load file chunk " + chunkID + " for file " + fileMeta, e );
        }
    }


    @Override
    public MAFFileMeta loadFileMeta( long systemID, UUID fileID ) throws ZenlaroDataaccessException {
        try {
            BoundStatement stmt = getAndBind( Q_LOAD_FILE_META );
            stmt.setLong( "systemid", systemID );
            stmt.setUUID( "id", fileID );
            ResultSet res = execute( stmt );
            return ObjectAssembler.assembleFileMeta( res.one() );
        } catch( Exception e ) {
            throw new ZenlaroDataaccessException( "Could not load file meta data: " + systemID + ", " + fileID, e );
        }
    }


    @Override
    public void deleteFile( MAFFileMeta fileMeta ) throws ZenlaroDataaccessException {
        try {
            BatchStatement batchStmt = new BatchStatement();

            BoundStatement stmtChunks = getAndBind( Q_DELETE_FILE_CHUNKS );
            stmtChunks.setLong( "systemid", fileMeta.getSystemID() );
            stmtChunks.setUUID( "id", fileMeta.getFileID() );
            batchStmt.add( stmtChunks );

            BoundStatement stmtMeta = getAndBind( Q_DELETE_FILE_META );
            stmtMeta.setLong( "systemid", fileMeta.getSystemID() );
            stmtMeta.setUUID( "id", fileMeta.getFileID() );
            batchStmt.add( stmtMeta );

            execute( batchStmt );
        } catch( Exception e ) {
            throw new ZenlaroDataaccessException( "Could not delete file: " + fileMeta, e );
        }
    }


	/**
	 * Removes the chunks but leaves the metadata row, so loadFileMeta still finds the file while
	 * loadFileChunk returns null for each chunk.
	 */
	@Override
	public void deleteFileData( MAFFileMeta fileMeta ) throws ZenlaroDataaccessException {
        try {

            BoundStatement stmtChunks = getAndBind( Q_DELETE_FILE_CHUNKS );
            stmtChunks.setLong( "systemid", fileMeta.getSystemID() );
            stmtChunks.setUUID( "id", fileMeta.getFileID() );
            execute( stmtChunks );

        } catch( Exception e ) {
            throw new ZenlaroDataaccessException( "Could not delete file: " + fileMeta, e );
        }
	}
	
	/**
	 * Bind marker names here must match the names set in the methods above, including the ttl
	 * marker used by both inserts.
	 */
	private void registerQueries() {
        // insert file chunk
        BuiltStatement fileChunk = QueryBuilder.insertInto( "file_data" ).value( "id", QueryBuilder.bindMarker( "id" ) ).value( "systemid",
                QueryBuilder.bindMarker( "systemid" ) ).value( "chunk", QueryBuilder.bindMarker( "chunk" ) ).value( "value",
                QueryBuilder.bindMarker( "value" ) ).using(QueryBuilder.ttl(QueryBuilder.bindMarker("ttl")));
        registerStatement( Q_ADD_FILE_CHUNK, fileChunk );

        // insert file meta
        BuiltStatement fileMeta = QueryBuilder.insertInto( "file_meta" ).value( "id", QueryBuilder.bindMarker( "id" ) ).value( "systemid",
                QueryBuilder.bindMarker( "systemid" ) ).value( "name", QueryBuilder.bindMarker( "name" ) ).value( "size",
                QueryBuilder.bindMarker( "size" ) ).value( "chunkcount", QueryBuilder.bindMarker( "chunkcount" ) ).value(
                "contenttype", QueryBuilder.bindMarker( "contenttype" ) ).value( "hash", QueryBuilder.bindMarker( "hash" ) ).using(
                QueryBuilder.ttl( QueryBuilder.bindMarker( "ttl" ) ) );
        registerStatement( Q_ADD_FILE_META, fileMeta );

        // select file meta
        BuiltStatement selFileMeta = QueryBuilder.select().from( "file_meta" ).where( eq( "id", QueryBuilder.bindMarker( "id" ) ) ).and(
                eq( "systemid", QueryBuilder.bindMarker( "systemid" ) ) );
        registerStatement( Q_LOAD_FILE_META, selFileMeta );

        // select file chunk
        BuiltStatement selFileChunk = QueryBuilder.select().from( "file_data" ).where( eq( "id", QueryBuilder.bindMarker( "id" ) ) ).and(
                eq( "systemid", QueryBuilder.bindMarker( "systemid" ) ) ).and( eq( "chunk", QueryBuilder.bindMarker( "chunk" ) ) );
        // Selecting by chunk number lets callers read a file one chunk at a time instead of
        // loading all of it.
        registerStatement( Q_LOAD_FILE_CHUNK, selFileChunk );

        // delete meta
        BuiltStatement deleteFileMeta = QueryBuilder.delete().from( "file_meta" ).where( eq( "id", QueryBuilder.bindMarker( "id" ) ) ).and(
                eq( "systemid", QueryBuilder.bindMarker( "systemid" ) ) );
        registerStatement( Q_DELETE_FILE_META, deleteFileMeta );

        // delete chunks
        BuiltStatement deleteFileChunks = QueryBuilder.delete().from( "file_data" ).where( eq( "id", QueryBuilder.bindMarker( "id" ) ) ).and(
                eq( "systemid", QueryBuilder.bindMarker( "systemid" ) ) );
        registerStatement( Q_DELETE_FILE_CHUNKS, deleteFileChunks );
	}

	
	
}
