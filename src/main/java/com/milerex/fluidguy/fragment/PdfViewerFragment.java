/*
 * Downloads a PDF from the URL passed in the "docUrl" argument into the Constants.root_file_path
 * folder and shows it in a PDFView. onViewCreated reads the URL and starts downloadAndOpenPDF. Its
 * AsyncTask reuses a copy already stored under the URL's last path segment, or else calls
 * downloFile on the background thread. Background code reports progress and errors through setText
 * and setTextError, which hop to the UI thread and read the shared fields per and hud. If opening
 * the file in onPostExecute throws, downloadAndOpenPDFAuto deletes the stored copy and downloads
 * it once more before opening it.
 */
package com.milerex.fluidguy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.CustomFragmentActivity;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * The fields below are shared between the UI thread and AsyncTask worker threads. Download code
 * writes totalsize, downloadedSize and per, and setText reads per on the UI thread to move the HUD
 * ring.
 */
public class PdfViewerFragment extends BaseFragment{

    private PDFView pdfView;
    private ProgressBar progress;
    /**
     * Replaced by each download task's onPreExecute with a determinate HUD whose maximum is 100.
     * Both the download methods and onPostExecute dismiss it.
     */
    KProgressHUD hud;
    /**
     * responseDtxv carries status text such as the download percentage, and link_dtxv shows the
     * document URL once setTextError runs.
     */
    private DeviceFitTextView responseDtxv, link_dtxv;
    String dest_file_path = "test.pdf";
    int downloadedSize = 0;
    /**
     * Holds both the source of the download and, through its last path segment, the local file
     * name.
     */
    String download_file_url = "";
    /**
     * Taken from the response's Content-Length and used as the divisor when computing per.
     */
    int totalsize;
    /**
     * Download percentage as a float, written in the copy loop and truncated to int when pushed
     * into the HUD.
     */
    float per = 0;
    /**
     * Created with no explicit Looper, so it binds to the thread that constructs the fragment;
     * runRunnable posts to it.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as the root means the layout root gets no LayoutParams from container; the
        // fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_pdf_viewer,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Placeholder HUD; onPreExecute replaces it with a configured one as soon as a download
        // starts.
        hud = KProgressHUD.create(getActivity());
        responseDtxv = view.findViewById(R.id.response_dtxv);
        link_dtxv = view.findViewById(R.id.link_dtxv);
        // The link stays hidden until setTextError reveals it after a failure.
        link_dtxv.setVisibility(View.GONE);
        progress = view.findViewById(R.id.progress);
        pdfView = view.findViewById(R.id.pdfview);
        // getArguments returns null when the fragment was created without arguments, so callers
        // must always supply a Bundle holding "docUrl".
        download_file_url = getArguments().getString("docUrl");
        LogUtils.LOGD("devuser01", " download_file_url " + download_file_url);
        setUpActionBar(view);
        // With a URL that fails isValid no task starts and the screen shows only the action bar
        // and empty views.
        if (isValid(download_file_url)) {
            downloadAndOpenPDF();
        }

    }

    void downloadAndOpenPDF() {
        // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker.
        // execute() passes no parameters, so the URL is read from the field instead.
        new AsyncTask<String, String, File>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Non-cancellable with a maximum of 100, so the percentage in per maps straight
                // onto the ring.
                hud = KProgressHUD.create(getActivity())
                        .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                        .setLabel("Please wait")
                        .setCancellable(false)
                        .setMaxProgress(100)
                        .show();
                if (isValid(hud))
                    hud.setProgress(0);
            }

            @Override
            protected File doInBackground(String... strings) {
                File file = null;
                String requestedURL = download_file_url;
                int file_Name_Index = requestedURL.lastIndexOf("/");
                String fileName = requestedURL.substring(file_Name_Index + 1);
                // A stored copy is opened without touching the network; only a missing file
                // triggers a download.
                if (!isFileExsist(fileName)) {
                    try {
                        // downloFile catches its own exceptions and reports them, so this outer
                        // handler only sees what escapes it; it records the exception to
                        // Crashlytics and shows the error link.
                        file = downloFile();
                    } catch (Exception ex) {
                        try {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            setTextError("File Not Supported" + ex.getMessage(), Color.RED);
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                            ex.printStackTrace();
                        } catch (Exception ex1) {
                            FirebaseCrashlytics.getInstance().recordException(ex1);
                            setTextError("File Not Supported", Color.RED);
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                            ex1.printStackTrace();
                        }
                    }
                } else {
                    // For a cached file the status text is set as if a download had just finished,
                    // and the existing path is returned.
                    setText(getString(R.string.Download_Complete));
                    file = new File(Constants.root_file_path, fileName);
                }
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                try {
                    // Dismissed before loading so the HUD does not cover the PDF view.
                    if (isValid(hud))
                        hud.dismiss();
                    if (file != null) {
                        Log.d("FileDownloaded", file.toString());
                        if (file != null) {
                            // Opens on page 1 with vertical swiping and no minimap; the draw and
                            // page-change listeners are empty.
                            pdfView.fromFile(file)
                                    .defaultPage(1)
                                    .showMinimap(false)
                                    .enableSwipe(true)
                                    .swipeVertical(true)
                                    .onDraw(new OnDrawListener() {
                                        @Override
                                        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                                        }
                                    })
                                    .onLoad(new OnLoadCompleteListener() {
                                        @Override
                                        public void loadComplete(int nbPages) {
                                            Log.d("PagesComplet", nbPages + "fgh");
                                            // The view is made visible only once the library
                                            // reports the document loaded, with nbPages as the
                                            // page count.
                                            pdfView.setVisibility(View.VISIBLE);
                                        }
                                    })
                                    .onPageChange(new OnPageChangeListener() {
                                        @Override
                                        public void onPageChanged(int page, int pageCount) {
                                        }
                                    })
                                    .load();
                        } else {
                            responseDtxv.setText(R.string.Unable_to_download);
                        }
                    }
                } catch (Exception ex) {
                    // Any failure while opening, such as a corrupt cached copy, falls back to a
                    // fresh download when the URL is still valid.
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    if (isValid(download_file_url))
                        downloadAndOpenPDFAuto();
                    ex.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Same flow as downloadAndOpenPDF except that it never reuses a stored copy. Its onPostExecute
     * has no further fallback, so after a failed open the retry happens once.
     */
    void downloadAndOpenPDFAuto() {
        new AsyncTask<String, String, File>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                hud = KProgressHUD.create(getActivity())
                        .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                        .setLabel("Please wait")
                        .setCancellable(false)
                        .setMaxProgress(100)
                        .show();
                if (isValid(hud))
                    hud.setProgress(0);
            }

