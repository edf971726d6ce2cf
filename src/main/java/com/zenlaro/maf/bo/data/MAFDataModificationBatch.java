package com.zenlaro.maf.bo.data;

import com.datastax.driver.core.BoundStatement;
import com.datastax.driver.core.Statement;

import java.util.ArrayList;
import java.util.List;

/**
 * Data modification batch containing statements to insert/update data and index entries.
 *
 */
public class MAFDataModificationBatch {
  private List<Statement> _dataInserts = new ArrayList<>();
  private List<Statement> _indexInserts = new ArrayList<>();

  /**
   * Add a {@link Statement} to update/insert data.
   * 
   * @param statement Statement to add
   */
  public void addDataStatement(BoundStatement statement) {
    _dataInserts.add(statement);
  }

  /**
   * Add a {@link Statement} to update/insert index entries.
   * 
   * @param statement Statement to add
   */
  public void addIndexStatement(BoundStatement statement) {
    _indexInserts.add(statement);
  }

  /**
   * @return List of {@link Statement}s to update/insert data
   */
  public List<Statement> getDataStatements() {
    return _dataInserts;
  }

  /**
   * @return List of {@link Statement}s to update/insert index entries
   */
  public List<Statement> getIndexStatements() {
    return _indexInserts;
  }

}
