/*
 * Shows chatbot order-status results as cards, one per ChatBotOrderResponse, each listing labelled
 * order fields and a link that opens the order's details page in WebViewUrlactivity. Binding runs
 * onBindViewHolder, then setViewholder, then defSetText for each title and value, and a null value
 * shows as empty text. Both binding steps catch and log any exception, so one bad record leaves
 * its card partly filled while the other cards still bind. The isValid and defString overloads are
 * small null and blank checks that the binding leans on.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.WebViewUrlactivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.model.ChatBotOrderResponse;

import java.util.ArrayList;
import java.util.List;

public class ChatbotOrderstatuslistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final int VIEW_TYPE_LOADING = -1;
	/**
	 * Public and read directly by getItemCount, so it must never be null; the no-list constructor
	 * starts it empty, the others keep whatever list the caller passes.
	 */
	public List<ChatBotOrderResponse> resultlist;
	/**
	 * Set by each constructor to 0, the list's size or the caller's value, and not updated when
	 * resultlist changes afterwards.
	 */
	public int totalcount = 0;
	private Context context;
	private LayoutInflater layoutInflater;

	public ChatbotOrderstatuslistAdapter(Context context) {
		this.context = context;
		resultlist = new ArrayList<>();
		totalcount = 0;
		layoutInflater = LayoutInflater.from(context);
	}

	public ChatbotOrderstatuslistAdapter(Context context, ArrayList<ChatBotOrderResponse> resultlist) {
		this.context = context;
		this.resultlist = resultlist;
		totalcount = isValid(resultlist) ? resultlist.size() : 0;
		layoutInflater = LayoutInflater.from(context);
	}

	public ChatbotOrderstatuslistAdapter(Context context, ArrayList<ChatBotOrderResponse> resultlist, int totalcount) {
		this.context = context;
		this.resultlist = resultlist;
		this.totalcount = totalcount;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Same as the ArrayList overload; a call with an ArrayList picks the more specific one.
	 */
	public ChatbotOrderstatuslistAdapter(Context context, List<ChatBotOrderResponse> resultlist) {
		this.context = context;
		this.resultlist = resultlist;
		totalcount = isValid(resultlist) ? resultlist.size() : 0;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false lets the card take its layout params from the
		// RecyclerView without being added to it yet.
		View view = LayoutInflater.from(context).inflate(R.layout.message_response_chatbot_orderstatusitem, parent, false);
		return new ChatbotOrderstatuslistAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
		try {
			final RecyclerView.ViewHolder holder = holder1;
			// Only this adapter's ViewHolder is bound; any other holder type is left as it is.
			if(holder instanceof ChatbotOrderstatuslistAdapter.ViewHolder && holder!=null) {
				ChatbotOrderstatuslistAdapter.ViewHolder viewHolder = (ChatbotOrderstatuslistAdapter.ViewHolder) holder;
				setViewholder(viewHolder, position);
			}

		} catch (Exception e){
			LogUtils.LOGD("exception", "ChatbotOrderstatuslistAdapter onBindViewHolder " + e.getMessage());
		}
	}


	private void setViewholder(ChatbotOrderstatuslistAdapter.ViewHolder viewHolder, int position) {
		try{
			// A null record skips all binding, so a recycled card keeps the text and listener of
			// the record it last showed.
			final ChatBotOrderResponse results = getItem(position);
			if (isValid(results)) {
				// Titles come from string resources and are set again on every bind.
				defSetText(viewHolder.tv_lotnumber_title, context.getString(R.string.Lot_Number));
				defSetText(viewHolder.tv_orderconf_title, context.getString(R.string.order_conf));
				defSetText(viewHolder.tv_customer_title, context.getString(R.string.Customer));
				defSetText(viewHolder.tv_quantity_title, context.getString(R.string.quantity));
				defSetText(viewHolder.tv_format_title, context.getString(R.string.format));
				defSetText(viewHolder.tv_studyname_title, context.getString(R.string.study_name));
				defSetText(viewHolder.tv_estimated_shipping_date_title, context.getString(R.string.estimated_shipping_date));
				defSetText(viewHolder.tv_orderstatus_title, context.getString(R.string.order_status));

				defSetText(viewHolder.tv_gotodetailspage, context.getString(R.string.Go_to_details_page));
				// The lot number field shows getCustomerSalesOrder() and the order confirmation
				// field shows getOrderNumber().
				defSetText(viewHolder.tv_lotnumber, results.getCustomerSalesOrder());
				defSetText(viewHolder.tv_orderconf, results.getOrderNumber());
				defSetText(viewHolder.tv_customer, results.getCustomer());
				defSetText(viewHolder.tv_quantity, results.getQuantityOfArrays());
				defSetText(viewHolder.tv_format, results.getFormat());
				defSetText(viewHolder.tv_studyname, results.getStudyName());
				defSetText(viewHolder.tv_estimated_shipping_date, results.getWRShipDate());
				defSetText(viewHolder.tv_orderstatus, results.getOrderStatus());

				// The listener is replaced on every bind so it captures this card's record.
				viewHolder.tv_gotodetailspage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// substring(1) drops the first character of the details path before it is
						// appended to the base URL. A null or empty path does nothing.
						String detailsPath = results.getDetailsURL();
						if (detailsPath == null || detailsPath.isEmpty()) {
							return;
						}
						String URL = "https://prod.orderbot.example/PPSSBOT"+detailsPath.substring(1);
						Intent myintent =  new Intent(context, WebViewUrlactivity.class);
						// The built address reaches WebViewUrlactivity under the extra key
						// "webviewurl".
						myintent.putExtra("webviewurl", URL);
						context.startActivity(myintent);
					}
				});
			}
		} catch (Exception e) {
			LogUtils.LOGD("exception", "ChatbotOrderstatuslistAdapter setViewholder " + position + " e  " + e.getMessage());
		}
	}



	public ChatBotOrderResponse getItem(int position) {
		// Returns null when resultlist is null or empty.
		return isValid(resultlist, position) ? resultlist.get(position) : null;
	}

	@Override
	public int getItemCount() {
		return resultlist.size();
	}



	void postEventOnMainThread(final Object event) {
		// The bus post is queued on the main looper, so it runs after the current call returns
		// even on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				BusProvider.getInstance().post(event);
			}
		});
	}
	
	public class ViewHolder extends RecyclerView.ViewHolder {

		private TextView tv_lotnumber;
		private TextView tv_orderconf;
		private TextView tv_customer;
		private TextView tv_quantity;
		private TextView tv_format;
		private TextView tv_studyname;
		private TextView tv_estimated_shipping_date;
		private TextView tv_orderstatus;
		private TextView tv_gotodetailspage;


		private TextView tv_lotnumber_title;
		private TextView tv_orderconf_title;
		private TextView tv_customer_title;
		private TextView tv_quantity_title;
		private TextView tv_format_title;
		private TextView tv_studyname_title;
		private TextView tv_estimated_shipping_date_title;
		private TextView tv_orderstatus_title;

		/**
		 * Each value view and its title view are looked up once per card and kept for later binds.
		 */
		public ViewHolder(View itemView) {
			super(itemView);

			tv_lotnumber = itemView.findViewById(R.id.tv_lotnumber);
			tv_orderconf = itemView.findViewById(R.id.tv_orderconf);
			tv_customer = itemView.findViewById(R.id.tv_customer);
			tv_quantity = itemView.findViewById(R.id.tv_quantity);
			tv_format = itemView.findViewById(R.id.tv_format);
			tv_studyname = itemView.findViewById(R.id.tv_studyname);
			tv_estimated_shipping_date = itemView.findViewById(R.id.tv_estimated_shipping_date);
			tv_orderstatus = itemView.findViewById(R.id.tv_orderstatus);
			tv_gotodetailspage = itemView.findViewById(R.id.tv_gotodetailspage);

			tv_lotnumber_title = itemView.findViewById(R.id.tv_lotnumber_title);
			tv_orderconf_title = itemView.findViewById(R.id.tv_orderconf_title);
			tv_customer_title = itemView.findViewById(R.id.tv_customer_title);
			tv_quantity_title = itemView.findViewById(R.id.tv_quantity_title);
			tv_format_title = itemView.findViewById(R.id.tv_format_title);
			tv_studyname_title = itemView.findViewById(R.id.tv_studyname_title);
			tv_estimated_shipping_date_title = itemView.findViewById(R.id.tv_estimated_shipping_date_title);
			tv_orderstatus_title = itemView.findViewById(R.id.tv_orderstatus_title);

		}
	}

	
	/**
	 * True only for a non-null list with at least one element.
	 */
	public Boolean isValid(List object){
		if(object!=null){
			if(object.size()>0){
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
	 * True when the list is non-null and non-empty and its size is at least i; for example size 3
	 * and i 2 gives true.
	 */
	public Boolean isValid(List object, int i){
		if(isValid(object)){
			if(object.size()>=i){
				return true;
			}
			else{
				return false;
			}
		}else{
			return false;
		}
	}


	/**
	 * Catches arguments such as views; a String argument resolves to the String overload, which
	 * also rejects blank text.
	 */
	public Boolean isValid(Object object){
		if(object!=null){
			return true;
		}
		else{
			return false;
		}
	}


	/**
	 * For example 5 gives "5 items", 1 gives "1 item", and 0 or any negative count gives "0
	 * items".
	 */
	private String getCountstring(long count){
	    String resultstring="";
		try{
			if(count>1){
	    		resultstring=""+count+" items";
	    	}
			else if(count==1){
	    		resultstring=""+count+" item";
	    	}
			else{
	    		resultstring="0 items";
	    	}
		}
		catch(Exception e){
            resultstring="";
		}
		return resultstring;
	}


	/**
	 * False for null, empty or whitespace-only text, so "  " counts as invalid.
	 */
	public Boolean isValid(String object){
		if(object!=null){
			if(!object.trim().equalsIgnoreCase("")){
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
	 * Returns the field's text, or defString when the field is null or its text is blank; "  "
	 * also falls back to the default.
	 */
	public String defString(EditText object, String defString){
		String result = defString;
		if(object!=null && isValid(""+object.getText())){
			result = ""+object.getText();
		}
		return result;
	}


	public String defString(EditText object){
		String result = "";
		if(object!=null && isValid(""+object.getText())){
			result = ""+object.getText();
		}
		return result;
	}


	/**
	 * Sets text only on a non-null view; a null source shows target instead, so source null with
	 * target "N/A" shows "N/A".
	 */
	public void  defSetText(TextView textView, String source, String target){
		if(isValid(textView)){
			textView.setText(defString(source,target));
		}
	}


	/**
	 * A null source shows "", so a recycled card never keeps the previous record's value for that
	 * field.
	 */
	public void  defSetText(TextView textView, String source){
		if(isValid(textView)){
			textView.setText(defString(source));
		}
	}


	/**
	 * EditText extends TextView, so a call with an EditText picks these more specific overloads;
	 * they behave the same.
	 */
	public void  defSetText(EditText textView, String source, String target){
		if(isValid(textView)){
			textView.setText(defString(source,target));
		}
	}



	public void  defSetText(EditText textView, String source){
		if(isValid(textView)){
			textView.setText(defString(source));
		}
	}


	public String defString(String object){
		String result="";
		if(object!=null){
			result=object;
		}
		return result;
	}


	/**
	 * Only null falls back to the default; an empty or blank string is returned as it is.
	 */
	public String defString(String object, String defString){
		String result=defString;
		if(object!=null){
			result=object;
		}
		return result;
	}




	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public int getItemViewType(int position) {
		// Every position has its own view type, so RecyclerView never reuses one position's holder
		// for another; onCreateViewHolder ignores the type and inflates the same card each time.
		return position;
	}


}
