/*
 * A full-screen dialog fragment hosts two invite pages under a tab bar: tab 0 lets the user pick
 * existing users from a list, and tab 1 takes a phone number. Each tab selection builds a new
 * child fragment, passes this fragment's arguments to it and swaps it into the fragment container.
 * The child's invite callback dismisses this dialog and relays phone and name to the listener set
 * on this fragment. The question id read in onCreate goes to the list page and is also used by
 * sendInvite, which posts an invite through NetworkService behind a spinner.
 */
package com.milerex.fluidguy.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.twilio.VideoAudioCallActivity;
import com.google.android.material.tabs.TabLayout;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteCallParticipants extends DialogFragment {

    /**
     * Argument key for the question id. onCreate here and in both child pages throws when
     * arguments are present but lack it.
     */
    public static final String KEY_QUESTION_ID = "questionId";

    private String qId;
    private KProgressHUD hud_progress;
    private TabLayout tab_layout;
    /**
     * Position of the last selected tab. It starts at 0, so onCreateView shows the list page
     * before any tab event.
     */
    private int selected = 0;
    private InviteListener inviteListener;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        View root_view = inflater.inflate(R.layout.invite_participants, null);

        tab_layout = root_view.findViewById(R.id.tab_layout);

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selected = tab.getPosition();
                // Position 1 loads the SMS page and position 0 the list page. Any other position
                // leaves the container unchanged.
                if(selected ==1)
                {
                    InviteCallParticipantsSms fragment = new InviteCallParticipantsSms();
                    // Passes the same Bundle on, so the child's onCreate finds questionId too.
                    fragment.setArguments(InviteCallParticipants.this.getArguments());
                    fragment.setInviteListener(new InviteListener() {
                        @Override
                        public void onInvited(String phone, String name) {
                            // Closes the whole dialog, not only the page, and then calls the outer
                            // listener directly. That listener must already be set through
                            // setInviteListener.
                            getDialog().dismiss();
                            InviteCallParticipants.this.getInviteListener().onInvited(phone,name);
                        }
                    });
                    // replace removes the page currently in the container, so switching tabs
                    // discards the previous page along with any typed input.
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, fragment).commit();

                }
                else if(selected == 0)
                {
                    InviteCallParticipantsNotification fragment = new InviteCallParticipantsNotification();
                    // The list page throws in onCreateView if its action or participant listener
                    // is missing. It therefore works only when the host activity is a
                    // VideoAudioCallActivity, which supplies both.
                    if(getActivity() instanceof VideoAudioCallActivity) {
                        fragment.setActionListener((VideoAudioCallActivity) getActivity());
                        fragment.setParticipantListener((VideoAudioCallActivity) getActivity());
                    }
                    fragment.setInviteListener(new InviteListener() {
                        @Override
                        public void onInvited(String phone, String name) {
                            getDialog().dismiss();
                            Toast.makeText(getContext(),getString(R.string.videosession_invite_success_text)+" "+name,Toast.LENGTH_LONG).show();
                            InviteCallParticipants.this.getInviteListener().onInvited(phone,name);
                        }
                    });
                    // The list page receives qId directly here and again inside the arguments.
                    fragment.setBaseQuestionId(qId);
                    fragment.setArguments(InviteCallParticipants.this.getArguments());
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, fragment).commit();

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Adding the tab listener does not fire it for the tab that is already selected. The page
        // for the default tab 0 is therefore added here by hand.
        if(selected ==0) {
            InviteCallParticipantsNotification fragment = new InviteCallParticipantsNotification();
            if(getActivity() instanceof VideoAudioCallActivity) {
                fragment.setActionListener((VideoAudioCallActivity) getActivity());
                fragment.setParticipantListener((VideoAudioCallActivity) getActivity());
            }
            fragment.setInviteListener(new InviteListener() {
                @Override
                public void onInvited(String phone, String name) {
                    getDialog().dismiss();
                    Toast.makeText(getContext(),getString(R.string.videosession_invite_success_text)+" "+name,Toast.LENGTH_LONG).show();
                    InviteCallParticipants.this.getInviteListener().onInvited(phone,name);
                }
            });
            fragment.setBaseQuestionId(qId);
            fragment.setArguments(InviteCallParticipants.this.getArguments());
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment).commit();

        }

        return root_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, qId stays null and no exception is thrown.
        if(getArguments()!=null)
        {
           qId =  getArguments().getString(KEY_QUESTION_ID, null);
           if(qId == null)
           {
               throw new RuntimeException("questionId should not be null");
           }
        }
    }

    /**
     * Replaces any spinner with a new one, shows it, then posts the invite. The callback hides the
     * spinner and shows the server message. On "success" it also notifies the listener, if one is
     * set, and dismisses the dialog. A null response object gives a generic error toast.
     */
    private void sendInvite(final String phone,final String email,final String name) {
        setLoading();
        showProgress();
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                hideProgress();
                if (object == null) {
                    Toast.makeText(getActivity(), getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                } else {
                    try {

                        // The status check ignores case, so "Success" also counts. A status other
                        // than success that comes without a message shows nothing.
                        if (object.has("status") && object.getString("status").equalsIgnoreCase("success")) {
                            Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_LONG).show();
                            if(InviteCallParticipants.this.getInviteListener()!=null)
                            {
                                InviteCallParticipants.this.getInviteListener().onInvited(phone,name);

                            }
                            InviteCallParticipants.this.getDialog().dismiss();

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

    /**
     * Dismisses any spinner that is still showing before building a new one, so repeated calls do
     * not stack HUDs. The new HUD dims the background by half and can be cancelled.
     */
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

    /**
     * Exceptions from showing or dismissing the HUD, for example once the activity has gone, are
     * logged and otherwise ignored.
     */
    public void showProgress() {
        try {
            if (hud_progress != null && !hud_progress.isShowing()) {
                hud_progress.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void hideProgress() {
        try {
            if (hud_progress != null && hud_progress.isShowing()) {
                hud_progress.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public InviteListener getInviteListener() {
        return inviteListener;
    }

    public void setInviteListener(InviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    /**
     * Reports a finished invite. For SMS invites, phone holds the phone number; the list page
     * passes a user id in that slot instead.
     */
    public interface InviteListener
    {
      public void onInvited(String phone,String name);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sizes the window to fill the screen on each resume. By this point the dialog has been
        // shown, so the default dialog width no longer replaces this size.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

    }
}