            @Override
            protected File doInBackground(String... strings) {
                File file = null;
                String requestedURL = download_file_url;
                int file_Name_Index = requestedURL.lastIndexOf("/");
                String fileName = requestedURL.substring(file_Name_Index + 1);
                // Deleting first ensures the copy that failed to open is replaced rather than
                // reused.
                isFileExsistDelete(fileName);
                try {
                    file = downloFile();
                } catch (Exception ex) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        setTextError("File Not Supported", Color.RED);
                        ex.printStackTrace();
                    } catch (Exception ex1) {
                        FirebaseCrashlytics.getInstance().recordException(ex1);
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        setTextError("File Not Supported", Color.RED);
                        ex1.printStackTrace();
                    }
                }
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                try {
                    if (isValid(hud))
                        hud.dismiss();
                    if (file != null) {
                        Log.d("FileDownloaded", file.toString());
                        if (file != null) {
                            pdfView.fromFile(file)
                                    .defaultPage(1)
                                    .showMinimap(false)
                                    .enableSwipe(true)
                                    .swipeVertical(true)
                                    .onDraw(new OnDrawListener() {
                                        @Override
                                        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                                        }
                                    })
                                    .onLoad(new OnLoadCompleteListener() {
                                        @Override
                                        public void loadComplete(int nbPages) {
                                            Log.d("PagesComplet", nbPages + "fgh");
                                            pdfView.setVisibility(View.VISIBLE);
                                        }
                                    })
                                    .onPageChange(new OnPageChangeListener() {
                                        @Override
                                        public void onPageChanged(int page, int pageCount) {
                                        }
                                    })
                                    .load();
                        } else {
                            responseDtxv.setText(R.string.Unable_to_download);
                        }
                    }
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    ex.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Streams the body over HttpURLConnection in 1 MiB chunks and reports progress after each
     * chunk. With totalsize 4,000,000, the first full chunk gives downloadedSize 1,048,576, so per
     * is 26.2 and the status shows 26.
     */
    File downloadFile() {

        File file = null;
        HttpURLConnection urlConnection = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(download_file_url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(true);
            //CONNECT
            urlConnection.connect();
            //create folder
            File root_file = new File(Constants.root_file_path);
            if (!root_file.exists()) {
                root_file.mkdirs(); //creates a directory
            }
            // Unlike the cache check, substring(index) keeps the leading slash, e.g. "/a.pdf".
            // java.io.File collapses the doubled separator, so both name the same file.
            int file_Name_Index = download_file_url.lastIndexOf("/");
            String fileName = download_file_url.substring(file_Name_Index);
            file = new File(root_file + File.separator + fileName);
            // createNewFile does nothing if the file already exists; the FileOutputStream then
            // truncates it.
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            InputStream inputStream = urlConnection.getInputStream();
            totalsize = urlConnection.getContentLength();
            setText(getString(R.string.Starting_PDF_download));
            byte[] buffer = new byte[1024 * 1024];
            int bufferLength = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bufferLength);
                downloadedSize += bufferLength;
                // Cast to float before dividing so the ratio is not truncated to 0 by integer
                // division.
                per = ((float) downloadedSize / totalsize) * 100;
                int total2 = totalsize / 1024;
                String per2 = getString(R.string.Downloading_PDF) + (int) per + getString(R.string.per_complete);
                setText(per2);
            }
            fileOutputStream.close();
            setText(getString(R.string.Download_Complete));
            if (isValid(hud))
                hud.dismiss();

        } catch (MalformedURLException ex) {
            setTextError(getString(R.string.File_Not_Supported), Color.RED);
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (IOException ex) {
            Log.d("IOException", ex.toString());
            setTextError(getString(R.string.File_Not_Supported), Color.RED);
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
            setTextError(getString(R.string.File_Not_Supported), Color.RED);
            if (file != null && file.exists()) {
                file.delete();
            }
        } finally {
            // Runs on success and failure alike, so the HUD is always gone and the stream closed
            // when the method returns.
            if (isValid(hud))
                hud.dismiss();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return file;
    }


    /**
     * Downloads with Apache HttpClient and copies the body one byte at a time. This is the method
     * both download tasks call. No progress is computed here, so the HUD keeps whatever value per
     * already holds.
     */
    File downloFile() {
        File file = null;
        FileOutputStream fos = null;
        try {
            File root_file = new File(Constants.root_file_path);
            if (!root_file.exists()) {
                root_file.mkdirs(); //creates a directory
            }
            // URI.create throws IllegalArgumentException for a malformed URL, which lands in the
            // catch below.
            URI uri = URI.create(download_file_url);
            int file_Name_Index = download_file_url.lastIndexOf("/");
            String fileName = download_file_url.substring(file_Name_Index);
            file = new File(root_file + File.separator + fileName);
            file.createNewFile();
            // Opening this stream creates or truncates the target file before the request is sent.
            fos = new FileOutputStream(file);
            HttpClient client = HttpClientBuilder.create().build();
            HttpResponse response = client.execute(new HttpGet(uri));
            int statusCode = response.getStatusLine().getStatusCode();
            // Only 2xx responses are accepted; for example a 404 throws "HTTP 404", which the
            // catch turns into the error text and deletes the file.
            if (statusCode < 200 || statusCode >= 300) {
                throw new IOException("HTTP " + statusCode);
            }
            InputStream in = response.getEntity().getContent();
            FileOutputStream f = new FileOutputStream(file);
            int c;
            // read() returns one byte as 0–255 or -1 at end of stream.
            while ((c = in.read()) != -1) {
                f.write(c);
            }
            in.close();
            f.close();
            setText(getString(R.string.Download_Complete));
            if (isValid(hud))
                hud.dismiss();
        } catch (Exception ex) {
            setTextError(getString(R.string.File_Not_Supported), Color.RED);
            if (file != null && file.exists()) {
                file.delete();
            }
        } finally {
            if (isValid(hud))
                hud.dismiss();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Same as downloadFile but casts the connection to HttpsURLConnection. A plain http URL
     * therefore throws ClassCastException, which the final catch reports as File_Not_Supported.
     */
    File downloadHtppsFile() {

        File file = null;
        HttpsURLConnection urlConnection = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(download_file_url);
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(true);
            //CONNECT
            urlConnection.connect();
            //create folder
            File root_file = new File(Constants.root_file_path);
            if (!root_file.exists()) {
                root_file.mkdirs(); //creates a directory
            }
            // As in downloadFile, the name keeps its leading slash, e.g. "/a.pdf".
            int file_Name_Index = download_file_url.lastIndexOf("/");
            String fileName = download_file_url.substring(file_Name_Index);
            file = new File(root_file + File.separator + fileName);
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            InputStream inputStream = urlConnection.getInputStream();
            totalsize = urlConnection.getContentLength();
            setText(getString(R.string.Starting_PDF_download));
            byte[] buffer = new byte[1024 * 1024];
            int bufferLength = 0;
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bufferLength);
                downloadedSize += bufferLength;
                per = ((float) downloadedSize / totalsize) * 100;
                int total2 = totalsize / 1024;
                String per2 = getString(R.string.Downloading_PDF) + (int) per + getString(R.string.per_complete);
                setText(per2);
            }
            fileOutputStream.close();
            setText(getString(R.string.Download_Complete));
            if (isValid(hud))
                hud.dismiss();

        } catch (MalformedURLException ex) {
            setTextError(getString(R.string.File_Not_Supported), Color.RED);
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (IOException ex) {
            Log.d("IOException", ex.toString());
            setTextError(getString(R.string.File_Not_Supported), Color.RED);
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
            setTextError(getString(R.string.File_Not_Supported), Color.RED);
            if (file != null && file.exists()) {
                file.delete();
            }
        } finally {
            if (isValid(hud))
                hud.dismiss();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return file;
    }


    /**
     * Builds the same path the download writes to, root folder plus file name, and reports whether
     * it exists. The result is boxed as Boolean.
     */
    public Boolean isFileExsist(String fileName) {
        File file = new File(Constants.root_file_path + File.separator + fileName);
        return file.exists();
    }

    /**
     * Removes the stored copy if present; a missing file is simply left alone.
     */
    public void isFileExsistDelete(String fileName) {
        File file = new File(Constants.root_file_path + File.separator + fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Compresses the bitmap to JPEG in memory, then writes the bytes to a file under the root
     * folder named by the download_file_url string. The work is handed to runRunnable, so it runs
     * on the handler's thread.
     */
    void savePdf(Bitmap bitmap, File filesDir) {
        runRunnable(new Runnable() {
            @Override
            public void run() {
                FileOutputStream outStream = null;
                File pdfFile = null;

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 keeps the most detail at the cost of a larger file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream); //100 is the best quality possible

                try {
                    File root_file = new File(Constants.root_file_path);
                    if (!root_file.exists()) {
                        root_file.mkdirs(); //creates a directory
                    }
                    // The file name is the whole download_file_url string appended after the root
                    // folder and a separator.
                    pdfFile = new File(root_file + File.separator + download_file_url);
                    pdfFile.createNewFile();
                    outStream = new FileOutputStream(pdfFile);
                    outStream.write(stream.toByteArray());
                    outStream.close();
                    LogUtils.LOGD("pdf", "file created   = " + pdfFile);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    LogUtils.LOGD("pdf", "file not created 1   = " + e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.LOGD("pdf", "file not created 2  = " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.LOGD("pdf", "file not created 3  = " + e.getMessage());
                } finally {
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });


    }

    void setTextError(final String Errortxt, final int color) {
        // This hops to the UI thread so that background download code can call it. It does
        // nothing when the fragment has no attached activity.
        Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The error text and colour are set on responseDtxv, which is then hidden; the URL
                // link below is what the user sees.
                responseDtxv.setTextColor(color);
                responseDtxv.setText(Errortxt);
                responseDtxv.setVisibility(View.GONE);
                if (isValid(download_file_url)) {
                    // Html.fromHtml renders the URL in bold.
                    link_dtxv.setText(Html.fromHtml("<b>" + download_file_url + "</b>"));
                    link_dtxv.setMovementMethod(LinkMovementMethod.getInstance());
                    link_dtxv.setVisibility(View.GONE);
                    // Tapping the link hands the URL to whatever app handles ACTION_VIEW for it,
                    // such as a browser, so the user can open the document outside this screen.
                    link_dtxv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isValid(download_file_url)) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(download_file_url));
                                startActivity(i);
                            }
                        }
                    });

                }
                // Runs whether or not the URL passed isValid, so the link view becomes visible on
                // every error.
                link_dtxv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Called from background download code. It pushes the current per into the HUD and sets the
     * status text on the UI thread, and does nothing once the fragment is detached from its
     * activity.
     */
    void setText(final String txt) {
        Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (isValid(hud))
                    hud.setProgress((int) per);
                responseDtxv.setText(txt);
            }
        });
    }

    /**
     * Starts a short-lived thread whose only work is to post the runnable to handler, so the
     * runnable itself runs on the handler's looper thread.
     */
    private void runRunnable(final Runnable runnable) {
        Thread t = new Thread() {
            @Override
            public void run() {
                handler.post(runnable);
            }
        };
        t.start();
        t.interrupt();
    }

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {

    }

    /**
     * Fills the shared action bar with the "document" title, hides the right-hand controls and
     * wires the back arrow and left text to close the screen.
     */
    public void setUpActionBar(View view) {
        try {
            final DeviceFitTextView title_txv = (DeviceFitTextView) view.findViewById(R.id.title_txv);
            final DeviceFitTextView right_txv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            DeviceFitTextView left_txv = (DeviceFitTextView) view.findViewById(R.id.left_txv);
            final ImageView back_imv = (ImageView) view.findViewById(R.id.back_imv);
            final DeviceFitImageView right_imv = (DeviceFitImageView) view.findViewById(R.id.right_imv);
            title_txv.setText(R.string.document);
            title_txv.setVisibility(View.VISIBLE);
            right_txv.setVisibility(View.INVISIBLE);
            right_imv.setVisibility(View.INVISIBLE);
            back_imv.setVisibility(View.VISIBLE);
            left_txv.setVisibility(View.VISIBLE);
            left_txv.setText("");
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inside HomeActivity the fragment is popped off the stack; inside
                    // CustomFragmentActivity the whole activity finishes. Any other host ignores
                    // the tap.
                    if (getActivity() instanceof HomeActivity) {
                        ((HomeActivity) getActivity()).onPopUpFragment();
                    } else if (getActivity() instanceof CustomFragmentActivity) {
                        getActivity().finish();
                    }
                }
            });
            // The left text repeats the back arrow's behaviour so either one closes the screen.
            left_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof HomeActivity) {
                        ((HomeActivity) getActivity()).onPopUpFragment();
                    } else if (getActivity() instanceof CustomFragmentActivity) {
                        getActivity().finish();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while setting up the bar, such as a missing view id giving a
            // NullPointerException, shows a retry toast instead of crashing.
            ToastHandler.newInstance(getActivity()).mustShowToast("Please try again ");
        }
    }

}
