/*
 * Checked exception for failed transport calls that records the response type, the response code,
 * and an optional TransportErrorCode. The details string becomes the exception message and the
 * throwable becomes its cause. Every constructor except the five-argument one leaves the error
 * code null.
 */
package com.calroto.transport.client;

public class TransportException extends Exception {
    final ResponseType responseType;
    final ResponseCode code;
    final TransportErrorCode errorCode;

    /**
     * The message is taken from the code's name, so a null code throws NullPointerException here.
     */
    public TransportException(ResponseType responseType, ResponseCode code, Throwable t) {
        this(responseType, code, null, code.toString(), t);
    }

    public TransportException(ResponseType responseType, ResponseCode code, String details) {
        this(responseType, code, null, details, null);
    }

    public TransportException(ResponseType responseType, ResponseCode code, String details, Throwable t) {
        this(responseType, code, null, details, t);
    }

    /**
     * The other three constructors delegate to this one, which passes details and the cause on to
     * Exception.
     */
    public TransportException(ResponseType responseType, ResponseCode code, TransportErrorCode errorCode,
                              String details, Throwable t) {
        super(details, t);
        this.responseType = responseType;
        this.code = code;
        this.errorCode = errorCode;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    public ResponseCode getCode() {
        return code;
    }

    public TransportErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "TransportException{" +
                "mResponseType=" + responseType +
                ", mCode=" + code +
                ", mErrorCode=" + errorCode +
                '}';
    }
}
