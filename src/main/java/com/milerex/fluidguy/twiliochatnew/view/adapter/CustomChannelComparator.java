/*
 * Orders chat channels with the one named exactly "gen channel123" first and the rest by
 * case-insensitive friendly name.
 */
package com.milerex.fluidguy.twiliochatnew.view.adapter;

import com.twilio.chat.Channel;

import java.util.Comparator;

public class CustomChannelComparator implements Comparator<Channel> {

    private String defaultChannelName = "gen channel123";

    @Override
    public int compare(Channel channel1, Channel channel2) {
        if (channel1.getFriendlyName().contentEquals(defaultChannelName) ) {
            return -100;
        }
        if (channel2.getFriendlyName().contentEquals(defaultChannelName) ) {
            return 100;
        }

        // For example, "alpha" and "Beta" compare as "alpha" against "beta", which is negative, so
        // alpha comes first.
        return channel1.getFriendlyName().toLowerCase().compareTo(channel2.getFriendlyName().toLowerCase());
    }
}
