/*
 * Binds a list of rep records into clickable cards in a RecyclerView built on UltimateViewAdapter.
 * Each card shows an avatar, a full name and a company label read from PrefManager, and tapping it
 * opens RepDetailFragment through HomeActivity. onBindViewHolder gets each record through getItem.
 * It loads the avatar with AQuery from NetworkService.GLOBAL_IMAGE_URL plus the record's image
 * path, or with Picasso from a local drawable. It packs the record's fields into a Bundle for the
 * detail screen. The Context given to the constructor must be a HomeActivity, because navigation
 * casts it. The class also holds helpers for relative-time text, date rounding, null checks and
 * the drawable-to-bitmap conversion the image loader needs.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.milerex.fluidguy.fragment.RepDetailFragment;
import com.milerex.fluidguy.model.Reps;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calroto.sdk.messaging.Conversation;
import com.calroto.sdk.messaging.Message;
import com.calroto.sdk.messaging.MessagePart;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The header and footer hooks of UltimateViewAdapter return null or do nothing here, so rows come
 * only from onCreateViewHolder(ViewGroup, int).
 */
public class RepsListAdapter extends UltimateViewAdapter<RepsListAdapter.ViewHolder> {

    /**
     * Millisecond lengths that getTimeAgo uses as both thresholds and divisors, for example 60000
     * ms is one minute and 86400000 ms is one day.
     */
    private static final long MINUTE_MILLIS = 60000L;
    private static final long HOUR_MILLIS = 3600000L;
    private static final long DAY_MILLIS = 86400000L;

    /**
     * Never null after construction, because the constructor falls back to a new empty list.
     */
    ArrayList<Reps.Results> list;
    Context context;

    /**
     * Keeps list2 only when it is non-null and non-empty; otherwise list stays empty, so
     * getItemCount returns 0 instead of throwing. A non-empty list2 is held by reference, so the
     * caller's later changes show up after a notify call.
     */
    public RepsListAdapter(Context context, ArrayList<Reps.Results> list2) {
        this.context = context;
        list = new ArrayList<>();
        if (isValid(list2)) {
            list = list2;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_reps, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public ViewHolder newFooterHolder(View view) {
        return null;
    }

    @Override
    public ViewHolder newHeaderHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // getItem can return null, and then the whole bind is skipped, leaving the holder as an
        // earlier bind set it.
        final Reps.Results results = getItem(position);
        if (isValid(results)) {
            // With an image path, AQuery fetches GLOBAL_IMAGE_URL plus the path and uses
            // avatar_user as the preset bitmap; without one, Picasso shows the local avatar_user
            // with album_placeholder_1 while it loads.
            if (isValid(results.getImage()))
                setAqueryImage(holder.rep_cimv, results.getImage(), R.drawable.avatar_user);
            else {
                Picasso.with(context).load(R.drawable.avatar_user).placeholder(R.drawable.album_placeholder_1).into(holder.rep_cimv);
            }
            // Clears time text left from an earlier bind of this recycled holder; the view is
            // hidden further down in any case.
            holder.time_display_txv.setText(defString(""));

            // defString is applied to each part separately, so a record with only a first name
            // "Ann" shows "Ann " with a trailing space rather than "null".
            holder.nameDtxv.setText(defString(results.getFname()) + " " + defString(results.getLname()));

            // The label comes from saved preferences, not from the record, so every card shows the
            // same company name.
            String companyname = PrefManager.getInstance(context).getCompanyName();


            // supportDtxv and support_dtxv are both looked up from R.id.support_dtxv, so both
            // branches write the same TextView. isValid(Object) checks only for null, so an empty
            // saved name is shown as a blank label instead of Snap_Support.
            if (isValid(companyname))
                holder.supportDtxv.setText(companyname);
            else
                holder.support_dtxv.setText(R.string.Snap_Support);


            // Each bind installs a new listener that replaces the previous one, so the captured
            // results and position always belong to the row currently shown.
            holder.reps_cardv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int selected_position = position;
                    Bundle bundle = new Bundle();

                    // Here the concatenation happens before defString, so a null first name
                    // reaches the bundle as "null Smith", unlike the card text.
                    bundle.putString("name", defString(results.getFname() + " " + results.getLname()));
                    bundle.putString("imageurl", defString(results.getImage()));
                    // Company id and name come from Constants, not from the PrefManager value used
                    // for the card label.
                    bundle.putString("companyid", defString(Constants.COMPANYID));
                    bundle.putString("userid", defString(results.get_id()));
                    bundle.putString("companyname", defString(Constants.COMPANYNAME));
                    // The key begins with a space, so a reader must look it up as " position".
                    bundle.putInt(" position", selected_position);
                    bundle.putString("opencount", defString(results.getOpenCount()));
                    bundle.putString("resolvecount", defString(results.getResolveCount()));
                    // Navigation goes through HomeActivity.showFragment with the bundle as
                    // arguments.
                    showFragmentHomeActivity(new RepDetailFragment(), bundle);
                }
            });

