/*
 * Lists Reps.Results entries in a RecyclerView as rows with a Picasso-loaded avatar, a full name
 * and a check mark, and lets the user toggle each row's selection. Selection is stored on the
 * model objects themselves. A click flips the item's selected flag and rebinds every row, so each
 * bind redraws the check state from the model. getCheckedList later collects the flagged items
 * from the same list. The isValid, defString and defSetText helpers guard binding against null or
 * blank values.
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
import com.milerex.fluidguy.model.Reps;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectRepListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private LayoutInflater layoutInflater;
  private final int VIEW_TYPE_LOADING = -1;
  public long totalcount = 0;
  /**
   * Backing list, kept by reference when passed to a constructor; selection flags set by clicks
   * are written into these same objects.
   */
  public ArrayList<Reps.Results> resultlist;

  public SelectRepListAdapter(Context context) {
    this.context = context;
    this.resultlist = new ArrayList<>();
    this.totalcount = 0;
    layoutInflater = LayoutInflater.from(context);
  }

  public SelectRepListAdapter(Context context, ArrayList<Reps.Results> resultlist) {
    this.context = context;
    this.resultlist = resultlist;
    // A null or empty list gives 0; three results give totalcount 3.
    if (isValid(resultlist)) {
      this.totalcount = resultlist.size();
    } else {
      this.totalcount = 0;
    }

    layoutInflater = LayoutInflater.from(context);
  }

  public SelectRepListAdapter(Context context,
      ArrayList<Reps.Results> resultlist, long totalcount) {
    this.context = context;
    this.resultlist = resultlist;
    // totalcount is taken as given and need not match resultlist.size(), which getItemCount uses
    // instead.
    this.totalcount = totalcount;

    layoutInflater = LayoutInflater.from(context);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Every view type inflates the same row layout, so the per-position types from getItemViewType
    // all share one layout.
    View view = LayoutInflater.from(context).inflate(R.layout.rcv_item_user_select, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // A failure while binding is logged and swallowed, and the row keeps what it showed before.
    try {
      if (holder != null && holder instanceof ViewHolder) {
        setViewholder((ViewHolder) holder, position);
      }
    } catch (Exception ex) {
      LogUtils.LOGD("exception", "SelectRepListAdapter onBindViewHolder " + ex.getMessage());
    }

  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    private PercentRelativeLayout selectRlay;
    private CircleImageView userDimv;
    private DeviceFitTextView userDtxv;
    private CheckedTextView selectUserCtxv;

    public ViewHolder(View itemView) {
      super(itemView);

      selectRlay = (PercentRelativeLayout) itemView.findViewById(R.id.select_rlay);
      userDimv = (CircleImageView) itemView.findViewById(R.id.user_dimv);
      userDtxv = (DeviceFitTextView) itemView.findViewById(R.id.user_dtxv);
      selectUserCtxv = (CheckedTextView) itemView.findViewById(R.id.select_user_ctxv);
    }
  }

  private void setViewholder(final ViewHolder holder, final int position) {

    try {

      // getItem returns null for an out-of-range position, and then nothing is bound.
      final Reps.Results results = getItem(position);
      if (isValid(results)) {

        String fname = results.getFname();
        String lname = results.getLname();

        String full_name = fname + " " + lname;

        defSetText(holder.userDtxv, full_name);

        String imageURL = results.getProfileImgUrl();
        // Only values containing http are loaded; otherwise Picasso is not called and the avatar
        // view is left as it was.
        if (isValidhtml(imageURL)) {
          Picasso.with(context)
              .load(imageURL)
              .placeholder(R.drawable.avatar_user)
              .into(holder.userDimv);
        }

        // Both the selected and the checked state mirror the model flag, so a recycled row does
        // not keep a previous item's check.
        holder.selectUserCtxv.setSelected(results.getSelected());
        if (results.getSelected()) {
          holder.selectUserCtxv.setChecked(true);
          holder.selectUserCtxv.setTextColor(context
              .getResources().getColor(R.color.fluidblue));
        } else {
          holder.selectUserCtxv.setChecked(false);
          holder.selectUserCtxv.setTextColor(context
              .getResources().getColor(R.color.black));
        }

        holder.selectRlay.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {

            // The model flag is flipped first so that the branch below and getCheckedList both see
            // the new value.
            results.setSelected(!results.getSelected());

            if (results.getSelected()) {
              holder.selectUserCtxv.setChecked(true);
              holder.selectUserCtxv.setTextColor(context
                  .getResources().getColor(R.color.fluidblue));
            } else {
              holder.selectUserCtxv.setChecked(false);
              holder.selectUserCtxv.setTextColor(context
                  .getResources().getColor(R.color.black));
            }

            // Rebinding all rows re-applies the state from the models; the direct view updates
            // above give immediate feedback.
            notifyDataSetChanged();

          }
        });
      }
    } catch (Exception ex) {
      LogUtils.LOGD("exception",
          "SelectRepListAdapter setViewholder " + position + " e  " + ex.getMessage());
    }
  }

  public Reps.Results getItem(int position) {
    // Returns null rather than throwing when the list is null, empty or too short for the
    // position.
    return isValid(resultlist, position) ? resultlist.get(position) : null;
  }

  @Override
  public int getItemCount() {
    return resultlist.size();
  }

  @Override
  public long getItemId(int position) {
    // Ids follow position, not item identity.
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // Each position is its own view type, so RecyclerView reuses a holder only for the same
    // position.
    return position;
  }

  public ArrayList<Reps.Results> getCheckedList() {
    // Builds a new list of the selected items in list order; it is empty when nothing is selected
    // or the list is null or empty.
    ArrayList<Reps.Results> checkedReplist = new ArrayList<>();
    if (isValid(resultlist)) {
      for (Reps.Results results : resultlist) {
        if (results.getSelected()) {
          checkedReplist.add(results);
        }
      }

    }
    return checkedReplist;
  }

  void postEventOnMainThread(final Object event) {
    // Posts the event to the BusProvider bus on the main looper, whatever thread calls this.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        BusProvider.getInstance().post(event);

      }
    });
  }

  public Boolean isValid(List list) {

    return (list != null && list.size() > 0);
  }

  public Boolean isValid(List list, int idx) {
    // True when the list is non-empty and idx is below its size; size 3 accepts idx 0 to 2.
    return isValid(list) && list.size() > idx;
  }

  public Boolean isValid(Object obj) {
    return obj != null;
  }

  public Boolean isValidhtml(String value) {

    // Needs a non-blank value containing http anywhere, so https addresses also pass.
    if (isValid(value) && value.contains("http")) {
      return true;
    }
    return false;

  }

  public Boolean isValid(String value) {
    // Values of only whitespace count as invalid because the trimmed text is compared with the
    // empty string.
    if (value != null && !value.trim().equalsIgnoreCase("")) {
      return true;
    }
    return false;
  }

  public String defString(EditText editValue, String value) {

    // Returns the field's text when it is non-blank, otherwise the fallback value.
    if (editValue != null && isValid("" + editValue.getText())) {
      return "" + editValue.getText();
    }

    return value;
  }

  public String defString(EditText editValue) {

    if (editValue != null && isValid("" + editValue.getText())) {
      return "" + editValue.getText();
    }

    return "";
  }

  public void defSetText(TextView txvValue, String value, String defValue) {

    if (isValid(txvValue)) {
      txvValue.setText(defString(value, defValue));
    }
  }

  public void defSetText(TextView txvValue, String value) {
    if (isValid(txvValue)) {
      txvValue.setText(defString(value));
    }
  }

  public void defSetText(EditText edtValue, String value, String defValue) {

    if (isValid(edtValue)) {
      edtValue.setText(defString(value, defValue));
    }
  }

  public void defSetText(EditText edtValue, String value) {
    if (isValid(edtValue)) {
      edtValue.setText(defString(value));
    }
  }

  public String defString(String value) {

    // Only null is replaced; an empty or blank string is returned unchanged, unlike the isValid
    // check.
    if (value != null) {
      return value;
    }

    return "";
  }

  public String defString(String value, String defValue) {

    if (value != null) {
      return value;
    }

    return defValue;
  }
}
