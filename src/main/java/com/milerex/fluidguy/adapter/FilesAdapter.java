/*
 * Lists the media attachments of chat messages as rows with a thumbnail, a caption naming who
 * shared an image, video or file, and a creation time. The constructor wraps each message in a
 * TwilioMediaWrapper that shares one ProgressListener, then sorts the wrappers; rows are read only
 * from that sorted list. A completion reported to the listener rebinds all rows. Tapping a row
 * opens its local file in an image or video viewer once a local path exists.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.ScaleImageActivty;
import com.milerex.fluidguy.activity.VideoFullScreenActivity;
import com.milerex.fluidguy.model.TwilioMediaWrapper;
import com.twilio.chat.Message;
import com.twilio.chat.ProgressListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final String TAG = FilesAdapter.class.getSimpleName();
    private final Context context;
    private final List<Message> messageList;
    /**
     * Built once in the constructor, so messages added to messageList later get no row; positions
     * in binding and clicks index this sorted list, not messageList.
     */
    private final ArrayList<TwilioMediaWrapper> mediaWrappers;

    HashMap<String, Bitmap> bitmaps = new HashMap<>();
    HashMap<String, String> localFilenames = new HashMap<>();

    private ProgressListener progressListener = null;



    public FilesAdapter(Context context, List<Message> newDataset) {
        this.context = context;
        this.messageList = newDataset;
        mediaWrappers = new ArrayList<>();

        progressListener =new ProgressListener() {
            @Override
            public void onStarted() {Log.d(TAG, "Started ");
            }

            @Override
            public void onProgress(long l) {

            }

            @Override
            public void onCompleted(String s) {Log.d(TAG, "Completed " + s);
                // Every row is rebound because this one listener is shared by all wrappers and
                // receives no position.
                notifyDataSetChanged();
            }
        };

        for(int i = 0; i < messageList.size(); i++) {
            mediaWrappers.add(new TwilioMediaWrapper(context, messageList.get(i), progressListener));
        }
        // TwilioMediaWrapper must be Comparable for this call, and its ordering becomes the
        // display order.
        Collections.sort(mediaWrappers);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        {
            Context context = this.context;
            View managerlist =null;
            LayoutInflater inflater = LayoutInflater.from(context);
            managerlist = inflater.inflate(R.layout.item_file,null);
            final FilesHolder rcv = new FilesHolder(managerlist);
            return rcv;
        }
    }

    @Override
    public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder holder, final int position) {
        FilesHolder viewholder = (FilesHolder) holder;




        if(mediaWrappers.get(position).getThumbnail() != null) {
            viewholder.icon.setImageBitmap(mediaWrappers.get(position).getThumbnail());
        } else {
            // Cleared so a recycled row does not keep the previous item's thumbnail when this item
            // has none.
            viewholder.icon.setImageBitmap(null);
           }

        String text = null;


        // The caption is the sender label plus a string resource chosen by MIME type: image,
        // video, or the generic file text for every other type.
        if(Utility.isMimeTypeImage(
                mediaWrappers.get(position).getMessage().getMedia().getType())){
            text=getSender(mediaWrappers.get(position).getMessage().getAuthor()) +" "+context.getString(R.string.shared_image);
        }else if(Utility.isMimeTypeVideo(
                mediaWrappers.get(position).getMessage().getMedia().getType())){
            text=getSender(mediaWrappers.get(position).getMessage().getAuthor()) +" "+context.getString(R.string.shared_video);
        }else {
            text=getSender(mediaWrappers.get(position).getMessage().getAuthor()) +" "+context.getString(R.string.shared_file);
        }

        viewholder.text.setText(text);

        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The path is read at tap time, so media whose local file appeared after binding
                // can still open; without a path the tap only logs, and types other than image and
                // video open nothing.
                String filePath = mediaWrappers.get(position).getLocalFilePath();
                if (filePath == null) {
                    Log.e(TAG, "media not yet downloaded. file path = null");
                    return;
                }else {

                    if(Utility.isMimeTypeImage(
                            mediaWrappers.get(position).getMessage().getMedia().getType())){
                        ScaleImageActivty.openScaleImageActivty(context,filePath);
                    }else if(Utility.isMimeTypeVideo(
                            mediaWrappers.get(position).getMessage().getMedia().getType())){
                        Intent activityIntent = new Intent(context, VideoFullScreenActivity.class);
                        activityIntent.putExtra("VIDEO_FILE", filePath);
                        // With CLEAR_TOP, if a VideoFullScreenActivity is already in the task, the
                        // activities above it are closed before the player is shown with this
                        // path.
                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(activityIntent);
                    }
                   }


            }
        });

        // Short month name, two-digit day and a 12-hour clock with AM/PM marker, so 14:05 shows as
        // 02:05 PM; month names follow the default locale.
        SimpleDateFormat df = new SimpleDateFormat("MMM dd hh:mm a");

        // A failure here, for example setTime receiving null, is only printed and leaves text_day
        // showing whatever the view already had.
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mediaWrappers.get(position).getMessage().getDateCreatedAsDate());

            String formattedDate = df.format(calendar.getTime());
            viewholder.text_day.setText(formattedDate);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Returns the localized You string when the author matches the stored profile id ignoring
     * case. Otherwise the name comes from the shared Constants.sharetoobjectchatlist map keyed by
     * author. It falls back to the Unknown string only when that map itself is null.
     */
    private String getSender(String author) {

        String name ="";

        String my_id=PrefManager.getInstance(context).getProfileID();
        if ( my_id !=null && author !=null && my_id.equalsIgnoreCase(author)){
            name=context.getString(R.string.You);
        }else {
            if(Constants.sharetoobjectchatlist != null) {
                name = Constants.sharetoobjectchatlist.get(author);
            }else {
                name =context.getString(R.string.Unknown);
            }
        }
        return name;
    }

    @Override
    public int getItemCount() {
        return mediaWrappers.size();
    }

    private class FilesHolder extends RecyclerView.ViewHolder {
        private final TextView text;
        private final ImageView icon;
        private final TextView text_day;
        private final ProgressBar progress;

        public FilesHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text_filename);
            icon = itemView.findViewById(R.id.image_file_thumb);
            text_day=itemView.findViewById(R.id.text_day);
            progress=itemView.findViewById(R.id.progress);


        }
    }
}