            // The last-message preview is not shown in this list
            holder.message_txv.setVisibility(View.GONE);
            holder.message_imv.setVisibility(View.GONE);
            holder.time_display_txv.setVisibility(View.GONE);

        }

    }

    /**
     * Fills the three preview views from the record's Conversation. For each part of the last
     * message, plain text shows the text (or the Document string when it contains ".pdf"), a JPEG
     * shows image_text, and any other type hides all three views. Parts are handled in order, so
     * the last part decides the final visibility. A missing conversation or message hides the
     * views with INVISIBLE, which keeps their space. Any exception blanks the text and hides them.
     */
    private void lastMessageSet(Reps.Results results, final DeviceFitTextView messageTxv, final DeviceFitImageView messageImv, final DeviceFitTextView timeDisplayTxv) {
        try {
            final Conversation converation = results.getConversation();
            LogUtils.LOGD("layerutils", "lastMessageSet converation " + converation);

            if (isValid(converation)) {
                Message lastmessage = converation.getLastMessage();
                if (isValid(lastmessage)) {
                    List<MessagePart> parts = lastmessage.getMessageParts();
                    // The send time passes through getDateInMillis and then getTimeAgo. A null
                    // from getTimeAgo, for a future or non-positive time, becomes "" through
                    // defString.
                    final String datesago = defString(getTimeAgo(context, getDateInMillis(lastmessage.getSentAt())));

                    LogUtils.LOGD("layerutils", "lastMessageSet parts " + parts + " dates ago " + datesago);

                    for (MessagePart part : parts) {
                        switch (part.getMimeType()) {
                            case "text/plain":
                                // The String(byte[]) constructor decodes the part's bytes with the
                                // platform default charset.
                                final String textMsg = new String(part.getData());
                                messageTxv.setText(textMsg);

                                // For example, a message "report.pdf" is replaced by the Document
                                // string instead of being shown raw.
                                if (isValid(textMsg) && textMsg.contains(".pdf")) {
                                    messageTxv.setText(R.string.Document);
                                }
                                timeDisplayTxv.setText(datesago);

                                LogUtils.LOGD("layerutils", "lastMessageSet textMsg " + textMsg);
                                messageImv.setVisibility(View.VISIBLE);
                                messageTxv.setVisibility(View.VISIBLE);
                                timeDisplayTxv.setVisibility(View.VISIBLE);

                                break;
                            case "image/jpeg":
                                messageTxv.setText(R.string.image_text);
                                timeDisplayTxv.setText(datesago);
                                LogUtils.LOGD("layerutils", "lastMessageSet image ");
                                messageImv.setVisibility(View.VISIBLE);
                                messageTxv.setVisibility(View.VISIBLE);
                                timeDisplayTxv.setVisibility(View.VISIBLE);

                                break;
                            default:

                                messageImv.setVisibility(View.INVISIBLE);
                                messageTxv.setVisibility(View.INVISIBLE);
                                timeDisplayTxv.setVisibility(View.INVISIBLE);

                                break;
                        }
                    }
                } else {

                    messageImv.setVisibility(View.INVISIBLE);
                    messageTxv.setVisibility(View.INVISIBLE);
                    timeDisplayTxv.setVisibility(View.INVISIBLE);

                }
            } else {

                messageImv.setVisibility(View.INVISIBLE);
                messageTxv.setVisibility(View.INVISIBLE);
                timeDisplayTxv.setVisibility(View.INVISIBLE);

            }
        } catch (Exception e) {
            messageTxv.setText("");
            messageImv.setVisibility(View.INVISIBLE);
            messageTxv.setVisibility(View.INVISIBLE);
            timeDisplayTxv.setVisibility(View.INVISIBLE);
            LogUtils.LOGD("exception", "lastMessageSet exception " + e.getMessage());
        }
    }

    /**
     * Both overloads cast context to HomeActivity and throw ClassCastException when the adapter
     * was built with any other Context.
     */
    public void showFragmentHomeActivity(Fragment fragment, Bundle args) {
        ((HomeActivity) context).showFragment(fragment, args);
    }

    public void showFragmentHomeActivity(Fragment fragment) {
        ((HomeActivity) context).showFragment(fragment);
    }


    /**
     * Returns a constant 0; the row count RecyclerView gets comes from the getItemCount override
     * below.
     */
    @Override
    public int getAdapterItemCount() {
        return 0;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null when the list is empty, which lets onBindViewHolder skip the row.
     */
    private Reps.Results getItem(int position) {
        return isValid(list, position) ? list.get(position) : null;
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;

    }

    /**
     * Formats the date to a seconds-resolution string and parses it back with the same pattern,
     * locale and time zone, so 12:00:05.789 comes back as 12:00:05.000. Any exception, including
     * one from a null date, is reported to Crashlytics and yields 0. getTimeAgo turns 0 into null.
     */
    public static long getDateInMillis(Date srcDate) {
        long dateInMillis = 0;
        String strDate = "";

        String DATE_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

        try {
            // Round-trip through the format to drop sub-second precision
            strDate = dateFormat.format(srcDate);
            Date date = dateFormat.parse(strDate);
            dateInMillis = date.getTime();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            System.out.println("Exception while parsing date. " + e.getMessage());
            e.printStackTrace();
        }
        return dateInMillis;
    }

    /**
     * Only a null check; the Boolean result auto-unboxes in if conditions.
     */
    public Boolean isValid(Object e) {
        if (e != null)
            return true;
        else
            return false;
    }

    /**
     * Null and empty lists both count as invalid.
     */
    public Boolean isValid(List l) {
        if (l != null) {
            if (l.size() > 0)
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Needs a non-empty list and pos no larger than its size, so for a list of 3 any pos from 0 to
     * 3 passes.
     */
    public Boolean isValid(List l, int pos) {
        if (isValid(l)) {
            if (l.size() >= pos)
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Prefixes the path with NetworkService.GLOBAL_IMAGE_URL. The two true flags turn on AQuery's
     * memory and file caches, and the converted placeholder bitmap is the preset shown until the
     * download arrives. Exceptions are printed and swallowed, so the view keeps what it had.
     */
    public void setAqueryImage(ImageView view, String url, int placeholder) {
        try {
            AQuery aqe = new AQuery(view);
            aqe.image(NetworkService.GLOBAL_IMAGE_URL + url, true, true, 0, 0, drawableToBitmap(context.getResources().getDrawable(placeholder)), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same load, but one caching flag switches both the memory and the file cache.
     */
    public void setAqueryImage(ImageView view, String url, int placeholder, Boolean caching) {
        try {
            AQuery aqe = new AQuery(view);
            aqe.image(NetworkService.GLOBAL_IMAGE_URL + url, caching, caching, 0, 0, drawableToBitmap(context.getResources().getDrawable(placeholder)), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads into the view selected with id under view instead of into view itself.
     */
    public void setAqueryImage(ImageView view, ImageView id, String url, int placeholder) {
        try {
            AQuery aqe = new AQuery(view).id(id);
            aqe.image(NetworkService.GLOBAL_IMAGE_URL + url, true, true, 0, 0, drawableToBitmap(context.getResources().getDrawable(placeholder)), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A BitmapDrawable hands back its own bitmap, not a copy. Any other drawable is rendered onto
     * a new ARGB_8888 bitmap at its intrinsic size. A drawable with no intrinsic size, such as a
     * ColorDrawable reporting -1, gets a 1x1 bitmap so createBitmap never sees a zero or negative
     * size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the canvas size before drawing; otherwise the drawable would draw into
        // whatever bounds it already had, possibly empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Looks up the row's views once per inflated layout so binds reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private DeviceFitTextView nameDtxv, supportDtxv, time_display_txv, support_dtxv, message_txv;
        private CircleImageView rep_cimv;
        private DeviceFitImageView videocallImv, right_arrow, message_imv;
        CardView reps_cardv;

        public ViewHolder(View itemView) {
            super(itemView);
            reps_cardv = itemView.findViewById(R.id.reps_cardv);
            rep_cimv = itemView.findViewById(R.id.rep_cimv);
            nameDtxv = itemView.findViewById(R.id.name_dtxv);
            supportDtxv = itemView.findViewById(R.id.support_dtxv);
            videocallImv = itemView.findViewById(R.id.videocall_imv);

            support_dtxv = itemView.findViewById(R.id.support_dtxv);

            right_arrow = itemView.findViewById(R.id.right_arrow);
            time_display_txv = itemView.findViewById(R.id.time_display_txv);
            message_txv = itemView.findViewById(R.id.message_txv);
            message_imv = itemView.findViewById(R.id.message_imv);

        }
    }


    /**
     * Subtracts the date from the current time, adjusted by getTimezoneOffset, and buckets the
     * difference into English text. For example, 150000 ms (2.5 min) is not below 120000 but is
     * below 3600000, giving 150000 / 60000 = "2 mins ago". A null date throws inside the try,
     * which records it and returns "".
     */
    public String getLastUpdatedTimeInFullString(Date date) {

        String updatedAgoStr;
        try {
            long now = new Date().getTime() + date.getTimezoneOffset();

            long diff = now - date.getTime();

            // Bucket limits in order: 6 seconds, 2 minutes, 1 hour, 2 hours, 24 hours and 48
            // hours; anything older is shown in whole days.
            if (diff < 1000 * 6)
                updatedAgoStr = "moments ago";
            else if (diff < 60 * 2000)
                updatedAgoStr = "1 min ago";
            else if (diff < 60 * 60000)
                updatedAgoStr = (diff / 60000) + " mins ago";
            else if (diff < 2 * 60 * 60000)
                updatedAgoStr = "1 hr ago";
            else if (diff < 24 * 60 * 60000)
                updatedAgoStr = (diff / 3600000) + " hrs ago";
            else if (diff < 48 * 60 * 60000)
                updatedAgoStr = ("1 day ago");
            else
                updatedAgoStr = (diff / (24 * 60 * 60000)) + " days ago";

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            updatedAgoStr = "";
            LogUtils.LOGD("exception", " getLastUpdatedTimeInFullString " + e.getMessage());
        }

        return updatedAgoStr;
    }


    /**
     * Treats values below 1000000000000 as seconds and scales them to milliseconds. It returns
     * null for times in the future or at or before zero. For example, a diff of 3000000 ms (50
     * min) is not below 50 minutes, so it lands in an_hour_ago. A diff of 7200000 ms gives 2
     * followed directly by hours_ago, with no space. Only the days bucket inserts a space.
     */
    public static String getTimeAgo(Context context, long time) {
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = Calendar.getInstance().getTimeInMillis();
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return context.getString(R.string.just_now);
        } else if (diff < 2 * MINUTE_MILLIS) {
            return context.getString(R.string.a_minute_ago);
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + context.getString(R.string.minutes_ago);
        } else if (diff < 90 * MINUTE_MILLIS) {
            return context.getString(R.string.an_hour_ago);
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + context.getString(R.string.hours_ago);
        } else if (diff < 48 * HOUR_MILLIS) {
            return context.getString(R.string.yesterday);
        } else {
            return diff / DAY_MILLIS + " " + context.getString(R.string.days_ago);
        }
    }

    /**
     * Returns "" for a null date, and otherwise "Today" unless a later rule applies. For example,
     * 30 hours ago gives days = 1 and "Yesterday", 5 hours ago gives "5 hour ago", and 13 to 23
     * hours ago stays "Today".
     */
    public String getDaysSincePosted(Date updatedat) {
        String diffText = "Today";
        if (!isValid(updatedat))
            return "";


        TimeZone tz = TimeZone.getDefault();

        long offset = tz.getOffset(Calendar.getInstance().getTimeInMillis());
        System.out.println("time offset" + offset);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();


        try {
            cal.setTime(updatedat);
            Log.e("Server Time=====>>", "" + cal.getTime());
            Log.e("Current Time=====>>", "" + Calendar.getInstance().getTime());

            // Each difference reads the clock again and integer division truncates toward zero, so
            // 90 minutes gives days 0, hours 1 and min 90.
            long days = (Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis()) / (24 * 60 * 60 * 1000);
            System.out.println("days...." + days);
            long hours = (Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis()) / (60 * 60 * 1000);
            System.out.println("hours...." + hours + "   " + Calendar.getInstance().getTimeInMillis());
            long min = (Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis()) / (60 * 1000);
            System.out.println("minutes...." + min);

            if (days == 1)
                diffText = "Yesterday";
            else if (days > 1) {
                diffText = days + " days ago";
            } else if (days == 0) {
                if (hours <= 12) {
                    if (hours == 0) {
                        // A date slightly in the future gives negative minutes, which are clamped
                        // to 0 so the text reads "Moments ago".
                        if (min < 0)
                            min = 0;
                        if (min == 0)
                            diffText = "Moments ago";
                        else
                            diffText = min + " min ago";
                    } else
                        diffText = hours + " hour ago";
                }
            } else {
                // A negative day count, meaning at least 24 hours in the future because of
                // truncation toward zero, yields null.
                diffText = null;
            }
        } catch (Exception e) {
            // The fallback recomputes from getTime but checks min == 0 before days == 0, and an
            // age over 12 hours on the same day still leaves "Today".
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
            cal.setTimeInMillis(updatedat.getTime());
            long days = (Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis()) / (24 * 60 * 60 * 1000);
            long hours = (Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis()) / (60 * 60 * 1000);
            long min = (Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis()) / (60 * 1000);
            if (days == 1)
                diffText = "Yesterday";
            else if (days > 1)
                diffText = days + " days ago";
            else if (min == 0) {
                diffText = "moments ago";
            } else {
                if (days == 0) {
                    if (hours <= 12)
                        diffText = hours + " hour ago";
                } else {
                    diffText = null;
                }
            }
        }
        return diffText;

    }

    /**
     * Maps null to ""; any other string, including an empty one, is returned unchanged.
     */
    public String defString(String str) {
        if (str != null)
            return str;
        else
            return "";
    }

}
