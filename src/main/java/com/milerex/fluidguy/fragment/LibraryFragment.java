/*
 * Shows the document library screen as six category tiles, each labelled with a count and opening
 * a filtered feed when tapped. Creating the fragment asks NetworkService to load library counts.
 * Once the view exists, the tiles are bound, the search row is hidden, the current counts are
 * written into the labels, and click handlers are attached. The counts come from the shared
 * NetworkService.libcount, which is read both when the view is set up and again whenever a
 * successful NotifyEvent arrives. This lets the labels update if the count load completes after
 * the screen is already shown.
 */
package com.milerex.fluidguy.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.LibraryCount;
import com.milerex.fluidguy.service.NetworkService;
import com.squareup.otto.Subscribe;

public class LibraryFragment extends BaseFragment {

    /**
     * Tile captions, kept parallel by index with images, so name[i] and images[i] describe the
     * same tile (index 0 is Favorites with doc_favorites).
     */
    String[] name = {"Favorites",
            "Manuals",
            "FAQs",
            "Videos",
            "Webinars",
            "Products"};

    int[] images = {
            R.drawable.doc_favorites,
            R.drawable.doc_manuals,
            R.drawable.doc_faqs,
            R.drawable.doc_videos,
            R.drawable.doc_webinar,
            R.drawable.doc_products};

    /**
     * Grid view and adapter fields for an index-based layout built from name and images.
     */
    private GridView _gridItem;
    gridAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The count request starts here, before any view exists, so its result can only reach the
        // labels later through onNotifyEvent calling setCountDatas.
        NetworkService.startActionLIBCount(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root gets no layout params from a container.
        return inflater.inflate(R.layout.fragment_library, null);
    }

    private EditText search_edt;
    RelativeLayout search_rlay;

    private PercentRelativeLayout firstPrlay;
    private RelativeLayout favRlay, manualRlay, faqsRlay, vidsRlay, webinarRlay, productRlay;
    private DeviceFitImageView favDimv, manualDimv, faqsDimv, vidsDimv, webinarDimv, productDimv;
    private DeviceFitTextView favDtxv,manualTxv, faqsDtxv, vidsTxv, webinarDtxv, productTxv;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Action bar setup runs first; setUpActionBar attaches a listener that reads search_rlay,
        // which is only assigned a few lines later.
        setUpActionBar(view);
        ((HomeActivity)getActivity()).hideKeyboard();

        search_edt = (EditText)view.findViewById(R.id.search_edt);
        firstPrlay = (PercentRelativeLayout)view.findViewById(R.id.first_prlay);
        favRlay = (RelativeLayout)view.findViewById(R.id.fav_rlay);
        favDimv = (DeviceFitImageView)view.findViewById(R.id.fav_dimv);
        favDtxv = (DeviceFitTextView) view.findViewById(R.id.fav_dtxv);
        manualRlay = (RelativeLayout)view.findViewById(R.id.manual_rlay);
        manualDimv = (DeviceFitImageView)view.findViewById(R.id.manual_dimv);
        manualTxv = (DeviceFitTextView) view.findViewById(R.id.manual_txv);
        faqsRlay = (RelativeLayout)view.findViewById(R.id.faqs_rlay);
        faqsDimv = (DeviceFitImageView)view.findViewById(R.id.faqs_dimv);
        faqsDtxv = (DeviceFitTextView) view.findViewById(R.id.faqs_dtxv);
        vidsRlay = (RelativeLayout)view.findViewById(R.id.vids_rlay);
        vidsDimv = (DeviceFitImageView)view.findViewById(R.id.vids_dimv);
        vidsTxv = (DeviceFitTextView) view.findViewById(R.id.vids_txv);
        webinarRlay = (RelativeLayout)view.findViewById(R.id.webinar_rlay);
        webinarDimv = (DeviceFitImageView)view.findViewById(R.id.webinar_dimv);
        webinarDtxv = (DeviceFitTextView) view.findViewById(R.id.webinar_dtxv);
        productRlay = (RelativeLayout)view.findViewById(R.id.product_rlay);
        productDimv = (DeviceFitImageView)view.findViewById(R.id.product_dimv);
        productTxv = (DeviceFitTextView) view.findViewById(R.id.product_txv);

        search_rlay = (RelativeLayout) view.findViewById(R.id.search_rlay);
        // The search row starts hidden with GONE so it takes no layout space; the right icon's
        // listener toggles it.
        search_rlay.setVisibility(View.GONE);

