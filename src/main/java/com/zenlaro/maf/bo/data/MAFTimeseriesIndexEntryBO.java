/*
 * Index entry keyed by a long number, adding a key and a bucket size to the fields inherited from
 * the parent index entry. Its toString joins the inherited system id, partition, ref and value
 * with this key.
 */
package com.zenlaro.maf.bo.data;

/**
 * MAF DBS MAFTimeseriesIndexEntry business object.
 * 
 */
public class MAFTimeseriesIndexEntryBO extends MAFIndexEntryBO {
  private long _key;
  /**
   * Starts at 43200, which the inline note reads as 12 hours; the setter accepts any value, zero
   * or negative included.
   */
  private long _bucketSize = 43200; // standard: 12 hours
  public static final long BUCKET_MULTIPLIER = 1000;
  /**
   * Largest number that can be multiplied by BUCKET_MULTIPLIER (1000) without passing
   * Long.MAX_VALUE, found by integer division.
   */
  public static final long MAX_BUCKET = Long.MAX_VALUE / BUCKET_MULTIPLIER;

  /**
   * @return Key
   */
  public long getKey() {
    return _key;
  }
  /**
   * @param key Key
   */
  public void setKey(long key) {
    _key = key;
  }
  /**
   * @return Bucket size
   */
  public long getBucketSize() {
    return _bucketSize;
  }
  /**
   * @param bucketSize Bucket size
   */
  public void setBucketSize(long bucketSize) {
    _bucketSize = bucketSize;
  }
  /**
   * @return String representation
   */
  @Override
  public String toString() {
    // The bucket size is left out of this text.
    StringBuilder builder = new StringBuilder();
    builder.append("MAFTimeseriesIndexEntryBO [systemID=");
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
