/*
 * Turns the error types of the policy, sync and identity services into one value with an error
 * code, a message and a map of details. Each factory maps the service's code through
 * TransportErrorCode.fromErrorCode and returns null when given null.
 */
package com.calroto.transport.client;

import java.util.HashMap;
import java.util.Map;

public class TransportError {
    final TransportErrorCode code;
    final String message;
    final Map<String, String> details;

    /**
     * Protected, so instances come from the factories or from subclasses.
     */
    protected TransportError(TransportErrorCode code, String message, Map<String, String> details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public TransportErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static TransportError fromPolicyError(com.calroto.transport.thrift.policy.Error e) {
        return e == null ? null :
                new TransportError(TransportErrorCode.fromErrorCode(e.getCode()),
                    e.getMessage(), e.getDetails());
    }

    /**
     * The null check here is what lets ResponseBundle pass a sync error through without checking
     * it first.
     */
    public static TransportError fromSyncError(com.calroto.transport.thrift.sync.Error e) {
        return e == null ? null :
                new TransportError(TransportErrorCode.fromErrorCode(e.getCode()),
                        e.getMessage(), e.getDetails());
    }

    /**
     * Identity errors supply no details, so an empty map is used; details is therefore never null
     * for this source.
     */
    public static TransportError fromIdentityError(com.calroto.transport.thrift.identity.Error e) {
        return e == null ? null :
                new TransportError(TransportErrorCode.fromErrorCode(e.getCode()),
                    e.getMessage(), new HashMap<String, String>());
    }

    @Override
    public String toString() {
        return "TransportError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", details=" + details +
                '}';
    }
}
