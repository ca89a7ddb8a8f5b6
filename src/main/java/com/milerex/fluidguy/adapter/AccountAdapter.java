/*
 * Binds a list of CompanyData entries to account cards in a RecyclerView, each card showing an
 * avatar, the stored profile name, the entry's short name and a tick when the entry is enabled.
 * Tapping a card whose entry is not yet enabled makes it the current account. Its name, id,
 * chatbot flag, position and image URL are saved through PrefManager, and the static Constants and
 * NetworkService URL fields are updated. A network refresh is then started, and after a short
 * delay the list is redrawn, a NotifyEvent is posted on the bus and HomeActivity is opened. The
 * remaining methods are null checks, AQuery image loading with a preset bitmap, and conversion of
 * a drawable to a bitmap.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.CompanyData;
import com.milerex.fluidguy.service.NetworkService;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.ViewHolder> {
    Context context;
    ArrayList<CompanyData> list;
    /**
     * Must not be null, since onBindViewHolder calls equalsIgnoreCase on it for every bound row.
     */
    String usertype;

    /**
     * Looks up the card's views once per inflated row, so each later bind only sets values;
     * company is the R.id.rep_img view shown only for salesrep users.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView reps_cardv;
        private CircleImageView rep_cimv;
        private DeviceFitImageView company;
        private DeviceFitTextView nameDtxv;
        private DeviceFitTextView supportDtxv;
        private DeviceFitImageView tick_dimv;
        private DeviceFitImageView videocallImv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.reps_cardv = (CardView) itemView.findViewById(R.id.reps_cardv);
            this.rep_cimv = (CircleImageView) itemView.findViewById(R.id.rep_cimv);
            this.nameDtxv = (DeviceFitTextView) itemView.findViewById(R.id.name_dtxv);
            this.supportDtxv = (DeviceFitTextView) itemView.findViewById(R.id.support_dtxv);
            this.videocallImv = (DeviceFitImageView) itemView.findViewById(R.id.videocall_imv);
            this.tick_dimv = (DeviceFitImageView) itemView.findViewById(R.id.tick_dimv);
            this.company = (DeviceFitImageView) itemView.findViewById(R.id.rep_img);
        }
    }

    @Override
    public AccountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout params from the XML are applied.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_accounts, parent, false);
        return new ViewHolder(listItem);
    }

    public AccountAdapter(Context ctx, ArrayList<CompanyData> data, String userType) {
        this.context = ctx;
        this.list = data;
        this.usertype = userType;
    }

    @Override
    public void onBindViewHolder(final AccountAdapter.ViewHolder holder, final int position) {
        // getItem returns null for an empty list, and then nothing in the holder is rebound.
        final CompanyData results = getItem(position);
        if (isValid(results)) {
            final PrefManager prefManager = PrefManager.getInstance(this.context);
            if (isValid(prefManager)) {
                // The avatar is chosen in this order: the entry's own image, then the profile
                // image stored in PrefManager, then the bundled avatar_user drawable. The first
                // two are paths that setAqueryImage appends to NetworkService.GLOBAL_IMAGE_URL.
                if (isValid(results.getImage())) {
                    setAqueryImage(holder.rep_cimv, results.getImage(), R.drawable.avatar_user);
                } else if (isValid(PrefManager.getInstance(AccountAdapter.this.context).getProfileImageURL())) {
                    setAqueryImage(holder.rep_cimv, PrefManager.getInstance(AccountAdapter.this.context).getProfileImageURL(), R.drawable.avatar_user);
                } else {
                    Picasso.with(AccountAdapter.this.context).load(R.drawable.avatar_user).placeholder(R.drawable.avatar_user).into(holder.rep_cimv);
                }
                if (this.usertype.equalsIgnoreCase("salesrep")) {
                    holder.company.setVisibility(View.VISIBLE);
                } else {
                    holder.company.setVisibility(View.GONE);
                }
                // The name is the same on every row because it comes from the stored profile, not
                // from the CompanyData. A missing part becomes an empty string, so a null first
                // name yields a leading space before the last name.
                holder.nameDtxv.setText(defString(prefManager.getProfileFName()) + " " + defString(prefManager.getProfileLName()));
                holder.supportDtxv.setText(defString(results.getShortname()));
                // INVISIBLE rather than GONE keeps the tick's space, so the text does not shift
                // between ticked and unticked rows.
                if (results.isEnable()) {
                    holder.tick_dimv.setVisibility(View.VISIBLE);
                } else {
                    holder.tick_dimv.setVisibility(View.INVISIBLE);
                }
                // Only a row with an id that is not already enabled gets a listener; enabled rows
                // and rows without an id have any listener from a recycled holder cleared.
                holder.reps_cardv.setOnClickListener(null);
                if (isValid(results.get_id()) && !results.isEnable()) {
                    holder.reps_cardv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The company name is saved before Constants.COMPANYNAME reads it
                            // back, and likewise the id is saved before Constants.COMPANYID is
                            // read back below; reversing either order would load the previous
                            // account's value.
                            PrefManager.getInstance(AccountAdapter.this.context).saveCmpyNamePref(results.getName());
                            Constants.COMPANYNAME = PrefManager.getInstance(AccountAdapter.this.context).getCompanyName();
                            Constants.isaccountchnaged = true;
                            ToastHandler.newInstance(AccountAdapter.this.context).mustShowToast(AccountAdapter.this.context.getString(R.string.Account_changed));
                            holder.nameDtxv.setTextColor(AccountAdapter.this.context.getResources().getColor(R.color.white));
                            PrefManager.getInstance(AccountAdapter.this.context).saveCmpyIdSharePref(results.get_id());
                            PrefManager.getInstance(AccountAdapter.this.context).saveChatBotEnable(results.getEnableChatBot());
                            // The adapter position, not the id, is stored as the enabled marker.
                            PrefManager.getInstance(AccountAdapter.this.context).saveCmpyEnableSharePref(position);
                            PrefManager.getInstance(AccountAdapter.this.context).saveCmpyImgUrl(results.getImage());
                            // The entry was not enabled, or this listener would not exist, so this
                            // sets it to enabled; the rebind after notifyDataSetChanged then shows
                            // its tick and attaches no listener.
                            results.setEnable(!results.isEnable());
                            Constants.COMPANYID = PrefManager.getInstance(AccountAdapter.this.context).getCompanyId();
                            NetworkService.startActionAll(AccountAdapter.this.context);
                            // GLOBALURL changes only when the entry carries a base URL. Otherwise
                            // the previous account's URL stays and is copied to the video-chat URL
                            // and saved.
                            if (AccountAdapter.this.isValid(results.getApiBaseUrl())) {
                                NetworkService.GLOBALURL = results.getApiBaseUrl();
                            }
                            NetworkService.GLOBALURL_VIDEOCHAT = NetworkService.GLOBALURL;
                            PrefManager.getInstance(AccountAdapter.this.context).saveAccountUrl(NetworkService.GLOBALURL_VIDEOCHAT);
                            // new Handler() uses the current thread's looper, which is the main
                            // thread inside onClick; the redraw, event and activity start run 400
                            // ms later.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    // Disabling the card blocks further taps on it before the list
                                    // is redrawn.
                                    holder.reps_cardv.setEnabled(false);
                                    notifyDataSetChanged();
                                    // The event goes through postEventOnMainThread, so bus
                                    // subscribers receive it on the main thread.
                                    postEventOnMainThread(new  NotifyEvent( Boolean.valueOf(true)));
                                    // The language preference is reset to en on every account
                                    // change.
                                    PrefManager.getInstance(AccountAdapter.this.context).saveLanguagePref("en");
                                    Intent intent = new Intent(AccountAdapter.this.context, HomeActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    AccountAdapter.this.context.startActivity(intent);
                                }
                            }, 400);
                        }
                    });
                    return;
                }
                return;
            }
            return;
        }
    }

    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null when isValid(list, position) fails, that is, for a null or empty list or a
     * position greater than the list size.
     */
    private CompanyData getItem(int position) {
        if (isValid(list, position).booleanValue()) {
            return list.get(position);
        }
        return null;
    }

    /**
     * Posts from a Handler on the main looper, so the event is delivered on the main thread
     * whichever thread calls this.
     */
    public void postEventOnMainThread(final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    public Boolean isValid(Object obj) {
        if (obj != null) {
            return true;
        }
        return false;
    }

    public Boolean isValid(List list) {
        if (list == null) {
            return false;
        }
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Passes when the list is non-empty and position is at most its size; for a list of 3,
     * positions 0 to 3 pass.
     */
    public Boolean isValid(List list, int position) {
        if (isValid(list).booleanValue()) {
            if (list.size() >= position) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Loads GLOBAL_IMAGE_URL plus url into the view with both AQuery cache flags on, showing the
     * given drawable as a preset bitmap. Any exception is printed and the view keeps its current
     * image.
     */
    public void setAqueryImage(ImageView holderImage, String url, int ImageID) {
        try {
            new AQuery(holderImage).image(NetworkService.GLOBAL_IMAGE_URL + url, true, true, 0, 0, drawableToBitmap(this.context.getResources().getDrawable(ImageID)), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * discCache drives both cache flags; a null discCache throws inside the try and is only
     * printed.
     */
    public void setAqueryImage(ImageView holderImage, String url, int ImageID, Boolean discCache) {
        try {
            new AQuery(holderImage).image(NetworkService.GLOBAL_IMAGE_URL + url, discCache.booleanValue(), discCache.booleanValue(), 0, 0, drawableToBitmap(this.context.getResources().getDrawable(ImageID)), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AQuery is built on holderImage, but id(target) sends the image to target.
     */
    public void setAqueryImage(ImageView holderImage, ImageView target, String url, int ImageID) {
        try {
            new AQuery(holderImage).id(target).image(NetworkService.GLOBAL_IMAGE_URL + url, true, true, 0, 0, drawableToBitmap(this.context.getResources().getDrawable(ImageID)), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a BitmapDrawable's own bitmap directly. Any other drawable is drawn onto a new
     * ARGB_8888 bitmap of its intrinsic size, or onto a 1x1 bitmap when a dimension is 0 or less,
     * as a ColorDrawable reports -1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if ((drawable instanceof BitmapDrawable) && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the canvas size so the whole drawable fills the bitmap instead of
        // using whatever bounds it already had.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Turns null into an empty string, so setText and concatenation never show the text null.
     */
    public String defString(String data) {
        if (data != null) {
            return data;
        }
        return "";
    }
}
