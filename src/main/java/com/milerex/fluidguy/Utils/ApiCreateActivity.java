/*
 * Builds a screen where the user picks a request kind from a spinner, which switches a pagination
 * row and a body field on or off, and tapping "Done" writes a generated Java snippet to a file and
 * offers it for sending through a chooser. onCreate inflates the layout, finds the spinner and
 * pagination views, and then calls setUpActionBar and setClicka in that order. setClicka reads the
 * views onCreate has just found. The spinner's tag holds the selected position, and createApi
 * reads it back as an int. generateNoteOnSD does the file writing and sharing.
 */
package com.milerex.fluidguy.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.milerex.fluidguy.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Every view field stays null until onCreate or setUpActionBar assigns it from the inflated
 * layout, so nothing may touch them before setContentView has run.
 */
public class ApiCreateActivity extends Activity {
    private DeviceFitImageView backImv;
    private DeviceFitTextView titleTxv;
    private PercentRelativeLayout inputPrlay;
    private MaterialSpinner inputSpinner;
    private RelativeLayout paginationRlay;
    private DeviceFitImageView paginDimv;
    private DeviceFitTextView paginDtxv;
    private RelativeLayout bottomPanel, actionBar;
    private LinearLayout leftLlay;
    private LinearLayout rightLlay, actionBarTopLlay;
    private DeviceFitImageView rightImv, attach_dimv;
    private DeviceFitTextView rightTxv;
    private DeviceFitTextView leftTxv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception thrown while inflating or wiring the views is caught here, so the activity
        // stays open with whatever setup finished before the failure.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.api_create);
            actionBar = (RelativeLayout) findViewById(R.id.action_bar);
            inputPrlay = (PercentRelativeLayout) findViewById(R.id.input_prlay);
            inputSpinner = (MaterialSpinner) findViewById(R.id.input_spinner);
            paginationRlay = (RelativeLayout) findViewById(R.id.pagination_rlay);
            paginDimv = (DeviceFitImageView) findViewById(R.id.pagin_dimv);
            paginDtxv = (DeviceFitTextView) findViewById(R.id.pagin_dtxv);

