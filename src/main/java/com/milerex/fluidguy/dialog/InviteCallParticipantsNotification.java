/*
 * Shows a page that loads users through the host's action listener, lists them in a RecyclerView
 * with a search filter, and invites a tapped user to the current question. onCreate reads the
 * question id and optional user lists from the arguments. onCreateView checks both host listeners,
 * connects the search box to the adapter filter and asks the host to load participants; the
 * response arrives in the cb field. That callback converts the JSON into Customers, asks the host
 * for the matching User list and builds the adapter. An invite click posts the existing users plus
 * the chosen one, and on a 200 reply it stores the grown list and notifies the invite listener.
 */
package com.milerex.fluidguy.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Customers;
import com.milerex.fluidguy.model.User;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.twilio.CustomParticipantListner;
import com.milerex.fluidguy.twilio.UsersInCallAdapter;
import com.google.android.material.tabs.TabLayout;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteCallParticipantsNotification extends BaseFragment {

    /**
     * Uses the same key as the hosting dialog, so arguments it forwards are found here.
     */
    public static final String KEY_QUESTION_ID = "questionId";

    private String qId;
    private KProgressHUD hud_progress;
    private InviteCallParticipants.InviteListener inviteListener;
    private EditText search_participants;
    private RecyclerView recycler_participants;
    private Button button_invite;
    private TabLayout tab_layout;
    private int selected = 0;
    private ActionListener actionListener;
    private CustomParticipantListner participantListner;
    private UsersInCallAdapter usersInCallAdapter;
    private ArrayList<User> inviteParticipants;

    /**
     * Users already shared on the question. After each successful invite this is replaced by the
     * grown list, so later invites resend everyone added so far.
     */
    private ArrayList<User> existingUsers;

    /**
     * Returns a new list with the contents of existingUsers, or an empty list when isValid rejects
     * it. Adding to the result leaves the stored list untouched until the server confirms.
     */
    private ArrayList<User> getSharedToList()
    {
        ArrayList<User> users = new ArrayList<>();
        if(isValid(existingUsers))
        {
            users.addAll(existingUsers);

        }
        return users;
    }

    /**
     * Must be called before the view is created, because onCreateView throws without it.
     */
    public void setActionListener(ActionListener actionListener)
    {
        this.actionListener= actionListener;
    }

    public void setParticipantListener(CustomParticipantListner listener)
    {
        this.participantListner= listener;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        View root_view = inflater.inflate(R.layout.invite_participants_notification, null);
        recycler_participants = root_view.findViewById(R.id.recycler_participants);
        search_participants = root_view.findViewById(R.id.search_participants);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recycler_participants.setLayoutManager(mLayoutManager);
        // Both listeners are checked before any request starts, so a host that does not set them
        // fails here with a clear message.
        if(actionListener == null)
        {
            throw new RuntimeException("Action listener not set");
        }
        if(participantListner == null)
        {
            throw new RuntimeException("CustomParticipantListener not set");
        }

        search_participants.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter is created only when the list arrives in cb. Typing before then does
                // nothing, and the filter applies only to edits made after loading.
                if(usersInCallAdapter!=null)
                {
                    usersInCallAdapter.filter(s.toString());
                }
            }
        });

        // Hands the shared cb field to the host. The list appears only when the host's request
        // completes and calls it back.
        actionListener.loadParticipants(cb);

        return root_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null)
        {
            qId =  getArguments().getString(KEY_QUESTION_ID, null);
            // Unchecked casts of Serializable extras. An absent key leaves the field null, which
            // getSharedToList treats as an empty list.
            existingUsers = getArguments().containsKey("existingUsers") ? (ArrayList<User>) getArguments().getSerializable("existingUsers") : null;
            inviteParticipants = getArguments().containsKey("inviteParticipants") ? (ArrayList<User>) getArguments().getSerializable("inviteParticipants") : null;

            if(qId == null)
            {
                throw new RuntimeException("questionId should not be null");
            }
        }
    }

    /**
     * Does the same request as the dialog's sendInvite. It re-enables the invite button in its
     * callback and, on success, notifies the listener without dismissing anything itself.
     */
    private void sendInvite(final String phone,final String email,final String name) {
        setLoading();
        showProgress();
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                hideProgress();
                button_invite.setEnabled(true);
                button_invite.setClickable(true);

                if (object == null) {
                    Toast.makeText(getActivity(), getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                } else {
                    try {

                        // The status check ignores case. A reply that is not a success and has no
                        // message shows nothing.
                        if (object.has("status") && object.getString("status").equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();
                            if(InviteCallParticipantsNotification.this.getInviteListener()!=null)
                            {
                                InviteCallParticipantsNotification.this.getInviteListener().onInvited(phone,name);

                            }
                        }
                        else if(object.has("status") && object.has("message"))
                        {
                            Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new NetworkService().inviteCallParticipants(getActivity(), qId, phone, email, name, cb);
    }

    @Override
    public void setLoading() {
        hideProgress();
        hud_progress = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.Please_wait))
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);

    }

    @Override
    public void showProgress() {
        try {
            if (hud_progress != null && !hud_progress.isShowing()) {
                hud_progress.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void hideProgress() {
        try {
            if (hud_progress != null && hud_progress.isShowing()) {
                hud_progress.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public InviteCallParticipants.InviteListener getInviteListener() {
        return inviteListener;
    }

    public void setInviteListener(InviteCallParticipants.InviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    public interface ActionListener {
        void loadParticipants(AjaxCallback cb);
        ArrayList<User> getParticipantsList(Customers customers);
        void search(String value,AjaxCallback cb);
    }


    /**
     * Handles the host's participant load. Every reply first hides the spinner. A null body ends
     * silently, whether or not the status is 401.
     */
    AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject json, AjaxStatus status) {
            hideProgress();
            if(json == null) {
                if(status.getCode()== 401)
                {
                    return;
                }
            } else {

                // If conversion gives null, the list stays empty and no error is shown.
                Customers customers = GsonUtils.getInstance().gsonToCustomers(json);
                if(customers!=null)
                {

                    ArrayList<User> items = InviteCallParticipantsNotification.this.actionListener.getParticipantsList(customers);
                    // Each successful load builds a new adapter, which replaces the earlier list
                    // and clears its filter state.
                    usersInCallAdapter = new UsersInCallAdapter(getContext(), items);
                    recycler_participants.setAdapter(usersInCallAdapter);
                    usersInCallAdapter.SetOnItemClickListener(new CustomParticipantListner() {
                        @Override
                        public void ParticipantClicked(User user) {

                        }

                        @Override
                        public void ParticipantInvite(User user) {
                            // Copies the current shared list and adds the clicked user. The whole
                            // list is sent, so clicking a user who is already shared adds that
                            // user a second time.
                            final ArrayList<User> users = getSharedToList();
                            users.add(user);
                            new NetworkService().inviteParticipantToQuestion(getActivity(), users, InviteCallParticipantsNotification.this.getBaseQuestionId(), new AjaxCallback<JSONObject>(){
                                @Override
                                public void callback(String url, JSONObject object, AjaxStatus status) {
                                    super.callback(url, object, status);
                                    // Only status 200 with a parsed body counts as success. Any
                                    // other reply leaves existingUsers unchanged, so the next
                                    // click resends the old list plus the new user.
                                    if(status.getCode()== 200 && object!=null)
                                    {
                                        existingUsers = users;
                                        if(InviteCallParticipantsNotification.this.getInviteListener()!=null)
                                        {
                                            // Passes the user's id in the phone slot and the first
                                            // name as name. In the dialog host, this dismisses the
                                            // dialog and toasts the name.
                                            InviteCallParticipantsNotification.this.getInviteListener().onInvited(user.get_id(),user.getFname());
                                        }
                                    }
                                }
                            });

                        }

                        @Override
                        public void ParticipantClicked(String senderId) {

                        }
                    });


                }

            }
        }
    };

    @Override
    public void onNotifyEvent(NotifyEvent event) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
