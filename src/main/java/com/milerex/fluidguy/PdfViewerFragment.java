/*
 * Downloads a PDF from the URL passed in the "docUrl" extra and displays it in a PDFView.
 * onCreate, or onRequestPermissionsResult once permission is granted, calls downloadAndOpenPDF.
 * That method runs downloadFile on an AsyncTask background thread and loads the result into the
 * view on the UI thread. Progress and error text reach the loading TextView through setText and
 * setTextError, which post to the UI thread. The file name, byte counter and sizes are fields
 * shared between these steps.
 */
package com.milerex.fluidguy;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.Utils.Utility;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class PdfViewerFragment extends Activity {


    View view;
    PDFView pdfView;
    /**
     * This is a relative name under the external storage root, so each download overwrites the
     * same file.
     */
    String dest_file_path = "test.pdf";
    /**
     * downloadFile adds to this byte count on each read and uses it for the percentage.
     */
    int downloadedSize = 0;
    String download_file_url="";
    float per=0;
    TextView tv_loading;
    /**
     * Holds the content length reported by the server, or -1 when it is unknown, and is used as
     * the percentage divisor.
     */
    int totalsize;
    ProgressBar progressBar ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);

        pdfView = findViewById(R.id.pdfview);
        tv_loading = findViewById(R.id.txtMsg);
        progressBar = findViewById(R.id.progress);


        Bundle b = getIntent().getExtras();

        download_file_url = b.getString("docUrl");

        // Only a non-blank URL is downloaded, and here only when Utility.checkPermission returns
        // true; onRequestPermissionsResult is the other path into downloadAndOpenPDF.
        if(isValid(download_file_url)){
            if(Utility.checkPermission(PdfViewerFragment.this ,"write")){
                downloadAndOpenPDF();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and the URL is validated again because this
        // callback is taken for any request code.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && isValid(download_file_url)) {
            downloadAndOpenPDF();
        }
    }
    /**
     * Overload resolution picks this String version for download_file_url; it rejects null and any
     * string that is empty after trimming, so "  " is invalid.
     */
    public Boolean isValid(String av) {
        if (av != null) {
            if (av.trim().equalsIgnoreCase("")) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * True only for a non-null list with at least one element.
     */
    public Boolean isValid(List av) {
        if (av != null) {
            int size = av.size();
            if (size > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
    public Boolean isValidNotNull(List av) {
        if (av != null) {
            return true;
        }
        return false;
    }
    public Boolean isValid(Object av) {
        if (av != null) {
            return true;
        }
        return false;
    }
    /**
     * Works like isValid(Object), but a null value also shows msg as a toast before returning
     * false.
     */
    public Boolean isValid(Object av, String msg) {
        if (av != null) {
            return true;
        } else {
            ToastHandler.newInstance(this).mustShowToast("" + msg);
            return false;
        }

    }

    void downloadAndOpenPDF() {

        // doInBackground runs the blocking download off the UI thread; onPostExecute then runs on
        // the UI thread, where pdfView can be touched.
        new AsyncTask<String, String, File>() {
            @Override
            protected File doInBackground(String... strings) {

                File file =null;
                try {
                     file = downloadFile(download_file_url);

                } catch (Exception e) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                       e.printStackTrace();

                    } catch (Exception e2) {
                        FirebaseCrashlytics.getInstance().recordException(e2);
                        e2.printStackTrace();
                    }

                }
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                if (file!=null) {
                    try {
                        Log.d("FileDownloaded", file.toString());
                        if (file != null) {
                            // Opens at page 1 with vertical swiping and no minimap; the draw and
                            // page-change listeners do nothing, and the view becomes visible once
                            // loading completes.
                            pdfView.fromFile(file).defaultPage(1).showMinimap(false).enableSwipe(true)
                                    .swipeVertical(true).onDraw(new OnDrawListener() {
                                        @Override
                                        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                                        }

                                    }).onLoad(new OnLoadCompleteListener() {
                                        @Override
                                        public void loadComplete(int nbPages) {
                                            Log.d("PagesComplet", nbPages + "fgh");
                                            pdfView.setVisibility(View.VISIBLE);
                                        }
                                    }).onPageChange(new OnPageChangeListener() {
                                        @Override
                                        public void onPageChanged(int page, int pageCount) {

                                        }
                                    }).load();
                        } else {
                            tv_loading.setText("Unable to download...");
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }


    /**
     * Streams the URL body to dest_file_path under external storage and reports progress as it
     * goes. Every exception is caught here and shown as red error text, so callers never see one.
     * The return value is null only when the failure comes before the File object is created.
     */
    File downloadFile(String dwnload_file_path) {
        File file = null;
        try {
            URL url = new URL(dwnload_file_path);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);

            // connect
            urlConnection.connect();

            // set the path where we want to save the file
            File SDCardRoot = Environment.getExternalStorageDirectory();
            // create a new file, to save the downloaded file
            file = new File(SDCardRoot, dest_file_path);

            // Opening the output stream creates or truncates the file before any byte is read.
            FileOutputStream fileOutput = new FileOutputStream(file);

            // Stream used for reading the data from the internet
            InputStream inputStream = urlConnection.getInputStream();


            //this is the total size of the file which we are downloading
            totalsize = urlConnection.getContentLength();


            setText("Starting PDF download...");

            // create a buffer...
            byte[] buffer = new byte[1024 * 1024];
            int bufferLength = 0;

            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
                downloadedSize += bufferLength;
                // For example, 524288 of 2097152 bytes gives 0.25 * 100 = 25, shown as "25%
                // complete".
                per = ((float) downloadedSize / totalsize) * 100;
                int tot = totalsize/1024;
                setText("Downloading PDF " + (int) per + "% complete");
                progressBar.setProgress((int) per);


            }
            // close the output stream when complete //
            fileOutput.close();
            setText("Download Complete");

        } catch (final MalformedURLException e) {
            // Each failure leaves its message in red in the loading text; the last catch covers
            // runtime errors as well.
            setTextError("Malformed url", Color.RED);

        } catch (final IOException e) {
            Log.d("IOException",e.toString());
            setTextError("IOExcption", Color.RED);
        } catch (final Exception e) {

            setTextError("Failed to download image. Please check your internet connection.", Color.RED);

        }
        return file;
    }

    /**
     * Posts to the UI thread because downloadFile calls it from the background thread; the colour
     * stays on the view for later setText messages.
     */
    void setTextError(final String message, final int color) {
        runOnUiThread(new Runnable() {
            public void run() {

                tv_loading.setTextColor(color);
                tv_loading.setText(message);

            }
        });


    }

    void setText(final String txt) {
        runOnUiThread(new Runnable() {
            public void run() {

                tv_loading.setText(txt);

            }
        });


    }
}
