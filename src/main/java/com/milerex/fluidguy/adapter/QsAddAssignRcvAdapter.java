/*
 * Shows users in a RecyclerView, one list_item_qs_add_share row each, with name, company, an
 * avatar loaded from NetworkService.GLOBAL_IMAGE_URL, and a single highlighted row. The highlight
 * lives in selectedIndex. Binding can seed it from a user flagged selected, and tapping a row sets
 * it to that row's position and redraws every row. getCheckedList, by contrast, reads the users'
 * own selected flags. The null and blank string helpers at the end serve the binding code.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.model.Users;
import com.milerex.fluidguy.service.NetworkService;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class QsAddAssignRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Shares the caller's list by reference. The two-argument constructor can leave it null, which
     * getItemCount and getItem both handle.
     */
    public ArrayList<Users.Results> resultlist;
    private final int VIEW_TYPE_LOADING = -1;
    /**
     * Holds the list size, or the pages argument when the three-argument constructor is used.
     */
    public int totalcount = 0;
    private LayoutInflater layoutInflater;

    /**
     * -1 means nothing is highlighted yet. Binding a selected user while it is still -1 claims
     * that user's position.
     */
    int selectedIndex =-1;

    public QsAddAssignRcvAdapter(Context context) {
        this.context = context;
        resultlist = new ArrayList<>();
        totalcount = 0;
        layoutInflater = LayoutInflater.from(context);
    }

    public QsAddAssignRcvAdapter(Context context, ArrayList<Users.Results> list) {
        this.context = context;
        this.resultlist = list;
        if (isValid(list)) {
            totalcount = list.size();
        } else {
            totalcount = 0;
        }
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * totalcount comes straight from pages here, not from the list size.
     */
    public QsAddAssignRcvAdapter(Context context, ArrayList<Users.Results> list, int pages) {
        this.context = context;
        this.resultlist = list;
        this.totalcount = pages;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setSelectedIndex(int ind){
        selectedIndex =ind;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout, even though getItemViewType returns the
        // position.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_qs_add_share, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is logged and dropped, so that row keeps whatever its
        // recycled views last showed.
        try {
            if (holder != null) {
                if (holder instanceof ViewHolder) {
                    setViewholder((ViewHolder) holder, position);
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "QsAddAssignRcvAdapter onBindViewHolder " + e.getMessage());
        }
    }


    private void setViewholder(ViewHolder holder, final int position) {
        try {
            // When getItem returns null, the row is left unbound.
            Users.Results results = getItem(position);
            if (isValid(results)) {
                initializeViews(results,holder,position);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "QsAddAssignRcvAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    private void initializeViews(Users.Results results, ViewHolder holder,final int position) {
        if (isValid(results)) {
            String names = results.getFname() + " " + results.getLname();
            holder.shareUserDtxv.setText(defString(names));

            // The company line is always made visible. A null company gets empty text so a
            // recycled row does not keep another user's company.
            if (results.getCompanyName() != null) {
                holder.share_user_company_name.setVisibility(View.VISIBLE);
                // Concatenating with "" turns the company value into its string form before the
                // null default is applied.
                holder.share_user_company_name.setText(defString("" + results.getCompanyName()));
            } else {
                holder.share_user_company_name.setVisibility(View.VISIBLE);
                holder.share_user_company_name.setText("");
            }


            // Example: with selectedIndex at -1, the first selected user to be bound, say at
            // position 3, sets selectedIndex to 3. Which user claims it depends on which row binds
            // first, not on list order.
            if (results.getSelected()) {
                if(selectedIndex ==-1){
                    selectedIndex =position;
                    holder.shareCtxv.setChecked(true);
                    holder.shareUserDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));
                }
            } else {
                holder.shareCtxv.setChecked(false);
                holder.shareUserDtxv.setTextColor(context.getResources().getColor(R.color.black));
            }

            if (isValid(results.getImage())) {
                // A non-blank image path is appended to the shared base address; a null or blank
                // path uses the bundled avatar.
                Picasso.with(context).load(NetworkService.GLOBAL_IMAGE_URL + results.getImage()).placeholder(R.drawable.avatar_user).into(holder.userDimv);
            } else {
                Picasso.with(context).load(R.drawable.avatar_user).placeholder(R.drawable.avatar_user).into(holder.userDimv);
            }

            // This check runs last, so every row's final check mark and colour follow
            // selectedIndex alone.
            if(selectedIndex == position){
                holder.shareCtxv.setChecked(true);
                holder.shareUserDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));

            }else{
                holder.shareCtxv.setChecked(false);
                holder.shareUserDtxv.setTextColor(context.getResources().getColor(R.color.black));

            }

            // The position is captured at bind time. A tap stores it and redraws all rows so the
            // previous highlight clears, and no user's selected flag is changed.
            holder.shareRlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedIndex(position);
                    notifyDataSetChanged();
                }
            });
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public long getSize(){
        if(isValid(resultlist)){
            return resultlist.size();
        }
        return 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private PercentRelativeLayout shareRlay;
        private CircleImageView userDimv;
        private DeviceFitTextView shareUserDtxv;
        private CheckedTextView shareCtxv;
        private DeviceFitTextView share_user_company_name;

        public ViewHolder(View view) {
            super(view);
            shareRlay = (PercentRelativeLayout) view.findViewById(R.id.share_rlay);
            userDimv = (CircleImageView) view.findViewById(R.id.user_dimv);
            shareUserDtxv = (DeviceFitTextView) view.findViewById(R.id.share_user_dtxv);
            shareCtxv = (CheckedTextView) view.findViewById(R.id.share_ctxv);
            share_user_company_name = (DeviceFitTextView) view.findViewById(R.id.share_user_company_name);
        }
    }


    /**
     * Collects users whose own selected flag is set, in list order, without consulting
     * selectedIndex. Any exception is swallowed and the users gathered so far are returned.
     */
    public  ArrayList<Users.Results> getCheckedList(){
        ArrayList<Users.Results> list = new ArrayList<>();
        try{
            if(isValid(resultlist)){
                for (Users.Results results:resultlist){
                    if(results.getSelected()){
                        list.add(results);
                    }
                }
            }
        }catch (Exception e){

        }


        return list;
    }


    public Users.Results getItem(int position) {
        // A null or empty list yields null; otherwise the list size is compared with position
        // before get is called.
        if (isValid(resultlist, position)) {
            return resultlist.get(position);
        }
        return null;

    }

    @Override
    public int getItemCount() {
        // A null list given to the list constructor counts as empty.
        return resultlist != null ? resultlist.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Making every position its own view type means RecyclerView only reuses a holder for that
        // same position.
        return position;
    }

    /**
     * Posts to the event bus through the main looper, so subscribers run on the UI thread whatever
     * thread the caller is on.
     */
    void postEventOnMainThread(final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }



    /**
     * True only for a non-null list with at least one element.
     */
    public  Boolean isValid(List list ) {
        if (list != null ) {
            return list.size() > 0 ? true : false;
        }else{
            return  false;
        }

    }

    /**
     * True when the list is non-empty and has at least size elements; for example, a list of 3
     * passes for 3 and fails for 4.
     */
    public  Boolean isValid(List list ,int size) {
        if (isValid(list) ) {
            return list.size() >= size ? true : false;
        }else{
            return  false;
        }

    }

    /**
     * This overload catches any other non-null argument, such as the TextView passed by
     * defSetText.
     */
    public  Boolean isValid(Object obj ) {
        return obj != null ? true : false;

    }

    /**
     * A string counts as blank when it is empty after trim, so "  " is invalid.
     */
    public  Boolean isValid(String string) {
        if (string != null) {
            return string.trim().equalsIgnoreCase("") ? false : true;
        } else {
            return false;
        }
    }

    /**
     * Returns the field's text unless it is blank, in which case value is returned. Adding ""
     * turns the Editable into a String.
     */
    public  String defString(EditText e ,String value){

        if(e !=null){
            if(isValid(e.getText()+"")){
                return  e.getText()+"";
            }

        }
        return value;
    }

    public String defString(EditText e ){

        if(e !=null){
            if(isValid(e.getText()+"")){
                return  e.getText()+"";
            }

        }
        return "";
    }

    /**
     * Does nothing for a null view, and shows alternate when value is null.
     */
    public void defSetText(TextView t , String value ,String alternate){
        if(isValid(t)){
            t.setText(defString(value,alternate));
        }
    }

    public void defSetText(TextView t , String value){
        if(isValid(t)){
            t.setText(defString(value));
        }
    }

    public void defSetText(EditText t , String value ,String alternate){
        if(isValid(t)){
            t.setText(defString(value,alternate));
        }
    }

    public void defSetText(EditText t , String value){
        if(isValid(t)){
            t.setText(defString(value));
        }
    }


    /**
     * Only null is replaced; an empty or blank string is returned unchanged.
     */
    public   String defString(String value ){

        if (value != null)
            return value;
        else
            return "";
    }

    public   String defString(String value ,String alternate){

        if (value != null)
            return value;
        else
            return alternate;
    }


}
