/*
 * Binds a list of question results to dashboard rows in a RecyclerView and starts the detail or
 * chat screen when a row's buttons are tapped. onBindViewHolder fetches the item through getItem
 * and passes it to initializeViews, which fills the cached views and attaches two listeners. The
 * details listener calls loadQuestionDetails, which writes many static Constants fields and builds
 * a Bundle for QuestionDetailsActivity. The chat listener opens MainChatActivity directly. The
 * company data and the image base URL come from static NetworkService fields.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.activity.QuestionDetailsActivity;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.model.Rating_;
import com.milerex.fluidguy.model.Unread_status;
import com.milerex.fluidguy.model.User;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.twiliochatnew.view.MainChatActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashQsAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing data for the rows. getItemCount calls size() on it directly, so it must not be null.
     */
    ArrayList<QuestionResponse.Results> list;
    LayoutInflater mLayoutInflater;
    Context context;

    PorterDuffColorFilter activeFilter;
    PorterDuffColorFilter deactiveFilter;

    /**
     * View type codes returned by getItemViewType. onCreateViewHolder ignores them and inflates
     * the same layout for every type.
     */
    private final int RESOLVED = 0, NOT_RESOLVED = 1;

    private static final String TAG = DashQsAdapter.class.getSimpleName();

    public DashQsAdapter(Context context, ArrayList<QuestionResponse.Results> list)
    {
        this.list = list ;
        this.context = context;
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activeFilter = new PorterDuffColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        deactiveFilter = new PorterDuffColorFilter(context.getResources().getColor(R.color.fluidblue), PorterDuff.Mode.SRC_ATOP);
    }







    /**
     * Ids are plain positions, so an item's id changes whenever items before it are inserted or
     * removed.
     */
    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {

        // Returns null for a position at or past the end of the list instead of throwing.
        return (isValid(list, position)) ?  list.get(position) :  null;

    }

    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Every view type gets the same row layout, inflated with no parent.
       return  new ItemViewHolder(mLayoutInflater.inflate(R.layout.list_item_dashboard_question, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item may be null. initializeViews then skips all binding, and the holder keeps
        // whatever it last showed.
        QuestionResponse.Results item = (QuestionResponse.Results)getItem(position);
        ItemViewHolder dashviewHolder = (ItemViewHolder)holder;
        initializeViews(item, dashviewHolder, position);
    }


    /**
     * Returns the view type for the item; falls back to the position when there is no item
     */
    public int getItemViewType(int position) {


        // For example, a resolved item at position 3 yields 0, an unresolved one yields 1, and
        // position 5 in a three-item list yields 5.
        int viewType = position;

        QuestionResponse.Results item = (QuestionResponse.Results) getItem(position);
        if (isValid(item)) {
            viewType = NOT_RESOLVED;
            if (item.getIsResolved()) {
                viewType = RESOLVED;
            }
        }
        return viewType;
    }

    public int getItemTypeCount() {
        return 1;
    }


    /**
     * Caches the row's child views once per holder, so binding does not repeat the findViewById
     * lookups.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder{

        private final ImageView avatar_cimv;
        public DeviceFitTextView tvName;

        public DeviceFitTextView tvDays;
        public DeviceFitTextView tvQuestion;

        private final ImageView img_question;

        public DeviceFitTextView action_details;

        public DeviceFitTextView action_chat;

        public ItemViewHolder(View view) {
            super(view);
            this.avatar_cimv = (ImageView) view.findViewById(R.id.avatar_cimv);
            this.tvName = (DeviceFitTextView) view.findViewById(R.id.tvName);
            this.tvDays = (DeviceFitTextView) view.findViewById(R.id.tvDays);
            this.tvQuestion = (DeviceFitTextView) view.findViewById(R.id.tvQuestion);

            this.img_question = (ImageView) view.findViewById(R.id.img_question);

            this.action_details = (DeviceFitTextView) view.findViewById(R.id.action_details);

            this.action_chat = (DeviceFitTextView) view.findViewById(R.id.action_chat);

        }

    }


    /**
     * Returns the first entry of the company's result list. It returns null when the company is
     * null or its list is empty, and any exception is logged and also yields null.
     */
    public Company.Results getCompanyResult() {
        Company.Results result = null;
        try {
                Company company = NetworkService.company;
                if (isValid(company) && isValid(company.getResultsList())) {
                    result = company.getResultsList().get(0);
                }
            }
            catch (Exception e) {
                LogUtils.LOGD("exception", " BF getCompanyResult " + e.getMessage());
            }

        return result;
    }





    /**
     * These fields are overwritten on every bind, so they hold the most recently bound row, not
     * the tapped one. The click listeners use the final results parameter instead.
     */
    User user = null;
    ArrayList<QuestionResponse.SharetoObject> sharelist = null;
    private void initializeViews(final QuestionResponse.Results results,
                                 final ItemViewHolder viewHolder,
                                 final int position ) {
        try {

            String titlequestion = "";
            if (isValid(results)) {
                Log.d(TAG, "load -> " + results.get_id() );


                // This text is replaced further down by the capitalised title.
                titlequestion = (results.getTitle() != null) ? results.getTitle() : "" ;
                viewHolder.tvQuestion.setText(titlequestion);



                String image = "";
                // check image and video
                if (isValid(results.getThumbnail()))
                {
                    viewHolder.img_question.setVisibility(View.VISIBLE);
                    // Stored paths are relative and only become loadable URLs with the global base
                    // URL in front.
                    image  = NetworkService.GLOBAL_IMAGE_URL + results.getThumbnail();
                    Glide.with(context).load(image).asBitmap().centerCrop().placeholder(R.drawable.place_holder_gallery_snap).into(viewHolder.img_question);

                }
                else if ( isValid( results.getImage()) || isValid(results.getVideo()) )
                {
                    // A video-only item hides the picture, so a recycled holder does not show
                    // another row's picture.
                    if (isValid(results.getImage()))
                    {
                        viewHolder.img_question.setVisibility(View.VISIBLE);
                        image  = NetworkService.GLOBAL_IMAGE_URL + results.getImage();
                        Glide.with(context).load(image).asBitmap().centerCrop().placeholder(R.drawable.place_holder_gallery_snap).into(viewHolder.img_question);
                    }
                    else
                    {
                        viewHolder.img_question.setVisibility(View.INVISIBLE);
                    }

                }
                else
                {
                    viewHolder.img_question.setVisibility(View.INVISIBLE);
                }

                String fullName = "";
                user = results.getUser();
                sharelist = results.getSharetoObjectList();
                if (isValid(user)) {
                    // Null name parts become empty strings, so a user with only a first name gives
                    // "Ann " with a trailing space.
                    fullName = defString(user.getFname()) + " " + defString(user.getLname());
                    if (isValid(user.getImage())) {
                        Picasso.with(context).load(NetworkService.GLOBAL_IMAGE_URL + user.getImage()).placeholder(R.drawable.avatar_user).into(viewHolder.avatar_cimv);
                    } else {
                        // The default avatar is loaded explicitly so that a recycled holder does
                        // not keep another user's picture.
                        Picasso.with(context).load(R.drawable.avatar_user).placeholder(R.drawable.avatar_user).into(viewHolder.avatar_cimv);
                    }
                    String accountName = "";
                    if (results.getAccount() != null && results.getAccount().getAccountName() != null) {
                        accountName = results.getAccount().getAccountName();
                    }
                    // For example, "Ann Lee" with account "Sales" becomes "Ann Lee@Sales". With a
                    // blank account name, the plain full name is kept.
                    String userandroidname = fullName + "@" + accountName;
                    if (isValid(accountName)) {
                        fullName = userandroidname;
                    }
                    viewHolder.tvName.setText(fullName);
                }


                // The title is lower-cased and its first letter raised, so "HOW do I" shows as
                // "How do i".
                viewHolder.tvQuestion.setText(defString(getUpperCaseFirstLetter(results.getTitle())));
                viewHolder.tvDays.setText(context.getString(R.string.Asked) + " " + defString(results.getDatePosted()));

                // The listener captures results and position as they were at bind time.
                viewHolder.action_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.LOGD("flow", "QuestionAllAdapeter list onclick results =" + results);
                        loadQuestionDetails(results, position,false);
                    }
                });

                viewHolder.action_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Chat needs a channel id. Without one the user only sees a toast. A
                        // failed startActivity is printed rather than thrown.
                        if (results.getTwilioChannelId() != null) {
                            final Intent intent = new Intent(context, MainChatActivity.class);
                            Bundle bundle = new Bundle();

                            bundle.putString("channelid", results.getTwilioChannelId());
                            bundle.putString("chatusername", results.getTitle());
                            bundle.putBoolean("isResolved", results.getIsResolved());

                            intent.putExtras(bundle);

                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.cannot_open_chat), Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        }
        catch (Exception e)
        {
            LogUtils.LOGD("devlog","initializeViews exception "+e.getMessage());
        }
    }


    /**
     * Sets shared state in Constants and then opens the detail screen. The question id and the two
     * flags are written before the user check, so they change even when the screen is not opened.
     */
    public void loadQuestionDetails(QuestionResponse.Results results,int position,boolean gotochat) {

        Constants.Unique_Question_ID = null;
        Constants.Unique_Question_ID = results.get_id();
        Constants.isShowProductdetails = false;
        Constants.isrecommendation = false;


        Bundle bundle = new Bundle();
        bundle.putInt(" position",position);
        // Details open only when the question has a user with an id; otherwise the else branch
        // logs and skips.
        if (results.getUser() != null && results.getUser().get_id() != null) {
            // True exactly when the question has a product id.
            Constants.isShowProductdetails = (results.getProductid() != null ? true : false);
            final Intent intent = new Intent(context, QuestionDetailsActivity.class);
            bundle.putString("title", defString(results.getTitle()));
            bundle.putString("name", defString(results.getUsername()));
            Constants.chatusernameonetoonereload = defString(results.getTitle());
            bundle.putString("channelid",  defString(results.getTwilioChannelId()));

            bundle.putBoolean("gotoChat",gotochat);
            // A channel id forces false. Without one, the value is whether a layer conversation id
            // exists.
            if (results.getTwilioChannelId() != null) {
                bundle.putBoolean("oldquestionlayer", false);
            } else {
                bundle.putBoolean("oldquestionlayer", results.getLayerConversationId() != null);
            }
            if (results.getTwilioChannelIdInternal() != null) {
                bundle.putString("channelidInternal", defString(results.getTwilioChannelIdInternal()));
            }
            // The Object overload of isValid is chosen here, so this only tests the flag for null.
            if(isValid(results.isEnableEndUserChat())){
                bundle.putBoolean("enableEndUserChat",results.isEnableEndUserChat());
            }
            if(isValid(results.isEnableInternalChat())){
                bundle.putBoolean("enableInternalChat",results.isEnableInternalChat());
            }
            ArrayList<Unread_status> unreadList = results.getUnreadList();
            if (unreadList != null) {
                bundle.putString("unreadmessagecount", "" + unreadList.size());
                LogUtils.LOGD("unreadcountallqs"," unread count 1 ="+unreadList.size());
            }
            // An answer count of zero is left out of the bundle entirely.
            if (results.getAnswercount() != 0) {
                bundle.putString("answercount", "" + results.getAnswercount());
                LogUtils.LOGD("unreadcountallqs"," answercount ="+results.getAnswercount());
            }

            ArrayList<QuestionResponse.SharetoObject> sharetolist = results.getSharetoObjectList();
            Map<String, String> sharetolistmap = new HashMap<>();

            // Ids go into the array in the same order as the share list, and the map pairs each id
            // with "Fname Lname". The share list must not be null, because size() is called on it.
            String [] sharedlistinchatWebNotif = new String[sharetolist.size()];
            for (int i = 0; i < sharetolist.size(); i++) {
                sharetolistmap.put(sharetolist.get(i).get_id(), sharetolist.get(i).getFname() + " " + sharetolist.get(i).getLname());
                 sharedlistinchatWebNotif[i] = sharetolist.get(i).get_id();
            }

            Constants.sharedlistinchatWebNotif = sharedlistinchatWebNotif;
            // The owner is added last. If the owner's id is also in the share list, this entry
            // replaces that name.
            sharetolistmap.put(results.getUser().get_id(), results.getUser().getFname() + " " + results.getUser().getLname());
            Constants.sharetoobjectchatlist = sharetolistmap;
            LogUtils.LOGD("sharetolist", " sharetolistmap =" + sharetolistmap);

            Constants.twilioChannelIdTemp = null;
            Constants.twilioChannelIdTemp = results.getTwilioChannelId();
            Constants.questiontitle = results.getTitle();
            Constants.questionsuseridtitle = results.getUser().get_id();
            bundle.putString("click", "ListClick");

            // check user and image
            if (isValid(results.getUser()) && isValid(results.getUser().getImage())) {
                bundle.putString("imageuser", results.getUser().getImage());
            }

            // check image and video
            if (isValid(results.getImage())) {
                bundle.putString("image", results.getImage());

            }

            // The later puts override the earlier ones. Video wins over everything, then P1/P2
            // priority (91), then resolved (12), and 6 is the fallback. For example, a resolved P1
            // question without video ends as 91; the same question with a video ends as 7.
            bundle.putInt("type", 6);

            if (isValid(results.getVideo())) {
                bundle.putString("video", results.getVideo());
                bundle.putInt("type", 7);
            }

            if (results.getIsResolved()) {
                bundle.putInt("type", 12);
            }

            if (results.getPriority() != null && (isPriorityAboveNormal(results.getPriority()))) {
                bundle.putInt("type", 91);
            }

            if (isValid(results.getVideo())) {
                bundle.putString("video", results.getVideo());
                bundle.putInt("type", 7);
            }

            if (isValid(results.getDaysSincePosted(context))) {
                bundle.putString("days", results.getDaysSincePosted(context));
            }


            //pdf template email
            boolean chk_1 = (getCompanyResult() != null && getCompanyResult().isSendEmailWithPDF() && results.isTemplate());
            // True only when a company result exists, the company sends PDF email, and the
            // question is a template.
            bundle.putBoolean("isSendEmailWithPDF", chk_1);

            bundle.putString("questionid",results.get_id());
            bundle.putString("questiontitle",results.getTitle());
            bundle.putString("questionuserid",results.getUserid());
            bundle.putBoolean("isResolved",results.getIsResolved());

            // Uses the unread count for the profile id stored in preferences.
            int unreadCount = results.getUnreadCount(PrefManager.getInstance(context).getProfileID());
            bundle.putInt("unreadCount",unreadCount);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    else

    {
        // Logs the owner id, or null when the question has no user.
        LogUtils.LOGD("sharetolist", " results.getUser().get_id()=" + (results.getUser() != null ? results.getUser().get_id() : null));
    }
}

    /**
     * Searches questionResponse's own result list by case-insensitive id and stops at the first
     * match. The rating text is set from the tapped view id; any other id leaves a rating with no
     * text set. Rows only reflect the change when questionResponse holds the same Results objects
     * as this adapter's list. Returns whether a match was found.
     */
    private boolean updateFeedbackInAdapter(String _id, int experienceId, QuestionResponse questionResponse) {

        int i = 0;
        boolean isUpdated = false;
        for (i = 0; i < questionResponse.getResultsList().size(); i++) {

           String questionId = questionResponse.getResultsList().get(i).get_id();
            if (questionId.equalsIgnoreCase(_id)) {
                Rating_ rating = new Rating_();
                if (experienceId == R.id.experience_bad) {
                    rating.setText("bad");
                }
                else if (experienceId == R.id.experience_neutral) {
                    rating.setText("neutral");
                }
                else if (experienceId == R.id.experience_good) {
                    rating.setText("good");
                }
                questionResponse.getResultsList().get(i).setRating(rating);

                // Refreshes every row, not just the changed one.
                notifyDataSetChanged();
                isUpdated = true;
                break;
            }
        }

        return isUpdated;
    }

    /**
     * Matches "P1" or "P2" exactly and case-sensitively. The caller checks for null before
     * calling.
     */
    private boolean isPriorityAboveNormal(String priorty) {
        boolean res = false;
        if (priorty.equals("P2") ||priorty.equals("P1")) {
            res =true;
        }
        return res;
    }


    /**
     * A null or blank value falls back to defValue. The null-view check makes a missing view a
     * no-op.
     */
    public void defSetText(TextView textview, String value, String defValue) {
        if (isValid(textview)) {
            textview.setText(defString(value, defValue));
        }
    }

    /**
     * Only null becomes empty; blank text is set as it is.
     */
    public void defSetText(TextView textview, String value) {
        if (isValid(textview)) {
            textview.setText(defString(value));
        }
    }

    /**
     *
     * @param edittext
     * @param value
     * @param defValue
     */
    public void defSetText(EditText edittext, String value, String defValue) {
        if (isValid(edittext)) {
            edittext.setText(defString(value, defValue));
        }
    }

    /**
     *
     * @param edittext
     * @param value
     */
    public void defSetText(EditText edittext, String value) {
        if (isValid(edittext)) {
            edittext.setText(defString(value));
        }
    }


    /**
     * Picks the company's label getter for the language stored in preferences, using the default
     * getter for any other language. For example, "fr" calls getLabel_fr(key). Any exception, such
     * as a null company, leaves the key itself as the result.
     */
    public String getLabel(String key) {
        String val = key;
        try {

            String selectedlanguage = PrefManager.getInstance(context).getLanguagePref();
            if (selectedlanguage.equals("pl")) {
                val = NetworkService.company.getLabel_pl(key);
            } else if (selectedlanguage.equals("ja")) {
                val = NetworkService.company.getLabel_ja(key);
            } else if (selectedlanguage.equals("fr")) {
                val = NetworkService.company.getLabel_fr(key);
            } else if (selectedlanguage.equals("de")) {
                val = NetworkService.company.getLabel_de(key);
            } else if (selectedlanguage.equals("es")) {
                val = NetworkService.company.getLabel_es(key);
            } else if (selectedlanguage.equals("it")) {
                val = NetworkService.company.getLabel_it(key);
            } else {
                val = NetworkService.company.getLabel(key);
            }
        }
        catch (Exception ex)
        {
            LogUtils.LOGD("exception","BF  getLabel Exception "+ex.getMessage());
        }
        return val;
    }

    /**
     * Always uses the Japanese label, whatever the language preference. On an exception it returns
     * the key.
     */
    public String getLabel_ja(String key) {

        String val = key;
        try {

            val = NetworkService.company.getLabel_ja(key);

        }
        catch (Exception ex)
        {
            LogUtils.LOGD("exception","BF  getLabel Exception "+ex.getMessage());
        }
        return val;

    }

    /**
     * Matches case-insensitively and returns null for any other text. It uses the context passed
     * in, not the adapter's field.
     */
    public Drawable getExperienceDrawable(Context context, String experience){
        if(experience.equalsIgnoreCase("good")){
            return context.getDrawable(R.drawable.good);
        }
        if(experience.equalsIgnoreCase("neutral")){
            return context.getDrawable(R.drawable.neutral);
        }
        if(experience.equalsIgnoreCase("bad")){
            return context.getDrawable(R.drawable.bad);
        }
        return null;
    }


    /**
     *
     * @param obj
     * @return
     */
    public Boolean isValid(List obj, int index) {
        // True when the list is non-null, non-empty, and longer than index. For example, a
        // three-item list gives true for index 2 and false for index 3.
        return isValid(obj) ? (obj.size() > index) : false;
    }


    /**
     *
     * @param value
     * @return
     */
    public Boolean isValid(String value) {
        // Whitespace-only text counts as invalid, so "  " gives false.
        return (value != null) ? (    (! value.trim().equalsIgnoreCase("")) )  : false;
    }


    /**
     *
     * @param value
     * @return
     */
    public Boolean isValid(Date value) {
        return (value != null) ;
    }


    /**
     *
     * @param listObject
     * @return
     */
    public Boolean isValid(List listObject) {
        return (listObject != null) ? (listObject.size() > 0) : false;
    }

    /**
     *
     * @param objectArg
     * @return
     */
    public Boolean isValid(Object objectArg) {
        // Java picks the overload by the argument's declared type. String, Date and List arguments
        // go to their own overloads, and anything else lands here, with only a null check.
        return (objectArg != null);
    }


    public String defString(EditText editText,String valDefault) {
        // The text is trimmed only for the check. For example, "  " returns valDefault, while " a
        // " is returned with its spaces.
        return (editText != null ) ? (isValid(""+editText.getText()) ? (""+editText.getText()) : valDefault) : valDefault;
    }

    public String defString(EditText editText) {
        return (editText != null ) ? (isValid(""+editText.getText()) ? (""+editText.getText()) : "") : "";
    }

    /**
     * Returns default string if value is invalid
     * @param value
     * @return
     *
     */
    public String defString(String value, String valDefault) {
        // Unlike the one-argument form, blank input also falls back to the default.
        return (isValid(value)) ? value : valDefault;
    }


    /**
     * Returns empty string if input is null
     * @param value
     * @return
     */
    public String defString(String value) {
        // Only null is replaced, so "  " comes back unchanged.
        return (value != null) ? value : "";
    }


    /**
     * Null or blank input is returned as it is. Otherwise everything is lower-cased and only the
     * first character is raised. A leading space stays, so " hi" remains " hi".
     */
    public String getUpperCaseFirstLetter(String  word) {
        String userFullName = word;
        if(isValid(userFullName)){
            StringBuilder message = new StringBuilder(userFullName.toLowerCase());
            message.setCharAt(0, Character.toUpperCase(message.charAt(0)));
            userFullName = message.toString();

        }
        return userFullName;

    }

}
