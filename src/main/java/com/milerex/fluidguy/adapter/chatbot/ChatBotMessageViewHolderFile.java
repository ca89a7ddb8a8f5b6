/*
 * Binds a file message row: it shows the file name taken from the message body, the author's
 * display name from the shared author map, and the formatted timestamp. Tapping the row opens the
 * full body string in WebActivity. The TextMessage bind does nothing, so these rows show only
 * ChatMessage content.
 */
package com.milerex.fluidguy.adapter.chatbot;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.activity.WebActivity;
import com.milerex.fluidguy.model.TextMessage;
import com.milerex.fluidguy.twiliochatnew.messages.ChatMessage;
import com.milerex.fluidguy.twiliochatnew.messages.UserMessage;
import com.milerex.fluidguy.twiliochatnew.utils.DateFormatter;

import java.util.HashMap;
import java.util.Map;

class ChatBotMessageViewHolderFile extends RecyclerView.ViewHolder implements ChatBotViewBinder {

    private TextView textViewAuthor, textViewMessage, textViewDate;
    DeviceFitImageView qs_dimv;
    View itemView;
    DeviceFitImageView play_dimv;
    ProgressBar progressbarvideo;
    String videopathdownloaded;
    String fn;

    public ChatBotMessageViewHolderFile(View itemView) {
        super(itemView);
        this.itemView = itemView;
        textViewMessage = itemView.findViewById(R.id.textViewMessage);
        textViewAuthor = itemView.findViewById(R.id.textViewAuthor);
        textViewDate = itemView.findViewById(R.id.textViewDate);
        qs_dimv = itemView.findViewById(R.id.qs_dimv);
        progressbarvideo = itemView.findViewById(R.id.progressbarvideo);
        play_dimv = itemView.findViewById(R.id.play_dimv);
    }

    public void bind(ChatMessage message, int position) {
        boolean userSent = ((UserMessage) message).isClientTheAuthor();
        String path = message.getMessageBody();
        // The body is treated as a path. For example, "a/b/report.pdf" shows "report.pdf", and a
        // body with no slash gives lastIndexOf -1 + 1 = 0, which shows the whole string.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        textViewMessage.setText(fileName);
        Map<String, String> ackaliasname = new HashMap<>();
        ackaliasname = Constants.sharetoobjectchatlist;
        // When the shared map is null the author text is not touched, so a recycled row keeps its
        // previous author. Otherwise unknown authors show as "Support team" and the client's own
        // messages as "Me".
        if (ackaliasname != null) {
            String typingname = ackaliasname.get(message.getAuthor());
            if (typingname == null) {
                typingname = "Support team";
            }
            textViewAuthor.setText(userSent ? "Me" : typingname);
        }
        textViewDate.setText(DateFormatter.getFormattedDateFromISOString(itemView.getContext(), message.getTimeStamp()));
        // Each bind replaces the row's listener, so a tap always opens the body of the message
        // bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View target) {
                WebActivity.startWebActivity(itemView.getContext(), path);
            }
        });
    }

    @Override
    public void bind(TextMessage message, int position) {
        return;
    }
}
