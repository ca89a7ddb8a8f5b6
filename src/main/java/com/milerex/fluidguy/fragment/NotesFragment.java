/*
 * Lists the notes attached to one question, whose id comes from the "questionId" argument, and
 * lets the user add, edit and delete them. getNotes fetches the notes from NetworkService,
 * rebuilds the notes list from the parsed QuestionResponse and gives it to a new NotesAdapter.
 * Adding and editing share one bottom sheet built by showAddBottomSheet, which picks addNote or
 * editNote by whether a note id was passed and then reloads the list. Row actions reach the
 * fragment as Otto AdapterUpdate events, whose position indexes the same notes list. onCreate must
 * set questionId before onCreateView triggers the first load.
 */
package com.milerex.fluidguy.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.adapter.NotesAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.AdapterUpdate;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Notes;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.json.JSONObject;

public class NotesFragment extends BaseFragment {
    private RecyclerView recycler_notes;
    private CheckBox checkbox_private;
    private View layout_add_note, add_note;
    private EditText edit_add_note;
    private Button button_save_notes;
    /**
     * Notes currently shown, in adapter order; adapterUpdate indexes it by position. It stays null
     * until a load succeeds.
     */
    private ArrayList<Notes> notes;
    private String questionId;
    private NotesAdapter adapter;
    private String repLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments questionId stays null, and getNotes then sends no request.
        if (getArguments() != null)
            questionId = getArguments().getString("questionId", null);
        // "s" is appended only when getLabel returns a valid value, e.g. a label "rep" becomes
        // "reps"; the result fills the placeholder of the sharing hint toast.
        repLabel = getLabel("rep");
        if (isValid(repLabel))
            repLabel = repLabel + "s";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notes_fragment, null);
        recycler_notes = (RecyclerView) view.findViewById(R.id.recycler_notes);

        // Each call to showAddBottomSheet replaces this reference, so once a sheet has opened, the
        // field points at the sheet's checkbox, which the save handler reads.
        checkbox_private = (CheckBox) view.findViewById(R.id.checkbox_private);
        add_note = view.findViewById(R.id.layout_add_note);

        add_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddBottomSheet(null, null);
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_notes.setLayoutManager(mLayoutManager);

        // Loading starts here, so the list is fetched again each time the view is recreated.
        getNotes(questionId);

        return view;
    }

    private void getNotes(final String questionId) {
        if (questionId != null)
            new NetworkService().getNotes(getContext(), questionId, new AjaxCallback<Object>() {
                @Override
                public void callback(String url, Object object, AjaxStatus status) {
                    // A null result means the request gave nothing usable; the user sees a generic
                    // error and the list is left as it was.
                    if (object == null) {
                        Toast.makeText(getContext(), getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                    } else {
                        QuestionResponse questionResponse = new Gson().fromJson(object.toString(), QuestionResponse.class);
                        if (questionResponse != null) {
                            // The list is rebuilt from scratch on every load. The author is the
                            // user's first and last name joined by one space, e.g. "A" and "B"
                            // give "A B".
                            notes = new ArrayList<>();
                            for (int i = 0; i < questionResponse.getResultsList().size(); i++)
                                notes.add(new Notes(
                                        questionResponse.getResultsList().get(i).get_id(),
                                        questionResponse.getResultsList().get(i).getNotes(),
                                        questionResponse.getResultsList().get(i).isPrivate(),
                                        questionResponse.getResultsList().get(i).getUser().getFname() + " " + questionResponse.getResultsList().get(i).getUser().getLname(),
                                        questionResponse.getResultsList().get(i).getDatePosted()
                                ));

                            // A new adapter is created only when at least one note came back.
                            if (notes != null && notes.size() > 0) {
                                adapter = new NotesAdapter(getContext(), notes);
                                recycler_notes.setAdapter(adapter);
                            }
                        }
                    }
                }
            });
    }

    /**
     * Takes two nulls to add a note, or an existing note's text and id to edit it. The save
     * listener captures noteId, which chooses between addNote and editNote.
     */
    private void showAddBottomSheet(String note, final String noteId) {
        View bottomSheetDialog = LayoutInflater.from(getContext()).inflate(R.layout.add_note_bottomsheet, null);

        // These fields are reassigned on every call, so they always refer to the most recently
        // built sheet.
        edit_add_note = (EditText) bottomSheetDialog.findViewById(R.id.edit_add_note);
        if (note != null)
            edit_add_note.setText(note);

        checkbox_private = (CheckBox) bottomSheetDialog.findViewById(R.id.checkbox_private);
        button_save_notes = (Button) bottomSheetDialog.findViewById(R.id.button_save_notes);

        final BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.DialogStyle);
        dialog.setContentView(bottomSheetDialog);

        // Once the dialog shows, the sheet is forced fully expanded instead of opening at its
        // collapsed peek height. This needs the sheet root to be a RelativeLayout with the id
        // layout_add_note.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                RelativeLayout bottomSheet = d.findViewById(R.id.layout_add_note);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        checkbox_private.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking the box shows the hint, centered on the screen; unchecking shows
                // nothing.
                if (isChecked) {
                    Toast toast = Toast.makeText(getContext(), getString(R.string.note_share_info, repLabel), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        button_save_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; whitespace-only text, e.g. three spaces, passes
                // this check.
                if (edit_add_note.getText().length() == 0) {
                    edit_add_note.setError(getString(R.string.please_fill_values));
                } else {
                    final String note = edit_add_note.getText().toString();
                    setLoading();
                    showProgress();
                    // The request takes a public flag, so the private checkbox is inverted: a
                    // checked box sends false.
                    if (noteId == null)
                        new NetworkService().addNote(getContext(), questionId, !checkbox_private.isChecked(), note, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status) {
                                hideProgress();
                                if (object == null) {
                                    Toast.makeText(getContext(), getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                                } else {
                                    // An add counts as done only when the reply has a "success"
                                    // key. A reply without it leaves the dialog open and shows no
                                    // message, though the progress is already hidden.
                                    if (object.has("success")) {
                                        dialog.dismiss();
                                        getNotes(questionId);
                                        Toast.makeText(getContext(), getString(R.string.note_added), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                    else
                        new NetworkService().editNote(getContext(), noteId, note, !checkbox_private.isChecked(), new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status) {
                                hideProgress();
                                if (object == null) {
                                    Toast.makeText(getContext(), getString(R.string.generic_error), Toast.LENGTH_LONG).show();
                                } else {
                                    // Unlike an add, any non-null reply to an edit counts as
                                    // success. Both paths reload the whole list from the server
                                    // instead of patching it, and both show the same note_added
                                    // message.
                                    dialog.dismiss();
                                    getNotes(questionId);
                                    Toast.makeText(getContext(), getString(R.string.note_added), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                }
            }
        });

        dialog.show();
    }

    /**
     * Otto subscriber for row actions from the list. The event's position indexes notes, and the
     * action is read from the event extras under KEY_ACTION.
     */
    @Subscribe
    public void adapterUpdate(AdapterUpdate event) {
        final Bundle b = event.getExtras();
        final int pos = event.getPosition();
        int action = b.getInt(AdapterUpdate.KEY_ACTION);

        if (action == AdapterUpdate.ACTION_DELETE) {
            // Deleting asks for confirmation first, and the request is sent only from the confirm
            // button.
            setAlertOkCancel(getString(R.string.alert), getString(R.string.delete_message) + "?", getString(R.string.delete_message),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideStatus();
                            if (notes != null) {
                                setLoading();
                                showProgress();
                                // pos is captured when the event arrives, so it must still point
                                // at the same row when the user confirms and when the reply comes
                                // back.
                                new NetworkService().deleteNote(getContext(), notes.get(pos).getId(), new AjaxCallback<JSONObject>() {
                                    @Override
                                    public void callback(String url, JSONObject object, AjaxStatus status) {
                                        super.callback(url, object, status);
                                        hideProgress();
                                        if (object == null) {
                                            Toast.makeText(getContext(), getString(R.string.generic_error), Toast.LENGTH_SHORT).show();
                                        } else {
                                            // After a delete the note is removed locally and the
                                            // whole adapter is refreshed, without reloading from
                                            // the server.
                                            notes.remove(pos);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        }
                    });
        } else if (action == AdapterUpdate.ACTION_EDIT) {
            // Editing reopens the shared bottom sheet, filled with the note's text and carrying
            // its id.
            if (notes != null)
                showAddBottomSheet(notes.get(pos).getNotes(), notes.get(pos).getId());
        }
    }

    /**
     * Overrides the base event handler and does nothing with the event.
     */
    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {

    }
}
