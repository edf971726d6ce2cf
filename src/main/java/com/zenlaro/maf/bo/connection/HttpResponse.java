package com.zenlaro.maf.bo.connection;

/**
 * Response of a HTTP request
 *
 */
public class HttpResponse {
  private int code;
  private String phase;
  private String body;
  private boolean successful = false;
  private String errorStack;

  /**
   * Constructor for a successful response
   *
   * @param code HTTP status code
   * @param phase phase description
   * @param body body as string
   */
  public HttpResponse(int code, String phase, String body) {
    this.code = code;
    this.phase = phase;
    this.body = body;
    this.successful = true;
    this.errorStack = null;
  }

  /**
   * Constructor to signal failure by error stack
   *
   * @param errorStack stack trace of exception
   */
  public HttpResponse(String errorStack) {
    this.errorStack = errorStack;
    this.successful = false;
  }

  /**
   * @return the code
   */
  public int getCode() {
    return code;
  }

  /**
   * @return the phase
   */
  public String getPhase() {
    return phase;
  }

  /**
   * @return the body
   */
  public String getBody() {
    return body;
  }


  /**
   * @return successful flag
   */
  public boolean isSuccessful() {
    return successful;
  }

  /**
   * @return error stack trace
   */
  public String getErrorStack() {
    return errorStack;
  }
}
