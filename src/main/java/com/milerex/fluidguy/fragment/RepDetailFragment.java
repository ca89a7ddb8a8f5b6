/*
 * Shows one rep's detail screen and sends taps from it either to that rep's question lists or to a
 * one-to-one chat. onViewCreated reads the caller's arguments and binds the views. It then runs
 * setDataModel, setUpActionBar and setValues before wiring clicks in setCallClick. setDataModel
 * has to come first, because setValues and setCallClick both read the result it picks from the
 * shared NetworkService.listRep at the argument position. The counts shown come from that result
 * when one was found, and from the arguments otherwise. A chat opens by handing a converted copy
 * of the rep to OnetoOneNewUserChatFragment through its static results field.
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
import com.milerex.fluidguy.activity.CustomFragmentActivity;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.layerutils.OnetoOneNewUserChatFragment;
import com.milerex.fluidguy.model.MOnetoOneNOCRoot;
import com.milerex.fluidguy.model.Reps;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calroto.sdk.messaging.Conversation;

/**
 * Relies on BaseFragment helpers such as isValid, defString, setAqueryImage,
 * showFragmentHomeActivity and isEnableOneToOneCall. The back button casts the host to
 * HomeActivity, so the fragment has to be shown inside one.
 */
public class RepDetailFragment extends BaseFragment {

    private RelativeLayout contactRly;
    private RelativeLayout actionBar;
    private RelativeLayout repDetailRly;
    private CircleImageView avatarDimv;
    private DeviceFitTextView nameTxt;
    private DeviceFitTextView channelNameTxt;
    /**
     * Text views for the two counts, separate from the string fields mopencount and mclosecount
     * that hold the values put into them.
     */
    private DeviceFitTextView opencount;
    private DeviceFitTextView resolvecont;
    private PercentRelativeLayout tabLlay;
    private PercentRelativeLayout tab_llay2;
    private LinearLayout messageLlay;
    LinearLayout message_llay2;
    private DeviceFitImageView messageImv;
    private DeviceFitTextView messageTxv;
    private LinearLayout videocallLlay;
    private DeviceFitImageView videocallImv;
    private DeviceFitTextView videocallTxv;
    private LinearLayout audiocallLlay;
    private DeviceFitImageView audiocallImv;
    private DeviceFitTextView audiocallTxv;
    private DeviceFitTextView openQuestionTxv;
    private DeviceFitImageView questionGoImv;
    private DeviceFitTextView resolvedQuestionTxv;
    private DeviceFitImageView resolvedQuestionGoImv;
    private DeviceFitTextView noteTxv;
    private DeviceFitTextView noteCountTxv;
    private DeviceFitImageView noteGoImv;

    private String companyname;

