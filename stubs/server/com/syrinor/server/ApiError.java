// Stands in for the app's backend, which can't be had: a refusal a handler throws; the server
// answers it as {"errorCode": code, "errorMsg": message, "result": null}.
package com.syrinor.server;

public class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public final String code;

    public ApiError(String message) {
        this("1", message);
    }

    public ApiError(String code, String message) {
        super(message);
        this.code = code;
    }
}
