/*
 * Builds the form for starting a new video session: a title, an optional external id, categories
 * and a selectable list of reps that can be searched. Reps come from setReps or from a network
 * request whose callback, cb, installs the adapter. Categories come either from a chooser screen
 * or from a user-categories request, and the settingCategories flag makes a chooser pick win over
 * that reply. The start button gathers the fields and the adapter's selection and passes them to
 * submitQuestion. setReps, setType and setExtIdLabel are read later, during view creation or on a
 * tap.
 */
package com.milerex.fluidguy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.InstructionsContainer;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.adapter.RepSelectorAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Customers;
import com.milerex.fluidguy.model.UserCategories;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class CallDataCollector extends BaseFragment {
    private String extIdLabel;
    private TextView title_txtv, right_txv;
    private View back;
    private EditText edit_title, edit_id, edit_category;
    private RecyclerView recycler_users;
    private RepSelectorAdapter adapter;
    private NestedScrollView scrollView;
    private EditText searchView;
    private Customers reps;
    /**
     * Category names, null until the chooser returns a list or the categories reply supplies a
     * valid one; submitQuestion receives it as it stands, so it can still be null.
     */
    ArrayList<String> category = null;
    private static final String TAG = CallDataCollector.class.getSimpleName();
    /**
     * Comma-joined form of category, written into edit_category.
     */
    String categoryStr = "";
    /**
     * Read only when the category field is tapped: NORMAL and INSTRUCTION each open the chooser in
     * their own way, and any other value opens nothing.
     */
    private TemplateBaseFragment.VideoSession type;
    /**
     * True from the moment the chooser opens until its picked text has been written; while it is
     * true the categories reply is ignored.
     */
    private boolean settingCategories;

    // Loads the list of reps and shows it in the selector
    AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            // Runs for every reply, failures included, so the progress indicator is always
            // cleared.
            hideProgress();
            LogUtils.LOGD(TAG, "getAllReps callback" + object + " " + status.getMessage());
            if (object != null) {
                Log.d(TAG, "getAllReps callback url = " + url);
                Log.d(TAG, "getAllReps callback response = " + object.toString());
                Customers customers = GsonUtils.getInstance().gsonToCustomers(object);
                // Stored in the shared static whenever a body arrives, even when parsing yields
                // null.
                NetworkService.customers = customers;
                if (customers != null) {
                    Log.d(TAG, "Customers " + customers.toString());
                    // Once an adapter exists, the search box and the start button both act on this
                    // list.
                    adapter = new RepSelectorAdapter(getActivity(), customers.getResultsList());
                    recycler_users.setAdapter(adapter);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * shareToSelected is refilled from the adapter on every start tap.
     */
    private ArrayList<String> shareTo, shareToSelected;

    public ArrayList<String> getShareTo() {
        return shareTo;
    }

    public void setShareTo(ArrayList<String> shareTo) {
        this.shareTo = shareTo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_data_collector, null);
        title_txtv = (TextView) view.findViewById(R.id.title_txv);
        right_txv = (TextView) view.findViewById(R.id.right_txv);
        back = view.findViewById(R.id.back_imv);
        right_txv.setText(getString(R.string.start));
        title_txtv.setText(getString(R.string.new_video_session));
        edit_title = (EditText) view.findViewById(R.id.edit_title);
        edit_id = (EditText) view.findViewById(R.id.edit_id);
        edit_category = (EditText) view.findViewById(R.id.edit_category);
        searchView = (EditText) view.findViewById(R.id.searchview);
        recycler_users = (RecyclerView) view.findViewById(R.id.recycler_users);
        scrollView = (NestedScrollView) view.findViewById(R.id.scrollview);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_users.setLayoutManager(mLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        recycler_users.addItemDecoration(itemDecoration);
        // Reps handed in through setReps fill the list at once; otherwise they are requested and
        // the list stays without an adapter until cb delivers one.
        if (isValid(reps) && isValid(reps.getResultsList())) {
            adapter = new RepSelectorAdapter(getActivity(), reps.getResultsList());
            recycler_users.setAdapter(adapter);
        } else {
            new NetworkService().getAllReps(getActivity(), 0, 100, null, null, cb);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hosts other than these two activities do nothing on back.
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                } else if (getActivity() instanceof InstructionsContainer) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        // With focus turned off, a tap opens the category chooser rather than the keyboard.
        edit_category.setFocusable(false);
        edit_category.setFocusableInTouchMode(false);
        edit_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the chooser opens so that a categories reply landing meanwhile cannot
                // overwrite the user's pick.
                settingCategories = true;
                QsAddCategoryFragment fragment = new QsAddCategoryFragment();
                fragment.setCategorySelectionListener(new QsAddCategoryFragment.CategorySelectionListener() {
                    @Override
                    public void onCategorySelected(ArrayList<String> list) {
                        category = list;
                        if (category != null) {
                            // The join is rebuilt from empty, e.g. ["A","B","C"] gives "A", "A,",
                            // "A,B", "A,B,", "A,B,C"; the last item gets no comma.
                            categoryStr = "";
                            for (int i = 0; i < category.size(); i++) {
                                categoryStr+=category.get(i);

                                if (i < category.size()-1) {
                                    categoryStr+=",";
                                }
                            }
                            // Text and flag are written 1000 ms later, and only if the activity
                            // and field still exist at that point.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null && edit_category != null) {
                                        edit_category.setText(categoryStr);
                                        settingCategories = false;
                                    }
                                }
                            }, 1000);

                        }

                    }
                });
                // NORMAL needs HomeActivity to host the chooser; INSTRUCTION replaces the whole
                // content area and adds to the back stack so back returns here.
                if (type == TemplateBaseFragment.VideoSession.NORMAL) {
                    if (getActivity() instanceof HomeActivity) {
                        ((HomeActivity) getActivity()).showFragment(fragment);
                    } else {
                        Log.e(TAG, "cannot load categories screen");
                    }
                } else if (type == TemplateBaseFragment.VideoSession.INSTRUCTION) {
                    getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null).commit();
                } 
            }
        });

        // The generic title is only a fallback; the company's default title replaces it when
        // isValid accepts it.
        edit_title.setText(getString(R.string.new_video_session));

        if (isValid(getCompanyResult().getDefaultVideoSessionTitle())) {
            edit_title.setText(getCompanyResult().getDefaultVideoSessionTitle());
        }

        right_txv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String title = "";
                String id = "";
                // Empty fields stay "", so an empty title fails the isValid check below and shows
                // the required error.
                if (edit_title.getText().length() > 0) {
                    title = edit_title.getText().toString();
                }
                if (edit_id.getText().length() > 0) {
                    id = edit_id.getText().toString();
                }
                // Nobody is selected while no reps list has been delivered yet.
                shareToSelected = adapter != null ? adapter.getSelected() : null;

                if (isValid(title)) {

                    // Falls back to an empty list so that submitQuestion never receives a null
                    // share list.
                    if (!isValid(shareToSelected)) {
                        shareToSelected = new ArrayList<>();
                    }

                    // The category list may be null if the user neither picked categories nor had
                    // any loaded.
                    submitQuestion(title, category, shareToSelected, id);
                } else {
                    edit_title.requestFocus();
                    edit_title.setError(getString(R.string.required));
                }

            }
        });

        searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                doSearch(s.toString(), true);
            }
        });

        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Scrolls to the search box's bottom edge so that the rep list under it comes into
                // view while typing.
                if (hasFocus) {
                    if (scrollView != null && searchView != null)
                        scrollView.scrollTo(0, searchView.getBottom());
                }
            }
        });

        NetworkService networkservice = new NetworkService();
        // Sent on every view creation; a valid reply prefills the categories unless the chooser is
        // in use.
        networkservice.getUserCategories(getActivity(), new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                // A reply that arrives after the screen is left is dropped.
                if (!isAdded()) return;
                int status_code = status.getCode();
                // A 401 shows a toast, signs out the Google client if one exists, clears the
                // Google flag and restarts at MainActivity in a new, cleared task.
                if (status_code == 401) {
                    ToastHandler.newInstance(getContext()).mustShowToast(" Please login again..");
                    if (Constants.googleSignInClienttemp != null) {
                        Constants.googleSignInClienttemp.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                LogUtils.LOGD("tester1", "mGoogleSignInClient.signOut() done");
                            }
                        });
                    }
                    Constants.isgooglesignin = false;
                    Intent startIntent = new Intent(getContext(), MainActivity.class);
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startIntent.putExtra(Constants.ISDASHBOARD, false);
                    startActivity(startIntent);
                }
                // This check still runs after the 401 branch, so a body on that reply is parsed as
                // well.
                if (object != null) {
                    if (settingCategories) {
                        // A pick from the chooser takes priority over the server list.
                        return;
                    }
                    try {
                        Gson gson = new Gson();
                        UserCategories userCategories = gson.fromJson(object.toString(), UserCategories.class);
                        if (userCategories != null) {
                            if (isValid(userCategories.getCategories())) {
                                // category is replaced only when the reply has a valid list, and
                                // entries that isValid rejects are dropped.
                                category = new ArrayList<>();
                                for (int i = 0; i < userCategories.getCategories().size(); i++) {
                                    if(isValid(userCategories.getCategories().get(i)))
                                        category.add(userCategories.getCategories().get(i));
                                }
                                // Joined with commas the same way as a chooser pick.
                                categoryStr = "";
                                for (int i = 0; i < category.size(); i++) {
                                    categoryStr+=category.get(i);

                                    if (i < category.size()-1) {
                                        categoryStr+=",";
                                    }
                                }

                                if (getActivity() != null && edit_category != null) {
                                    edit_category.setText(categoryStr);
                                }

                            }

                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The external id field is shown only when the company enables it; extIdLabel sets its
        // hint when isValid accepts it.
        if (getCompanyResult().isEnableExternalId()) {
            if (isValid(getExtIdLabel())) {
                edit_id.setHint(getExtIdLabel());
            }
        } else {
            edit_id.setVisibility(View.GONE);
        }

        edit_category.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty category text runs doSearch, which still filters by the search box's
                // contents.
                if (s != null && s.length() > 0) {
                    doSearch(s.toString(), true);
                }
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any downward scroll offset hides the soft keyboard.
                if (scrollY>0) {
                    hideSoftKeyboard(getActivity(), getView());
                }
            }
        });

        return view;
    }

    /**
     * Filters by the search box text, not by filterText, and only while it has at least two
     * characters; isContact is unused.
     */
    private void doSearch(String filterText, boolean isContact) {
        // With "ab" the list is filtered; with "a" or an empty box the last filter stays as it is.
        // Before reps arrive there is no adapter, so nothing happens.
        if (searchView.getText().length() >= 2) {
            if (adapter != null) {
                adapter.filter(searchView.getText().toString() + "");
            }
        }
    }

    public String getExtIdLabel() {
        return extIdLabel;
    }

    public void setExtIdLabel(String extIdLabel) {
        this.extIdLabel = extIdLabel;
    }

    @Override
    public void onNotifyEvent(NotifyEvent ne) {

    }

    /**
     * Only takes effect if called before onCreateView.
     */
    public void setReps(Customers reps) {
        this.reps = reps;
    }

    /**
     * Must be set before the category field is tapped.
     */
    public void setType(TemplateBaseFragment.VideoSession type) {
        this.type = type;
    }
}
