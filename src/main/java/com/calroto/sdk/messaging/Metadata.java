package com.calroto.sdk.messaging;

import java.util.HashMap;

/**
 * Application-defined key-value data attached to an object.
 */
public class Metadata extends HashMap<String, String> {
}
