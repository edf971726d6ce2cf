/*
 * Holds a meta answer: a key, a display text, an action code, a separate meta action code and a
 * position, all as nullable fields with plain accessors.
 */
package com.zenlaro.maf.bo.mappings.movelet;

public class MAFMetaAnswer {

  private String key;
  private String text;
  private Byte action;
  /**
   * A separate field from action, so the two codes are set and read independently.
   */
  private Byte metaAction;
  private Short position;

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public Byte getAction() {
    return action;
  }

  public void setAction(Byte action) {
    this.action = action;
  }

  public Byte getMetaAction() {
    return metaAction;
  }

  public void setMetaAction(Byte metaAction) {
    this.metaAction = metaAction;
  }

  /**
   * Short and boxed, so null means no position was given.
   */
  public Short getPosition() {
    return position;
  }

  public void setPosition(Short position) {
    this.position = position;
  }

}
