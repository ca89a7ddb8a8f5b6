package com.calroto.atlas.util.imagepopup;

import com.calroto.sdk.messaging.Conversation;

/**
 * The message image popup of the bundled messaging UI, as far as the app uses it: the conversation
 * of the image being looked at or re-annotated.
 */
public final class AtlasImagePopupActivity {

    /**
     * A single static slot shared by every popup; a new assignment replaces the previous
     * conversation.
     */
    public static Conversation conversation;

    private AtlasImagePopupActivity() {
    }
}
