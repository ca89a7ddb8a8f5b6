/*
 * Lists additional recipients by name and phone number, and offers a remove button on rows whose
 * isQuestionSharedWith flag is false. Removal is confirmed in a modal KProgressHUD built around a
 * custom layout, and that dialog is kept in hud_status so showStatus and hideStatus can open and
 * close it. On confirmation the item is removed from the list the caller passed in, which
 * getAdditionalRecipients also returns, and the rows are rebound. An AdapterUpdate delete event
 * carrying the row's index is then posted to the event bus on the main thread.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.Objects.AdditionalRecipient;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.event.AdapterUpdate;
import com.milerex.fluidguy.event.BusProvider;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

public class RecipientsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the most recently built confirmation dialog. Each setAlertOkCancel call replaces it,
     * so hideStatus only acts on the latest one.
     */
    private KProgressHUD hud_status;

    private final Context context;
    private final ArrayList<AdditionalRecipient> additionalRecipients;

    public RecipientsAdapter(Context context, ArrayList<AdditionalRecipient> additionalRecipients) {
        this.context = context;
        this.additionalRecipients = additionalRecipients;
    }

    /**
     * The event is posted through a Handler on the main looper, so the bus receives it on the UI
     * thread. The post runs after the current call returns, not during it.
     */
    public static void postEventOnMainThread(final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.recipient_item, null);
        return new RecipientHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        RecipientHolder holder = (RecipientHolder) viewHolder;

        holder.name.setText(additionalRecipients.get(i).getName());
        holder.phone.setText(additionalRecipients.get(i).getPhoneno());

        // Recipients already marked as shared get no remove button. Because views are recycled,
        // the button is hidden explicitly here rather than left in its earlier state.
        if (additionalRecipients.get(i).isQuestionSharedWith()) {
            holder.remove_btn.setVisibility(View.GONE);
        } else {
            holder.remove_btn.setVisibility(View.VISIBLE);
            holder.remove_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String body = context.getString(R.string.alert_button_remove) + " " + context.getString(R.string.phone_number) + "?";
                    setAlertOkCancel(context.getString(R.string.confirm), body, context.getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is closed first, then the item is removed and the rows
                            // rebound, then the delete event is sent. The event carries the index
                            // i this row was bound with.
                            hideStatus();
                            additionalRecipients.remove(i);
                            notifyDataSetChanged();

                            Bundle bundle = new Bundle();
                            bundle.putInt(AdapterUpdate.KEY_ACTION, AdapterUpdate.ACTION_DELETE);
                            postEventOnMainThread(new AdapterUpdate(i, bundle));
                        }
                    });

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return additionalRecipients.size();
    }

    class RecipientHolder extends RecyclerView.ViewHolder {

        private final TextView name;
        private final TextView phone;
        private final View remove_btn;

        public RecipientHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.text_name);
            phone = itemView.findViewById(R.id.text_phone);
            remove_btn = itemView.findViewById(R.id.button_remove);
        }
    }

    public ArrayList<AdditionalRecipient> getAdditionalRecipients() {
        return additionalRecipients;
    }

    /**
     * Builds the confirmation dialog from alert_ok_dismiss, fills in the message and OK label, and
     * shows it at once, before the buttons are wired. The OK handler is the caller's own and must
     * close the dialog itself, as the remove flow does by calling hideStatus. The Close button
     * only dismisses the dialog.
     */
    public void setAlertOkCancel(String titleDtxv, String msg, String btnOk, View.OnClickListener onClickListener) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.alert_ok_dismiss, null, false);

        DeviceFitTextView title_dtxv = dialogLayout.findViewById(R.id.title_dtxv);
        RelativeLayout top_llay = dialogLayout.findViewById(R.id.top_llay);
        top_llay.setBackground(context.getResources().getDrawable(R.drawable.white_rounded_square));
        title_dtxv.setText("" + titleDtxv);
        if (titleDtxv != null) {
            title_dtxv.setVisibility(View.GONE);
        }
        DeviceFitTextView message_dtxv = dialogLayout.findViewById(R.id.message_dtxv);
        message_dtxv.setText("" + msg);
        DeviceFitTextView ok_dtxv = dialogLayout.findViewById(R.id.ok_dtxv);
        DeviceFitTextView dismis_dtxv = dialogLayout.findViewById(R.id.dismis_dtxv);

        ok_dtxv.setText("" + btnOk);
        // The window color is transparent, so the rounded white layout forms the visible card
        // while the screen behind is dimmed by half. setCancellable(false) keeps the back key from
        // dismissing it.
        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(dialogLayout)
                .setWindowColor(context.getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        showStatus();

        ok_dtxv.setOnClickListener(onClickListener);
        dismis_dtxv.setText("Close");
        dismis_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideStatus();
            }
        });
    }

    /**
     * Shows the dialog only when one exists and is not already showing. Any exception is caught
     * and printed, so a failed show leaves the dialog hidden instead of crashing.
     */
    public void showStatus() {
        try {
            if (hud_status != null) {
                if (!hud_status.isShowing()) {
                    hud_status.show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors showStatus: it dismisses only a dialog that is currently showing and swallows
     * exceptions. Calling it before any dialog has been built does nothing.
     */
    public void hideStatus() {
        try {
            if (hud_status != null) {
                if (hud_status.isShowing()) {
                    hud_status.dismiss();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
