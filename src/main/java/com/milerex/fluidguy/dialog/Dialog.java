/*
 * Builds three non-cancelable AlertDialogs for a call screen: an incoming-invite prompt, a prompt
 * to invite a participant, and a prompt to connect to a room. Each factory wires the caller's
 * listeners and text into a Builder and returns the created dialog without showing it, so the
 * caller decides when to call show(). The two input prompts embed an EditText supplied by the
 * caller. The caller keeps that reference and reads the typed value from it inside its own button
 * listener.
 */
package com.milerex.fluidguy.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.milerex.fluidguy.R;

public class Dialog {

    /**
     * Returns an unshown dialog whose "Accept" and "Reject" buttons run the given listeners.
     * inviterUsername is concatenated into the message as it stands, so a null name appears as the
     * text "null".
     */
    public static AlertDialog createInviteDialog(String inviterUsername,
                                                 DialogInterface.OnClickListener acceptClickListener,
                                                 DialogInterface.OnClickListener cancelClickListener,
                                                 Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setIcon(R.drawable.ic_call_white_24dp);
        alertDialogBuilder.setTitle("Conversation invite received");
        alertDialogBuilder.setMessage(inviterUsername + " invited you to conversation");
        alertDialogBuilder.setPositiveButton("Accept", acceptClickListener);
        alertDialogBuilder.setNegativeButton("Reject", cancelClickListener);
        // setCancelable(false) blocks dismissal by the back button or by a touch outside the
        // dialog, so it closes only through one of its two buttons.
        alertDialogBuilder.setCancelable(false);
        return alertDialogBuilder.create();
    }

    /**
     * The identity field becomes part of the dialog view, and the dialog hands back nothing typed.
     * The Send listener must read identity.getText() itself.
     */
    public static AlertDialog createCallParticipantsDialog(EditText identity,
                                                           DialogInterface.OnClickListener callClickListener,
                                                           DialogInterface.OnClickListener cancelClickListener,
                                                           Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setIcon(R.drawable.ic_call_white_24dp);
        alertDialogBuilder.setTitle("Invite Participant");
        alertDialogBuilder.setPositiveButton("Send", callClickListener);
        alertDialogBuilder.setNegativeButton("Cancel", cancelClickListener);
        alertDialogBuilder.setCancelable(false);

        // Must run before create(), because the Builder applies its view settings only to dialogs
        // created after they are set.
        setParticipantFieldInDialog(identity, alertDialogBuilder, context);
        return alertDialogBuilder.create();
    }

    /**
     * Sets the hint and attaches the field as the dialog's custom view, with the activity margins
     * on the left, top and right and no bottom margin. A view that already has a parent cannot be
     * added to another one, so each dialog needs its own EditText.
     */
    private static void setParticipantFieldInDialog(
                                                EditText participant,
                                                AlertDialog.Builder alertDialogBuilder,
                                                Context context) {
        participant.setHint(R.string.participant_name);
        // getDimensionPixelOffset converts the dimension resource to whole pixels for the current
        // screen density, dropping any fraction.
        final int horizontalMargin = context.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        final int verticalMargin = context.getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
        alertDialogBuilder.setView(participant, horizontalMargin, verticalMargin, horizontalMargin, 0);
    }


    /**
     * Works like the participant prompt, with the room-name hint and a dark icon. roomName carries
     * the user's input to the Connect listener.
     */
    public static AlertDialog createConnectDialog(EditText roomName,
                                                  DialogInterface.OnClickListener callClickListener,
                                                  DialogInterface.OnClickListener cancelClickListener,
                                                  Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setIcon(R.drawable.ic_call_black_24dp);
        alertDialogBuilder.setTitle("Connect to a room");
        alertDialogBuilder.setPositiveButton("Connect", callClickListener);
        alertDialogBuilder.setNegativeButton("Cancel", cancelClickListener);
        alertDialogBuilder.setCancelable(false);

        setRoomNameFieldInDialog(roomName, alertDialogBuilder, context);
        return alertDialogBuilder.create();
    }

    private static void setRoomNameFieldInDialog(
                                                EditText roomName,
                                                AlertDialog.Builder alertDialogBuilder,
                                                Context context) {
        roomName.setHint(R.string.roomname);
        final int horizontalMargin = context.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        final int verticalMargin = context.getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
        alertDialogBuilder.setView(roomName, horizontalMargin, verticalMargin, horizontalMargin, 0);
    }
}