        // setCountDatas writes into the label views found above, so it must run after all the
        // findViewById calls; if no counts are loaded yet, the labels keep their layout text.
        setCountDatas();
        setClicks();
    }

    /**
     * Each tile builds a fresh Bundle with a single "category" string: "Fav", "doc" and "video"
     * for favorites, manuals and videos, and fixed literal codes for FAQs, webinars and products.
     * Every tile except products opens HelpFeedFragment; products opens LibraryProductFragment.
     */
    private void setClicks(){
        favRlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("category", "Fav");
                showFragmentHomeActivity(new HelpFeedFragment(), bundle);
            }
        });
        manualRlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("category", "doc");
                showFragmentHomeActivity(new HelpFeedFragment(), bundle);
            }
        });
        faqsRlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("category", "gbigfnrohq");
                showFragmentHomeActivity(new HelpFeedFragment(), bundle);
            }
        });
        vidsRlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("category", "video");
                showFragmentHomeActivity(new HelpFeedFragment(), bundle);
            }
        });
        webinarRlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("category", "gbigfnrohd");
                showFragmentHomeActivity(new HelpFeedFragment(), bundle);
            }
        });
        productRlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("category", "gbigfnrohr");
                showFragmentHomeActivity(new LibraryProductFragment(), bundle);
            }
        });
    }

    /**
     * Reads the shared counts object and, only when isValid accepts it, rewrites all six labels as
     * the string resource followed by the count in parentheses. For example, a favorites count of
     * 3 gives the favorites text followed by " (3)". Calling it again simply overwrites the labels
     * with the newest values.
     */
    private void setCountDatas() {

        // Static field shared with NetworkService, so this reads whatever counts were stored last,
        // not a copy owned by this fragment.
        LibraryCount libcount = NetworkService.libcount;
        LogUtils.LOGD("latest", "LF setCountDatas");
        if (isValid(libcount)) {
            LogUtils.LOGD("latest", "LF setCountDatas getFavCount " + libcount.getFavCount());
            favDtxv.setText(getString(R.string.favorites) + " (" + libcount.getFavCount() + ")");
            manualTxv.setText(getString(R.string.manuals) + " (" + libcount.getDocCount() + ")");
            faqsDtxv.setText(getString(R.string.faqs) + " (" + libcount.getFaqCount() + ")");
            vidsTxv.setText(getString(R.string.videos) + " (" + libcount.getVideoCount() + ")");
            webinarDtxv.setText(getString(R.string.webinars) + " (" + libcount.getWebinarsCount() + ")");
            productTxv.setText(getString(R.string.products) + " (" + libcount.getProductCount() + ")");
        }
    }

    /**
     * Configures the shared title bar: it sets the title, blanks and hides the left/right text and
     * back arrow, and prepares the right icon as a search toggle. The whole body is in a try block
     * with an empty catch, so the first exception (for example a missing view in the layout)
     * silently skips every later step.
     */
    public void setUpActionBar(View view) {

        try {

            ((TextView) view.findViewById(R.id.title_txv)).setText(R.string.Document_Library);
            TextView rightTxv = (TextView) view.findViewById(R.id.right_txv);
            rightTxv.setText("");
            TextView leftTxv = (TextView) view.findViewById(R.id.left_txv);
            leftTxv.setText("");
            ImageView backImv = (ImageView) view.findViewById(R.id.back_imv);
            ImageView rightImv = (ImageView) view.findViewById(R.id.right_imv);

            backImv.setVisibility(View.INVISIBLE);
            leftTxv.setVisibility(View.INVISIBLE);

            rightTxv.setVisibility(View.INVISIBLE);

            // Once the image is set, getDrawable returns that icon; SRC_IN then recolours its
            // opaque pixels with fluidblue while keeping its shape.
            rightImv.setImageResource(R.drawable.icon_search);
            // The search icon is given its tint and listener but left INVISIBLE.
            rightImv.setVisibility(View.INVISIBLE);
            rightImv.getDrawable().setColorFilter(getResources().getColor(R.color.fluidblue), PorterDuff.Mode.SRC_IN);
            rightImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles only between VISIBLE and GONE, matching the GONE start state set in
                    // onViewCreated.
                    if(search_rlay.getVisibility() == View.VISIBLE) {
                        search_rlay.setVisibility(View.GONE);
                    } else {
                        search_rlay.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        catch (Exception ex){}
    }

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        LogUtils.LOGD("latest", "LF onNotifyEvent ");
        if (isValid(event)) {
            if (event.isSuccess) {
                setCountDatas();
            }
        }
    }

    //////////////////Grid Adapter /////////////////////////////////////////////////////
    public class gridAdapter extends BaseAdapter {
        /**
         * Context used to fetch a LayoutInflater; web and Imageid are parallel arrays of captions
         * and drawable ids.
         */
        private Context mContext;
        private final String[] web;
        private final int[] Imageid;

        public gridAdapter(Context context, String[] web, int[] Imageid) {
            mContext = context;
            this.Imageid = Imageid;
            this.web = web;
        }

        @Override
        public int getCount() {
            // The count follows web, so Imageid must be at least as long or getView indexes past
            // its end.
            return web.length;
        }

        @Override
        public Object getItem(int arg0) {
            // Items carry no object or stable id; cells are built purely from the position.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DeviceFitTextView mTv;
            DeviceFitImageView mImageView;

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new cell is inflated from grid_single and filled with web[position] and
            // Imageid[position], with the icon tinted by blueFilter; a non-null convertView is
            // returned as it is.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_single, null);

                mTv = (DeviceFitTextView) convertView.findViewById(R.id.grid_text);
                mImageView = (DeviceFitImageView) convertView.findViewById(R.id.grid_image);

                mTv.setText(web[position]);
                mImageView.setImageResource(Imageid[position]);
                mImageView.getDrawable().setColorFilter(blueFilter);
            }

            return convertView;
        }
    }
}
