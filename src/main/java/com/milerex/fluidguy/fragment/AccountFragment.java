/*
 * Shows the signed-in user's account screen: profile fields, company and account names, a language
 * list, an out-of-office switch with an unavailability message, a QR code image and a two-page
 * working-hours day picker. onViewCreated binds the views. setValues then fills them from stored
 * profile data and preferences. setAdapter builds the company and language lists, and setClicks
 * wires the controls. Every server call goes through AQuery with the same headers, and a 401 signs
 * out of Google and restarts MainActivity on a cleared task. Working hours load the current week
 * first and append the next week on the picker's first forward scroll, while a five-minute
 * CountDownTimer keeps re-requesting the QR image.
 */
package com.milerex.fluidguy.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.adapter.AccountAdapter;
import com.milerex.fluidguy.adapter.DayDatePickerRecyclerAdapter;
import com.milerex.fluidguy.adapter.LanguageAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.interfaces.RecyclerTouchListener;
import com.milerex.fluidguy.model.Account;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.model.CompanyData;
import com.milerex.fluidguy.model.DayDatePickeritem;
import com.milerex.fluidguy.model.OfficeHourWeekListitem;
import com.milerex.fluidguy.model.ProfileResponse;
import com.milerex.fluidguy.model.UserUpdate;
import com.milerex.fluidguy.model.UserUpdateOutofOffice;
import com.milerex.fluidguy.service.CallRingtone;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.otto.Subscribe;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile getters, isValid, defString, the app cache, prefManager, hud_status and fragment
 * navigation are not declared here, so they come from BaseFragment or its ancestors.
 */
public class AccountFragment extends BaseFragment {

	private final static String TAG = AccountFragment.class.getSimpleName();

	private de.hdodenhof.circleimageview.CircleImageView avatarDimv;

	private DeviceFitTextView accountTextDtxv, fnameDtxv,accountname_dtxv,dtxv_unavailablemessage;
	private DeviceFitImageView logoutDimv, repBadgeDimv,imv_qrcodeimage;
	private LinearLayout mailLlay, pnumberLlay, locationLlay;
	private RelativeLayout actionBar, nameRlay;
	private LinearLayout ll_out_of_office_layout;
	private DeviceFitTextView editDtxv, lnameDtxv, mailDtxv, pnumberDtxv,locationDtxv ;
	private DeviceFitTextView repsDtxv;
	private RecyclerView repsUrv;
	private View layoutWorkingHrs;
	private SwitchCompat switch_out_of_office_settings;
	AccountAdapter adapter;
	private RecyclerView rv_day_date_picker;

	/**
	 * Always refilled with exactly two entries by setValues: today and the Monday after the next
	 * Sunday; the same list object is handed to DayDatePickerRecyclerAdapter.
	 */
	private final ArrayList<DayDatePickeritem> daydatepickerlist = new ArrayList<>();