            // setUpActionBar has to run after setContentView, because it looks up the action bar
            // children in the layout that call installed.
            setUpActionBar();
            // setClicka uses paginationRlay and inputSpinner, so it must come after the lookups
            // above or it would throw on a null field.
            setClicka();
        } catch (Exception e) {

        }

    }

    private void setClicka() {
        try {
            // The starting state matches position 0: the pagination row is shown and the body
            // field is hidden, the same as when the first item is picked.
            paginationRlay.setVisibility(View.VISIBLE);
            getBodyEdt().setVisibility(View.GONE);
            // The four items take positions 0 to 3, and the listener below branches on those
            // positions.
            inputSpinner.setItems("Get", "P0st", "PUT", "Delete");
            inputSpinner.setText("Get");
            // The tag is seeded with 0 so createApi can unbox it to an int before the user has
            // made any selection; a null tag would throw on that cast.
            inputSpinner.setTag(0);
            inputSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                                                       @Override
                                                       public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                                                           inputSpinner.setText(item);
                                                           // The position is stored as a boxed Integer so
                                                           // createApi can read the current choice without
                                                           // asking the spinner for its index.
                                                           inputSpinner.setTag((position));
                                                           // For example, position 0 shows pagination and hides
                                                           // the body, and position 1 hides pagination and
                                                           // shows the body. Positions 2 and 3 only hide
                                                           // pagination, so the body keeps its previous
                                                           // visibility: visible after coming from 1, hidden
                                                           // after coming from 0.
                                                           if (position == 0) {
                                                               paginationRlay.setVisibility(View.VISIBLE);
                                                               getBodyEdt().setVisibility(View.GONE);
                                                           } else {
                                                               paginationRlay.setVisibility(View.GONE);
                                                               if (position == 1) {
                                                                   getBodyEdt().setVisibility(View.VISIBLE);
                                                               }
                                                           }
                                                       }
                                                   }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private EditText getUrlEdt() {
        // Each call looks the view up again through findViewById instead of caching it in a field.
        return (EditText) findViewById(R.id.url_edt);
    }

    private EditText getBodyEdt() {
        return (EditText) findViewById(R.id.body_edt);
    }

    /**
     * Runs when the right-hand action bar item is tapped. It first reads the spinner tag as an
     * int, then calls generateNoteOnSD with fixed arguments.
     */
    private void createApi() {
        try {
            if ((int) inputSpinner.getTag() == 0) {
                paginDimv.isSelected();
            }
            // With these arguments the file is named jp inside the Notes directory, and the
            // generated code uses the names mSample, ACTION_SAMPLE and webGetSample.
            generateNoteOnSD(ApiCreateActivity.this, "jp", "Sample");
        } catch (Exception e) {

        }
    }

    // Writes a boilerplate network-call snippet for the given model name to external storage and shares it by e-mail.
    public void generateNoteOnSD(Context context, String sFileName, String sBody) {
        try {

            // For example, sBody "Sample" yields modelName "mSample" and actionName "SAMPLE".
            // toUpperCase uses the device's default locale.
            String modelName = "m" + sBody;
            String actionName = sBody.toUpperCase();
            // The Notes directory sits at the root of external storage, and mkdirs creates it
            // along with any missing parents on first use.
            File root = new File(Environment.getExternalStorageDirectory(), "Notes");
            if (!root.exists()) {
                root.mkdirs();
            }

            // sFileName becomes the file name as given, with no extension added. FileWriter
            // truncates an existing file, so each call replaces the previous snippet.
            File gpxfile = new File(root, sFileName);
            FileWriter writer = new FileWriter(gpxfile);
            // The generated text opens with an action constant and a static starter method that
            // sends an Intent carrying that action to NetworkService.
            writer.append(" public static final String ACTION_" + actionName + " = \"action." + sBody + "\";");
            writer.append(" \n\n");
            writer.append(" public static void startAction" + sBody + "(Context context) {\n");
            writer.append("      Intent intent = new Intent(context, NetworkService.class);\n");
            writer.append("      intent.setAction(ACTION_" + actionName + ");\n");
            writer.append("      context.startService(intent);\n");
            writer.append("   }\n");
            // Next comes a private no-argument fetch method. In it, a null JSON reply posts a
            // failure event; otherwise the reply is parsed into the model field and a success
            // event is posted. A parse exception is recorded, the model is cleared and a failure
            // event is posted.
            writer.append("\n  private void webGet" + sBody + "() {");
            writer.append("\n     try {");
            writer.append("\n         LogUtils.LOGD(\"library\", \"NS webGet" + sBody + "start \");");
            writer.append("\n        String userid = PrefManager.getInstance(getApplicationContext()).getProfileID();");
            writer.append("\n        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {");
            writer.append("\n           @Override");
            writer.append("\n              public void callback(String url, JSONObject json, AjaxStatus status) {");
            writer.append("\n                 if(json == null) {");
            writer.append("\n                     postEventOnMainThread(getNonQuestionNotifyEvent(new NotifyEvent(false, status)));");
            writer.append("\n                  } else {");
            writer.append("\n                   try {");
            writer.append(" \n                " + modelName + " = GsonUtils.getInstance().gsonToM" + sBody + "(json);");
            writer.append("\n                            postEventOnMainThread(getNonQuestionNotifyEvent(new NotifyEvent()));");
            writer.append("\n        } catch (Exception e){");
            writer.append("\n   FirebaseCrashlytics.getInstance().recordException(e);");
            writer.append("\n                          " + modelName + "=null;");
            writer.append("\n                         LogUtils.LOGD(\"library\", \"NS webGet" + sBody + " callback exception \"+e.getMessage());");
            writer.append("\n               postEventOnMainThread(getNonQuestionNotifyEvent(new NotifyEvent(false, e)));");
            writer.append("\n                e.printStackTrace();");
            writer.append("\n                        }");
            writer.append("\n                     }");
            writer.append("\n                 }");
            writer.append("\n            };");
            writer.append("\n           Constants.COMPANYID = PrefManager.getInstance(getApplicationContext()).getCompanyId();");
            writer.append("\n      AQuery aq = new AQuery(this);");
            writer.append("\n      cb.header(\"support-app-id\", \"appid\");");
            writer.append("\n   cb.header(\"support-app-key\", \"appkey\");");
            writer.append("\n   aq.ajax(GLOBALURL + " + "" + ", JSONObject.class, cb);");
            writer.append("\n   } catch (Exception e) {");
            writer.append("\n                  LogUtils.LOGD(\"library\", \"NS webGet" + sBody + " last exception \"+e.getMessage());");
            writer.append("\n          e.printStackTrace();");
            writer.append("\n        }");
            writer.append("\n    }");
            // The second generated method takes skip and limit. When skip is 0, a reply replaces
            // the model and clears the paged response. When skip is non-zero, the reply goes into
            // the paged response if a model already exists, or else becomes the model.
            writer.append("\n public void webGet" + sBody + "(final  int skip, int limit ) {");
            writer.append("\n     try {");
            writer.append("\n          AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {");

            writer.append(" \n            @Override");
            writer.append("\n              public void callback(String url, JSONObject json, AjaxStatus status) {");
            writer.append("\n               hideProgress();");
            writer.append("\n          if(json == null) {");
            writer.append("\n              ToastHandler.newInstance(getActivity()).mustShowToast(\" Please try again \");");
            writer.append("\n              LogUtils.LOGD(\"jp\", \"webGet" + sBody + " json null\");");
            writer.append(" \n                    postEventOnMainThread(new OpenResolvedQsEvent(false, status));");
            writer.append("\n                  } else {");
            writer.append(" \n                   LogUtils.LOGD(\"jp\", \"webGet" + sBody + " json value:\"+json.toString());");
            writer.append("\n                   try {");

            writer.append("\n                        if(skip == 0){");
            writer.append(" \n                   " + modelName + " = GsonUtils.getInstance().gsonTogsonToM" + sBody + "(json);");
            writer.append("\n                    openQsPagedResponse=null;");
            writer.append("\n                   postEventOnMainThread(new OpenResolvedQsEvent(true, false));");
            writer.append("\n                 }");
            writer.append("\n       else {");
            writer.append("\n         if( " + modelName + " != null) {");
            writer.append("\n          openQsPagedResponse=GsonUtils.getInstance().gsonTogsonToM" + sBody + "(json);");
            writer.append("\n            postEventOnMainThread(new OpenResolvedQsEvent(true, true));");
            writer.append("\n         } else {");
            writer.append("\n         " + modelName + " = GsonUtils.getInstance().gsonTogsonToM" + sBody + "(json);");
            writer.append("\n    openQsPagedResponse=null;");
            writer.append("\n    postEventOnMainThread(new OpenResolvedQsEvent(true, false));");
            writer.append("\n                           }");
            writer.append("\n                   }");
            writer.append("\n               } catch (Exception e){FirebaseCrashlytics.getInstance().recordException(e);");
            // In the generated catch branch, the model is reset to a new QuestionResponse instead
            // of null, unlike the no-argument method above.
            writer.append("\n                        " + modelName + " = new QuestionResponse();");
            writer.append("\n                  openQsPagedResponse=null;");
            writer.append("\n      postEventOnMainThread(new OpenResolvedQsEvent(false, e));");
            writer.append("\n          LogUtils.LOGD(\"jp\", \"webGet" + sBody + " please try again first \" + e.getMessage());");
            writer.append("\n          }");
            writer.append("\n        }");
            writer.append("\n     }");
            writer.append("\n       };");
            writer.append("\n         AQuery aq = new AQuery(getActivity());");
            writer.append("\n         cb.header(\"support-app-id\", \"appid\");");
            writer.append("\n         cb.header(\"support-app-key\", \"appkey\");");
            writer.append("\n          aq.ajax(url, JSONObject.class, cb);");
            writer.append("\n     } catch (Exception e){");
            writer.append("\n          hideProgress();");
            writer.append("\n           LogUtils.LOGD(\"jp\", \"webGet" + sBody + "  exception : \" + e.getMessage());");
            writer.append("\n      }");
            writer.append("\n   }");
            // Flushing and closing before sharing ensures the whole snippet is on disk by the time
            // the receiving app reads it.
            writer.flush();
            writer.close();
            // The toast appears only after every write has succeeded. An IOException anywhere
            // above jumps to the catch, which skips both the toast and the share.
            Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();

            // A content: Uri from the app's file provider is handed to whichever app the user
            // picks from the chooser, with read permission granted on it.
            Uri U = FileProvider.getUriForFile(context, "com.milerex.fluidguy.file_provider", gpxfile);

            Intent i = new Intent(Intent.ACTION_SEND);

            // This MIME type restricts the chooser to apps whose intent filters accept it.
            i.setType("vnd.android.cursor.dir/email");
            String to[] = {"developer@mail.example"};
            i.putExtra(Intent.EXTRA_EMAIL, to);

            i.putExtra(Intent.EXTRA_STREAM, U);
            // The receiving app reads the file through the content Uri, so read permission on that
            // Uri has to travel with the Intent.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The recipient array and the subject are extras, and the chosen app may use or ignore
            // them.
            i.putExtra(Intent.EXTRA_SUBJECT, "Code ");

            // createChooser makes the picker appear on every call instead of reusing a default
            // app.
            startActivity(Intent.createChooser(i, "Send email..."));


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the action bar children and sets the bar to a back arrow on the left and a "Done" text
     * on the right. A tap on the left finishes the activity, and a tap on the right runs
     * createApi.
     */
    protected void setUpActionBar() {
        try {
            actionBarTopLlay = (LinearLayout) findViewById(R.id.action_bar_top_llay);
            bottomPanel = (RelativeLayout) findViewById(R.id.bottom_panel);

            leftLlay = (LinearLayout) findViewById(R.id.left_llay);
            backImv = (DeviceFitImageView) findViewById(R.id.back_imv);
            leftTxv = (DeviceFitTextView) findViewById(R.id.left_txv);
            titleTxv = (DeviceFitTextView) findViewById(R.id.title_txv);


            rightLlay = (LinearLayout) findViewById(R.id.right_llay);
            rightTxv = (DeviceFitTextView) findViewById(R.id.right_txv);
            rightImv = (DeviceFitImageView) findViewById(R.id.right_imv);


            rightLlay.setVisibility(View.VISIBLE);
            rightTxv.setVisibility(View.VISIBLE);
            // The right item shows only its text, so the image beside it is removed from the
            // layout with GONE.
            rightImv.setVisibility(View.GONE);
            titleTxv.setVisibility(View.VISIBLE);
            leftLlay.setVisibility(View.VISIBLE);
            backImv.setVisibility(View.VISIBLE);
            // INVISIBLE hides the left text but keeps its space, which holds the back image and
            // title where the layout places them.
            leftTxv.setVisibility(View.INVISIBLE);
            titleTxv.setText("Create APi");
            rightTxv.setText("Done");
            // The listener is attached to the whole left layout, so a tap anywhere in it, not only
            // on the arrow, closes the screen.
            leftLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // createApi does not finish the activity, so the user stays on this screen after the
            // chooser is dismissed.
            rightLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createApi();
                }
            });
        } catch (Exception e) {
            // A failed lookup or a missing view leaves the action bar partly set up, and the stack
            // trace is only printed.
            e.printStackTrace();
        }
    }
}
