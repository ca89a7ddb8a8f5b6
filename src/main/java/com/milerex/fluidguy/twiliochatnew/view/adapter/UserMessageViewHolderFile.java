/*
 * Binds a file message. The body is treated as a path, its last segment is shown as the file name,
 * and tapping the row opens the full body in WebActivity. Author and date are set as in the
 * text-message holder: unknown authors show Support team and the client's own messages show "Me".
 */
package com.milerex.fluidguy.twiliochatnew.view.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.activity.WebActivity;
import com.milerex.fluidguy.twiliochatnew.messages.ChatMessage;
import com.milerex.fluidguy.twiliochatnew.messages.UserMessage;
import com.milerex.fluidguy.twiliochatnew.utils.DateFormatter;

import java.util.HashMap;
import java.util.Map;

class UserMessageViewHolderFile extends RecyclerView.ViewHolder  implements ViewBinder {

    private TextView textViewMessage;
    private TextView textViewAuthor;
    private TextView textViewDate;
    DeviceFitImageView qs_dimv;
    DeviceFitImageView play_dimv;
    ProgressBar progressbarvideo;

    String videopathdownloaded, fn;
    View itemView;

    /**
     * Looks up the child views once; play_dimv, progressbarvideo and qs_dimv are held but not set
     * in bind.
     */
    public UserMessageViewHolderFile(View itemView) {
        super(itemView);
        this.itemView = itemView;
        textViewMessage = (TextView) itemView.findViewById(R.id.textViewMessage);
        textViewAuthor = (TextView) itemView.findViewById(R.id.textViewAuthor);
        textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);
        qs_dimv = (DeviceFitImageView) itemView.findViewById(R.id.qs_dimv);
        progressbarvideo = (ProgressBar) itemView.findViewById(R.id.progressbarvideo);
        play_dimv = (DeviceFitImageView) itemView.findViewById(R.id.play_dimv);
    }

    @Override
    public void bind(ChatMessage message, int position) {
        boolean isClientTheAuthor = ((UserMessage) message).isClientTheAuthor();
        String path = message.getMessageBody();
        // Example: "a/b/report.pdf" gives "report.pdf". A body with no slash is shown whole,
        // because lastIndexOf returns -1 and substring starts at 0. A null body throws
        // NullPointerException.
        String fileName_temp = path.substring(path.lastIndexOf("/") + 1);

        textViewMessage.setText(fileName_temp);

        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, String> sharetoobjectchatlist = Constants.sharetoobjectchatlist;
        // When the shared map is null, the author label keeps the text from the previous bind.
        if (sharetoobjectchatlist != null) {
            String typingname = sharetoobjectchatlist.get(message.getAuthor());
            if (typingname == null)
                typingname = "Support team";
            textViewAuthor.setText(isClientTheAuthor ? "Me" : typingname);
        }
        textViewDate.setText(DateFormatter.getFormattedDateFromISOString(itemView.getContext(), message.getTimeStamp()));

        // The listener is replaced on each bind and captures this bind's path, so a recycled row
        // opens the message bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWebActivity(itemView.getContext(), path);
            }
        });
    }

}
