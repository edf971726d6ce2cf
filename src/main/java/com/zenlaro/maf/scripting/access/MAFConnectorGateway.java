/*
 * Gives scripts a gateway for outbound HTTP calls and for reading and writing connector
 * configurations stored as data entries under one parent system. The plain GET and the deprecated
 * form or raw POST helpers use HttpURLConnection, and the other POST helpers delegate to
 * HttpConnectionUtil. The doRESTCall overloads pick a converter by data format, serialize the
 * payload, send it with Apache HttpClient in doRESTCallRaw and deserialize the reply. Connector
 * lookups parse the access id as a UUID, turn it into bytes and load the entry under
 * parentSystemId, so configuration reads and writes stay scoped to the system given at
 * construction. Each raw REST call reports its address, duration and payload sizes to the
 * monitoring sender, whether it succeeds or throws.
 */
package com.zenlaro.maf.scripting.access;

import com.movilitas.serverutils.util.StreamUtil;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.movilitas.spring3utils.util.ByteConverter;
import com.zenlaro.maf.bl.MAFDataManager;
import com.zenlaro.maf.bo.connection.ContentType;
import com.zenlaro.maf.bo.connection.HttpAuth;
import com.zenlaro.maf.bo.connection.HttpResponse;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;
import com.zenlaro.maf.connector.MAFConnectorConfigurationManager;
import com.zenlaro.maf.connector.ZenlaroConnector;
import com.zenlaro.maf.connector.sforce.SalesforceConnector;
import com.zenlaro.maf.log.MonitoringMAFMessageSender;
import com.zenlaro.maf.restconverters.MAFRESTCallConverter;
import com.zenlaro.maf.util.HttpConnectionUtil;
import com.zenlaro.monitoring.MonitoringEventType;
import com.zenlaro.monitoring.MonitoringSeverity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class MAFConnectorGateway extends AbstractGateway implements MAFConnectorConfigurationManager {

    private final MAFDataManager dataManager;
    private final long parentSystemId;
    /**
     * Keyed by data format name; doRESTCall lower-cases the requested format before lookup, so
     * entries stored under mixed-case keys are never found.
     */
    private final Map<String, MAFRESTCallConverter> restCallConverters;
    /**
     * Used in the finally block of doRESTCallRaw, so every REST call depends on it being set.
     */
    protected MonitoringMAFMessageSender _monitoring;

    public MAFConnectorGateway(long parentSystemId, MAFDataManager dataManager, MonitoringMAFMessageSender monitoring,
                               Map<String, MAFRESTCallConverter> restCallConverters) {
        this.dataManager = dataManager;
        this.parentSystemId = parentSystemId;
        this._monitoring = monitoring;
	this.restCallConverters = restCallConverters;
    }

    /**
     * Returns the body only for status 200, with lines concatenated and their line breaks dropped
     * because readLine strips terminators; any other status raises IllegalAccessException carrying
     * the code. The connect timeout is 10 s and the read timeout 20 s, and the body is decoded
     * with the platform default charset.
     */
    public String httpGetRequest(String requestURL, String userAgent) throws Exception {

        URL url = new URL(requestURL);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        int responseCode = connection.getResponseCode();
        if (responseCode == 200) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();
            while ((inputLine = reader.readLine()) != null) {
                response.append(inputLine);
            }
            reader.close();
            return response.toString();
        } else {
            throw new IllegalAccessException("http cal to" + requestURL + " returned httpResponse code " + responseCode);
        }
    }

    public HttpResponse httpPost(String url, HttpAuth auth, ContentType contentType, String content) {
        return HttpConnectionUtil.httpPost(url, auth, contentType, content);
    }

    /**
     * The Hashtable is copied into a HashMap before delegating; a Hashtable holds no null keys or
     * values, so the copy has none either.
     */
    public HttpResponse httpPost(String url, HttpAuth auth, ContentType contentType, String content, Hashtable properties) {
        return HttpConnectionUtil.httpPost(url, auth, contentType, content, new HashMap<String, String>(properties));
    }

    public String formDataToString(Hashtable<String, String> parameters, String charset) throws IOException {
        return HttpConnectionUtil.formDataToString(parameters, charset);
    }

    @Deprecated
    private String httpPostRequest(String requestURL, Hashtable<String, String> properties, Hashtable<String, String> parameters, String content) throws Exception {

        URL url = new URL(requestURL);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");

        for (String propertyName : properties.keySet()) {
            connection.setRequestProperty(propertyName, properties.get(propertyName));
        }

        connection.setDoOutput(true);


        OutputStream outputStream = connection.getOutputStream();

        if (content != null) {
                outputStream.write(content.getBytes("UTF-8"));
        } else if (parameters != null) {
            StringBuilder postData = new StringBuilder();
                // Builds an application/x-www-form-urlencoded body: {a=1, b="x y"} becomes
                // "a=1&b=x+y", with pair order following the Hashtable's iteration order.
                for (Map.Entry<String, String> param : parameters.entrySet()) {
                    if (postData.length() != 0) {
                        postData.append('&');
                    }
                    postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                    postData.append('=');
                    postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
                byte[] postDataBytes = postData.toString().getBytes("UTF-8");

                outputStream.write(postDataBytes);
        }
        outputStream.flush();
        outputStream.close();

        int responseCode = connection.getResponseCode();
        if (responseCode == 200) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();
            while ((inputLine = reader.readLine()) != null) {
                response.append(inputLine);
            }
            reader.close();
            connection.disconnect();
            return response.toString();
        } else {
            // getErrorStream can be null when the server sent no error body, so the normal input
            // stream is read instead.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getErrorStream() != null ? connection.getErrorStream() : connection.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();
            while ((inputLine = reader.readLine()) != null) {
                response.append(inputLine);
            }
            reader.close();
            connection.disconnect();
            return response.toString();
        }


    }

    @Deprecated
    public String httpPostRequest(String requestURL, Hashtable<String, String> properties, String content) throws Exception {
        // Sends raw content by passing null for the form parameters.
        return httpPostRequest(requestURL, properties, null, content);
    }

    @Deprecated
    public String httpPostRequest(String requestURL, Hashtable<String, String> properties, Hashtable<String, String> parameters) throws Exception {
        // Sends form parameters by passing null for the content, so the parameters branch is
        // taken.
        return httpPostRequest(requestURL, properties, parameters, null);
    }

    @Deprecated
    public String testConnection(String connectorAccessId) throws ZenlaroManagerException {
        return getConnector(connectorAccessId).testConnection();

    }

    /**
     * Returns null for a null id, for a missing entry or missing attributes, and for any Type
     * other than "Salesforce". A malformed id makes UUID.fromString throw inside the try, so it
     * reaches the caller wrapped in ZenlaroManagerException, just as load failures do. The gateway
     * passes itself to the connector so that the connector can read and save its configuration
     * through the methods below.
     */
    public ZenlaroConnector getConnector(String connectorAccessId) throws ZenlaroManagerException {
        if (connectorAccessId == null) {
            return null;
        }
        try {
            MAFDataEntryBO connectorConfig = dataManager.loadEntry(parentSystemId, ByteConverter.toBytes(UUID.fromString(connectorAccessId)));

            if (connectorConfig == null || connectorConfig.getAttributes() == null) return null;

            if ("Salesforce".equals(connectorConfig.getAttributes().get("Type"))) {
                return new SalesforceConnector(parentSystemId, this, connectorConfig.getAttributes());
            }
            return null;
        } catch (Exception e) {
            throw new ZenlaroManagerException(e.getMessage(), e);
        }
    }

    /**
     * Any failure, including a malformed UUID, is swallowed and reported as null, the same result
     * as a missing entry. The cast through the raw Map relabels the stored attributes without
     * copying them or checking their value types.
     */
    public Map<String, String> getConnectorConfiguration(String accessId) {
        MAFDataEntryBO connectorConfig;
        try {
            connectorConfig = dataManager.loadEntry(parentSystemId, ByteConverter.toBytes(UUID.fromString(accessId)));
        } catch (Exception e) {
            return null;
        }

        return connectorConfig == null ? null : (Map<String, String>) (Map) connectorConfig.getAttributes();
    }

    /**
     * Builds a fresh entry whose id comes from the access id, so saving under an existing id
     * writes over that entry's attributes. The UUID parse sits outside the try, so a malformed id
     * throws, while save failures are only printed and never reach the caller.
     */
    public void saveConnectorConfiguration(String accessId, Map<String, String> configuration) {
        MAFDataEntryBO connectorConfig = new MAFDataEntryBO();
        connectorConfig.setID(ByteConverter.toBytes(UUID.fromString(accessId)));
        connectorConfig.setSystemID(parentSystemId);
        connectorConfig.setAttributes((Map) configuration);
        try {
            dataManager.saveDataEntry(connectorConfig, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The public overloads always target parentSystemId; the boolean forms can only express POST
     * or GET, while PUT needs a string overload.
     */
    public Object doRESTCall(String address, Object data, String dataformat, boolean doPost, String charsetname) throws Exception {
        return doRESTCall(parentSystemId, address, data, dataformat, doPost, charsetname, null);
    }
    
    public Object doRESTCall(String address, Object data, String dataformat, boolean doPost, String charsetname, HashMap httpHeaders) throws Exception {
        return doRESTCall(parentSystemId, address, data, dataformat, doPost, charsetname, httpHeaders);
    }

    public Object doRESTCall(String address, Object data, String dataformat, String method, String charsetname) throws Exception {
        return doRESTCall(parentSystemId, address, data, dataformat, method, charsetname, null);
    }
    
    public Object doRESTCall(String address, Object data, String dataformat, String method, String charsetname, HashMap httpHeaders) throws Exception {
        return doRESTCall(parentSystemId, address, data, dataformat, method, charsetname, httpHeaders);
    }

    private Object doRESTCall(long systemID, String address, Object data, String dataformat, boolean doPost, String charsetname, Map<String, String> httpHeaders) throws Exception {
        final String method;
        if (doPost) {
            method = "POST";
        } else {
            method = "GET";
        }
        return doRESTCall(systemID, address, data, dataformat, method, charsetname, httpHeaders);
    }
    
    /**
     * Rejects a blank format or one with no registered converter with IllegalArgumentException.
     * Because of lower-casing, "JSON" finds a converter stored under "json". The payload is
     * serialized even for GET, so a converter that yields non-empty bytes for that data makes
     * doRESTCallRaw reject the GET.
     */
    private Object doRESTCall(long systemID, String address, Object data, String dataformat, String method, String charsetname, Map<String, String> httpHeaders) throws Exception {
        if(StringUtils.isBlank(dataformat)) throw new IllegalArgumentException("Dataformat must be set");
        final MAFRESTCallConverter converter = restCallConverters.get(dataformat.toLowerCase());
        if(converter == null) throw new IllegalArgumentException("Unknown dataformat");
        
	final byte[] dataBytes = converter.serialize(data, charsetname);
	final byte[] responseBytes = doRESTCallRaw(systemID, address, dataBytes, method, converter.getMimeType(), charsetname, httpHeaders);
	return converter.deserialize(responseBytes, charsetname);
    }
    
    private byte[] doRESTCallRaw(long systemID, String address, byte[] data, String method, String mimetype, String charsetname, Map<String, String> httpHeaders) throws Exception  {
        if(StringUtils.isBlank(address)) throw new IllegalArgumentException("URL must be set");
        final long startTime = System.currentTimeMillis();

        final  HttpRequestBase request;
        // Method names match case-insensitively. For PUT and POST the converter's MIME type is
        // parsed into the entity's content type.
        if("PUT".equalsIgnoreCase(method)) {
            HttpPut put = new HttpPut(address);
            org.apache.http.entity.ContentType entityType = org.apache.http.entity.ContentType.parse(mimetype);
            put.setEntity(new ByteArrayEntity(data, entityType));
            request = put;
        } else if("POST".equalsIgnoreCase(method)) {
            HttpPost post = new HttpPost(address);
            org.apache.http.entity.ContentType entityType = org.apache.http.entity.ContentType.parse(mimetype);
            post.setEntity(new ByteArrayEntity(data, entityType));
            request = post;
        } else if("GET".equalsIgnoreCase(method)) {
            request = new HttpGet(address);
            // The request object is created before this check, but it is discarded when the check
            // throws, because that happens before the try, so no connection is released and no
            // monitoring message is sent.
            if(data != null && data.length > 0) throw new IllegalArgumentException("Upload data not supported for get requests");
        } else {
            throw new IllegalArgumentException("Unsupported http-method: " + method); 
        }
        
        if (httpHeaders != null) {
            for (Map.Entry<String, String> httpHeaderEntry : httpHeaders.entrySet()) {
                request.addHeader(httpHeaderEntry.getKey(), httpHeaderEntry.getValue());
            }
        }

      
        // Starts empty so that the monitoring message in the finally block can read ret.length
        // even when execute throws.
        byte[] ret = new byte[0];
	try {
            // A new client is created for each call, with a 5 s connect timeout and a 60 s socket
            // read timeout.
            DefaultHttpClient client = new DefaultHttpClient();
            HttpParams httpParams = client.getParams();
            // set timeout
            httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
            
            // The status code is not examined; the body of any response is returned as bytes for
            // the converter to deserialize.
            org.apache.http.HttpResponse response = client.execute(request);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                ret = StreamUtil.readInputStream(entity.getContent());
            }
	} finally {
            // Releasing in finally returns the connection on both success and failure. The
            // monitoring message reports the elapsed milliseconds, the request size ("null" when
            // data is null) and the response size, which stays 0 if the call failed or returned no
            // entity.
            request.releaseConnection();
            long endTime = System.currentTimeMillis();
            _monitoring.sendMonitoringMessage((byte) 8, systemID, MonitoringSeverity.DEBUG, MonitoringEventType.MAF_CALLBACK_PERFORMED, "Executed REST call from MAF: " + address + " (in " + (endTime - startTime) + " ms)", "request=" + (data!=null? data.length : "null") + "\nresponse=" + ret.length, null, null, null, null, null, null, null, null);
	}
	return ret;
    }
	
}
