package com.milerex.fluidguy.layerutils;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.milerex.fluidguy.twiliochatnew.view.MainChatActivity;

/**
 * The messages of a question's conversation ("layer-conversation-id", "questionid", "type"):
 * they are read in the chat screen, which this hands its arguments to, leaving the back stack.
 */
public class MessageListFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getActivity(), MainChatActivity.class);
        if (getArguments() != null) {
            // Arguments are passed through unchanged as the chat screen's extras.
            intent.putExtras(getArguments());
        }
        startActivity(intent);
        // Popped at once so Back from the chat does not land on this empty fragment.
        getParentFragmentManager().popBackStack();
    }
}
