/*
 * Keeps one process-wide list of text messages behind static methods. The list is created lazily
 * by add, clear swaps in a fresh empty list, and reads treat a never-created list as empty.
 */
package com.milerex.fluidguy.Utils;

import com.milerex.fluidguy.model.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private static List<TextMessage> currentConversation;

    public static void clear() {
        currentConversation = new ArrayList<TextMessage>();
    }

    public static void add(TextMessage message) {
        if (currentConversation == null) {
            clear();
        }
        currentConversation.add(message);
    }

    /**
     * Returns null before any add or clear; once the list exists, a pos outside 0..getCount()-1
     * throws from List.get.
     */
    public static TextMessage getMessage(int pos) {
        if (currentConversation == null) {
            return null;
        }
        return currentConversation.get(pos);
    }

    public static int getCount() {
        if (currentConversation == null) {
            return 0;
        }
        return currentConversation.size();
    }

}
