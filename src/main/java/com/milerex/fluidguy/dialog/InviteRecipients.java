/*
 * Shows a full-screen dialog that lists extra recipients and lets the user append new ones by name
 * and phone number. onCreate reads the starting list, a question id and a flag for hiding the
 * action bar from the fragment arguments. onCreateView then wires the list, the back button and
 * the add button. Each accepted entry is appended to the list the adapter displays, and an insert
 * event carrying the new row's position is posted to the bus on the main thread. Callers read the
 * accumulated list through getAdditionalRecipients.
 */
package com.milerex.fluidguy.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.Objects.AdditionalRecipient;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.adapter.RecipientsAdapter;
import com.milerex.fluidguy.event.AdapterUpdate;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.twiliochatnew.view.MainChatActivity;

import java.util.ArrayList;

public class InviteRecipients extends DialogFragment {

    private View back_imv;
    private TextView title_txv;
    private RecyclerView recycler_recipients;
    private ArrayList<AdditionalRecipient> additionalRecipients;
    private RecipientsAdapter adapter;
    private EditText edit_phone;
    private EditText edit_name;
    private Button button_add;
    private boolean hideActionbar;
    private String questionId;


    /**
     * The bus post is queued on a main-looper Handler, so subscribers receive the event on the UI
     * thread whichever thread calls this. The post runs later, not inline.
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        // The recipients key is optional. When it is absent, the list stays null until the first
        // successful add creates it.
        if(getArguments() != null && getArguments().containsKey("recipients")) {
            additionalRecipients = (ArrayList<AdditionalRecipient>) getArguments().getSerializable("recipients");
        }
        if(getArguments() != null && getArguments().containsKey("questionId")) {
            questionId = getArguments().getString("questionId",null);
        }
        // getBoolean defaults to false, so without arguments or without the key the action bar
        // stays visible.
        hideActionbar = getArguments() != null && getArguments().getBoolean("hideActionbar", false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.invite_recipients,null);
        back_imv = v.findViewById(R.id.back_imv);
        title_txv = v.findViewById(R.id.title_txv);
        recycler_recipients = v.findViewById(R.id.recycler_recipients);
        edit_phone = v.findViewById(R.id.phone);
        edit_name = v.findViewById(R.id.name);
        button_add = v.findViewById(R.id.button_add);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_recipients.setLayoutManager(manager);
        recycler_recipients.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // The adapter exists only when a list came in. Otherwise the add handler creates it
        // lazily, so adapter can be null until the first add.
        if(additionalRecipients != null) {
             adapter = new RecipientsAdapter(getActivity(), additionalRecipients);
            recycler_recipients.setAdapter(adapter);
        }
        back_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getDialog() != null)
                    getDialog().dismiss();
            }
        });
        title_txv.setText(getString(R.string.recipients));
        if(hideActionbar) {
            v.findViewById(R.id.layout_actionbar).setVisibility(View.GONE);
        }
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: an empty or invalid number fails first, then a missing "+"
                // fails. For example, a number that passes isValidMobile but has no "+" gets the
                // country-code error. On either error nothing is added.
                if(edit_phone.getText().length() == 0 || !Utility.isValidMobile(edit_phone.getText().toString())) {
                    edit_phone.setError(getString(R.string.invlaid_phone_number));
                } else if(!edit_phone.getText().toString().contains("+")) {
                    edit_phone.setError(getString(R.string.country_code_required));
                } else {
                    AdditionalRecipient recipient = new AdditionalRecipient();
                    // The name is not validated and may be an empty string.
                    recipient.setName(edit_name.getText().toString());
                    recipient.setPhoneno(edit_phone.getText().toString());
                    // On the first add with no list, the list and adapter are built together.
                    // Later adds mutate the same list and ask the adapter to refresh.
                    if(additionalRecipients == null) {
                        additionalRecipients = new ArrayList<>();
                        additionalRecipients.add(recipient);
                        adapter = new RecipientsAdapter(getActivity(), additionalRecipients);
                        recycler_recipients.setAdapter(adapter);
                    } else {
                        additionalRecipients.add(recipient);
                        adapter.notifyDataSetChanged();
                    }
                    edit_phone.setText("");
                    edit_name.setText("");
                    if (getActivity() instanceof  MainChatActivity){
                        ((MainChatActivity) getActivity()).hideKeyboard();
                    }
                    // The event carries the index of the row just appended, which is the last one.
                    // With three items after the add, it reports position 2 with the insert
                    // action.
                    Bundle data = new Bundle();
                    data.putInt(AdapterUpdate.KEY_ACTION, AdapterUpdate.ACTION_INSERT);
                    postEventOnMainThread(new AdapterUpdate(adapter.getItemCount() - 1, data));
                }
            }
        });
        return v;
    }

    /**
     * Returns the live list, which is null if none was passed in and nothing was added.
     */
    public ArrayList<AdditionalRecipient> getAdditionalRecipients() {
        return additionalRecipients;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and stretches the dialog window to match the parent in both
        // dimensions.
        if(getDialog() != null){
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

}
