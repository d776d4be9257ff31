package com.brilavia.library.base.http.exception;

import java.io.IOException;

/**
 * Thrown by RxHttpManager's interceptor for an HTTP 401 answer. The message is the response body
 * (a BaseResultEntity as JSON), the error code the HTTP status. As an IOException it reaches
 * OkHttp's caller: execute() throws it, an observable delivers it to onError.
 */
public class CreateInterceptorException extends IOException {

    private final int errorCode;

    public CreateInterceptorException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
