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
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

import java.util.List;

public class CustomFragmentActivity extends BaseVideoActivity {
    private LinearLayout container;
    /**
     * The fragment to show is passed through this static field rather than the Intent, so it must
     * be set before startActivity. A process restart leaves it null, and onCreate then finishes.
     */
    public static Fragment fragment;
    /**
     * Every opener resets this to null. onLayerNewChatEvent calls equalsIgnoreCase on it, which
     * throws, so the catch branch shows the banner.
     */
    public static String conversation_id;
    RelativeLayout conversation_rlay;

    /**
     * All four openers share the static fragment. Opening a second instance before the first one's
     * onCreate replaces the fragment that will be shown.
     */
    public static void openCustomFraActivity(Context con, Fragment mfragment) {
        Intent intent = new Intent(con, CustomFragmentActivity.class);
        fragment = mfragment;
        conversation_id = null;
        LogUtils.LOGD("layerchat", "CFA Context openCustomFraActivity " + conversation_id);

        con.startActivity(intent);
    }

    public static void openCustomFraActivity(Activity con, Fragment mfragment) {
        Intent intent = new Intent(con, CustomFragmentActivity.class);

        fragment = mfragment;
        conversation_id = null;
        LogUtils.LOGD("layerchat", "CFA Activity openCustomFraActivity " + conversation_id);

        con.startActivity(intent);
    }

    public static void openCustomFraActivity(Activity con, Fragment mfragment, Bundle bundle) {
        // The arguments are attached before the fragment is published through the static field, so
        // they are in place when showFragment commits it.
        mfragment.setArguments(bundle);
        Intent intent = new Intent(con, CustomFragmentActivity.class);

        fragment = mfragment;
        conversation_id = null;
        LogUtils.LOGD("layerchat", "CFA Activity openCustomFraActivity " + conversation_id);
        con.startActivity(intent);
    }

    public static void openCustomFraActivity(Context con, Fragment mfragment, Bundle bundle) {
        mfragment.setArguments(bundle);
        Intent intent = new Intent(con, CustomFragmentActivity.class);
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
        conversation_rlay.setVisibility(View.GONE);
        try {
            container = findViewById(R.id.container);
            // Screens with no valid fragment close at once instead of showing an empty container.
            // Any exception during setup also closes it.
            if(isValid(fragment))
                showFragment(fragment);
            else
                finish();
        }catch(Exception e){
            finish();
        }
    }

    public void showFragment(Fragment fragment) {
        // The back-stack name is the fragment's toString, so it differs per instance.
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
        // Leaving refreshes the unread count and the first page of one-to-one users, offset 0 and
        // size 10. finish skips the fragment back stack entirely.
        NetworkService.startActionMsgUnreadCount(this);
        NetworkService.startActionOnetoOneUsers(this, 0 ,10);
        finish();
    }

    @Override
    public void onDestroy() {
      super.onDestroy();
        try {
            // Repeats the refresh from onBackPressed, so leaving by back triggers it twice. The
            // try block keeps destroy from throwing.
            NetworkService.startActionMsgUnreadCount(this);
            NetworkService.startActionOnetoOneUsers(this, 0 ,10);
            finish();
        }catch(Exception e){

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.LOGD("layerutils", " image on Qs detail activity");
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                // Results are forwarded to every attached fragment, so each fragment must check
                // requestCode itself. A failure in any of them shows a retry toast.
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

    @Subscribe
    public void onLayerNewChatEvent(LayerNewChatEvent event) {
        try {
            if (event.isSuccess) {
                LogUtils.LOGD("layerchat", "QDA onLayerNewChatEvent conerstionid  " + getConversationId());
                LogUtils.LOGD("layerchat", "QDA onLayerNewChatEvent event conver  " + event.getCnversationid());
                // A new message in the open conversation keeps the banner hidden. A message in
                // another conversation shows it for 2000 ms.
                if (getConversationId().equalsIgnoreCase(event.getCnversationid())) {
                    conversation_rlay.setVisibility(View.GONE);

                } else {
                    LogUtils.LOGD("layerchat", "QDA onLayerNewChatEvent else");
                    conversation_rlay.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            conversation_rlay.setVisibility(View.GONE);

                        }
                    }, 2000);
                }
            }
        }catch (Exception e){
            LogUtils.LOGD("layerchat", " QDA onLayerNewChatEvent exception "+e.getMessage());

            // On any failure, including a null conversation id, the banner is shown for 2000 ms
            // just like for another conversation.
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
