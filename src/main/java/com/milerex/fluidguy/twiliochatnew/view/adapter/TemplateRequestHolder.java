/*
 * Binds a chat row that carries a template request, using the template name from the message's
 * JSON attributes, the author's display name from a shared lookup map, and a formatted timestamp.
 * When the attributes hold a templateId, a completion button is shown. Its click posts an
 * OpenEvent carrying the action "requestTemplate" and that id on the app's event bus, so whatever
 * subscribes to that bus, not this holder, acts on the request. Without attributes the button is
 * hidden.
 */
package com.milerex.fluidguy.twiliochatnew.view.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.OpenEvent;
import com.milerex.fluidguy.twiliochatnew.messages.ChatMessage;
import com.milerex.fluidguy.twiliochatnew.utils.DateFormatter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateRequestHolder extends RecyclerView.ViewHolder implements ViewBinder{

    private final TextView textViewMessage;
    private final TextView textViewDate;
    private final TextView textViewAuthor;
    private final TextView template_complete;

    public TemplateRequestHolder(View itemView) {
        super(itemView);
        textViewMessage = itemView.findViewById(R.id.textViewMessage);
        template_complete= itemView.findViewById(R.id.template_complete);
        textViewDate = itemView.findViewById(R.id.textViewDate);
        textViewAuthor = itemView.findViewById(R.id.textViewAuthor);
    }

    @Override
    public void bind(final ChatMessage message, int position) {
        JSONObject attr = message.getAttributes();
        // Maps author identity to display name; it is read at every bind, so later changes to the
        // shared map show on the next bind.
        Map<String,String> sharetoobjectchatlist= Constants.sharetoobjectchatlist;
        // Without a templateName key the message text is not set here, so a recycled row keeps its
        // earlier text.
        if(attr!=null&&attr.has("templateName")) {
            try {
                textViewMessage.setText(attr.getString("templateName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With no map the author text is left as it was rather than cleared.
        if(sharetoobjectchatlist!=null)
        {
            String name=sharetoobjectchatlist.get(message.getAuthor());
            // An author missing from the map shows as blank instead of the text "null".
            textViewAuthor.setText(name==null?"":name);
        }

        textViewDate.setText(DateFormatter.getFormattedDateFromISOString(itemView.getContext(), message.getTimeStamp()));

        try {
            if(attr!=null) {
                String templateid = attr.getString("templateId");
                if(templateid!=null)
                {
                template_complete.setVisibility(View.VISIBLE);
                template_complete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bundle is built at click time from the captured templateId, so each
                        // click posts a fresh event for the id seen at bind.
                        Bundle intn = new Bundle();
                        intn.putString("action", "requestTemplate");
                        intn.putString("templateId", templateid);
                        OpenEvent obj = new OpenEvent(true, intn);
                        BusProvider.getInstance().post(obj);
                    }
                });
                }
                else
                {
                    template_complete.setVisibility(View.GONE);
                }

            }
            else
            {
                // Rows without attributes hide the button, since a recycled row may have shown it
                // for an earlier message.
                template_complete.setVisibility(View.GONE);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
