/*
 * Binds a list of Reps.Results into card rows showing an avatar, the full name and the stored
 * company name. Tapping a card opens RepDetailFragment in the hosting HomeActivity. The view type
 * for each position chooses between a loading row and a rep row: a null item at a non-zero
 * position gives VIEW_TYPE_LOADING, and otherwise the position itself is the type. Avatars load
 * through AQuery from NetworkService.GLOBAL_IMAGE_URL plus the item's image path, and fall back to
 * a bundled avatar through Picasso when the path is blank. The null-tolerant helpers isValid and
 * defString support the binding, and the context must be a HomeActivity for taps to work.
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
import com.milerex.fluidguy.fragment.RepDetailFragment;
import com.milerex.fluidguy.model.Reps;
import com.milerex.fluidguy.service.NetworkService;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RepRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater layoutInflater;

    /**
     * Public and shared with callers. The two- and three-argument constructors store the caller's
     * list itself, so changes made by either side are seen by both.
     */
    public ArrayList<Reps.Results> resultlist;
    private Context context;


    /**
     * Sentinel view type. Rep rows use their own position as their type, which is never negative,
     * so -1 cannot clash with them.
     */
    private final int VIEW_TYPE_LOADING = -1;

    /**
     * Set only by the constructors. The two-argument one derives it from the list size: a list of
     * 5 gives 5, and a null or empty list gives 0.
     */
    public int totalcount = 0;


    public RepRcvAdapter(Context context) {
        this.context = context;
        resultlist = new ArrayList<>();
        totalcount = 0;
        layoutInflater = LayoutInflater.from(context);
    }

    public RepRcvAdapter(Context context, ArrayList<Reps.Results> list) {
        this.context = context;
        resultlist = list;
        totalcount = isValid(list)?list.size():0;
        layoutInflater = LayoutInflater.from(context);
    }

    public RepRcvAdapter(Context context, ArrayList<Reps.Results> list, int totalcount) {
        this.context = context;
        resultlist = list;
        this.totalcount = totalcount;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_reps, viewGroup, false);

        RecyclerView.ViewHolder holder = null;

        // Every view type other than VIEW_TYPE_LOADING, including each per-position type, gets a
        // rep row holder.
        if (i == VIEW_TYPE_LOADING) {
            View view_loading = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, viewGroup, false);
            holder = new LoadingViewHolder(view_loading);
        } else {
            View view_repos_list = LayoutInflater.from(context).inflate(R.layout.list_item_reps, viewGroup, false);
            holder = new ViewHolder(view_repos_list);
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // Exceptions thrown while binding are logged through LogUtils and not rethrown. A failure
        // therefore leaves the row partly bound instead of crashing the list.
        if (viewHolder != null)
            try {

                if (viewHolder instanceof LoadingViewHolder) {
                    ((LoadingViewHolder) viewHolder).progressBar.setIndeterminate(true);
                    ((LoadingViewHolder) viewHolder).loading_dtxv.setText(R.string.loading_reps);

                } else if (viewHolder instanceof ViewHolder) {
                    setViewholder((ViewHolder) viewHolder,i);
                }

            } catch (Exception e) {
                LogUtils.LOGD("exception", "RepRcvAdapter onBindViewHolder " + e.getMessage());
            }

    }


    /**
     * For a null item nothing is set, so a recycled holder keeps the previous rep's content. A
     * non-blank image path goes through setAqueryImage with avatar_user as the placeholder. A
     * blank or null path loads avatar_user directly, showing album_placeholder_1 while it loads.
     */
    private void setViewholder(ViewHolder holder, final int i) {

        try {
            final Reps.Results results = getItem(i);

            if (isValid(results))
            {
                if(isValid(results.getImage()))
                {
                    setAqueryImage(holder.repCimv,results.getImage(),R.drawable.avatar_user);

                }
                else
                {
                    Picasso.with(context)
                            .load(R.drawable.avatar_user)
                            .placeholder(R.drawable.album_placeholder_1)
                            .into(holder.repCimv);
                }

                // The time text is cleared and then hidden below, together with the message icon
                // and message text. Rep rows show only the avatar, name and company.
                holder.timeDisplayTxv.setText(defString(""));
                // defString turns a null name part into an empty string. For example, fname "Ann"
                // with a null lname gives "Ann " with a trailing space.
                holder.nameDtxv.setText(defString(results.getFname()) + " " + defString(results.getLname()));
                // The company line comes from PrefManager. A null or whitespace-only value falls
                // back to the Snap_Support string.
                String companyname = PrefManager.getInstance(context).getCompanyName();
                if (isValid(companyname)) {

                    holder.supportDtxv.setText(companyname);
                } else {

                    holder.supportDtxv.setText(R.string.Snap_Support);
                }
                holder.repsCardv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bundle mixes values from this rep with the company id and name from
                        // Constants. Each string passes through defString, so nulls arrive as
                        // empty strings.
                        Bundle resultbudle = new Bundle();
                        resultbudle.putString("name", defString(results.getFname()+" " + defString(results.getLname())));
                        resultbudle.putString("imageurl", defString(results.getImage()));
                        resultbudle.putString("companyid", defString(Constants.COMPANYID));
                        resultbudle.putString("userid", defString(results.get_id()));
                        resultbudle.putString("companyname", defString(Constants.COMPANYNAME));

                        resultbudle.putInt(" position", i);
                        resultbudle.putString("opencount", defString(results.getOpenCount()));
                        resultbudle.putString("resolvecount", defString(results.getResolveCount()));
                        showFragmentHomeActivity(new RepDetailFragment(), resultbudle);


                    }
                });

                holder.messageTxv.setVisibility(View.GONE);
                holder.messageImv.setVisibility(View.GONE);
                holder.timeDisplayTxv.setVisibility(View.GONE);

            }


        } catch (Exception e) {

            LogUtils.LOGD("exception", "RepRcvAdapter setViewholder " + i + " e  " + e.getMessage());

        }
    }

    /**
     * Returns null instead of indexing when resultlist is null or empty.
     */
    public Reps.Results getItem(int position) {
        return isValid(resultlist, position) ? resultlist.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return resultlist != null ? resultlist.size() : 0;
    }

    /**
     * Ids are simply positions, so an item's id changes whenever items are inserted or removed
     * before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Position 0 always returns type 0. Other positions return VIEW_TYPE_LOADING when getItem
     * gives null and their own index otherwise; position 3 holding a rep yields type 3. Every rep
     * row thus has its own view type, and RecyclerView recycles views only within the same type.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return position;
        } else {
            return getItem(position) == null ? VIEW_TYPE_LOADING : position;
        }
    }

    /**
     * Posts the event to the shared bus from the main looper, after the current call returns.
     */
    void postEventOnMainThread(final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView repCimv;
        private CardView repsCardv;

        private DeviceFitImageView rightArrow;
        private DeviceFitImageView messageImv;

        private DeviceFitTextView timeDisplayTxv;
        private DeviceFitTextView nameDtxv;
        private DeviceFitTextView supportDtxv;
        private DeviceFitTextView messageTxv;

        private View viewLine;


        public ViewHolder(View itemView) {
            super(itemView);
            repsCardv = (CardView) itemView.findViewById(R.id.reps_cardv);
            repCimv = (CircleImageView) itemView.findViewById(R.id.rep_cimv);
            nameDtxv = (DeviceFitTextView) itemView.findViewById(R.id.name_dtxv);
            supportDtxv = (DeviceFitTextView) itemView.findViewById(R.id.support_dtxv);
            rightArrow = (DeviceFitImageView) itemView.findViewById(R.id.right_arrow);

            messageImv = (DeviceFitImageView) itemView.findViewById(R.id.message_imv);
            messageTxv = (DeviceFitTextView) itemView.findViewById(R.id.message_txv);

            timeDisplayTxv = (DeviceFitTextView) itemView.findViewById(R.id.time_display_txv);
            viewLine = itemView.findViewById(R.id.view_line);


        }



    }
    /**
     * The row used for VIEW_TYPE_LOADING. Binding makes its progress bar indeterminate and sets
     * its text to the loading_reps string.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        private DeviceFitTextView loading_dtxv;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            loading_dtxv = itemView.findViewById(R.id.loading_dtxv);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }


        public ProgressBar progressBar;
    }

    /**
     * Returns a boxed Boolean, which is unboxed automatically in conditions. A list counts as
     * valid only when it is non-null and non-empty.
     */
    public Boolean isValid(List list) {
        return (list != null && list.size() > 0) ? true : false;
    }

    public Boolean isValid(List list, int pos) {
        return (isValid(list) && list.size() >= pos) ? true : false;
    }

    public Boolean isValid(Object object) {
        return object != null ? true : false;
    }

    /**
     * The string is trimmed before testing, so "   " counts as invalid, just like null or "".
     */
    public Boolean isValid(String str) {
        return (str != null && !str.trim().equalsIgnoreCase("")) ? true : false;
    }

    /**
     * Concatenating with "" turns the Editable into a String. Text that is blank after trimming
     * yields alter instead.
     */
    public String defString(EditText editText, String alter) {
        return (editText != null && isValid("" + editText.getText())) ? "" + editText.getText() : alter;
    }

    public String defString(EditText editText) {
        return (editText != null && isValid("" + editText.getText())) ? "" + editText.getText() : "";
    }

    /**
     * Each defSetText overload does nothing when the view is null, and writes alter, or an empty
     * string, in place of a null string. A blank but non-null string is written as it is.
     */
    public void defSetText(TextView textView, String string, String alter) {
        if (isValid(textView)) {
            textView.setText(defString(string, alter));
        }
    }

    public void defSetText(TextView textView, String string) {
        if (isValid(textView)) {
            textView.setText(defString(string));
        }
    }

    public void defSetText(EditText editText, String string, String alter) {
        if (isValid(editText)) {
            editText.setText(defString(string, alter));
        }
    }

    public void defSetText(EditText editText, String string) {
        if (isValid(editText)) {
            editText.setText(defString(string));
        }
    }

    public String defString(String url) {
        return url != null ? url : "";
    }

    public String defString(String url, String alter) {
        return url != null ? url : alter;
    }

    /**
     * Loads GLOBAL_IMAGE_URL plus url into the view with both cache flags set to true. The given
     * drawable, converted to a bitmap, serves as the placeholder. Exceptions are printed and leave
     * the view as it was.
     */
    public void setAqueryImage(ImageView imageView, String url, int placeholderDrawable) {
        try {
            new AQuery(imageView).image(NetworkService.GLOBAL_IMAGE_URL + url, true, true, 0, 0, drawableToBitmap(context.getResources().getDrawable(placeholderDrawable)), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the three-argument form, except the caller's cacheimage value sets both cache flags.
     */
    public void setAqueryImage(ImageView imageView, String url, int placeholderDrawable, Boolean cacheimage) {
        try {
            new AQuery(imageView).image(NetworkService.GLOBAL_IMAGE_URL + url, cacheimage, cacheimage, 0, 0, drawableToBitmap(context.getResources().getDrawable(placeholderDrawable)), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Targets imageViewchild through an AQuery rooted at parentimageView, with both cache flags
     * on.
     */
    public void setAqueryImage(ImageView parentimageView, ImageView imageViewchild, String url, int placeholderDrawable) {
        try {
            new AQuery(parentimageView).id(imageViewchild).image(NetworkService.GLOBAL_IMAGE_URL + url, true, true, 0, 0, drawableToBitmap(context.getResources().getDrawable(placeholderDrawable)), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses a BitmapDrawable's own bitmap when it has one. Otherwise it draws the drawable onto a
     * new ARGB_8888 bitmap of its intrinsic size, so a 48x48 drawable gives a 48x48 bitmap. A
     * drawable that reports no positive intrinsic width or height, such as a plain color, is drawn
     * into a 1x1 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap = drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) : // Single color bitmap will be created of 1x1 pixel
                Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must cover the whole canvas; otherwise the drawable draws at whatever bounds
        // it already had.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Casts the context to HomeActivity, so any other context makes this throw ClassCastException.
     * The fragment and bundle are handed to HomeActivity.showFragment.
     */
    public void showFragmentHomeActivity(Fragment fragment, Bundle bundle) {
        ((HomeActivity)context).showFragment(fragment,bundle);
    }


    public void showFragmentHomeActivity(Fragment fragment) {
        ((HomeActivity)context).showFragment(fragment);

    }

}
