/*
 * Shows a "More" screen with two tiles: one for a menu entry named by the "menutabitem" argument
 * and one fixed dashboard tile, each opening its screen through showFragmentHomeActivity. The
 * argument name drives three things: the tile's label through getLabel, its icon through
 * getIconForBottomTab, and the screen opened on tap through getScreenForMenuItem. The two static
 * helpers match names differently: the screen lookup searches lower-cased substrings, while the
 * icon lookup needs an exact name. setUpActionBar runs last in onViewCreated and leaves only the
 * title visible in the action bar.
 */
package com.milerex.fluidguy.fragment;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

public class MoreFragment extends BaseFragment {

    private RelativeLayout chatbot_lay,dashboard_lay;
    private DeviceFitImageView chatbot_img,dashboard_img;
    private DeviceFitTextView chatbot_txv,dashboard_txv;
    /**
     * Name of the menu entry this screen offers; it stays null when the fragment is created
     * without arguments, and the tile's click listener reads it again on each tap.
     */
    String menuitemname=null;
    private View customer_line;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's layout_* attributes are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_more, null);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        chatbot_lay = (RelativeLayout)view.findViewById(R.id.chatbot_lay);
        dashboard_lay = (RelativeLayout)view.findViewById(R.id.dashboard_lay);


        chatbot_img = (DeviceFitImageView) view.findViewById(R.id.chatbot_img);
        dashboard_img = (DeviceFitImageView) view.findViewById(R.id.dashboard_img);
        chatbot_txv = (DeviceFitTextView) view.findViewById(R.id.chatbot_txv);
        dashboard_txv = (DeviceFitTextView) view.findViewById(R.id.dashboard_txv);


        // SRC_ATOP keeps each icon's alpha shape and paints its visible pixels in the filter
        // color.
        PorterDuffColorFilter bluefilter = new PorterDuffColorFilter(getResources().getColor(R.color.fluidblue), PorterDuff.Mode.SRC_ATOP);
        PorterDuffColorFilter greyfilter = new PorterDuffColorFilter(getResources().getColor(R.color.fluid_grey), PorterDuff.Mode.SRC_ATOP);


        // A color filter set on an ImageView applies to whatever drawable it shows later, so the
        // tint still holds after setImageResource replaces the chat bot icon below.
        chatbot_img.setColorFilter(bluefilter);
        dashboard_img.setColorFilter(bluefilter);

        Bundle extras = getArguments();
        if(extras != null){
            menuitemname = extras.getString("menutabitem");
        }

        // Only the first character is upper-cased and the rest is kept as is, e.g. a label
        // "chatbot" becomes "Chatbot" and "my feed" becomes "My feed".
        String label = getLabel(menuitemname);
        String iconText = label.toUpperCase().charAt(0) + label.substring(1);
        chatbot_txv.setText(iconText);
        chatbot_img.setImageResource(getIconForBottomTab(menuitemname));

        chatbot_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile's current text is passed as the title, so a bot screen opened from here
                // shows the capitalized label set above.
                showFragmentHomeActivity(getScreenForMenuItem(menuitemname, chatbot_txv.getText().toString()));
            }
        });

        dashboard_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragmentHomeActivity(new DashBoardMoreFragment());
            }
        });


        setUpActionBar(view);
    }

    /**
     * The screen that a menu entry opens, from this screen's tile and from HomeActivity's tab bar;
     * a bot screen takes title as its title. Matching uses contains on the lower-cased name, so the
     * order of checks decides ties: a name holding both "question" and "bot" opens the question
     * screen. Names that match nothing open the chat bot.
     */
    public static Fragment getScreenForMenuItem(String menuitemname, String title) {
        Bundle b = new Bundle();
        b.putString("chatbottitle", title);
        // menuitemname must be non-null, because toLowerCase is called on it before any check.
        if(menuitemname.toLowerCase().contains("question")) {
            return new QsFragment();
        }
        else if(menuitemname.toLowerCase().contains("feed")) {
            return new FeedFragment();
        }else if(menuitemname.toLowerCase().contains("library")) {
            return new LibCateFragment();
        }else if(menuitemname.toLowerCase().contains("bot")) {
            return ChatBotFragment.newInstance(b);
        }else if(menuitemname.toLowerCase().contains("messages")) {
            // Opening the messages screen also sets this shared static flag to true, and nothing
            // in this method sets it back.
            Constants.isonetooneChat = true;
            return new MessagesFragment();
        }else if(menuitemname.toLowerCase().contains("dashboard")) {
            return new DashBoardMoreFragment();
        }else{
            return ChatBotFragment.newInstance(b);
        }
    }

    /**
     * Matches the exact, case-sensitive name, e.g. "library" gives the library icon, but "Library"
     * or "my library" reaches the default and returns 0, which names no resource. A switch on a
     * String needs item to be non-null.
     */
    public static int getIconForBottomTab(String item){
        int resId = 0;
        switch(item){
            case "messages": resId = R.drawable.tab_qs_selector; break;
            case "library": resId = R.drawable.tab_lib_selector; break;
            case "feed": resId = R.drawable.tab_help_selector; break;
            case "question": resId = R.drawable.tab_ask_qs_selector; break;
            case "chatbot": resId = R.drawable.tab_chatbot_selector; break;
            case "dashboard": resId = R.drawable.tab_dashboard_selector; break;
            default:
                break;
        }

        return resId;
    }

    /**
     * Looks up the shared action-bar views in the inflated layout, sets the title, and hides the
     * back icon, both side texts and the right icon. Any exception, such as a failed cast or a
     * lookup that returns null, is reported to Crashlytics and the screen goes on without it.
     */
    public void setUpActionBar(final View view) {
        try {
            DeviceFitTextView title_txv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            title_txv.setText(R.string.more);
            DeviceFitTextView right_txv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            DeviceFitTextView left_txv = (DeviceFitTextView) view.findViewById(R.id.left_txv);
            ImageView back_imv = (ImageView) view.findViewById(R.id.back_imv);
            DeviceFitImageView right_imv = (DeviceFitImageView) view.findViewById(R.id.right_imv);
            right_imv.setVisibility(View.GONE);
            back_imv.setVisibility(View.GONE);
            left_txv.setVisibility(View.GONE);
            right_txv.setVisibility(View.GONE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Overrides the base event handler and does nothing with the event.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent notifyEvent) {

    }
}
