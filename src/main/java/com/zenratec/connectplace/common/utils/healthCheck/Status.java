package com.zenratec.connectplace.common.utils.healthCheck;

/**
 * One error of a service. The code divided by 10 gives the service type, e.g. 42 belongs to 4.
 */
public class Status {

    private final int code;
    private final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Status [ code=" + code + ", message=" + message + " ]";
    }
}
