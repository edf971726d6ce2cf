package com.zenlaro.maf.bo.mappings.container;

public class MAFUploadDataContainer {
  private MAFGenericUploadDataContainer container;
  private Short containerUploadPriority;
  private Byte source;
  private String key;
  private String moveletKey;
  private String moveletKeyExtension;

  public MAFGenericUploadDataContainer getData() {
    return container;
  }

  public void setData(MAFGenericUploadDataContainer container) {
    this.container = container;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getMoveletKey() {
    return moveletKey;
  }

  public void setMoveletKey(String key) {
    this.moveletKey = key;
  }

  public String getMoveletKeyExtension() {
    return moveletKeyExtension;
  }

  public void setMoveletKeyExtension(String keyExtension) {
    this.moveletKeyExtension = keyExtension;
  }

  public Short getContainerUploadPriority() {
    return containerUploadPriority;
  }

  public void setContainerUploadPriority(Short containerUploadPriority) {
    this.containerUploadPriority = containerUploadPriority;
  }

  public Byte getSource() {
    return source;
  }

  public void setSource(Byte source) {
    this.source = source;
  }

  /**
   * Gets the data object of the underlying {@link MAFGenericUploadDataContainer}, or {@code null} if no container is set
   */
  public Object getObject() {
    if (container == null) {
      return null;
    }
    return container.getData();
  }

  /**
   * Gets an {@link Object} of the underlying {@link MAFGenericUploadDataContainer} by the provided {@code key}.
   *
   * @param key the name of the field, which value should be read
   * @return the matching {@link Object} value or {@code null}, if not set
   */
  public Object getObject(final String key) {
    if (key == null) {
      throw new IllegalArgumentException("Key must be set");
    }

    if (container == null) {
      return null;
    }
    return container.getObject(key);
  }

  @Override
  @SuppressWarnings("StringBufferReplaceableByString")
  public String toString() {
    final StringBuilder builder = new StringBuilder("MAFUploadDataContainer [container=");
    builder.append(container)
        .append(", containerUploadPriority=")
        .append(containerUploadPriority)
        .append(", source=")
        .append(source)
        .append(", key=")
        .append(key)
        .append(", moveletKey=")
        .append(moveletKey)
        .append(", moveletKeyExtension=")
        .append(moveletKeyExtension)
        .append("]");
    return builder.toString();
  }
}
