/*
 * Binds a list of Users.Results into list_item_qs_add_share rows for an adapter-backed list view.
 * Each row shows a user's full name, an avatar and a check mark. Rows are recycled through a
 * ViewHolder kept in each view's tag. The one highlighted row is tracked by selectedIndex, which
 * callers write with setSelectedIndex and read with getSelectedIndex.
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
import com.milerex.fluidguy.enums.BaseArrayAdaper;
import com.milerex.fluidguy.model.Users;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class QsAddAssignAdapter extends BaseArrayAdaper {
    private Context context;
    ArrayList<Users.Results> list;
    private LayoutInflater layoutInflater;
    /**
     * -1 means no row is highlighted, and any other value that is not a valid position also
     * matches no row.
     */
    int selectedIndex = -1;

    public QsAddAssignAdapter(Context context, ArrayList<Users.Results> list) {
        super(context, list);
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the index and triggers no redraw, so rows change the next time getView binds
     * them.
     */
    public void setSelectedIndex(int ind) {
        selectedIndex = ind;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is inflated and attached only for a fresh row. A recycled convertView already
        // carries its holder in the tag, and the cast below relies on that.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_qs_add_share, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        Users.Results object = (Users.Results) getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        initializeViews(object, holder, position);
        return convertView;
    }

    private void initializeViews(Users.Results object, ViewHolder holder, int position) {
        if (isValid(object)) {
            // String concatenation turns a missing name part into the text null, so a first name
            // Ann with a null last name shows "Ann null".
            String names = object.getFname() + " " + object.getLname();
            holder.shareUserDtxv.setText(defString(names));

            // The check mark and colour are first set from the user's own selected flag. The
            // selectedIndex block below runs afterwards and writes both again, so on screen a row
            // is checked only when its position equals selectedIndex.
            if (object.getSelected()) {
                holder.shareCtxv.setChecked(true);
                holder.shareUserDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));
            } else {
                holder.shareCtxv.setChecked(false);
                holder.shareUserDtxv.setTextColor(context.getResources().getColor(R.color.black));
            }
            // A user with an image goes through the base class image helper with the avatar as
            // fallback; otherwise the bundled avatar is loaded directly with Picasso.
            if (isValid(object.getImage())) {
                setAqueryImage(holder.userDimv, object.getImage(), R.drawable.avatar_user);
            } else {
                Picasso.with(context).load(R.drawable.avatar_user).placeholder(R.drawable.avatar_user).into(holder.userDimv);
            }
            if (selectedIndex == position) {
                holder.shareCtxv.setChecked(true);
                holder.shareUserDtxv.setTextColor(context.getResources().getColor(R.color.fluidblue));

            } else {
                holder.shareCtxv.setChecked(false);
                holder.shareUserDtxv.setTextColor(context.getResources().getColor(R.color.black));

            }

        }
    }

    /**
     * Returns 0 whenever isValid rejects the list; otherwise it returns the number of users held.
     */
    public long getSize(){
        if(isValid(list)){
            return list.size();
        }
        return 0;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Keeps the row's views, found once per inflated row, so recycled rows skip findViewById.
     */
    protected class ViewHolder {
        private PercentRelativeLayout shareRlay;
        private CircleImageView userDimv;
        private DeviceFitTextView shareUserDtxv;
        private CheckedTextView shareCtxv;

        public ViewHolder(View view) {
            shareRlay = (PercentRelativeLayout) view.findViewById(R.id.share_rlay);
            userDimv = (CircleImageView) view.findViewById(R.id.user_dimv);
            shareUserDtxv = (DeviceFitTextView) view.findViewById(R.id.share_user_dtxv);
            shareCtxv = (CheckedTextView) view.findViewById(R.id.share_ctxv);
        }
    }
}
