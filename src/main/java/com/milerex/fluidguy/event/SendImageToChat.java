/*
 * Empty marker type with no fields, so only its type carries meaning.
 */
package com.milerex.fluidguy.event;

public class SendImageToChat {
}
