package com.zenlaro.maf.bo.connection;

/**
 * Class representing possible authentication method to use when issuing an HTTP/S request.
 */
public class HttpAuth {

  /** Use HTTP Basic Auth */
  public static final int BASIC_AUTH = 0;

  /** Use HTTPS Client Auth with X.509 */
  public static final int CLIENT_X509 = 1;

  /** No authentication */
  public static final int NO_AUTH = 2;

  private static final String KEYSTORE_PKCS12 = "PKCS12";
  private static final String KEYSTORE_JKS = "JKS";

  private String username;
  private String password;
  private byte[] p12Data;
  private String keystoreType;
  private String storePass;
  private int type;

  private HttpAuth() {
    this.type = NO_AUTH;
  }

  private HttpAuth(String username, String password) {
    this.username = username;
    this.password = password;
    this.type = BASIC_AUTH;
  }

  private HttpAuth(byte[] p12Data, String keystoreType, String storePass) {
    this.p12Data = p12Data;
    this.keystoreType = keystoreType;
    this.storePass = storePass;
    this.type = CLIENT_X509;
  }

  /**
   * Creates an instance that indicates HTTP Basic Auth mechanism, with the given username and password.
   * 
   * @param username
   *          HTTP username
   * @param password
   *          HTTP password
   * @return The HttpAuthentication instance.
   */
  public static final HttpAuth create(String username, String password) {
    return new HttpAuth(username, password);
  }

  /**
   * Creates an instance that indicates HTTPS Client Auth mechanism, with the given PKCS12 keystore data and store password
   * 
   * @param p12Data
   *          PKCS12 keystore data
   * @param storePass
   *          Password for the store
   * @return <code>HttpAuth</code> instance
   */
  public static final HttpAuth createPKCS12(byte[] p12Data, String storePass) {
    return new HttpAuth(p12Data, HttpAuth.KEYSTORE_PKCS12, storePass);
  }

  /**
   * Creates an instance that indicates HTTPS Client Auth mechanism, with the given JKS keystore data and store password
   * 
   * @param jksData
   *          JKS keystore data
   * @param storePass
   *          Password for the store
   * @return <code>HttpAuth</code> instance
   */
  public static final HttpAuth createJKS(byte[] jksData, String storePass) {
    return new HttpAuth(jksData, HttpAuth.KEYSTORE_JKS, storePass);
  }

  /**
   * Creates a non-auth instance.
   * 
   * @return HttpAuth instance
   */
  public static final HttpAuth create() {
    return new HttpAuth();
  }

  /**
   * @return the username
   */
  public String getUsername() {
    return username;
  }

  /**
   * @return the password
   */
  public String getPassword() {
    return password;
  }

  /**
   * @return the p12Data
   */
  public byte[] getP12Data() {
    return p12Data;
  }

  /**
   * @return the keystoreType
   */
  public String getKeystoreType() {
    return keystoreType;
  }

  /**
   * @return the storePass
   */
  public String getStorePass() {
    return storePass;
  }

  /**
   * @return the type
   */
  public int getType() {
    return type;
  }

}
