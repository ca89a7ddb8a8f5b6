/*
 * Hosts one fragment that is handed over through static fields. Each openCustomFraActivity
 * overload optionally sets a bundle as the fragment's arguments, stores the fragment, clears
 * conversation_id and starts the activity. onCreate then shows that fragment, or finishes if
 * isValid rejects it or setup throws. Activity results are forwarded to every fragment in the
 * manager. Otto chat events show a banner for two seconds when their conversation differs from
 * conversation_id. Because the hand-off is static, the latest open call decides which fragment the
 * next created activity shows.
 */
package com.milerex.fluidguy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.LayerNewChatEvent;
import com.milerex.fluidguy.event.NotifyEvent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

import java.util.List;

public class CustomFragmentActivityTemp extends BaseVideoActivity {
    private LinearLayout container;
    /**
     * Static and shared: written by the open methods before startActivity and read in onCreate.
     * Nothing in this class clears it afterwards.
     */
    public static Fragment fragment;
    /**
     * Every open overload sets this to null, and nothing else in this class assigns it.
     */
    public static String conversation_id;
    RelativeLayout conversation_rlay;

    /**
     * The Context and Activity overloads behave the same. The bundle overloads attach their
     * arguments before the fragment is stored.
     */
    public static void openCustomFraActivity(Context con, Fragment mfragment) {
        Intent intent = new Intent(con, CustomFragmentActivityTemp.class);
        fragment = mfragment;
        conversation_id = null;
        LogUtils.LOGD("layerchat", "CFA Context openCustomFraActivity " + conversation_id);

        con.startActivity(intent);
    }

    public static void openCustomFraActivity(Activity con, Fragment mfragment) {
        Intent intent = new Intent(con, CustomFragmentActivityTemp.class);

        fragment = mfragment;
        conversation_id = null;
        LogUtils.LOGD("layerchat", "CFA Activity openCustomFraActivity " + conversation_id);

        con.startActivity(intent);
    }

    public static void openCustomFraActivity(Activity con, Fragment mfragment, Bundle bundle) {
        mfragment.setArguments(bundle);
        Intent intent = new Intent(con, CustomFragmentActivityTemp.class);

        fragment = mfragment;
        conversation_id = null;
        LogUtils.LOGD("layerchat", "CFA Activity openCustomFraActivity " + conversation_id);
        con.startActivity(intent);
    }

    public static void openCustomFraActivity(Context con, Fragment mfragment, Bundle bundle) {
        mfragment.setArguments(bundle);
        Intent intent = new Intent(con, CustomFragmentActivityTemp.class);
        fragment = mfragment;
        conversation_id = null;
        LogUtils.LOGD("layerchat", "CFA Context openCustomFraActivity " + conversation_id);

        con.startActivity(intent);
    }

    @Override
    public void hideKeyboard(){
        // Only hide when a view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.trans_leftin,
                R.anim.trans_leftout);
        setContentView(R.layout.activty_custom_fragment);
        conversation_rlay = (RelativeLayout) findViewById(R.id.conversation_rlay);
        // The new-chat banner starts hidden and is shown only by onLayerNewChatEvent.
        conversation_rlay.setVisibility(View.GONE);
        try {
            container = findViewById(R.id.container);
            // isValid comes from the base activity. If it fails, or anything in this block throws,
            // the activity closes without showing a fragment.
            if(isValid(fragment))
                showFragment(fragment);
            else
                finish();
        }catch(Exception e){
            finish();
        }
    }

    public void showFragment(Fragment fragment) {
        // The fragment's toString() is used as the back stack name.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack((fragment)+"").commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // Back closes the whole activity instead of popping the hosted fragment.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            finish();
        }catch(Exception e){

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.LOGD("layerutils", " image on Qs detail activity");
        try {
            // Passes the result to every fragment in the support manager, not only the hosted one.
            // Any exception is sent to Crashlytics and a retry toast is shown.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment f : fragments) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }catch(Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            ToastHandler.newInstance(this).mustShowToast(getString(R.string.Please_Try_Again));
        }
    }
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
    }

    public String getConversationId(){
        String layer_conversationtId = null;
        try {
            layer_conversationtId = this.conversation_id;
        }catch(Exception e){

        }
        return layer_conversationtId;
    }

    /**
     * Only successful events are handled. An event for the current conversation hides the banner,
     * and any other conversation shows it for 2000 ms.
     */
    @Subscribe
    public void onLayerNewChatEvent(LayerNewChatEvent event) {
        try {
            if (event.isSuccess) {
                LogUtils.LOGD("layerchat", "QDA onLayerNewChatEvent conerstionid  " + getConversationId());
                LogUtils.LOGD("layerchat", "QDA onLayerNewChatEvent event conver  " + event.getCnversationid());
                if (getConversationId().equalsIgnoreCase(event.getCnversationid())) {
                    conversation_rlay.setVisibility(View.GONE);

                } else {
                    LogUtils.LOGD("layerchat", "QDA onLayerNewChatEvent else");
                    conversation_rlay.setVisibility(View.VISIBLE);
                    // The Handler posts to the calling thread's looper. Each event schedules its
                    // own hide, so if events arrive at 0 s and 1 s, the first hide at 2 s hides
                    // the banner a second before the second event's window would end.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            conversation_rlay.setVisibility(View.GONE);

                        }
                    }, 2000);
                }
            }
        }catch (Exception e){
            // An exception while matching ids, such as from a null conversation id, still shows
            // the banner for two seconds.
            LogUtils.LOGD("layerchat", " QDA onLayerNewChatEvent exception "+e.getMessage());

            conversation_rlay.setVisibility(View.VISIBLE);
            Handler handler  = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    conversation_rlay.setVisibility(View.GONE);

                }
            }, 2000);
        }

    }

    @Override
    public View.OnClickListener hangupClickListener() {
        return null;
    }

    @Override
    protected void onBackAlertFragment() {

    }
}
