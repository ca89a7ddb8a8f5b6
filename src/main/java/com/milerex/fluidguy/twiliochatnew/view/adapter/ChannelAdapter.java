/*
 * Backs a list widget with Twilio chat channels, showing each channel's friendly name in a single
 * TextView. The adapter holds the list by reference. setChannels and addChannel sort it in place
 * with CustomChannelComparator before refreshing, while deleteChannel removes an entry without
 * re-sorting.
 */
package com.milerex.fluidguy.twiliochatnew.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milerex.fluidguy.R;
import com.twilio.chat.Channel;

import java.util.Collections;
import java.util.List;

public class ChannelAdapter extends BaseAdapter {

    private List<Channel> channels;
    private LayoutInflater layoutInflater;

    /**
     * The constructor stores the list unsorted; ordering is applied only by the next setChannels
     * or addChannel.
     */
    public ChannelAdapter(Activity activity, List<Channel> channels) {
        this.layoutInflater = activity.getLayoutInflater();
        this.channels = channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
        // Sorts the caller's own list, because the adapter keeps the reference rather than a copy.
        Collections.sort(this.channels, new CustomChannelComparator());
        notifyDataSetChanged();
    }

    public void addChannel(Channel channel) {
        this.channels.add(channel);
        Collections.sort(this.channels, new CustomChannelComparator());
        notifyDataSetChanged();
    }

    public void deleteChannel(Channel channel) {
        // Removing an entry cannot break the existing order, so no sort is done; List.remove drops
        // only the first equal element.
        this.channels.remove(channel);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int i) {
        return channels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids shift whenever channels are added or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses a recycled row view when one is offered and inflates a new one only otherwise.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.channel_twiliochat1, viewGroup, false);
        }

        Channel channel = channels.get(i);
        TextView textViewChannel = (TextView) view.findViewById(R.id.textViewChannel);
        textViewChannel.setText(channel.getFriendlyName());
        return view;
    }
}
