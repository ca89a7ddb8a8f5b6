package com.milerex.fluidguy.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.milerex.fluidguy.model.OpenResolveCount;
import com.milerex.fluidguy.service.NetworkService;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The signed-in user's saved state, in the app's default shared preferences (the file that the
 * splash screen and the push registration service read the FCM token from). Keys are the
 * preference-key constants of {@link Constants}.
 */
public class PrefManager {

    private final SharedPreferences preferences;

    public PrefManager(Context context) {
        // The application context is kept so a preferences object never holds an activity alive.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * A light view over the shared preferences; the framework keeps one preferences object per
     * file, so every view reads and writes the same values.
     */
    public static PrefManager getInstance(Context context) {
        return new PrefManager(context);
    }

    public String getSharedString(String key, String defVal) {
        return preferences.getString(key, defVal);
    }

    public void putSharedString(String key, String value) {
        // apply saves to disk in the background; a read in this process sees the new value at
        // once.
        preferences.edit().putString(key, value).apply();
    }

    private boolean isSaved(String key) {
        // The default is empty, so a missing key and a blank or whitespace-only value both count
        // as not saved.
        String value = getSharedString(key, "");
        return value != null && !value.trim().isEmpty();
    }

    /**
     * A user is saved: sign-in or registration got as far as the user's profile.
     */
    public boolean isValidRegister() {
        return isSaved(Constants.USERID);
    }

    /**
     * A user is saved and a company has been chosen for them, so the home screen can open.
     */
    public boolean isValidLogin() {
        return isValidRegister() && isSaved(Constants.companyid);
    }

    public boolean isValidAccessToken() {
        return isSaved(Constants.ACCESSTOKEN);
    }

    public String getAccessToken() {
        // This is empty, never null, when no token is saved. The other string getters here behave
        // the same way unless their default says otherwise.
        return getSharedString(Constants.ACCESSTOKEN, "");
    }

    public String getProfileID() {
        return getSharedString(Constants.USERID, "");
    }

    public String getProfileEmail() {
        return getSharedString(Constants.EMAIL, "");
    }

    public String getUserType() {
        return getSharedString(Constants.USERTYPE, "");
    }

    public String getCompanyId() {
        return getSharedString(Constants.companyid, "");
    }

    public void saveCmpyIdSharePref(String companyId) {
        // Once the user id is also saved, a non-blank company id here is what makes isValidLogin
        // true.
        putSharedString(Constants.companyid, companyId);
    }

    /**
     * The company's own API address, or null when none was saved.
     */
    public String getAccountUrl() {
        return getSharedString(Constants.ACCOUNT_URL, null);
    }

    public void saveAccountUrl(String accountUrl) {
        putSharedString(Constants.ACCOUNT_URL, accountUrl);
    }

    public String getProfileFName() {
        return getSharedString(Constants.FNAME, "");
    }

    public String getProfileLName() {
        return getSharedString(Constants.LNAME, "");
    }

    /**
     * Missing names give a single space.
     */
    public String getProfileName() {
        // For example, first name "A" and no saved last name give "A " with a trailing space.
        return getProfileFName() + " " + getProfileLName();
    }

    public String getProfileImageURL() {
        return getSharedString(Constants.PROFILE_IMAGE_URL, "");
    }

    /** The language chosen in the app, "en" (what the language list marks) until one is chosen. */
    public String getLanguagePref() {
        return getSharedString(Constants.PREF_USER_LANGUAGE, "en");
    }

    public String getChatLanguagePreference() {
        return getSharedString(Constants.PREF_CHAT_LANGUAGE, "");
    }

    public String getUnavailableMessage() {
        return getSharedString(Constants.UNAVAILABLEMSG, "");
    }

    /** Whether messages in other languages are translated. */
    public boolean getOtherLangPref() {
        // Stored by saveOtherLangPref as a boolean; false until the user chooses.
        return preferences.getBoolean(Constants.PREF_OTHER_LANG, false);
    }

    /** How the library lists show: "grid" (the default) or "list". */
    public String getLibraryViewMode() {
        return getSharedString(Constants.PREF_LIB_VIEW_MODE, "grid");
    }

    public void putLibraryViewMode(String mode) {
        putSharedString(Constants.PREF_LIB_VIEW_MODE, mode);
    }

    /** The language the library's documents are shown in, "" for all. */
    public String getLibLanguagePref() {
        return getSharedString(Constants.PREF_LIB_LANGUAGE, "");
    }

    public void putLibLanguagePref(String language) {
        putSharedString(Constants.PREF_LIB_LANGUAGE, language);
    }

    /** Whether the company offers the chatbot. */
    public boolean getChatBotEnable() {
        return preferences.getBoolean(Constants.CHATBOT_OPTION, false);
    }

    public String getCompanyName() {
        return getSharedString(Constants.companyname, "");
    }

    public void saveCmpyNamePref(String name) {
        putSharedString(Constants.companyname, name);
    }

    public void saveCmpyImgUrl(String url) {
        putSharedString(Constants.companyimgurl, url);
    }

    public void saveChatBotEnable(boolean enable) {
        preferences.edit().putBoolean(Constants.CHATBOT_OPTION, enable).apply();
    }

    /** The position of the chosen company in the account screen's list. */
    public void saveCmpyEnableSharePref(int position) {
        // This key is a literal rather than a Constants key, and its value is an int.
        preferences.edit().putInt("cmpyenable", position).apply();
    }

    public void saveLanguagePref(String language) {
        putSharedString(Constants.PREF_USER_LANGUAGE, language);
    }

    public void putChatLanguagePreference(String language) {
        putSharedString(Constants.PREF_CHAT_LANGUAGE, language);
    }

    public void saveOtherLangPref(boolean translate) {
        preferences.edit().putBoolean(Constants.PREF_OTHER_LANG, translate).apply();
    }

    /** The user's out-of-office switch, or null when it was never saved. */
    public Boolean getisEnableOutOfOfficeSetting() {
        String value = getSharedString(Constants.UNAVAILABLESETTINGS, null);
        // Boolean.valueOf reads only "true", in any case, as true; any other saved text gives
        // false.
        return value == null ? null : Boolean.valueOf(value);
    }

    /** The dashboard chart's per-day open and resolved counts that NetworkService saved. */
    public ArrayList<OpenResolveCount> getSharedOpenResCountList() {
        // An unsaved list parses from "[]". A null parse result also becomes an empty list, so
        // callers never receive null.
        OpenResolveCount[] counts = GsonUtils.getInstance().gsonToOpenResolveCount(getSharedString(NetworkService.OPEN_RES_COUNT_LIST, "[]"));
        return counts == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(counts));
    }
}
