/*
 * Gives list adapters a shared base built around a context, a layout inflater and a backing list,
 * which getCount and getItem read directly. It also holds two KProgressHUD dialogs: setLoading and
 * setStatus only build them, and the show and hide methods do nothing until those have run. The
 * remaining helpers are utilities for subclasses. They check strings, dates, lists and objects for
 * content, and substitute defaults for empty text. They load remote images through AQuery under
 * NetworkService.GLOBAL_IMAGE_URL with a drawable placeholder, and post bus events on the main
 * thread.
 */
package com.milerex.fluidguy.enums;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * T is the element type of the backing list; getView is not implemented here, so any concrete
 * subclass must supply it.
 */
public abstract class BaseArrayAdaper<T> extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater;
    public KProgressHUD hud_progress = null;
    public KProgressHUD hud_status = null;
    /**
     * getCount ignores this value and reports the list length instead.
     */
    int size = 0;
    /**
     * Starts empty, so an adapter built with the int constructor reports zero items until the list
     * is filled.
     */
    ArrayList<T> list = new ArrayList<>();

    public BaseArrayAdaper(Context context, int size) {
        super();
        this.context = context;
        this.size = size;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show through; a
     * null list makes getCount and getItem throw NullPointerException.
     */
    public BaseArrayAdaper(Context context, ArrayList<T> list) {
        super();
        this.context = context;
        this.size = size;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to getCount() - 1 throw IndexOutOfBoundsException from
        // ArrayList.get.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position gets the same id, 0.
        return 0;
    }

    /**
     * Builds a non-cancellable spinner with a dimmed background but does not display it;
     * showProgress must be called afterwards.
     */
    public void setLoading() {
        hud_progress = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(context.getString(R.string.Please_wait))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    /**
     * Same setup as setLoading but with the Success label, kept in a separate field so both
     * dialogs can exist at once.
     */
    public void setStatus() {
        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(context.getString(R.string.Success))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    /**
     * The null and isShowing checks make repeated or early calls harmless.
     */
    public void showProgress() {
        if (hud_progress != null) {
            if (!hud_progress.isShowing()) {
                hud_progress.show();
            }
        }
    }

    public void hideProgress() {
        if (hud_progress != null) {
            if (hud_progress.isShowing()) {
                hud_progress.dismiss();
            }
        }
    }

    public void showStatus() {
        if (hud_status != null) {
            if (!hud_status.isShowing()) {
                hud_status.show();
            }
        }
    }

    public void hideStatus() {
        if (hud_status != null) {
            if (hud_status.isShowing()) {
                hud_status.dismiss();
            }
        }
    }

    /**
     * Blank text counts as invalid: "  " trims to "" and gives false, while "a " gives true.
     */
    public Boolean isValid(String s) {
        Boolean b = false;
        if (s != null) {
            if (s.trim().equalsIgnoreCase("")) {
                b = false;
            } else {
                b = true;
            }
        } else {
            b = false;
        }
        return b;
    }

    public Boolean isValid(Date date) {
        Boolean b = false;
        if (date != null) {
            b = true;
        }
        return b;
    }

    /**
     * Both a null list and an empty list give false.
     */
    public Boolean isValid(List list) {

        boolean b = false;
        if (list != null) {
            if (list.size() > 0) {
                b = true;
            }
        } else {
            b = false;
        }
        return b;
    }

    /**
     * Compares with >=, so a two-item list passes with min 2 and fails with min 3; a null or empty
     * list fails even when min is 0.
     */
    public Boolean isValid(List list, int min) {

        boolean b = false;
        if (isValid(list)) {
            if (list.size() >= min) {
                b = true;
            }
        } else {
            b = false;
        }
        return b;
    }

    public Boolean isValid(Object obj) {
        boolean b = false;
        if (obj != null) {
            b = true;
        }
        return b;
    }

    /**
     * Appending "" turns the Editable into a String; non-blank text is returned untrimmed, and
     * otherwise def is returned.
     */
    public String defString(EditText editText, String def) {
        if (editText != null) {
            if (isValid(editText.getText() + "")) {
                return editText.getText() + "";
            } else {
                return def;
            }
        } else {
            return def;
        }
    }

    public String defString(EditText editText) {
        if (editText != null) {
            if (isValid(editText.getText() + "")) {
                return editText.getText() + "";
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Unlike the single-argument form, blank text is replaced by def as well as null.
     */
    public String defString(String text, String def) {
        if (text != null) {
            if (!text.trim().equalsIgnoreCase("")) {
                return text;
            }
        }
        return def;
    }

    /**
     * Only null is replaced; a blank string is returned as it is.
     */
    public String defString(String text) {

        if (text != null) {

            return text;
        }
        return "";
    }

    /**
     * Reuses the existing bitmap of a BitmapDrawable; any other drawable is rendered onto a new
     * ARGB_8888 bitmap at its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable)
            if (((BitmapDrawable) drawable).getBitmap() != null)
                return ((BitmapDrawable) drawable).getBitmap();

        Bitmap bitmap;
        // A drawable that reports no positive intrinsic width or height is drawn into a 1x1 bitmap
        // instead.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        else
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must cover the canvas, or the drawable would draw into whatever bounds it had
        // before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * link is appended to the global image URL, and the bitmap from resource ef is passed as the
     * preset image with both cache flags on. Because id() is not called, the request targets
     * whatever view androidQuery currently points at. Exceptions are printed and swallowed.
     */
    public void setAqueryImage(AQuery androidQuery, String link, int ef) {
        try {
            Resources res = context.getResources();
            androidQuery.image(NetworkService.GLOBAL_IMAGE_URL + link, true, true, 0, 0,
                    drawableToBitmap(res.getDrawable(ef)),
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isCache is used for both cache flags.
     */
    public void setAqueryImage(AQuery androidQuery, String link, int ef, Boolean isCache) {
        try {
            Resources res = context.getResources();
            androidQuery.image(NetworkService.GLOBAL_IMAGE_URL + link, isCache, isCache, 0, 0,
                    drawableToBitmap(res.getDrawable(ef)),
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAqueryImage(AQuery androidQuery, ImageView imageView, String link, int ef) {
        try {
            Resources res = context.getResources();
            androidQuery.id(imageView).image(NetworkService.GLOBAL_IMAGE_URL + link, true, true, 0, 0,
                    drawableToBitmap(res.getDrawable(ef)),
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a new AQuery to imageView; a null or blank link shows only the placeholder and starts
     * no request, and failures are also reported to Crashlytics.
     */
    public void setAqueryImage(ImageView imageView, String link, int ef) {
        try {
            AQuery androidQuery = new AQuery(imageView);

            Resources res = context.getResources();
            if (!isValid(link)) {
                androidQuery.image(drawableToBitmap(res.getDrawable(ef)));
            } else {
                androidQuery.image(NetworkService.GLOBAL_IMAGE_URL + link, true, true, 0, 0,
                        drawableToBitmap(res.getDrawable(ef)),
                        0);
            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void setAqueryImage(ImageView imageView, String link, int ef, Boolean isChache) {
        try {
            AQuery androidQuery = new AQuery(imageView);
            Resources res = context.getResources();
            if (!isValid(link)) {
                androidQuery.image(drawableToBitmap(res.getDrawable(ef)));
            } else {
                androidQuery.image(NetworkService.GLOBAL_IMAGE_URL + link, isChache, isChache, 0, 0,
                        drawableToBitmap(res.getDrawable(ef)),
                        0);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The AQuery is built on clsId, so a blank link puts the placeholder on clsId, while a real
     * link loads into imageView through id().
     */
    public void setAqueryImage(ImageView clsId, ImageView imageView, String link, int ef) {
        try {
            AQuery androidQuery = new AQuery(clsId);
            Resources res = context.getResources();

            if (!isValid(link)) {
                androidQuery.image(drawableToBitmap(res.getDrawable(ef)));
            } else {
                androidQuery.id(imageView).image(NetworkService.GLOBAL_IMAGE_URL + link, true, true, 0, 0,
                        drawableToBitmap(res.getDrawable(ef)),
                        0);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Lowercases the whole string and then capitalises its first character, so "hELLO wORLD"
     * becomes "Hello world"; null or blank input is returned unchanged.
     */
    public String getUpperCaseFirstLetter(String str) {
        if (isValid(str)) {
            StringBuilder sb = new StringBuilder(str.toLowerCase());
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
            str = sb.toString();
        }
        return str;
    }

    /**
     * Posting through a main-looper Handler makes bus subscribers run on the main thread even when
     * this is called from a background thread; the call returns before delivery.
     */
    public void postEventOnMainThread(Object event) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    /**
     * The String itself is posted as the event object.
     */
    public void postEventOnMainThread(String event) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }
}
