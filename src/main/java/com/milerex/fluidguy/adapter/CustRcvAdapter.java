/*
 * Binds a list of customer records to rows in a RecyclerView and opens a customer detail screen
 * when a row is tapped. The adapter reads rows from the public resultlist through getItem.
 * getItemViewType decides whether a position becomes a customer card or a loading row.
 * setViewholder fills a card with the customer's avatar and name, plus the company name stored in
 * preferences. On a click it packs the row's data into a Bundle and hands a CustomerDetailFragment
 * to the hosting HomeActivity. The remaining members are null-tolerant helpers for validity
 * checks, default strings, image loading and main-thread event posting.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.fragment.CustomerDetailFragment;
import com.milerex.fluidguy.model.Customers;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/*****************************************************************************************************
 * @Description 	This is a recyclerview Adpter for Customers screen.
 *****************************************************************************************************/
public class CustRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater layoutInflater;
    /**
     * Holds the rows. It is public, and two constructors store the caller's list by reference, so
     * outside edits to it change what getItem and getItemCount report.
     */
    public ArrayList<Customers.Results> resultlist;
    private Context context;
    /**
     * A negative constant cannot clash with the other view types, which are row positions and so
     * are zero or above.
     */
    private final int VIEW_TYPE_LOADING = -1;
    /**
     * totalcount is set by the constructors but is not read anywhere else here. pageritem is only
     * copied into the click Bundle as "pagerposition".
     */
    public  int totalcount=0,pageritem=0;

    /**
     * Starts with an empty, non-null list and a count of 0, so getItem returns null until rows are
     * added.
     */
    public CustRcvAdapter(Context context){
        this.context=context;
        resultlist=new ArrayList<Customers.Results>();
        totalcount=0;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The count mirrors the list size, or 0 when the list is null or empty.
     */
    public CustRcvAdapter(Context context, ArrayList<Customers.Results> resultlist){
        this.context=context;
        this.resultlist=resultlist;
        totalcount=isValid(resultlist)?resultlist.size():0;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's total as given, without checking it against the list's size.
     */
    public CustRcvAdapter(Context context, ArrayList<Customers.Results> resultlist,int totalcount){
        this.context=context;
        this.resultlist=resultlist;
        this.totalcount=totalcount;
        layoutInflater = LayoutInflater.from(context);
    }


    /**
     * Records which pager page this list sits on so the detail screen can be told the page along
     * with the row.
     */
    public void setPagerItem(int pageritem){
        this.pageritem=pageritem;
    }


    /**
     * Any view type other than VIEW_TYPE_LOADING gets a customer card. Because the normal types
     * are row positions, each customer row has its own type value.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view=LayoutInflater.from(context).inflate(R.layout.list_item_cust, parent, false);
        RecyclerView.ViewHolder vh=null;

        if(viewType==VIEW_TYPE_LOADING){
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false);
            vh= new LoadingViewHolder(itemView);

        }else{
            View  itemView=LayoutInflater.from(context).inflate(R.layout.list_item_cust, parent, false);
            vh = new ViewHolder(itemView);
        }
        return vh;
    }

    /**
     * Loading rows get no binding here. Their text is set once when LoadingViewHolder is
     * constructed. Any exception during binding is logged and swallowed, so a bad row stays blank
     * instead of crashing the list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try{
            if(holder!=null){
                if(holder instanceof ViewHolder){
                    setViewholder((ViewHolder)holder,position);
                }
            }

        }
        catch(Exception e){
            LogUtils.LOGD("exception","CustRcvAdapter onBindViewHolder "+e.getMessage());
        }
    }


    /**
     * Does nothing when the item is null, which leaves a recycled card showing its previous
     * content.
     */
    private void setViewholder(ViewHolder holder, final int position){
        try{
            final Customers.Results results=getItem(position);
            if(isValid(results)){

                // A non-blank image path is loaded over the network with the avatar as the
                // fallback bitmap. A blank or null path loads the avatar resource directly through
                // Picasso.
                if(isValid(results.getImage())){
                    setAqueryImage(holder.repCimv,results.getImage(),R.drawable.avatar_user);
                }
                else{
                    Picasso.with(context).load(R.drawable.avatar_user)
                            .placeholder(R.drawable.avatar_user).into(holder.repCimv);
                }

                // Null name parts become empty strings. For example, first name "Ann" with a null
                // last name shows "Ann " (with a trailing space).
                holder.nameDtxv.setText(defString(results.getFname())+" "+defString(results.getLname()));

                holder.timeDisplayTxv.setText(defString(""));

                // Shows the company name kept in preferences when it is non-blank; otherwise it
                // falls back to a string resource.
                String companyName= PrefManager.getInstance(context).getCompanyName();
                if(isValid(companyName)){
                    holder.supportDtxv.setText(companyName);
                }
                else{
                    holder.supportDtxv.setText(R.string.Snap_Support);
                }

                // The listener captures this bind's results and position. It runs later, outside
                // this method's try block.
                holder.repsCardv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putString("name",defString(results.getFname()+" "+defString(results.getLname())));
                        bundle.putString("imageurl",defString(results.getImage()));
                        // Company id and name come from Constants, not from the customer record.
                        bundle.putString("companyid",defString(Constants.COMPANYID));
                        bundle.putString("userid",defString(results.get_id()));
                        bundle.putString("companyname",defString(Constants.COMPANYNAME));
                        bundle.putInt(" position",position);
                        bundle.putInt("pagerposition",pageritem);

                        // The open and resolve counts travel as strings, with null counts sent as
                        // "".
                        bundle.putString("opencount",defString(results.getOpenCount()));
                        bundle.putString("resolvecount",defString(results.getResolveCount()));

                        CustomerDetailFragment fragment=new CustomerDetailFragment();
                        showFragmentHomeActivity(fragment,bundle);
                    }
                });

                // The message icon, message text and time field are hidden on every bind, so they
                // never show in this list.
                holder.messageImv.setVisibility(View.GONE);
                holder.messageTxv.setVisibility(View.GONE);
                holder.timeDisplayTxv.setVisibility(View.GONE);

            }
        }
        catch(Exception e){
            LogUtils.LOGD("exception","CustRcvAdapter setViewholder "+position+" e  "+e.getMessage());
        }

    }

    /**
     * Returns null when the list is null, empty, or shorter than position + 1, as well as when the
     * stored entry itself is null.
     */
    public Customers.Results getItem(int position){
        return isValid(resultlist,position)?resultlist.get(position):null;
    }

    /**
     * The context must be a HomeActivity; any other Context makes this cast throw
     * ClassCastException.
     */
    public void showFragmentHomeActivity(Fragment fragment, Bundle bundle){
        ((HomeActivity)context).showFragment(fragment,bundle);
    }

    @Override
    public int getItemCount() {
        // The count is only the list size, so getItemViewType is never asked about a position past
        // the end and the loading row is not shown through this count alone. totalcount plays no
        // part here. A null list counts as empty.
        return resultlist != null ? resultlist.size() : 0;
    }

    /**
     * Uses the position as the id, so an id identifies a slot rather than a particular customer.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Position 0 is always a normal row; any later position whose item is null becomes a loading
     * row. For example, with list [a, null, c], position 1 gives -1 and position 2 gives 2.
     */
    @Override
    public int getItemViewType(int position) {
        return (position != 0 &&getItem(position)==null)? VIEW_TYPE_LOADING :position;
    }

    /**
     * Looks up the card's child views once per inflated card so binding does not repeat
     * findViewById.
     */
    public  class ViewHolder  extends RecyclerView.ViewHolder {
        private CardView repsCardv;
        private CircleImageView repCimv;
        private DeviceFitTextView nameDtxv,supportDtxv,messageTxv,timeDisplayTxv;
        private DeviceFitImageView rightArrow,messageImv;
        private View viewLine;

        public ViewHolder(View itemView) {
            super(itemView);

            repsCardv = (CardView) itemView.findViewById(com.milerex.fluidguy.R.id.reps_cardv);
            repCimv = (CircleImageView) itemView.findViewById(com.milerex.fluidguy.R.id.rep_cimv);

            nameDtxv = (DeviceFitTextView) itemView.findViewById(com.milerex.fluidguy.R.id.name_dtxv);
            supportDtxv = (DeviceFitTextView) itemView.findViewById(com.milerex.fluidguy.R.id.support_dtxv);

            rightArrow = (DeviceFitImageView) itemView.findViewById(com.milerex.fluidguy.R.id.right_arrow);

            messageImv = (DeviceFitImageView) itemView.findViewById(com.milerex.fluidguy.R.id.message_imv);
            messageTxv = (DeviceFitTextView) itemView.findViewById(com.milerex.fluidguy.R.id.message_txv);


            timeDisplayTxv = (DeviceFitTextView) itemView.findViewById(com.milerex.fluidguy.R.id.time_display_txv);

            viewLine = itemView.findViewById(R.id.view_line);
        }
    }

    /********************************************************************************************************
     * @Description This class is loading view of Recyclerview. In this class load progressbar and text if
     * scroll list is enable.
     *******************************************************************************************************/
    static class LoadingViewHolder extends RecyclerView.ViewHolder{
        public ProgressBar progressBar;
        private DeviceFitTextView loading_dtxv;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            // A layout without the expected text view makes the lookup or setText fail; the
            // exception is swallowed and the row shows only its layout.
            try{
                loading_dtxv = (DeviceFitTextView)itemView.findViewById(R.id.loading_dtxv);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
                loading_dtxv.setText(R.string.Loading_Customers);
            }
            catch(Exception e){

            }
        }
    }


    /**
     * Creates a Handler on the main looper for each call, so bus subscribers run on the UI thread
     * whatever thread posts the event.
     */
    void postEventOnMainThread(final Object object) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(object);
            }
        });
    }



    /**
     * Null and empty lists both count as invalid.
     */
    public Boolean isValid(List list){
        if(list!=null){
            if(list.size()>0){
                return true;
            }
            else{
                return false;
            }
        }
        else{
            return false;
        }
    }

    /**
     * Requires a non-empty list whose size exceeds position. For example, size 3 accepts position
     * 2 but rejects position 3.
     */
    public Boolean isValid(List list,int position){
        if(isValid(list)){
            if(list.size()>position){
                return true;
            }
            else{
                return false;
            }
        }
        else{
            return false;
        }
    }

    public Boolean isValid(Object obj){
        if(obj!=null){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Rejects null and whitespace-only text. For example, "  " trims to "" and gives false.
     */
    public Boolean isValid(String str){
        if(str!=null){
            if(!str.trim().equalsIgnoreCase("")){
                return true;
            }
            else{
                return false;
            }
        }
        else{
            return false;
        }
    }

    /********************************************************************************************************
     * Edittext  getTxt
     * @param editText
     * @param replacestr
     * @return string
     */

    public String defString(EditText editText,String replacestr){

        // Converts the field's text to a String by concatenation. A null field or blank text
        // returns replacestr.
        if(editText!=null){
            if(isValid(editText.getText()+"")){
                return editText.getText()+"";
            }
            else{
                return replacestr;
            }

        }
        else{
            return replacestr;
        }
    }



    /**
     * Same as the two-argument form, but it falls back to the empty string.
     */
    public String defString(EditText editText){

        if(editText!=null){
            if(isValid(editText.getText()+"")){
                return editText.getText()+"";
            }
            else{
                return "";
            }
        }
        else{
            return "";
        }
    }


    /********************************************************************************************************
     * @param imageView
     * @param imageurl
     * @param defaultimageid
     * Aquery Image Utill
     *
     */

    public  void setAqueryImage(ImageView imageView, String imageurl, int defaultimageid){
        // Prefixes NetworkService.GLOBAL_IMAGE_URL to the relative path and passes true for both
        // AQuery cache flags. The default drawable is converted to a Bitmap for AQuery. Failures,
        // including a missing resource, are reported to Crashlytics instead of being thrown.
        try{
            AQuery app = new AQuery(imageView);
            app.image(NetworkService.GLOBAL_IMAGE_URL+imageurl, true, true, 0, 0, drawableToBitmap(context.getResources().getDrawable(defaultimageid)),0);
        }
        catch(Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same as the first overload, except memorycache is passed for both cache flags instead of
     * true.
     */
    public  void setAqueryImage(ImageView imageView, String imageurl, int defaultimageid, Boolean memorycache){
        try{
            AQuery app = new AQuery(imageView);
            app.image(NetworkService.GLOBAL_IMAGE_URL+imageurl, memorycache, memorycache, 0, 0, drawableToBitmap(context.getResources().getDrawable(defaultimageid)),0);
        }
        catch(Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Builds the AQuery on parent and then targets imageView inside it through id(imageView)
     * before loading.
     */
    public  void setAqueryImage(final ImageView parent, ImageView imageView, String imageurl, int defaultimageid){
        try{
            AQuery app = new AQuery(parent);
            app.id(imageView).image(NetworkService.GLOBAL_IMAGE_URL+imageurl, true, true, 0, 0, drawableToBitmap(context.getResources().getDrawable(defaultimageid)),0);
        }
        catch(Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /********************************************************************************************************
     * @param drawable
     * @return   convert drawable to bitmap
     */

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable that already holds a bitmap is returned as its bitmap. Any other
        // drawable is rendered onto a fresh ARGB_8888 bitmap. A null drawable throws at
        // getIntrinsicWidth.
        if(drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap = null;
        // Drawables with no intrinsic size report zero or a negative value, such as a
        // ColorDrawable's -1. They get a 1x1 bitmap, because createBitmap rejects non-positive
        // sizes.
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds must cover the canvas before drawing, or the drawable paints into its current
        // bounds, which may be empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A null view is skipped. A null str is replaced by msg.
     */
    public void defSetText(TextView textView, String str, String msg){
        if(isValid(textView)){
            textView.setText(defString(str,msg));
        }
    }

    /**
     * A null view is skipped. A null str is shown as "".
     */
    public void defSetText(TextView textView, String str){
        if(isValid(textView)){
            textView.setText(defString(str));
        }
    }

    public void defSetText(EditText editText, String str, String msg){
        if(isValid(editText)){
            editText.setText(defString(str,msg));
        }
    }

    public void defSetText(EditText editText, String str){
        if(isValid(editText)){
            editText.setText(defString(str));
        }
    }

    /********************************************************************************************************
     * @param str
     * @return string
     */
    public String defString(String str){

        // Only null is replaced; empty or blank strings pass through unchanged.
        if(str!=null){
            return str;
        }
        else{
            return "";
        }
    }


    /**
     * Returns replacestr only when str is null; empty or blank strings are kept.
     */
    public String defString(String str,String replacestr){

        if(str!=null){
            return str;
        }
        else{
            return replacestr;
        }
    }
}
