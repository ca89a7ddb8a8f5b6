/*
 * Shows one help feed item's title and posted date from intent extras. When its document link is
 * tapped, it opens PDF items in PdfViewerFragment. onCreate stores the url and type for onClick to
 * use later.
 */
package com.milerex.fluidguy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class HelpFeedDetails extends Activity implements View.OnClickListener {

    private TextView _tvTitle;
    private TextView _tvPostedDate;
    private TextView _tvDocurl;

    private String days;
    private String text;
    private String docUrl;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_helpfeed_row_details);

        _tvTitle = findViewById(R.id.tvText);
        _tvPostedDate = findViewById(R.id.tvDate);
        _tvDocurl = findViewById(R.id.tvDocumentlink);
        // Registers this activity as the link's listener so taps reach onClick.
        _tvDocurl.setOnClickListener(this);

        Bundle b = getIntent().getExtras();

        days= b.getString("days");
        text= b.getString("title");
        docUrl= b.getString("url");
        type = b.getString("type");
        System.out.println("docurl....."+docUrl);

        _tvTitle.setText(text);
        _tvPostedDate.setText(days);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvDocumentlink:
                // The type check ignores case, so "PDF" and "pdf" both open the viewer; type and
                // docUrl are the extras saved in onCreate.
                if(type.equalsIgnoreCase("pdf")){
                    Bundle bn = new Bundle();
                    Intent i = new Intent(this,PdfViewerFragment.class);
                    // PdfViewerFragment reads this exact "docUrl" key in its onCreate.
                    bn.putString("docUrl",docUrl);
                    i.putExtras(bn);
                    startActivity(i);
                }
                else if(type.equalsIgnoreCase("video")) {

                }
                break;
        }
    }
}
