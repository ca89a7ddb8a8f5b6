/*
 * Runs MainChatActivity on seeded one-to-one channels and compares what the screen shows with what
 * the chat client's channel holds. The signed-in chat client and its token identity live in static
 * Constants fields, so signOutOfChat clears them before each test, and openChat waits until the
 * activity has set Constants.newclient again. channelMessages then reads the channel through that
 * same client. Text is sent the way a user sends it, by typing and clicking send, and each check
 * waits for the last row before it reads the channel. The files view is checked both on a channel
 * with a sent photo and on one without media.
 */
package com.milerex.fluidguy.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.twiliochatnew.view.MainChatActivity;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.Message;
import com.twilio.chat.StatusListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The chat screen on a seeded one-to-one conversation's channel, on the in-process chat service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ChatTest extends ServerTest {

    /**
     * Null until openChat runs, so closeChat skips teardown in tests that never opened the chat.
     */
    private ActivityController<MainChatActivity> chatController;

    @Before
    public void signOutOfChat() {
        // Clearing both fields means the wait in openChat sees the client created by the activity
        // under test, not one left over from an earlier test.
        Constants.newclient = null;
        Constants.tokenfetcheridentity = null;
    }

    @After
    public void closeChat() {
        if (chatController != null) chatController.pause().stop().destroy();
    }

    /** Signs the seeded rep in and opens the chat on that channel as a conversation row opens it. */
    private MainChatActivity openChat(String channelId) throws Exception {
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
        Intent intent = new Intent(app, MainChatActivity.class);
        // The extras carry the channel to open and the display name of the other person.
        intent.putExtra("channelid", channelId);
        intent.putExtra("chatusername", "Dana Price");
        chatController = Robolectric.buildActivity(MainChatActivity.class, intent).setup();
        MainChatActivity chat = chatController.get();
        waitFor("the chat client signs in", () -> Constants.newclient != null);
        return chat;
    }

    /** The channel's messages as the chat service holds them. */
    private static List<Message> channelMessages(String channelId) {
        // Results are collected through callbacks into a list that is returned at once. Callers
        // index that list immediately, so it is complete only if the client runs the callbacks
        // synchronously. At most the last 100 messages are read.
        List<Message> found = new ArrayList<>();
        Constants.newclient.getChannels().getChannel(channelId, new CallbackListener<Channel>() {
            @Override
            public void onSuccess(Channel channel) {
                channel.getMessages().getLastMessages(100, new CallbackListener<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        found.addAll(messages);
                    }
                });
            }
        });
        return found;
    }

    private static String lastRowText(MainChatActivity chat) {
        RecyclerView rcv = chat.findViewById(R.id.rcv);
        // Returns null while the list is empty, so a wait keeps polling rather than failing on a
        // missing row.
        if (rcv.getChildCount() == 0) return null;
        return ((TextView) rcv.getChildAt(rcv.getChildCount() - 1).findViewById(R.id.textViewMessage)).getText().toString();
    }

    /** Types the text and taps send, as a user does, and waits until it shows as the last row. */
    private void send(MainChatActivity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.message_edt)).setText(text);
        chat.findViewById(R.id.send_btn).performClick();
        waitFor("the message shows", () -> text.equals(lastRowText(chat)));
    }

    @Test
    public void aTextIsSentToTheChannelAndShown() throws Exception {
        MainChatActivity chat = openChat("CHono0000001");
        send(chat, "The seal arrived today");

        // The last message in the channel is the one just sent; the list is fetched twice, once
        // for the size and once for the lookup.
        Message sent = channelMessages("CHono0000001").get(channelMessages("CHono0000001").size() - 1);
        assertEquals("The seal arrived today", sent.getMessageBody());
        assertEquals("rep0000001", sent.getAuthor());
        // After sending, the input box is cleared.
        assertEquals("", ((EditText) chat.findViewById(R.id.message_edt)).getText().toString());
    }

    @Test
    public void aLongPressedMessageIsCopied() throws Exception {
        MainChatActivity chat = openChat("CHono0000001");
        send(chat, "Pressure is back to 4 bar");
        RecyclerView rcv = chat.findViewById(R.id.rcv);
        // A long press on the message layout opens an action popup, and its copy action puts the
        // message text on the clipboard.
        rcv.getChildAt(rcv.getChildCount() - 1).findViewById(R.id.messagelayout).performLongClick();
        PopupWindow actions = shadowOf(app).getLatestPopupWindow();
        assertTrue(actions.isShowing());
        actions.getContentView().findViewById(R.id.copy_ll).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("Pressure is back to 4 bar", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aPhotoIsSentWithItsMediaAndListedInTheFiles() throws Exception {
        MainChatActivity chat = openChat("CHono0000001");
        File photo = new File(app.getCacheDir(), "gauge.jpg");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The JPEG bytes are kept so they can be compared with what the channel stores.
        byte[] bytes = jpeg.toByteArray();
        Files.write(photo.toPath(), bytes);
        // The photo button starts a GET_CONTENT picker for a result. receiveResult returns the
        // file URI as the picked item, the way the system picker would.
        chat.findViewById(R.id.photo_btn).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // For a media message, the row text shows the file name.
        waitFor("the photo shows", () -> "gauge.jpg".equals(lastRowText(chat)));

        List<Message> messages = channelMessages("CHono0000001");
        Message.Media media = messages.get(messages.size() - 1).getMedia();
        assertEquals("image/jpeg", media.getType());
        assertEquals("gauge.jpg", media.getFileName());
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // The download is asserted right after this call, so it must complete synchronously; no
        // error listener is passed.
        media.download(stored, new StatusListener() {
            @Override
            public void onSuccess() {
            }
        }, null);
        assertArrayEquals(bytes, stored.toByteArray());

        chat.findViewById(R.id.files_btn).performClick();
        waitFor("the channel's files list the photo", () -> {
            // recycler_files is null until the files view exists, so the check tolerates null
            // while polling.
            RecyclerView files = chat.findViewById(R.id.recycler_files);
            return files != null && files.getChildCount() == 1;
        });
    }

    @Test
    public void aChannelWithoutMediaHasNoFiles() throws Exception {
        // The second seeded channel has no media, so the files view shows the no_files_found text
        // instead of a list.
        MainChatActivity chat = openChat("CHono0000002");
        chat.findViewById(R.id.files_btn).performClick();
        waitFor("the files say there are none", () -> {
            TextView error = chat.findViewById(R.id.text_err);
            return error != null && chat.getString(R.string.no_files_found).equals(error.getText().toString());
        });
    }
}
