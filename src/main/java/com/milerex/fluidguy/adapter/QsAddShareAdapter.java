/*
 * Shows user rows with an avatar, full name and check mark, and lets the user tick rows and later
 * collect the ticked ones. getView reuses a recycled row through the ViewHolder kept in its tag,
 * then initializeViews paints the row from the item's selected flag and attaches a click toggle.
 * Selection is stored only on the Users.Results objects, so getCheckedList reads it back by
 * walking the list the adapter was built with.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.enums.BaseArrayAdaper;
import com.milerex.fluidguy.model.Users;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class QsAddShareAdapter extends BaseArrayAdaper {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Holds the caller's list by reference; getSize and getCheckedList read this field directly.
     */
    ArrayList<Users.Results> list;

    public QsAddShareAdapter(Context context, ArrayList<Users.Results> results) {
        super(context, results);
        this.context = context;
        this.list = results;

        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder in its tag, so inflation and view lookups
        // run only for new rows.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_qs_add_share, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        // Every call rebinds all row state, including the click listener, because a recycled row
        // may still show a previous item.
        initializeViews((Users.Results) getItem(position), (ViewHolder) convertView.getTag());

        return convertView;
    }


    private void initializeViews(final Users.Results object, final ViewHolder holder) {
        if (isValid(object)) {

            String name = object.getFname() + " " + object.getLname();
            holder.shareUserDtxv.setText(defString(name));
            // The check mark and name colour follow the stored flag: blue when selected, black
            // otherwise.
            if (object.getSelected()) {
                holder.shareCtxv.setChecked(true);
                holder.shareUserDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));
            } else {
                holder.shareCtxv.setChecked(false);
                holder.shareUserDtxv.setTextColor(context.getResources().getColor(R.color.black));
            }


            holder.shareRlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the flag on the model object and restyles this row at once, before the
                    // list rebinds.
                    object.setSelected(!object.getSelected());
                    if (object.getSelected()) {
                        holder.shareCtxv.setChecked(true);
                        holder.shareUserDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));
                    } else {
                        holder.shareCtxv.setChecked(false);
                        holder.shareUserDtxv.setTextColor(context.getResources().getColor(R.color.black));
                    }

                    // Rebinds every visible row from the model flags so recycled rows stay in step
                    // with the data.
                    notifyDataSetChanged();
                }
            });

            LogUtils.LOGD("exception", " QASA object.getImage() " +  object.getImage());
            // A non-blank image name goes through the inherited image loader with the avatar as
            // fallback; a null or blank name shows the bundled avatar directly.
            if (isValid(object.getImage())){
                LogUtils.LOGD("exception", " QASA object.getImage() isvalid " +  object.getImage());
                setAqueryImage(holder.userDimv, object.getImage(), R.drawable.avatar_user);
            }else{
                LogUtils.LOGD("exception", " QASA object.getImage() not valid " +  object.getImage());
                Picasso.with(context).load(R.drawable.avatar_user).placeholder(R.drawable.avatar_user).into(holder.userDimv);
            }

        }
    }

    /**
     * Returns 0 whenever isValid rejects the list, for example when it is null.
     */
    public long getSize() {
        return (isValid(list)) ? list.size() : 0;
    }

    /**
     * Builds a new list of the items whose flag is true, in list order; with nothing ticked it
     * returns an empty list, never null.
     */
    public  ArrayList<Users.Results> getCheckedList() {
        ArrayList<Users.Results> checked_list = new ArrayList<>();
        if (isValid(list)){
            for (Users.Results object : list) {
                if (object.getSelected()==true){
                    checked_list.add(object);
                }
            }
        }
        return checked_list;
    }

    /**
     * Caches the four row views found once per inflated row.
     */
    protected class ViewHolder {


        private PercentRelativeLayout shareRlay;
        private CircleImageView userDimv;
        private DeviceFitTextView shareUserDtxv;
        private CheckedTextView shareCtxv;


        public ViewHolder(final View convertView) {

            shareRlay = (PercentRelativeLayout) convertView.findViewById(R.id.share_rlay);
            userDimv = (CircleImageView) convertView.findViewById(R.id.user_dimv);
            shareUserDtxv = (DeviceFitTextView) convertView.findViewById(R.id.share_user_dtxv);
            shareCtxv = (CheckedTextView) convertView.findViewById(R.id.share_ctxv);

        }

    }


}
