package com.zenratec.util.connection;

import java.util.Map;
import java.util.TreeMap;

/**
 * What a connection gave: the HTTP status, the response headers (names in any case) and, on
 * failure, the error message.
 */
public class ConnectionResponse {

    private int httpStatus;
    private String errorMsg;
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public ConnectionResponse(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * The status line comes with a null name: it is no header and is not kept.
     */
    public void putHeader(String name, String value) {
        if (name != null) {
            headers.put(name, value);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
