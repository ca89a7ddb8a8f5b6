/*
 * Shows a web page or document in a WebView and lets the user save the file behind it with the
 * system DownloadManager. Callers launch it through startWebActivity, which puts the URL in the
 * intent and the title in a static field that onCreate, setActionBar and the save methods read.
 * When a title is set, the displayed URL is wrapped in a document viewer, while the unwrapped URL
 * is kept for downloading. The download button enqueues a request and stores its id. A background
 * thread then polls that id to move the progress bar and bring the button back on success. A
 * "type" extra containing "com" instead hands the URL to another app through ACTION_VIEW and calls
 * finish.
 */
package com.milerex.fluidguy.activity;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.NotifyEvent;
import com.squareup.otto.Subscribe;

import java.io.File;

import lib.folderpicker.FolderPicker;

public class WebActivity extends BaseVideoActivity {

    /**
     * Intent extra key under which every starter stores the page URL and onCreate reads it back.
     */
    public static final String URL = "web_url";
    private static final int ID = 123;
    private static final int FOLDERPICKER_CODE = 102;

    private static final String TAG = WebActivity.class.getSimpleName();
    private static final int REQUEST_DIRECTORY = 156;
    /**
     * Static, so it is shared by all instances: each starter overwrites it before launching, and
     * whatever was set last is what the next onCreate, action bar and saved file name use.
     */
    public static String title = "title";
    public static final int  progress_bar_type = 0;
    ImageView my_image;


    WebView wv;
    String newurl;
    /**
     * Holds the URL exactly as received. newurl may later be wrapped in the viewer URL, so
     * downloads must use this field instead.
     */
    String fileonlyURl;


    /**
     * True only between onResume and onPause; the chrome client checks it so the spinner is not
     * driven while the screen is not in the foreground.
     */
    boolean mIsRunning = false;
    final String mimeType = "text/html";
    final String encoding = "UTF-8";
    boolean isWeb = false;
    /**
     * Counts reloads of pages that finished with zero content height, capping the retries in
     * onPageFinished.
     */
    private int tryCount = 0;

    ImageView backarrow;

    RelativeLayout backarrow_layout;
    private ProgressDialog progressDialog;
    private ProgressDialog pDialog;

    DownloadManager manager;
    NotificationCompat.Builder mBuilder;




    private String type;
    NotificationManager mNotifyManager;
    /**
     * DownloadManager id of the most recent request, written by both save methods and read by the
     * polling thread to query status.
     */
    private long enqueue;


    int bytesDownloaded;
    int bytesTotal;

   private  LinearLayout actionBarTopLlay;
    private  RelativeLayout bottomPanel;
    private LinearLayout leftLlay;
    private DeviceFitImageView backImv;
    private DeviceFitTextView leftTxv;
    private DeviceFitTextView titleTxv;
    private LinearLayout rightLlay;
    private DeviceFitImageView logoImv;
    public DeviceFitImageView rightImv;
    public DeviceFitImageView downloadImv;
    public ProgressBar progressBarDownload;
    public TextView tvspacegap;

