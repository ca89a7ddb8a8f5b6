/*
 * Shows one help document: its title, an icon chosen by file type from the fragment arguments, and
 * a link that opens the document's URL in WebActivity. onViewCreated reads the arguments, then
 * setDataModel picks the matching entry from one of NetworkService's static document feeds by
 * category and position. setValues fills the views and setUpActionBar configures the shared bar.
 * The link handler and the favorite listener both act on the entry setDataModel selected.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.WebActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.interfaces.DocumentFavClickListner;
import com.milerex.fluidguy.model.ErrorMessage;
import com.milerex.fluidguy.model.HelpFeedDocuments;
import com.milerex.fluidguy.model.SuccesMessage;
import com.milerex.fluidguy.service.NetworkService;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;

public class DocumentDetailFragment extends BaseFragment implements View.OnClickListener{
    private DeviceFitTextView titleDtxv;
    private DeviceFitTextView dateDtxv;
    private String days;
    private String text;
    private DeviceFitImageView docDimv;
    private DeviceFitTextView linkDtxv;
    private String docUrl;
    private String type;
    HelpFeedDocuments.Results result;
    String category;
    private int position;
    DeviceFitImageView right_imv;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doc_detail,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment must be created with arguments; without them this line throws.
        final Bundle bundle=getArguments();
        days=bundle.getString("days");
        text=bundle.getString("title");

        docUrl=bundle.getString("url");
        type=bundle.getString("type");
        // category defaults to an empty string, which leaves setDataModel on the general documents
        // feed.
        category = bundle.getString("category", "");
        position = bundle.getInt(" position");
        titleDtxv=(DeviceFitTextView)view.findViewById(R.id.title_dtxv);
        dateDtxv=(DeviceFitTextView)view.findViewById(R.id.date_dtxv);
        docDimv=(DeviceFitImageView)view.findViewById(R.id.doc_dimv);
        linkDtxv=(DeviceFitTextView)view.findViewById(R.id.link_dtxv);
        setDataModel();
        setValues();
        setUpActionBar(view);
    }

    /**
     * Sets the icon only for types other than video. png, jpg and image share one image, text and
     * pdf each have their own, and any other type gets doc_word. type must be present in the
     * arguments, since equalsIgnoreCase is called on it directly.
     */
    private void setValues() {
        titleDtxv.setText(text);
        linkDtxv.setOnClickListener(this);

        final SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd,yyyy");
        if(isValid(days)){

        }
        if(!type.equalsIgnoreCase("video")){
            if(type.equalsIgnoreCase("png")){
                docDimv.setImageResource(R.drawable.doc_img);
            }
            else if(type.equalsIgnoreCase("jpg")){
                docDimv.setImageResource(R.drawable.doc_img);
            }
            else if(type.equalsIgnoreCase("image")){
                docDimv.setImageResource(R.drawable.doc_img);
            }
            else if(type.equalsIgnoreCase("text")){
                docDimv.setImageResource(R.drawable.doc_doc);
            }
            else if(type.equalsIgnoreCase("pdf")){
                docDimv.setImageResource(R.drawable.doc_pdf);
            }
            else {
                docDimv.setImageResource(R.drawable.doc_word);
            }
        }
    }

    /**
     * Starts from the general documents feed and switches to the doc, video or Fav feed when
     * category names one; three other fixed category values clear the feed, so result stays null.
     * Example: category video with position 3 takes the fourth entry of documents_category_vid if
     * that feed has more than three entries; otherwise result stays null.
     */
    void setDataModel(){
        HelpFeedDocuments helpfeeds=NetworkService.documents;
        if(isValid(category)) {
            switch (category) {
                case "doc":
                    helpfeeds=NetworkService.documents_category_doc;
                    break;
                case "video":
                    helpfeeds=NetworkService.documents_category_vid;
                    break;
                case "Fav":
                    helpfeeds=NetworkService.documents_category_fav;
                    break;
                case "gbigfnrohd":
                case "gbigfnrohr":
                case "gbigfnrohq":
                    helpfeeds=null;
                    break;
            }
        }
        if(isValid(helpfeeds)){
            if(isValid(helpfeeds.getResultsList())&&position<helpfeeds.getResultsList().size()){
                result=helpfeeds.getResultsList().get(position);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.link_dtxv: {
                // result is null if the position was out of range or the category cleared the
                // feed, and the document cannot be opened in that case.
                if (isValid(result) && isValid(result.getDocurl())) {
                    WebActivity.startWebActivity(getActivity(), result.getDocurl());
                } else {
                    Toast.makeText(getActivity(),getString(R.string.cannot_open_doc),Toast.LENGTH_LONG).show();
                }
                break;
            }

        }
    }
    /**
     * Sets the Document title and a back arrow that pops the fragment through HomeActivity, and
     * hides the right image and both text slots. right_imv is kept in a field so the favorite
     * listener can change its icon later. Any failure shows a try-again toast.
     */
    public void setUpActionBar(View v) {


        try {
            DeviceFitTextView title_txv = (DeviceFitTextView) v.findViewById(R.id.title_txv);
            title_txv.setText(R.string.document);
            DeviceFitTextView  right_txv = (DeviceFitTextView) v.findViewById(R.id.right_txv);
            DeviceFitTextView left_txv = (DeviceFitTextView) v.findViewById(R.id.left_txv);
            ImageView back_imv = (ImageView) v.findViewById(R.id.back_imv);
            right_imv = (DeviceFitImageView) v.findViewById(R.id.right_imv);

            right_imv.setVisibility(View.GONE);
            back_imv.setVisibility(View.VISIBLE);
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });
            left_txv.setVisibility(View.GONE);
            right_txv.setVisibility(View.GONE);
        }
        catch (Exception e){
            ToastHandler.newInstance(getActivity()).mustShowToast("Please try again ");
        }
    }
    /**
     * Builds a listener for favorite changes. onDone marks the selected entry as a favorite and
     * shows the liked icon, and onDelete clears the flag and shows the plain icon. Each callback
     * acts only when both the message and the selected entry are valid, and it changes the icon
     * only after setUpActionBar has stored right_imv.
     */
    DocumentFavClickListner favClickListner(){
        return   new DocumentFavClickListner() {
            @Override
            public void onDone(SuccesMessage message) {
                if(isValid(message)) {
                    if(isValid(result)) {
                        LogUtils.LOGD("devlog","DDF fav listner");
                        result.setFavorite(true);
                        if(isValid(right_imv))
                            right_imv.setImageDrawable(getResources().getDrawable(R.drawable.doc_iked));
                    }
                }
            }

            @Override
            public void onDelete(ErrorMessage message) {
                if(isValid(message)) {
                    if(isValid(result)) {

                        LogUtils.LOGD("devlog","DDF unfav listner");
                        result.setFavorite(false);
                        if(isValid(right_imv))
                            right_imv.setImageDrawable(getResources().getDrawable(R.drawable.doc_ike));
                    }
                }
            }
        };
    }
    /**
     * This screen does not act on bus events.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent newsNotifyEvent) {

    }
}