	private DayDatePickerRecyclerAdapter datepickeradapter;
	/**
	 * Replaced by the week-0 response and then extended in place by the week-1 response; the
	 * adapter holds this same reference, so notifyDataSetChanged shows the appended days.
	 */
	private List<OfficeHourWeekListitem.Result> OfficeHourWeeklist;
	private Date dt1, dt2;
	private View ll_dateselected1;
	private LinearLayout language_llay;
	private RecyclerView recycler_language;
	private DeviceFitTextView language_dtxv;
	private LanguageAdapter languageAdapter;
	/**
	 * Server filename of the latest QR image; it stays null until a successful response, and until
	 * then tapping the QR image does nothing.
	 */
	private String qrcodeimagefile = null;
	/**
	 * A single countdown at a time: getQrCodeImage cancels a running one before starting a new
	 * one.
	 */
	CountDownTimer cTimer = null;
	/**
	 * True while the QR countdown is ticking, false after it finishes or is cancelled; onResume
	 * only requests a new QR image when this is false.
	 */
	boolean isrunning = false;
	/**
	 * Starts as a long date label built in onViewCreated and is replaced by the "dateofficehour"
	 * value from onEvent.
	 */
	private String selectedworkinghours = null;
	/**
	 * Comma-joined account names, shared with the app cache under "accountString".
	 */
	private String accountsString = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root view's layout_ attributes are not resolved
		// against container.
		return inflater.inflate(R.layout.fragment_account, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Every widget must be bound before setValues and setClicks run, because they use these
		// fields directly.
		actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
		accountTextDtxv = (DeviceFitTextView) view.findViewById(R.id.account_text_dtxv);
		editDtxv = (DeviceFitTextView) view.findViewById(R.id.edit_dtxv);
		avatarDimv = (CircleImageView) view.findViewById(R.id.avatar_dimv);
		nameRlay = (RelativeLayout) view.findViewById(R.id.name_rlay);
		repBadgeDimv = (DeviceFitImageView) view.findViewById(R.id.rep_badge_dimv);
		fnameDtxv = (DeviceFitTextView) view.findViewById(R.id.fname_dtxv);
		lnameDtxv = (DeviceFitTextView) view.findViewById(R.id.lname_dtxv);
		logoutDimv = (DeviceFitImageView) view.findViewById(R.id.logout_dimv);
		mailLlay = (LinearLayout) view.findViewById(R.id.mail_llay);
		mailDtxv = (DeviceFitTextView) view.findViewById(R.id.mail_dtxv);
		pnumberLlay = (LinearLayout) view.findViewById(R.id.pnumber_llay);
		pnumberDtxv = (DeviceFitTextView) view.findViewById(R.id.pnumber_dtxv);
		locationLlay = (LinearLayout) view.findViewById(R.id.location_llay);
		locationDtxv = (DeviceFitTextView) view.findViewById(R.id.location_dtxv);
		repsDtxv = (DeviceFitTextView) view.findViewById(R.id.reps_dtxv);
		repsUrv = (RecyclerView) view.findViewById(R.id.reps_urv);
		ll_dateselected1 = view.findViewById(R.id.ll_dateselected1);


		actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
		recycler_language = (RecyclerView) view.findViewById(R.id.recycler_language);
		// With nested scrolling off, the language list scrolls with its enclosing layout instead
		// of on its own.
		recycler_language.setNestedScrollingEnabled(false);

		accountTextDtxv = (DeviceFitTextView) view.findViewById(R.id.account_text_dtxv);

		//qrcode
		imv_qrcodeimage = (DeviceFitImageView) view.findViewById(R.id.imv_qrcodeimage);

		language_llay = (LinearLayout)view.findViewById(R.id.language_llay);
		language_dtxv = (DeviceFitTextView)view.findViewById(R.id.language_dtxv);
		editDtxv = (DeviceFitTextView) view.findViewById(R.id.edit_dtxv);
		avatarDimv = (CircleImageView) view.findViewById(R.id.avatar_dimv);
		nameRlay = (RelativeLayout) view.findViewById(R.id.name_rlay);
		repBadgeDimv = (DeviceFitImageView) view.findViewById(R.id.rep_badge_dimv);
		fnameDtxv = (DeviceFitTextView) view.findViewById(R.id.fname_dtxv);
		lnameDtxv = (DeviceFitTextView) view.findViewById(R.id.lname_dtxv);
		logoutDimv = (DeviceFitImageView) view.findViewById(R.id.logout_dimv);
		mailLlay = (LinearLayout) view.findViewById(R.id.mail_llay);
		mailDtxv = (DeviceFitTextView) view.findViewById(R.id.mail_dtxv);
		pnumberLlay = (LinearLayout) view.findViewById(R.id.pnumber_llay);
		pnumberDtxv = (DeviceFitTextView) view.findViewById(R.id.pnumber_dtxv);
		locationLlay = (LinearLayout) view.findViewById(R.id.location_llay);
		locationDtxv = (DeviceFitTextView) view.findViewById(R.id.location_dtxv);
		repsDtxv = (DeviceFitTextView) view.findViewById(R.id.reps_dtxv);
		repsUrv = (RecyclerView) view.findViewById(R.id.reps_urv);
		layoutWorkingHrs = view.findViewById(R.id.layout_workinghrs);
		accountname_dtxv = (DeviceFitTextView) view.findViewById(R.id.accountname_dtxv);
		rv_day_date_picker = (RecyclerView) view.findViewById(R.id.rv_day_date_picker);
		dtxv_unavailablemessage = (DeviceFitTextView) view.findViewById(R.id.dtxv_unavailablemessage);
		ll_out_of_office_layout = (LinearLayout) view.findViewById(R.id.ll_out_of_office_layout);
		switch_out_of_office_settings = (SwitchCompat)view.findViewById(R.id.switch_out_of_office_settings);

		// Order matters: getWorkingHourforWeek(false) creates datepickeradapter and
		// OfficeHourWeeklist, which the later next-week fetch from onScrolled relies on.
		setUpActionBar(view);
		setValues();
		setClicks();
		getWorkingHourforWeek(false);

		PorterDuffColorFilter blueColorFilter = new PorterDuffColorFilter(getResources().getColor(R.color.fluidblue), PorterDuff.Mode.SRC_ATOP);
		PorterDuffColorFilter greyColorFilter = new PorterDuffColorFilter(getResources().getColor(R.color.fluid_grey), PorterDuff.Mode.SRC_ATOP);
		Calendar currentDate1 = Calendar.getInstance();
		int years = currentDate1.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so the logged month is one less than the calendar month.
		int months = currentDate1.get(Calendar.MONTH);
		int days = currentDate1.get(Calendar.DAY_OF_MONTH);
		Log.d("officehour","currentDate1: years="+years+" months="+months+" days="+days);
		dt1 = new Date();//today
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt1);
		int count = 0;
		for (int i=0; i<14; i++) {
			cal.add(Calendar.DATE, 1);
			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				count++;
				if (count == 1) {
					break;
				}
			}
		}
		cal.add(Calendar.DATE, 1);//next monday

		dt2 = new Date();
		cal.setTime(dt2);
		int years1 = cal.get(Calendar.YEAR);
		int months1 = cal.get(Calendar.MONTH);
		int days1 = cal.get(Calendar.DAY_OF_MONTH);
		Log.d("officehour","currentDate2: years1="+years1+" months1="+months1+" days1="+days1);

		// Formats the date as full weekday, month name, day and four-digit year; this is the
		// default label until onEvent supplies a picked day.
		selectedworkinghours  = DateFormat.format("EEEE, MMMM d, yyyy",  dt2).toString();


	}

	/**
	 * Throws unconditionally; the View parameter is not used.
	 */
	public void forceCrash (View view) {
		throw new RuntimeException("This is a crash");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("officehour","onResume called");
		// Because onPause cancels the timer and clears isrunning, returning to the screen normally
		// requests a fresh QR image.
		if (!isrunning){
			getQrCodeImage();
		}
		// Brings the snapping picker back to its first page, today's entry.
		rv_day_date_picker.smoothScrollToPosition(0);

	}


	/**
	 * Fills the visible fields from the stored profile and preferences, builds the company list,
	 * sets the out-of-office panel and rebuilds the two-item day picker. It also loads the account
	 * names from the app cache or from the profile endpoint. It runs from onViewCreated and again
	 * on account-update events. The outer catch swallows any exception, so a failure partway
	 * leaves the later fields as they were.
	 */
	private void setValues() {
		try {
			((HomeActivity)getActivity()).hideKeyboard();

			// The full name goes into the first-name view, and the last-name view is blanked and
			// hidden while still keeping its space.
			fnameDtxv.setText(defString(getUpperCaseFirstLetter(getProfileFName()) + " " + getUpperCaseFirstLetter(getProfileLName())));
			lnameDtxv.setText("");
			lnameDtxv.setVisibility(View.INVISIBLE);
			mailDtxv.setText(defString (getProfileEmail()));
			pnumberDtxv.setText(defString(getProfilePhone()));

			// If no valid message is stored, the label keeps its text from the layout.
			if(isValid(PrefManager.getInstance(getActivity()).getUnavailableMessage())){
				dtxv_unavailablemessage.setText(PrefManager.getInstance(getActivity()).getUnavailableMessage());
			}
			String companyname=PrefManager.getInstance(getContext()).getCompanyName();
			accountname_dtxv.setText(companyname);
			repBadgeDimv.setVisibility(View.GONE);
			// The case-insensitive "salesrep" check decides both the badge and whether the
			// working-hours section is shown.
			if(getUserType().equalsIgnoreCase("salesrep")){
				repBadgeDimv.setVisibility(View.VISIBLE);
				layoutWorkingHrs.setVisibility(View.VISIBLE);
			}
			else{
				layoutWorkingHrs.setVisibility(View.GONE);
			}

			if (isValid(getProfileImageURL())) {
				setAqueryImage(avatarDimv, getProfileImageURL(), R.drawable.avatar_user);
			}

			LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext());
			repsUrv.setLayoutManager(llm);
			repsUrv.setVisibility(View.VISIBLE);
			repsUrv.setNestedScrollingEnabled(false);
			setAdapter(getUserType());
			// This runs after setAdapter, so the stored preference decides the final state of the
			// switch and panel, overriding what the company flag set there.
			if(isValid(PrefManager.getInstance(getActivity()).getisEnableOutOfOfficeSetting())) {
				if (PrefManager.getInstance(getActivity()).getisEnableOutOfOfficeSetting()) {
					ll_out_of_office_layout.setVisibility(View.VISIBLE);
					switch_out_of_office_settings.setChecked(true);
				} else {
					ll_out_of_office_layout.setVisibility(View.GONE);
					switch_out_of_office_settings.setChecked(false);
				}
			}else {
				ll_out_of_office_layout.setVisibility(View.GONE);
				switch_out_of_office_settings.setChecked(false);
			}

			// Horizontal list with a PagerSnapHelper, so each swipe settles on exactly one item
			// (today, then next Monday).
			LinearLayoutManager lManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
			rv_day_date_picker.setLayoutManager(lManager);
            PagerSnapHelper snapHelper = new PagerSnapHelper();
			snapHelper.attachToRecyclerView(rv_day_date_picker);
			Date currentdate = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
			SimpleDateFormat format2 = new SimpleDateFormat("EEEE");
			Log.d("officehour", "currentDate2: current date =" + formatter.format(currentdate.getTime()));

			// Arms the one-shot next-week fetch in onScrolled below.
			isofficeapicalled = true;

			// Same next-Monday calculation as in onViewCreated, applied to the picker's second
			// entry.
			Calendar cal = Calendar.getInstance();
			cal.setTime(currentdate);
			int count = 0;
			for (int i = 0; i < 14; i++) {
				cal.add(Calendar.DATE, 1);
				if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
					count++;
					if (count == 1) {
						break;
					}
				}
			}
			cal.add(Calendar.DATE, 1);//next monday
			Log.d("officehour", "currentDate2: next monday date =" + formatter.format(cal.getTime()));
			// Clearing first keeps the list at two entries when setValues runs again after an
			// account update.
			daydatepickerlist.clear();
			daydatepickerlist.add(new DayDatePickeritem(DateFormat.format("EEEE", currentdate).toString(), formatter.format(currentdate.getTime())));
			// The second entry carries the label "continue" and next Monday's date as dd/MM/yyyy.
			daydatepickerlist.add(new DayDatePickeritem("continue", formatter.format(cal.getTime())));

			// Taps only log the tapped entry's day of week.
			rv_day_date_picker.addOnItemTouchListener(new RecyclerTouchListener(getContext(), rv_day_date_picker, new RecyclerTouchListener.ClickListener() {
				@Override
				public void onClick(View view, int position) {
					LogUtils.LOGD("daypicker", "rv_day_date_picker clcik: " + daydatepickerlist.get(position).getDayofweek());
				}

				@Override
				public void onLongClick(View view, int position) {
				}
			}));


			rv_day_date_picker.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					LogUtils.LOGD("daypicker", "rv_day_date_picker newState: " + newState);
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					// A positive dx means a forward scroll toward next week; the flag makes only
					// the first such scroll request week 1.
					if (dx > 0) {
						if (isofficeapicalled) {
							getWorkingHourforWeek(true);
							isofficeapicalled = false;
						}

					}
				}
			});
			// A cached value skips the profile request entirely; the cache is filled by the 200
			// branch below.
			if (getAppCache().get("accountString") != null) {
				accountsString = (String) getAppCache().get("accountString");
				accountname_dtxv.setText(accountsString);
			} else {
				getUserProfile(new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						super.callback(url, json, status);

						if (status != null) {
							// 401: toast, Google sign-out if a client exists, clear the sign-in
							// flag, then relaunch MainActivity.
							if (status.getCode() == 401) {
								ToastHandler.newInstance(getActivity()).mustShowToast(" Please login again..");

								if (Constants.googleSignInClienttemp != null) {
									Constants.googleSignInClienttemp.signOut()
											.addOnCompleteListener(new OnCompleteListener<Void>() {
												@Override
												public void onComplete(Task<Void> task) {
													LogUtils.LOGD("authlog1", "mGoogleSignInClient.signOut() done");
												}
											});
								}
								Constants.isgooglesignin = false;

								Intent intent = new Intent(getActivity(), MainActivity.class);
								// NEW_TASK plus CLEAR_TASK empties the back stack, so Back cannot
								// return to this screen after the forced logout.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.putExtra(Constants.ISDASHBOARD, false);
								getActivity().startActivity(intent);

							} else if (status.getCode() == 200) {
								ProfileResponse res;
								Gson gson = new Gson();
								res = gson.fromJson(json.toString(), ProfileResponse.class);


								// Each account adds a space, its name and a comma. For example,
								// accounts A and B give " A, B," and after the trailing comma is
								// cut, " A, B"; the leading space remains.
								if (isValid(res) && isValid(res.getUserroles()) &&
										isValid(res.getUserroles().getAccounts())) {
									accountsString = "";
									for (Account name : res.getUserroles().getAccounts()) {
										accountsString += " " + name.getAccountName() + ",";
									}
									if (accountsString.charAt(accountsString.length() - 1) == ',') {
										accountsString = accountsString.substring(0, accountsString.length() - 1);
									}
									// Cached so later setValues calls show the names without a
									// network request.
									getAppCache().put("accountString", accountsString);
									accountname_dtxv.setText(accountsString);

								}
							}
						}
					}
				});
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Uses the static NetworkService.company to find the current company by stored id. A company
	 * with out-of-office enabled turns the panel on. With a results list it shows the language
	 * list and otherwise hides it. Finally it binds the company list to repsUrv. When
	 * NetworkService.company is null, the company and language part is skipped entirely.
	 */
	private void setAdapter(String userType) {



		if(NetworkService.company!=null){
			Company company = NetworkService.company;
			if(isValid(company)){
				if(isValid(company.getResultsList())){
					String companyid =PrefManager.getInstance(getContext()).getCompanyId();

					// Matches the stored company id case-insensitively and stops at the first
					// match.
					for(int i=0; i<company.getResultsList().size();i++){
						if(company.getResultsList().get(i).get_id().equalsIgnoreCase(companyid)){
							// This branch only turns the panel on; it never hides it.
							if(isValid(company.getResultsList().get(i).isEnableOutOfOfficeSetting())) {
								if (company.getResultsList().get(i).isEnableOutOfOfficeSetting()) {
									ll_out_of_office_layout.setVisibility(View.VISIBLE);
									switch_out_of_office_settings.setChecked(true);

								}
							}
							break;
						}
					}


					// The list is built here with seven language codes, so the non-empty branch
					// runs and the other-language preference is saved as true.
					List<String> languagelist = new ArrayList<>();
					languagelist.add("en");
					languagelist.add("ja");
					languagelist.add("pl");
					languagelist.add("fr");
					languagelist.add("de");
					languagelist.add("es");
					languagelist.add("it");

					if(isValid(languagelist)){
						if(languagelist.size()>0){
							PrefManager.getInstance(getContext()).saveOtherLangPref(true);
						}

						language_llay.setVisibility(View.VISIBLE);
						language_dtxv.setVisibility(View.VISIBLE);

						languageAdapter = new LanguageAdapter(getActivity(), languagelist);
						RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
						recycler_language.setItemAnimator(new DefaultItemAnimator());
						recycler_language.addItemDecoration(dividerItemDecoration);
						recycler_language.setLayoutManager(new LinearLayoutManager(getActivity()));
						recycler_language.setAdapter(languageAdapter);
						// Marks the saved language as selected, or "en" when no valid preference
						// is stored.
						String selectedlangaue = PrefManager.getInstance(getContext()).getLanguagePref();

						if (isValid(selectedlangaue)){
							if(languageAdapter!=null){
								languageAdapter.setSelected(selectedlangaue);
							}
						}else {
							if(languageAdapter!=null){
								languageAdapter.setSelected("en");

							}
						}

					}else {
						PrefManager.getInstance(getContext()).saveOtherLangPref(false);
						language_llay.setVisibility(View.GONE);
						language_dtxv.setVisibility(View.GONE);
					}


				}else {
					// A company object without a results list hides the language section.
					language_llay.setVisibility(View.GONE);
					language_dtxv.setVisibility(View.GONE);

				}
			}
		}

		// The adapter is set only for a valid stored company list; failures are recorded to
		// Crashlytics rather than thrown.
		try{
			ArrayList<CompanyData> list = getProfileCompanyList();
			if(isValid(list)) {
				adapter = new AccountAdapter(getActivity(), list, userType);
				repsUrv.setAdapter(adapter);
			}
		}catch(Exception ex){
			FirebaseCrashlytics.getInstance().recordException(ex);
			LogUtils.LOGD("exception"," AF setAdapter"+ex.getMessage());
		}

	}

	private void setClicks() {
		try{
			// Server updates are sent only from onClick, so the setChecked calls in setValues and
			// setAdapter change the switch without calling the server.
			switch_out_of_office_settings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// When onClick runs, the switch has already toggled, so isChecked is the new
					// state that is shown and sent.
					if(switch_out_of_office_settings.isChecked()){
						ll_out_of_office_layout.setVisibility(View.VISIBLE);
						UserUpdateOutofOffice patch = new UserUpdateOutofOffice();
						patch.setEnableOutOfOfficeSetting(true);
						unavilableMessageUpdateWeb(patch);
					}else {

						ll_out_of_office_layout.setVisibility(View.GONE);
						UserUpdateOutofOffice patch = new UserUpdateOutofOffice();
						patch.setEnableOutOfOfficeSetting(false);
						unavilableMessageUpdateWeb(patch);
					}
				}
			});
			switch_out_of_office_settings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				}
			});

			locationLlay.setVisibility(View.GONE);

			// Opens the message dialog prefilled with the stored unavailability message.
			ll_dateselected1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String unavaibilitymessage = prefManager.getUnavailableMessage();
					showalertToSaveUnavailabaleMessage(getContext(),unavaibilitymessage);
				}
			});



			locationLlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					throw new RuntimeException("This is a crash for testing 05-10-2016");
				}
			});

			// Opens the profile editor inside HomeActivity.
			editDtxv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFragmentHomeActivity(new ProfileEditFragment());
				}
			});

			repsDtxv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			logoutDimv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shows the logout prompt and stops the shared ringtone instance.
					setLogoutAlertStatus();

					CallRingtone calling = CallRingtone.getInstance(getContext());
					calling.onStop();
				}
			});

			imv_qrcodeimage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Passes the server filename to ScaleImageFragment under the "image" key.
					if(qrcodeimagefile!=null){

						ScaleImageFragment fragment = new ScaleImageFragment();
						Bundle bundle = new Bundle();
						bundle.putString("image", qrcodeimagefile);
						fragment.setArguments(bundle);
						showFragmentHomeActivity(fragment);
					}
				}
			});
		}catch(Exception ex){
			FirebaseCrashlytics.getInstance().recordException(ex);
			LogUtils.LOGD("exception"," AF setClicks"+ex.getMessage());
		}
	}

	/**
	 * Sets the title to the account string, shows only the back arrow and hides the text and image
	 * slots on both sides. Back pops this fragment through HomeActivity. Any failure shows a retry
	 * toast.
	 */
	public void setUpActionBar(View view) {
		try {
			((DeviceFitTextView) view.findViewById(R.id.title_txv)).setText(R.string.account);
			DeviceFitTextView rightTxv, leftTxv;
			ImageView actionbar_backImageView ;
			DeviceFitImageView right_ivImageView ;
			rightTxv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
			leftTxv = (DeviceFitTextView) view.findViewById(R.id.left_txv);
			actionbar_backImageView = (ImageView) view.findViewById(R.id.back_imv);
			right_ivImageView = (DeviceFitImageView) view.findViewById(R.id.right_imv);
			actionbar_backImageView.setVisibility(View.VISIBLE);
			leftTxv.setVisibility(View.INVISIBLE);
			rightTxv.setVisibility(View.INVISIBLE);
			right_ivImageView.setVisibility(View.INVISIBLE);

			actionbar_backImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((HomeActivity) getActivity()).onPopUpFragment();
				}
			});

		} catch (Exception e) {
			ToastHandler.newInstance(getActivity()).mustShowToast(getString(R.string.Please_try_again));
		}
	}

	@Subscribe
	@Override
	public void onNotifyEvent(NotifyEvent event) {
		// An account-update event takes precedence and refreshes every field; a plain success
		// event only rebuilds the lists in setAdapter.
		if (event.isAccountUpdateEvent) {
			setValues();
		} else if (event.isSuccess) {
			setAdapter(getUserType());

		}
	}


	/**
	 * One-shot flag: set true by setValues and cleared after the first forward scroll starts the
	 * week-1 fetch.
	 */
	boolean isofficeapicalled = false;
	/**
	 * With issecondweek false, it requests weekNumber=0, replaces OfficeHourWeeklist and creates
	 * the picker adapter. With true, it requests weekNumber=1 and appends those results to the
	 * existing list. The response is parsed through GsonUtils, and parse failures are recorded to
	 * Crashlytics.
	 */
	public void getWorkingHourforWeek(final boolean issecondweek) {
		try{
			AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {

					// With no JSON body, only a 401 is acted on; other failures are silently
					// ignored.
					if (json == null) {
						if (status.getCode() == 401) {
							ToastHandler.newInstance(getContext()).mustShowToast(" Please login again..");

							if (Constants.googleSignInClienttemp != null) {
								Constants.googleSignInClienttemp.signOut()
										.addOnCompleteListener(new OnCompleteListener<Void>() {
											@Override
											public void onComplete(Task<Void> task) {
												LogUtils.LOGD("authlog1", "mGoogleSignInClient.signOut() done");
											}
										});
							}
							Constants.isgooglesignin = false;

							Intent intent = new Intent(getContext(), MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.putExtra(Constants.ISDASHBOARD, false);
							startActivity(intent);

						}
					} else {

						LogUtils.LOGD("hourslog7", "getWorkingHourforWeek resut json : " + json);
						if (json != null) {
							try{
								OfficeHourWeekListitem officeHourWeekListitem = GsonUtils.getInstance().gsonToofficehourweeklistResponse(json);
								if (isValid(officeHourWeekListitem)) {
									if (issecondweek) {
										LogUtils.LOGD("hourslog7", "getWorkingHourforWeek OfficeHourWeeklist 2 : size=" + OfficeHourWeeklist.size());

										// The results are appended only when the list holds
										// exactly seven days, so a repeated week-1 response does
										// not append twice.
										if (OfficeHourWeeklist.size()==7) {
											OfficeHourWeeklist.addAll(officeHourWeekListitem.getResults());
										}

										LinearLayoutManager layoutManager =
												(LinearLayoutManager) rv_day_date_picker.getLayoutManager();
										datepickeradapter.notifyDataSetChanged();
									} else {
										OfficeHourWeeklist = officeHourWeekListitem.getResults();
										// An empty first-week result hides the whole working-hours
										// section, and no adapter is created.
										if (OfficeHourWeeklist.size() > 0) {
											LinearLayoutManager layoutManager =
													(LinearLayoutManager) rv_day_date_picker.getLayoutManager();
											datepickeradapter = new DayDatePickerRecyclerAdapter(getContext(), daydatepickerlist, layoutManager, OfficeHourWeeklist);
											rv_day_date_picker.setAdapter(datepickeradapter);
											LogUtils.LOGD("hourslog7", "getWorkingHourforWeek OfficeHourWeeklist 1: size = " + OfficeHourWeeklist.size());
										}else {
											layoutWorkingHrs.setVisibility(View.GONE);
										}
									}
								}
							}catch (Exception e){
								FirebaseCrashlytics.getInstance().recordException(e);
								LogUtils.LOGD("hourslog7", "changePwdWeb  callback exception : " + e.getMessage());

							}
						}
					}
				}
			};
			AQuery aQuery = new AQuery(getContext());
			// Both fixed support headers go on every request; AccessToken is added only when a
			// valid token is stored.
			callback.header("support-app-id", "appid");
			callback.header("support-app-key", "appkey");
			String authtoken = PrefManager.getInstance(getContext()).getAccessToken();
			if (isValid(authtoken)) {
				callback.header("AccessToken", authtoken);
			}
			String userid = PrefManager.getInstance(getContext()).getProfileID();
			String companyid = PrefManager.getInstance(getContext()).getCompanyId();


			Date now = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault()).getTime();
			// The "Z" pattern gives a sign and four digits, and the code inserts a colon after the
			// hours. For example, "-0700" becomes "-07:00".
			SimpleDateFormat sdf = new SimpleDateFormat("Z");
			String strTz =  sdf.format(now);
			char[] tzInChars = strTz.toCharArray();

			String timezoneOffset = tzInChars[0]+""+tzInChars[1]+""+tzInChars[2]+":"+tzInChars[3]+""+tzInChars[4]+"";
			Log.d(TAG, "Timezone offset");

			// The device offset is used when valid, otherwise the fixed fallback; weekNumber is 1
			// for the second week and 0 for the first.
			aQuery.ajax(isValid(timezoneOffset)? issecondweek ?
							NetworkService.GLOBALURL + "workingHours?userid=" + userid + "&companyid=" + companyid + "&timezoneOffset=" + timezoneOffset + "&weekNumber=1" :
							NetworkService.GLOBALURL + "workingHours?userid=" + userid + "&companyid=" + companyid + "&timezoneOffset=" + timezoneOffset + "&weekNumber=0" :
							(issecondweek ?
									// fixed fallback offset when the device offset is not valid
									NetworkService.GLOBALURL + "workingHours?userid=" + userid + "&companyid=" + companyid + "&timezoneOffset=+05:30" + "&weekNumber=1" :
									NetworkService.GLOBALURL + "workingHours?userid=" + userid + "&companyid=" + companyid + "&timezoneOffset=+05:30" + "&weekNumber=0"
							),
					JSONObject.class, callback);
		}catch(Exception ex){
			FirebaseCrashlytics.getInstance().recordException(ex);
			LogUtils.LOGD("netlog", "getWorkingHourforWeek  exception : " + ex.getMessage());
		}
	}

	/**
	 * Requests the user's QR code for the stored company. On "success" with a valid filename, it
	 * stores the name, loads the image with Glide and restarts the five-minute timer, so the image
	 * keeps refreshing while the screen is active. A 401 triggers the same forced logout as the
	 * other calls.
	 */
	public void getQrCodeImage() {
		try {
			AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {

					if (json == null) {
						if (status.getCode() == 401) {
							ToastHandler.newInstance(getContext()).mustShowToast(" Please login again..");

							if (Constants.googleSignInClienttemp != null) {
								Constants.googleSignInClienttemp.signOut()
										.addOnCompleteListener(new OnCompleteListener<Void>() {
											@Override
											public void onComplete(Task<Void> task) {
												LogUtils.LOGD("authlog1", "mGoogleSignInClient.signOut() done");
											}
										});
							}
							Constants.isgooglesignin = false;

							Intent intent = new Intent(getContext(), MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.putExtra(Constants.ISDASHBOARD, false);
							startActivity(intent);

						}
					} else {

						LogUtils.LOGD("qrlog7", "getQrCodeImage resut json : " + json);
						if (json != null) {
							try {
								// getString throws when "status" is missing; the catch below
								// records that to Crashlytics.
								String status1 = json.getString("status");
								if (isValid(status1) && status1.equalsIgnoreCase("success")) {
									String filename = null;
									if (json.has("filename")) {
										filename = json.getString("filename");
									}
									if  (isValid(filename)) {
										qrcodeimagefile = filename;
										// The full image URL is GLOBAL_IMAGE_URL followed directly
										// by the returned filename.
										String url2 = NetworkService.GLOBAL_IMAGE_URL + filename;
										Glide.with(getContext()).load(url2)
												.placeholder(R.drawable.place_holder_gallery)
												.into(imv_qrcodeimage);
										// Cancelling first keeps only one countdown alive, so
										// refreshes do not pile up.
										if(isrunning){
											cancelTimer();
										}
										startTimer();
									}
								}
							} catch (Exception e) {
								FirebaseCrashlytics.getInstance().recordException(e);
								LogUtils.LOGD("netlog", "getQrCodeImage  callback exception : " + e.getMessage());

							}
						}
					}
				}
			};
			AQuery aQuery = new AQuery(getContext());
			callback.header("support-app-id", "appid");
			callback.header("support-app-key", "appkey");
			String authtoken = PrefManager.getInstance(getContext()).getAccessToken();
			if (isValid(authtoken)) {
				callback.header("AccessToken", authtoken);
			}
			String userid = PrefManager.getInstance(getContext()).getProfileID();
			String companyid = PrefManager.getInstance(getContext()).getCompanyId();
			aQuery.ajax(NetworkService.GLOBALURL + "user/"+userid+"/generateqrcode?companyid=" + companyid,
					JSONObject.class, callback);
		} catch (Exception ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
			LogUtils.LOGD("netlog", "getQrCodeImage  exception : " + ex.getMessage());
		}
	}

	/**
	 * Counts down 300000 ms (five minutes) in 1000 ms ticks. Each tick keeps isrunning true.
	 * onFinish clears it and requests a new image, and a successful response starts the next
	 * countdown.
	 */
	void startTimer() {
		cTimer = new CountDownTimer(300000, 1000) {
			public void onTick(long millisUntilFinished) {
				isrunning = true;
				LogUtils.LOGD("qrcode","seconds remaining: " + millisUntilFinished / 1000);
			}

			public void onFinish() {
				LogUtils.LOGD("qrcode"," timer 5min done");

				isrunning = false;
				getQrCodeImage();
			}
		};
		cTimer.start();
	}

	//cancel timer
	void cancelTimer() {
		// Does nothing before the first timer exists; otherwise it stops the countdown and clears
		// isrunning so onResume will refetch.
		if(cTimer!=null) {
			cTimer.cancel();
			isrunning = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the countdown so no QR request fires while the fragment is paused.
		cancelTimer();
	}

	@Subscribe
	public void onEvent(JSONObject obj) {
		if (obj!=null) {
			if (obj.has("status")) {
				try {
					String status = obj.getString("status");
					if (status.equals("setdateofficehourpicker")) {
						if (obj.has("dateofficehour")) {
							String dateofficehour = obj.getString("dateofficehour");
							LogUtils.LOGD("daypicker","dateofficehour ="+dateofficehour);
							if(dateofficehour!=null) {
								selectedworkinghours = dateofficehour;
							}

						}
						if (obj.has("dayofweek")) {
							String dayofweek = obj.getString("dayofweek");
							LogUtils.LOGD("daypicker","dayofweek ="+dayofweek);

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		}

	}

	/**
	 * Converts a 24-hour "HH:mm" time into 12-hour "hh:mm a" with US AM/PM markers, for example
	 * "14:05" becomes "02:05 PM". Unparseable input returns null.
	 */
	public String getdateinotherformat(String date) {
		String returndate = null;
		try {
			final String OLD_FORMAT = "HH:mm";
			final String NEW_FORMAT = "hh:mm a";
			String oldDateString = date;
			String newDateString;

			SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
			Date d = sdf.parse(oldDateString);
			sdf = new SimpleDateFormat(NEW_FORMAT, Locale.US);
			newDateString = sdf.format(d);
			returndate = newDateString;
		}catch (ParseException e) {
			e.printStackTrace();
		}


		return returndate;
	}

	/**
	 * Shows a dimmed, non-cancellable KProgressHUD whose custom view holds the message editor.
	 * hud_status must be assigned before showStatus, and both buttons close it through hideStatus.
	 * Save updates the on-screen label, then sends the message to the server when the profile
	 * email passes the two-argument isValid check.
	 */
	public void showalertToSaveUnavailabaleMessage(final Context context, String unavailableMessage) {
		try {
			View view1 = LayoutInflater.from(context).inflate(R.layout.alert_unavailable_message, null);
			DeviceFitTextView button_save = (DeviceFitTextView) view1.findViewById(R.id.button_save);
			DeviceFitTextView button_cancel = (DeviceFitTextView) view1.findViewById(R.id.button_cancel);
			EditText edt_unavailable_message = (EditText) view1.findViewById(R.id.edt_unavailable_message);
			edt_unavailable_message.setText(unavailableMessage);



			button_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String typeHere = edt_unavailable_message.getText().toString().trim();
					// Blank or whitespace-only input shows an error and returns before hideStatus,
					// so the dialog stays open.
					if (!isValid(typeHere)) {
						edt_unavailable_message.setText("");
						edt_unavailable_message.setError(getResources().getString(R.string.Type_Here));
						return;
					} else {
						// The label is updated right away, without waiting for the server
						// response.
						dtxv_unavailablemessage.setText(edt_unavailable_message.getText().toString() );
						if (isValid(getProfileEmail(), getString(R.string.Please_Contact_Admin))) {
							UserUpdate patch = new UserUpdate();
							patch.setUnavailabilityMessage(defString(defString(edt_unavailable_message.getText().toString())));
							unavilableMessageUpdateWeb(patch);
						}

					}
					hideStatus();

				}
			});

			button_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					hideStatus();


				}
			});



			hud_status = KProgressHUD.create(getContext())
					.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
					.setCustomView(view1)
					.setWindowColor(getResources().getColor(R.color.transparent))
					.setCancellable(false)
					.setAnimationSpeed(2)
					.setDimAmount(0.5f);
			showStatus();
		} catch (Exception ex) {
			// On any failure while building the dialog, the error is recorded, shown as a toast
			// and the HUD is closed.
			FirebaseCrashlytics.getInstance().recordException(ex);
			Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
			hideStatus();
			LogUtils.LOGD("exception", " Exception "+ex.getMessage());

		}
	}


}