    /**
     * Stores the title in the static field rather than the intent, so the title is visible as soon
     * as the new instance reads it.
     */
    public static void startWebActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(URL, url);
        WebActivity.title = title;
        context.startActivity(intent);

    }

    /**
     * Clears the static title so a title from an earlier launch does not switch on the viewer
     * wrapping or the title bar here.
     */
    public static void startWebActivity(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(URL, url);
        WebActivity.title = null;
        context.startActivity(intent);

    }

    /**
     * The type extra is checked in onCreate; a value containing "com" opens the URL outside this
     * screen.
     */
    public static void startWebActivity(Context context, String url, String title, String type) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(URL, url);
        WebActivity.title = title;
        intent.putExtra("type", type);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webactivityframe);

        Intent intent = getIntent();

        setActionBar();
        setLoading();



        // newurl and fileonlyURl start out equal; only newurl is changed below.
        newurl = intent.getStringExtra(URL);
        fileonlyURl = intent.getStringExtra(URL);
         type = intent.getStringExtra("type");
        // contains is a substring test, so any type with "com" anywhere in it takes this path. A
        // failure to find a handling app is reported as a toast.
        if (type != null && type.contains("com")) {
            Toast.makeText(this, "Loading please wait...",Toast.LENGTH_LONG).show();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(newurl));
            try {
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG).show();
            }

            // finish only schedules the close, so the rest of onCreate still runs after this
            // block.
            finish();

        }


        // Titled documents are shown through the Google Docs viewer
        if (isValid(newurl) && isValid(title) && !isWeb) {
            newurl = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + newurl;

        }

        wv = (WebView) findViewById(R.id.webview1);
        // The false argument clears only the in-memory cache and leaves cached files on disk.
        wv.clearCache(false);
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                int h = view.getContentHeight();
                Log.d(TAG, "Height = " + h);

                hideProgress();

                // Retry a few times when the page rendered empty
                if (h == 0) {
                    // tryCount goes 0 to 5 before the check fails, so an empty page is reloaded at
                    // most six times per activity instance, and the count is never reset.
                    if (tryCount <= 5) {
                        tryCount++;
                        if (view != null) view.reload();
                    }

                }


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link into this same view keeps navigation
                // inside the activity rather than passing it to a browser.
                showProgress();
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.e(TAG, "Error " + error.toString());
            }


            @Override
            public void onPageCommitVisible(WebView view, String url) {
                String TAG = "webview";
                Log.d(TAG, "onPageCommitVisible");
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                String TAG = "webview";
                Log.d(TAG, "onPageStarted");


            }

        });

        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Each progress tick re-shows the spinner, and only a value of exactly 100 hides
                // it again.
                if (mIsRunning) {
                    showProgress();
                    if (progress == 100) {
                        hideProgress();
                    }
                }
            }
        });


        wv.loadUrl(newurl);
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);

    }

         /**
          * Binds the top bar views and wires their clicks. Any exception, such as a missing view,
          * is only logged, and the remaining setup after that point is skipped.
          */
         private void setActionBar() {

            try {

                actionBarTopLlay = (LinearLayout) findViewById(R.id.action_bar_top_llay);
                bottomPanel = (RelativeLayout) findViewById(R.id.bottom_panel);
                leftLlay = (LinearLayout) findViewById(R.id.left_llay);
                backImv = (DeviceFitImageView) findViewById(R.id.back_imv);
                leftTxv = (DeviceFitTextView) findViewById(R.id.left_txv);
                titleTxv = (DeviceFitTextView) findViewById(R.id.title_txv);
                rightLlay = (LinearLayout) findViewById(R.id.right_llay);
                logoImv = (DeviceFitImageView) findViewById(R.id.logo_imv);
                rightImv = (DeviceFitImageView) findViewById(R.id.right_imv);
                //save files
                downloadImv =  (DeviceFitImageView) findViewById(R.id.download_imv1);
                progressBarDownload = (ProgressBar) findViewById(R.id.progressBarDownload1);
                tvspacegap = (TextView)findViewById(R.id.tvspacegap1);

                rightLlay.setVisibility(View.VISIBLE);
                rightImv.setVisibility(View.VISIBLE);
                logoImv.setVisibility(View.VISIBLE);

                titleTxv.setVisibility(View.INVISIBLE);

                leftLlay.setVisibility(View.VISIBLE);
                backImv.setVisibility(View.VISIBLE);
                leftTxv.setVisibility(View.VISIBLE);

                downloadImv.setVisibility(View.VISIBLE);

                leftTxv.setText(getResources().getString(R.string.Back));
                leftTxv.setTextColor(getResources().getColor(R.color.colorPrimary));

                // With a title, the title text replaces the "Back" label beside the arrow.
                if (isValid(title)){
                    titleTxv.setVisibility(View.VISIBLE);

                    leftTxv.setVisibility(View.GONE);
                    titleTxv.setTextColor(getResources().getColor(R.color.black));
                    defSetText(titleTxv, title);
                }

                // SRC_ATOP tints the arrow's drawable with the dark primary color while keeping
                // its shape.
                backImv.getDrawable().setColorFilter(getResources()
                        .getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);



                backImv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        overridePendingTransition(R.anim.left_to_right,
                                R.anim.right_to_left);
                    }
                });

                leftLlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        overridePendingTransition(R.anim.left_to_right,
                                R.anim.right_to_left);
                    }
                });

                // Reloads whatever page the WebView currently shows, which may be the
                // viewer-wrapped URL.
                rightImv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        wv.reload();
                    }

                });


                downloadImv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // If the check reports no permission yet, nothing happens here; the save
                        // is retried from onRequestPermissionsResult.
                        if (Utility.checkPermission( WebActivity.this, "write") ) {
                            savefile3();

                        }
                    }
                });


            } catch (Exception e) {
                LogUtils.LOGD("exception", " webview exception "+e.getMessage());
            }
        }

    private void openfolderpicker() {
        // Open the folder picker in the downloads directory
        Intent folderPickerIntent = new Intent(this, FolderPicker.class);
        folderPickerIntent.putExtra("location", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        startActivityForResult(folderPickerIntent, FOLDERPICKER_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        // Download into the folder chosen in the folder picker
        switch (requestCode) {
            case FOLDERPICKER_CODE:
                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen path in the "data" extra. A value of "0" is
                    // mapped to an empty location.
                    String folder_location = returnIntent.getExtras().getString("data");
                    String parent ="";
                    if (folder_location!=null && folder_location.equalsIgnoreCase("0"))
                        folder_location= "";


                    // Keeps only the last path segment, for example "/storage/emulated/0/Download"
                    // becomes "Download", because savefile2 takes a directory name relative to the
                    // storage root.
                    if (folder_location!=null)
                        parent = folder_location.substring(folder_location.lastIndexOf("/") + 1);

                    // Choosing the storage root itself passes an empty parent, so the file goes to
                    // "/SnapSupport" directly under the root.
                    savefile2( folder_location.equalsIgnoreCase( Environment.getExternalStorageDirectory().toString()

                    ) ? "" : parent);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 126:
                if (permissions.length > 0) {
                    boolean allAllowed = true;
                    for (int i = 0; i < permissions.length; i++) {
                        // Every requested permission must be granted. For example, with two
                        // permissions and one denied, allAllowed ends false and no download
                        // starts.
                        allAllowed = allAllowed && (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                    }
                    if (allAllowed) {
                        savefile3();
                    }

                }
                break;


        }
    }

    private void savefile3(){

        // String.valueOf turns a null title into the text "null" rather than throwing.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SnapSupportV2",
                String.valueOf(title));

        if (file.exists()) {
            Toast.makeText(this, getString(R.string.File_already_exists), Toast.LENGTH_SHORT).show();

        } else {

            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(fileonlyURl));
            request.setDescription(getString(R.string.File_is_being_downloaded));
            request.setTitle(getString(R.string.File_download));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE);

            String title_with_file_extension = title;
            if(fileonlyURl != null && fileonlyURl.lastIndexOf(".") > 0)
                title_with_file_extension += fileonlyURl.substring(fileonlyURl.lastIndexOf("."));
            // The destination is resolved under the public Documents directory, in the subfolder
            // "SnapSupportV2".
            request.setDestinationInExternalPublicDir( Environment.DIRECTORY_DOCUMENTS, "SnapSupportV2" + "/"+ title_with_file_extension);

            manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue returns immediately with the request id, and the transfer runs in the system
            // service.
            enqueue = manager.enqueue(request);

            setupprogress3();
        }
    }
    private void savefile2(String parent) {

        // For example, a parent of "Download" gives "<storage root>/Download/SnapSupport", and the
        // title is the file name there.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + parent + "/SnapSupport";

        File file = new File(path,
                title);

        if (file.exists()) {
            Toast.makeText(this, R.string.File_already_exists, Toast.LENGTH_SHORT).show();

        } else {

            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(fileonlyURl));
            request.setDescription(getString(R.string.File_is_being_downloaded));
            request.setTitle(getString(R.string.File_download));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE);
            // Unlike savefile3, the file name here is the bare title with no extension appended.
            request.setDestinationInExternalPublicDir( parent+ "/SnapSupport", title);

            manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            enqueue = manager.enqueue(request);

            setupprogress3();
        }
    }

    /**
     * Swaps the download button for a determinate bar scaled 0 to 100, then starts a thread that
     * polls the request stored in enqueue.
     */
    private void setupprogress3() {

        progressBarDownload.setVisibility(View.VISIBLE);
        tvspacegap.setVisibility(View.GONE);
        downloadImv.setVisibility(View.GONE);

        progressBarDownload.setIndeterminate(false);
        progressBarDownload.setMax(100);

        // Poll the download manager until the download has completed
        new Thread(new Runnable() {

            @Override
            public void run() {

                boolean downloading = true;
                // The loop ends when the status reads STATUS_SUCCESSFUL or STATUS_FAILED, or the
                // download is no longer listed; a paused download keeps it polling with no delay.
                while (downloading) {

                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(enqueue);

                    Cursor cursor = manager.query(q);
                    // An empty cursor means the id is no longer known to the DownloadManager, for
                    // example after the download was removed, so polling stops.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        break;
                    }
                    int bytes_downloaded = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(
                            DownloadManager.COLUMN_TOTAL_SIZE_BYTES));


                    int status = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL
                            || status == DownloadManager.STATUS_FAILED) {
                        downloading = false;
                    }

                    // The 100L makes the multiplication long, so large byte counts do not overflow
                    // int. For example, 512000 of 2048000 bytes gives 25.
                    final int dl_progress = (int) ((bytes_downloaded * 100l) / bytes_total);

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            progressBarDownload.setProgress(dl_progress);

                        }
                    });

                    // statusMessage is called for its side effects as well: on success it also
                    // sleeps and restores the button before this line logs.
                    Log.d("download!", statusMessage(cursor, bytes_downloaded,0));
                    cursor.close();
                }

            }
        }).start();

    }
    /**
     * Maps the cursor's status column to a localized message. The value argument is only appended
     * to the text, and the single caller passes 0.
     */
    private String statusMessage(Cursor c, int bytes_downloaded, int value) {

        String msg;

        switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_FAILED :
                msg = getString(R.string.Download_failed);
                break;

            case DownloadManager.STATUS_PAUSED :
                msg = getString(R.string.Download_paused);
                break;

            case DownloadManager.STATUS_PENDING :
                msg = getString(R.string.Download_pending);
                break;

            case DownloadManager.STATUS_RUNNING :
                // For example, 4096 bytes so far gives the in-progress string followed by "4096
                // 0".
                msg = getString(R.string.Download_in_progress)+bytes_downloaded+" "+value;
                break;

            case DownloadManager.STATUS_SUCCESSFUL :
                msg = getString(R.string.Download_complete)+bytes_downloaded+" "+value;
                // The calling background thread waits three seconds before the runnable restores
                // the download button, so the screen stays responsive during that time.
                try {
                    Thread.sleep (3000);
                } catch (InterruptedException e) {
                    Log.d(TAG,"sleep failure");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       progressBarDownload.setVisibility(View.GONE);
                        tvspacegap.setVisibility(View.VISIBLE);
                        downloadImv.setVisibility(View.VISIBLE);
                    }
                });

                break;

            default :
                msg = getString(R.string.Download_is_nowhere_in_sight);
                break;
        }

        return (msg);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Paired with onPause below so the progress callbacks act only while the screen is in the
        // foreground.
        mIsRunning = true;

    }

    @Override
    public void onPause() {
        super.onPause();

        mIsRunning = false;

    }

    @Override
    public View.OnClickListener hangupClickListener() {
        // Returns no listener for the base class hook, so this screen supplies no hang-up action.
        return null;
    }

    @Override
    protected void onBackAlertFragment() {

    }

    @Subscribe
    @Override
    public void onNotifyEvent(NotifyEvent event) {

    }
}
