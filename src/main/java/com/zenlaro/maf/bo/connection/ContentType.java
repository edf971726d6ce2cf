package com.zenlaro.maf.bo.connection;

import java.nio.charset.Charset;

/**
 * Class representing the content type of an HTTP/S request body: MIME type and optional charset.
 */
public class ContentType {

  private static final String CHARSET_PARAM = "charset=";

  private final String mimeType;
  private final Charset charset;

  private ContentType(String mimeType, Charset charset) {
    this.mimeType = mimeType;
    this.charset = charset;
  }

  /**
   * @param mime the MIME type, optionally followed by a charset parameter, e.g. "application/json; charset=UTF-8"
   * @return the content type; its charset is <code>null</code> if none is given
   */
  public static ContentType create(String mime) {
    if (mime == null || mime.trim().isEmpty()) {
      throw new IllegalArgumentException("MIME type may not be empty");
    }
    String[] parts = mime.split(";");
    Charset charset = null;
    for (int i = 1; i < parts.length; i++) {
      String param = parts[i].trim();
      if (param.toLowerCase().startsWith(CHARSET_PARAM)) {
        charset = Charset.forName(param.substring(CHARSET_PARAM.length()).replace("\"", "").trim());
      }
    }
    return new ContentType(parts[0].trim(), charset);
  }

  public String getMimeType() {
    return mimeType;
  }

  public Charset getCharset() {
    return charset;
  }

  @Override
  public String toString() {
    return charset == null ? mimeType : mimeType + "; charset=" + charset.name();
  }
}
