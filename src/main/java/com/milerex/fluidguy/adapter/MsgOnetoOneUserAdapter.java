/*
 * Each row shows the other member of a one-to-one conversation, named and pictured from
 * results.getChatUser(). A tap starts MainChatActivity with the conversation's Twilio channel id
 * and that name. The list is held by reference; the one-argument constructor starts with an empty
 * list and a totalcount of 0 for callers to fill.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.model.MOnetoOneRoot;
import com.milerex.fluidguy.model.User;
import com.milerex.fluidguy.twiliochatnew.view.MainChatActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The user's one-to-one conversations, each shown by the other member; a tap opens its chat.
 */
public class MsgOnetoOneUserAdapter extends RecyclerView.Adapter<MsgOnetoOneUserAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<MOnetoOneRoot.Results> resultlist;
    public long totalcount;

    public MsgOnetoOneUserAdapter(Context context) {
        // Delegates with a new empty list, so getItemCount starts at 0.
        this(context, new ArrayList<MOnetoOneRoot.Results>(), 0);
    }

    public MsgOnetoOneUserAdapter(Context context, ArrayList<MOnetoOneRoot.Results> resultlist, long totalcount) {
        this.context = context;
        this.resultlist = resultlist;
        this.totalcount = totalcount;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.rcv_item_user_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MOnetoOneRoot.Results results = resultlist.get(position);
        User user = results.getChatUser();
        // A missing user gives an empty name, and a missing last name drops only that part: fname
        // "Ann" with lname null gives "Ann " with a trailing space.
        final String name = user == null ? "" : user.getFname() + " " + (user.getLname() == null ? "" : user.getLname());
        holder.userDtxv.setText(name);
        String image = user == null ? null : user.getProfileImgUrl();
        // Only values containing "http" are loaded; null or any other value shows the default
        // avatar, which also replaces a picture that a recycled row still showed.
        if (image != null && image.contains("http")) {
            Picasso.with(context).load(image).placeholder(R.drawable.avatar_user).into(holder.userDimv);
        } else {
            holder.userDimv.setImageResource(R.drawable.avatar_user);
        }
        // The listener captures this row's channel id and name, so it is replaced on every bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("channelid", results.getTwilioChannelId());
                bundle.putString("chatusername", name);
                context.startActivity(new Intent(context, MainChatActivity.class).putExtras(bundle));
            }
        });
    }

    @Override
    public int getItemCount() {
        return resultlist.size();
    }

    /**
     * A static holder that finds the avatar and name views once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView userDimv;
        final DeviceFitTextView userDtxv;

        ViewHolder(View itemView) {
            super(itemView);
            userDimv = itemView.findViewById(R.id.user_dimv);
            userDtxv = itemView.findViewById(R.id.user_dtxv);
        }
    }
}
