/*
 * Activity that shows a PDF received as a Serializable File extra named "file". The file's name
 * becomes the title, and a back control closes the screen. Both onCreate and onNewIntent load the
 * file, so an instance that is reused shows the newly delivered one.
 */
package com.milerex.fluidguy.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.milerex.fluidguy.R;
import com.pdfview.PDFView;

import java.io.File;

public class PdfViewer extends AppCompatActivity {
    private View back;
    private TextView titleText;
    private PDFView pdfView;
    public File pdf;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pdf = (File) intent.getSerializableExtra("file");
        if (pdf != null) {
            String name=pdf.getPath();
            // Keeps the text from the last slash on, slash included: "/docs/manual.pdf" gives
            // "/manual.pdf".
            name = name.substring(name.lastIndexOf("/"));
            if(name!=null){
                titleText.setText(name);
            }
            pdfView.fromFile(pdf)
                    .show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_viewer);

        back = findViewById(R.id.back_imv);
        titleText = findViewById(R.id.title_txv);
        pdfView = findViewById(R.id.pdfview);
        // A missing extra leaves the PDF view empty and the title at its layout default.
        pdf = (File) getIntent().getSerializableExtra("file");
        if (pdf != null) {
            String name=pdf.getPath();
            name = name.substring(name.lastIndexOf("/"));
            if(name!=null){
                titleText.setText(name);
            }
            pdfView.fromFile(pdf)
                    .show();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pdf=null;
    }

}
