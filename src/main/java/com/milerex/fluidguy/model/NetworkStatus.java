package com.milerex.fluidguy.model;

/**
 * Where a dashboard request stands.
 */
public enum NetworkStatus {
    /**
     * A request starts as LOADING and ends as either SUCCESS or FAILED.
     */
    LOADING, SUCCESS, FAILED
}
