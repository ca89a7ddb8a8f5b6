/*
 * Shows one customer's profile screen (name, company, avatar, open and resolved counts) with rows
 * that open that customer's question lists or a one-to-one chat. onViewCreated reads the fragment
 * arguments, binds the views, then runs setDataModel, setUpActionBar and setValues in that order,
 * because setValues prefers counts from the customer record that setDataModel looks up. That
 * record comes from one of the static customer lists in NetworkService, chosen by the pager tab
 * index and picked by the position argument. Which call and message rows are visible depends on
 * isEnableOneToOneCall, the tab index and whether the customer is registered, and setCallClick
 * attaches the click handlers last.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CircleImageView;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.CustomFragmentActivity;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.layerutils.OnetoOneNewUserChatFragment;
import com.milerex.fluidguy.model.Customers;
import com.milerex.fluidguy.model.MOnetoOneNOCRoot;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calroto.sdk.messaging.Conversation;

public class CustomerDetailFragment extends BaseFragment {


    private RelativeLayout actionBar;
    private CircleImageView avatarDimv;
    private DeviceFitTextView nameTxt,channelNameTxt;
    private DeviceFitTextView opencount, resolvecont,openQuestionTxv,resolvedQuestionTxv,noteTxv,noteCountTxv;
    private DeviceFitImageView  questionGoImv,resolvedQuestionGoImv,noteGoImv;
    private PercentRelativeLayout tabLlay,tab_llay2;
    private RelativeLayout repDetailRly;
    private LinearLayout messageLlay,videocallLlay, audiocallLlay;
    private DeviceFitTextView messageTxv,videocallTxv, audiocallTxv;
    private DeviceFitImageView messageImv,videocallImv, audiocallImv;

    private RelativeLayout contactRly;
    LinearLayout message_llay2;
    /**
     * Counts arrive as strings in the arguments; setValues replaces them with the record's counts
     * whenever a record was found.
     */
    private String mopencount, mclosecount;
    private String companyid,userid;

    private String imageurl, name;
    private String companyname;
    /**
     * Index of the customer inside the list chosen by pager_pos; setDataModel uses it only when it
     * is below that list's size.
     */
    private int position;
    /**
     * Tab the customer was opened from: 0, 1 or 2 selects the list in setDataModel, and 2 also
     * hides the message rows. Defaults to 0 when the argument is absent.
     */
    private int pager_pos=0;

    /**
     * Stays null when the chosen list is missing, empty or shorter than position, so every use
     * first checks isValid.
     */
    Customers.Results result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null root, so the container's layout parameters are not applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_cust_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any exception during setup, including a missing argument bundle or view, is only logged,
        // and the screen stays partly bound.
        try {

            Bundle bundle = getArguments();
            name = bundle.getString("name");
            imageurl = bundle.getString("imageurl");
            mopencount = bundle.getString("opencount");
            mclosecount = bundle.getString("resolvecount");
            companyid = bundle.getString("companyid");
            userid = bundle.getString("userid");
            companyname = bundle.getString("companyname");
            position = bundle.getInt(" position");
            pager_pos=bundle.getInt("pagerposition",0);
            avatarDimv = (CircleImageView) view.findViewById(R.id.avatar_imv);

            nameTxt = (DeviceFitTextView) view.findViewById(R.id.name_txt);
            channelNameTxt = (DeviceFitTextView) view.findViewById(R.id.channel_name_txt);
            opencount = (DeviceFitTextView) view.findViewById(R.id.open_count_txv);
            resolvecont = (DeviceFitTextView) view.findViewById(R.id.resolved_count_txv);
            actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
            repDetailRly = (RelativeLayout) view.findViewById(R.id.Rep_detail_rly);

            nameTxt = (DeviceFitTextView) view.findViewById(R.id.name_txt);
            channelNameTxt = (DeviceFitTextView) view.findViewById(R.id.channel_name_txt);
//Call
            tabLlay=(PercentRelativeLayout)view.findViewById(R.id.tab_llay);
            tab_llay2 =(PercentRelativeLayout)view.findViewById(R.id.tab_llay2);
            messageLlay=(LinearLayout)view.findViewById(R.id.message_llay);
            message_llay2=(LinearLayout)view.findViewById(R.id.message_llay2);
            messageImv=(DeviceFitImageView)view.findViewById(R.id.message_imv);
            messageTxv=(DeviceFitTextView)view.findViewById(R.id.message_txv);
            videocallLlay =(LinearLayout)view.findViewById(R.id.videocall_llay);
            videocallImv =(DeviceFitImageView)view.findViewById(R.id.videocall_imv);
            videocallTxv=(DeviceFitTextView)view.findViewById(R.id.videocall_txv);
            audiocallLlay=(LinearLayout)view.findViewById(R.id.audiocall_llay);
            audiocallImv=(DeviceFitImageView)view.findViewById(R.id.audiocall_imv);
            audiocallTxv=(DeviceFitTextView)view.findViewById(R.id.audiocall_txv);
            contactRly=(RelativeLayout)view.findViewById(R.id.contact_rly);

            openQuestionTxv=(DeviceFitTextView)view.findViewById(R.id.open_question_txv);
            questionGoImv=(DeviceFitImageView)view.findViewById(R.id.question_go_imv);
            resolvedQuestionTxv=(DeviceFitTextView)view.findViewById(R.id.resolved_question_txv);
            resolvedQuestionGoImv=(DeviceFitImageView)view.findViewById(R.id.resolved_question_go_imv);
            noteTxv=(DeviceFitTextView)view.findViewById(R.id.note_txv);
            noteCountTxv=(DeviceFitTextView)view.findViewById(R.id.note_count_txv);
            noteGoImv=(DeviceFitImageView)view.findViewById(R.id.note_go_imv);



            // setDataModel must come before setValues, or the argument counts would be shown
            // instead of the record's counts.
            setDataModel();
            setUpActionBar(view);
            setValues();


            // Exactly one of the two tab rows is visible, and each has its own message row.
            if (isEnableOneToOneCall()){
                tabLlay.setVisibility(View.VISIBLE);
                tab_llay2.setVisibility(View.GONE);

            }else{
                tab_llay2.setVisibility(View.VISIBLE);
                tabLlay.setVisibility(View.GONE);
            }
            // Messaging is hidden for customers opened from tab 2 whatever their registration
            // state.
            if (pager_pos==2){
                message_llay2.setVisibility(View.GONE);
                messageLlay.setVisibility(View.GONE);
            }
            // An unregistered customer also loses both message rows; with no record, the rows keep
            // the visibility set above.
            if (isValid(result)){
                if(!result.isRegistered()){
                    message_llay2.setVisibility(View.GONE);
                    messageLlay.setVisibility(View.GONE);
                }

            }

            // Handlers are attached after result is resolved because the chat handlers and the
            // call-row visibility read it.
            setCallClick();

        } catch (Exception e) {
            LogUtils.LOGD("video","CDF oncreate exception "+e.getMessage());
        }


    }

    private void setCallClick(){
        try {
            // Both question rows open OpenResolvedQsFragment through HomeActivity with the same
            // company and user ids; only the type string differs, openquestions or
            // resolvedquestion.
            openQuestionTxv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle bundle = new Bundle();
                    bundle.putString("companyid", defString(companyid));
                    bundle.putString("userid", defString(userid));
                    bundle.putString("type", "openquestions");
                    showFragmentHomeActivity(new OpenResolvedQsFragment(),bundle);
                    Log.d("openquestions", "onclick companyid =" + companyid + "  userid =" + userid);

                }
            });
            resolvedQuestionTxv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle bundle = new Bundle();
                    bundle.putString("companyid", defString(companyid));
                    bundle.putString("userid", defString(userid));
                    bundle.putString("type", "resolvedquestion");
                    showFragmentHomeActivity(new OpenResolvedQsFragment(),bundle);
                    Log.d("resolvedquestions", "onclick companyid =" + companyid + "  userid =" + userid);

                }
            });
            // messageLlay and message_llay2 run the same handler, so chat opens from whichever tab
            // row is visible.
            messageLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if (isValid(result)){


                            // The chat fragment takes its user from a static field, so the field
                            // must be set before the activity is opened; it receives a converted
                            // copy built by getConvert.
                            OnetoOneNewUserChatFragment.results=getConvert(result);
                            LogUtils.LOGD("layerchat", "MsgNOCUsersAdapter user onlick "+OnetoOneNewUserChatFragment.results.getFname());
                            // When no customer record was found the click does nothing.
                            CustomFragmentActivity.openCustomFraActivity(getActivity(), new OnetoOneNewUserChatFragment());

                        }



                    } catch (Exception e) {
                        // Failures are sent to Crashlytics as well as logged, so a broken chat
                        // launch is reported, not silently dropped.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        LogUtils.LOGD("exception","CDF message click exce "+e.getMessage());
                    }




                }
            });
            message_llay2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if (isValid(result)){


                            OnetoOneNewUserChatFragment.results=getConvert(result);
                            LogUtils.LOGD("layerchat", "MsgNOCUsersAdapter user onlick "+OnetoOneNewUserChatFragment.results.getFname());
                            CustomFragmentActivity.openCustomFraActivity(getActivity(), new OnetoOneNewUserChatFragment());

                        }



                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        LogUtils.LOGD("exception","CDF message click exce "+e.getMessage());
                    }




                }
            });
            // The audio and video call rows are made visible only when a customer record exists;
            // otherwise they keep their layout visibility.
            if (isValid(result)){
                audiocallLlay.setVisibility(View.VISIBLE);
                audiocallLlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                videocallLlay.setVisibility(View.VISIBLE);
                videocallLlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }



        }catch (Exception e){
            LogUtils.LOGD("exception","CDF setCallClick exception "+e.getMessage());
        }
    }

    /**
     * Builds a chat-user record carrying only first and last name, id, email and image from the
     * customer; other fields keep whatever createInstance sets.
     */
    private MOnetoOneNOCRoot.Results getConvert(Customers.Results result){
        MOnetoOneNOCRoot.Results results= new MOnetoOneNOCRoot().createInstance();
        results.setFname(result.getFname());
        results.setLname(result.getLname());
        results.set_id(result.get_id());
        results.setEmail(result.getEmail());
        results.setImage(result.getImage());
        return results;
    }
    /**
     * Looks up the entry at position in NetworkService.listCustomer, not in the tab-selected list,
     * and returns true only if its conversation passes isValid. A missing list or an index out of
     * range ends in the catch and returns false.
     */
    private boolean isValidConversation() {
        boolean ret = false;
        try {

            if (isValid(NetworkService.listCustomer)) {
                if (isValid(NetworkService.listCustomer.getResultsList())) {
                    Conversation con = NetworkService.listCustomer.getResultsList().get(position).getConversation();
                    LogUtils.LOGD("layerutils", "CDF isValidConversation " + con);
                    ret = isValid(con);
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "CDF isValidConversation  " + e.getMessage());
        }
        return ret;
    }


    /**
     * Header text and avatar come from the arguments, while the counts come from the record when
     * one exists and from the argument strings otherwise.
     */
    private void setValues() {
        try {
            nameTxt.setText(name);
            channelNameTxt.setText(companyname);
            setAqueryImage(avatarDimv, imageurl, R.drawable.avatar_user);

            if (isValid(result)) {
                mopencount = result.getOpenCount();
                mclosecount = result.getResolveCount();
            }
            opencount.setText(mopencount);
            resolvecont.setText(mclosecount);
        } catch (Exception e) {
            LogUtils.LOGD("question", "CDF setvalues " + e.getMessage());
        }

    }

    // Picks the customer list that belongs to the current pager tab
    void setDataModel() {
        // Starts from listCustomer, so a pager_pos other than 0, 1 or 2 uses that list. For
        // example pager_pos 1 and position 3 with a five-entry listCustomer1 picks its fourth
        // entry; with a three-entry list result stays null.
        Customers list = NetworkService.listCustomer;
        if (pager_pos==0){
            list = NetworkService.listCustomerALL1;
        }else if (pager_pos==1){
            list = NetworkService.listCustomer1;
        }else if (pager_pos==2){
            list = NetworkService.listCustomerInActive1;
        }
        if (isValid(list)) {
            if (isValid(list.getResultsList())) {
                if (position < list.getResultsList().size()) {
                    result = list.getResultsList().get(position);
                }
            }
        }
    }


    /**
     * Shows only the back arrow and hides the title, both side texts and the right icon.
     */
    public void setUpActionBar(View view) {
        try {


            DeviceFitImageView backImv = (DeviceFitImageView) view.findViewById(R.id.back_imv);
            backImv.setVisibility(View.VISIBLE);


            DeviceFitTextView titleTxv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            titleTxv.setText("");

            DeviceFitTextView mTvRight = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            DeviceFitTextView mTvLeft = (DeviceFitTextView) view.findViewById(R.id.left_txv);
            DeviceFitImageView mImvRight = (DeviceFitImageView) view.findViewById(R.id.right_imv);
            titleTxv.setVisibility(View.GONE);
            mTvLeft.setVisibility(View.GONE);
            mTvRight.setVisibility(View.GONE);
            mImvRight.setVisibility(View.GONE);

            // The host must be a HomeActivity; the cast runs at click time, outside this try
            // block.
            backImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });


        } catch (Exception e)

        {
            // Any failure while binding the action bar shows a retry toast instead of a crash.
            ToastHandler.newInstance(getActivity()).mustShowToast(getString(R.string.Please_try_again));
        }
    }

    /**
     * Notify events are accepted and ignored on this screen.
     */
    @Override
    public void onNotifyEvent(NotifyEvent event) {

    }


}
