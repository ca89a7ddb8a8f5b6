package com.calroto.atlas;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list view of a user's conversations in the bundled messaging UI.
 */
public class AtlasConversationsRecyclerView extends RecyclerView {

    /**
     * Both constructors only pass through to RecyclerView; the (Context, AttributeSet) one is what
     * layout inflation calls.
     */
    public AtlasConversationsRecyclerView(Context context) {
        super(context);
    }

    public AtlasConversationsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
