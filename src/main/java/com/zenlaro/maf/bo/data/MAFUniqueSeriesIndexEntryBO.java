/*
 * Index entry keyed by a UUID rather than a long, with the same default bucket size and multiplier
 * as the long-keyed entry. Its toString lists the inherited system id, partition, ref and value
 * plus the key.
 */
package com.zenlaro.maf.bo.data;

import java.util.UUID;

/**
 * MAF DBS IndexEntry business object keyed by UUID.
 * 
 */
public class MAFUniqueSeriesIndexEntryBO extends MAFIndexEntryBO {
  /**
   * Null until setKey is called, and printed as null before that.
   */
  private UUID _key;
  /**
   * Same 43200 default as the long-keyed entry; the setter does not check the new size.
   */
  private long _bucketSize = 43200; // standard: 12 hours
  public static final long BUCKET_MULTIPLIER = 1000;

  public UUID getKey() {
    return _key;
  }
  public void setKey(UUID key) {
    _key = key;
  }
  public long getBucketSize() {
    return _bucketSize;
  }
  public void setBucketSize(long bucketSize) {
    _bucketSize = bucketSize;
  }
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("MAFUniqueSeriesIndexEntryBO [systemID=");
    builder.append(getSystemID());
    builder.append(", partition=");
    builder.append(getPartition());
    builder.append(", key=");
    builder.append(_key);
    builder.append(", ref=");
    builder.append(getRef());
    builder.append(", value=");
    builder.append(getValue());
    builder.append("]");
    return builder.toString();
  }

}