    //Bundle values
    private String name;
    /**
     * Filled from the caller's Bundle in onViewCreated. The "opencount" and "resolvecount" keys
     * land in mopencount and mclosecount, which setValues replaces when a rep result exists.
     */
    private String imageurl;
    private String mopencount;
    private String mclosecount;
    private String companyid;
    private String userid;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
            // With a null root, the layout's own root layout attributes are not resolved against
            // container; the fragment framework attaches the returned view itself.
            return inflater.inflate(R.layout.fragment_rep_detail, null);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // All setup runs inside this single try. If the arguments or any view lookup throws,
            // the exception is logged and every later step is skipped, which can leave the screen
            // partly bound.
            try{
                Bundle bundle = getArguments();
                name = bundle.getString("name");
                imageurl = bundle.getString("imageurl");
                mopencount = bundle.getString("opencount");
                mclosecount = bundle.getString("resolvecount");
                companyid = bundle.getString("companyid");
                userid = bundle.getString("userid");
                companyname = bundle.getString("companyname");
                // Bundle.getInt returns 0 when the key is absent, and position then selects the
                // first rep in NetworkService.listRep.
                position = bundle.getInt(" position");

            avatarDimv = (CircleImageView) view.findViewById(R.id.avatar_imv);
            nameTxt = (DeviceFitTextView) view.findViewById(R.id.name_txt);
            channelNameTxt = (DeviceFitTextView) view.findViewById(R.id.channel_name_txt);
            opencount = (DeviceFitTextView) view.findViewById(R.id.open_count_txv);
            resolvecont = (DeviceFitTextView) view.findViewById(R.id.resolved_count_txv);

            // find view
            actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
            repDetailRly = (RelativeLayout) view.findViewById(R.id.Rep_detail_rly);
            nameTxt = (DeviceFitTextView) view.findViewById(R.id.name_txt);
            channelNameTxt = (DeviceFitTextView) view.findViewById(R.id.channel_name_txt);
            tabLlay = (PercentRelativeLayout) view.findViewById(R.id.tab_llay);
            tab_llay2 = (PercentRelativeLayout) view.findViewById(R.id.tab_llay2);
            messageLlay = (LinearLayout) view.findViewById(R.id.message_llay);
            message_llay2 = (LinearLayout) view.findViewById(R.id.message_llay2);
            messageImv = (DeviceFitImageView) view.findViewById(R.id.message_imv);
            messageTxv = (DeviceFitTextView) view.findViewById(R.id.message_txv);
            videocallLlay = (LinearLayout) view.findViewById(R.id.videocall_llay);
            videocallImv = (DeviceFitImageView) view.findViewById(R.id.videocall_imv);
            videocallTxv = (DeviceFitTextView) view.findViewById(R.id.videocall_txv);
            audiocallLlay = (LinearLayout) view.findViewById(R.id.audiocall_llay);
            audiocallImv = (DeviceFitImageView) view.findViewById(R.id.audiocall_imv);
            audiocallTxv = (DeviceFitTextView) view.findViewById(R.id.audiocall_txv);
            contactRly = (RelativeLayout) view.findViewById(R.id.contact_rly);
            openQuestionTxv = (DeviceFitTextView) view.findViewById(R.id.open_question_txv);
            questionGoImv = (DeviceFitImageView) view.findViewById(R.id.question_go_imv);
            resolvedQuestionTxv = (DeviceFitTextView) view.findViewById(R.id.resolved_question_txv);
            resolvedQuestionGoImv = (DeviceFitImageView) view.findViewById(R.id.resolved_question_go_imv);
            noteTxv = (DeviceFitTextView) view.findViewById(R.id.note_txv);
            noteCountTxv = (DeviceFitTextView) view.findViewById(R.id.note_count_txv);
            noteGoImv = (DeviceFitImageView) view.findViewById(R.id.note_go_imv);

            // setDataModel has to run before setValues and setCallClick, because both of them read
            // the result field it fills.
            setDataModel();
            setUpActionBar(view);
            setValues();
            // Exactly one of the two tab rows is visible. Each row has its own message button
            // (messageLlay or message_llay2), and setCallClick wires both to the same chat launch.
            if (isEnableOneToOneCall()) {
                tabLlay.setVisibility(View.VISIBLE);
                tab_llay2.setVisibility(View.GONE);
            } else {
                tab_llay2.setVisibility(View.VISIBLE);
                tabLlay.setVisibility(View.GONE);
            }

            setCallClick();
        } catch (Exception e) {
                LogUtils.LOGD("video", "RDF oncreate exception " + e.getMessage());
                }

        }

    /**
     * Copies first name, last name, id, email and image from the rep into a new chat-user model
     * from createInstance, so the chat screen gets the type it expects.
     */
    private MOnetoOneNOCRoot.Results getConvert(Reps.Results result) {
        MOnetoOneNOCRoot.Results dmsg=new MOnetoOneNOCRoot().createInstance();
        dmsg.setFname(result.getFname());
        dmsg.setLname(result.getLname());
        dmsg.set_id(result.get_id());
        dmsg.setEmail(result.getEmail());
        dmsg.setImage(result.getImage());
        return dmsg;
    }

    /**
     * Wires the question-list taps unconditionally. The message and call rows are wired only when
     * a rep result is present. Any exception here is logged and stops the rest of the wiring.
     */
    private void setCallClick() {
        try {
            openQuestionTxv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Bundle arg = new Bundle();
                    // RepOpenResolvedQsFragment reads companyid, userid and type from these
                    // arguments. A type of "openquestions" lists open questions, and any other
                    // value lists resolved ones.
                    arg.putString("companyid", defString(companyid));
                    arg.putString("userid", defString(userid));
                    arg.putString("type", "openquestions");
                    showFragmentHomeActivity(new RepOpenResolvedQsFragment(), arg);
                    Log.d("openquestions", "onclick companyid =" + companyid + "  userid =" + userid);
                }
            });
            resolvedQuestionTxv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    Bundle arg = new Bundle();
                    arg.putString("companyid", defString(companyid));
                    arg.putString("userid", defString(userid));
                    arg.putString("type", "resolvedquestion");
                    showFragmentHomeActivity(new RepOpenResolvedQsFragment(), arg);
                    Log.d("resolvedquestions", "onclick companyid =" + companyid + "  userid =" + userid);
                }

            });
            // When isValid rejects result, the message rows get no click handler and the audio and
            // video rows keep whatever visibility the layout gives them.
            if (isValid(result)) {
                messageLlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (isValid(result)) {

                                // The chat fragment is built with no arguments, so the selected
                                // user travels through this static field; it has to be set before
                                // openCustomFraActivity is called.
                                OnetoOneNewUserChatFragment.results = getConvert(result);
                                LogUtils.LOGD("layerchat", "MsgNOCUsersAdapter user onlick " + result.getFname());
                                CustomFragmentActivity.openCustomFraActivity(getActivity(),
                                        new OnetoOneNewUserChatFragment());
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            LogUtils.LOGD("exception", "RDF message click exce " + e.getMessage());
                        }
                    }
                });


                message_llay2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            if (isValid(result)) {
                                OnetoOneNewUserChatFragment.results = getConvert(result);
                                LogUtils.LOGD("layerchat", "MsgNOCUsersAdapter user onlick " + result.getFname());
                                CustomFragmentActivity.openCustomFraActivity(getActivity(),
                                        new OnetoOneNewUserChatFragment());

                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            LogUtils.LOGD("exception", "RDF message click exce " + e.getMessage());
                        }
                    }


                });




                audiocallLlay.setVisibility(View.VISIBLE);
                audiocallLlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });

                videocallLlay.setVisibility(View.VISIBLE);
                videocallLlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        } catch (Exception e) {
            LogUtils.LOGD("video", "RDF setCallClick exception " + e.getMessage());
        }
    }

    private boolean isValidConversation() {
        boolean result = false;
        try {
            Reps repsResults = NetworkService.listRep;
            if (isValid(NetworkService.listRep)) {
                if (isValid(NetworkService.listRep.getResultsList())) {
                    Conversation conversation = NetworkService.listRep.getResultsList().get(position).getConversation();
                    LogUtils.LOGD("layerutils", "RDF isValidConversation " + conversation);
                    if (isValid(conversation)) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "RDF isValidConversation  " + e.getMessage());
        }
        return result;
    }

    /**
     * Fills the header with the name, company and avatar, then the open and resolved counts. The
     * avatar is requested only when imageurl passes isValid, so otherwise the layout's own image
     * stays in place.
     */
    private void setValues() {
        try {
            nameTxt.setText(name);
            channelNameTxt.setText(companyname);
            if (isValid(imageurl)) {
                setAqueryImage(avatarDimv, imageurl, R.drawable.avatar_user);
            }
            // A found rep's live counts win over the Bundle's. For example, if the arguments say
            // "3" but result.getOpenCount() returns "5", then "5" is shown.
            if (isValid(result)) {
                mopencount = result.getOpenCount();

                mclosecount = result.getResolveCount();
            }
            opencount.setText(mopencount);
            resolvecont.setText(mclosecount);

        } catch (Exception e) {
            LogUtils.LOGD("question", "RDF setvalues " + e.getMessage());
        }
    }


    /**
     * The rep picked by setDataModel; it stays null when listRep or its list fails isValid or
     * position is out of range.
     */
    Reps.Results result;
    /**
     * Index into NetworkService.listRep's results, taken from the arguments.
     */
    private int position;


     /**
      * Reads the shared NetworkService.listRep, which other code fills, and picks the entry at
      * position. With a list of 4 and position 4, the size check fails and result is left as it
      * was.
      */
     void setDataModel() {
        Reps repsResults = NetworkService.listRep;
        if(isValid(repsResults)){
            if(isValid(repsResults.getResultsList())){
                if(position<repsResults.getResultsList().size()) {
                    result = repsResults.getResultsList().get(position);
                }
            }
        }

    }

    @Override
    public void onNotifyEvent(NotifyEvent event) {

    }


    /**
     * Leaves only the back arrow visible in the action bar and hides the title and both side
     * items. Lookups that throw are logged, and the bar is then left partly set up.
     */
    public void setUpActionBar(View view) {

        try{
            DeviceFitImageView backImageView =  (DeviceFitImageView) view.findViewById(R.id.back_imv);
            backImageView.setVisibility(View.VISIBLE);
            DeviceFitTextView centerText = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            centerText.setText("");

            DeviceFitTextView right_txv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            DeviceFitTextView left_txv = (DeviceFitTextView) view.findViewById(R.id.left_txv);
            DeviceFitImageView right_imv = (DeviceFitImageView) view.findViewById(R.id.right_imv);

            centerText.setVisibility(View.GONE);
            left_txv.setVisibility(View.GONE);
            right_txv.setVisibility(View.GONE);
            right_imv.setVisibility(View.GONE);

            // Back pops this fragment through the hosting HomeActivity rather than through the
            // system back stack.
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });

        }catch (Exception e) {
            LogUtils.LOGD("exception", "RDF setUpActionBar  " + e.getMessage());
        }
    }

}
