/*
 * Models a company response that Gson fills from a "results" array of Results objects, each
 * holding one company's settings, flags, menus, field definitions and a comma-separated category
 * string. The outer getLabel methods read only the first Results, scan its Fields for a module
 * matching the given text ignoring case, and return one label getter's value, falling back to the
 * input text on no match or on any exception. Results derives extra views on demand: a category
 * list split from the string, unselected CategorySelection wrappers for it, and a
 * show-additional-info list that gains "questionTemplate" whenever it holds "template".
 */
package com.milerex.fluidguy.model;

import com.milerex.fluidguy.Utils.LogUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Company {

    /**
     * Values compared against a Results' showAdditionalInfoScreenFor list;
     * getShowAdditionalInfoScreenFor checks for the template value.
     */
    public static final String ADDITIONAL_SHOW_INFO_TYPE_TEMPLATE = "template";
    public static final String ADDITIONAL_SHOW_INFO_TYPE_QUESTION = "question";
    /**
     * Mapped to the "results" JSON key; every getLabel method reads only index 0, so the first
     * entry's fields drive all label lookups.
     */
    @Expose
    @SerializedName("results")
    private Results[] results;

    public Results[] getResults() {
        return this.results;
    }

    /**
     * Returns a new ArrayList copied from the array, so adding or removing items does not change
     * the array, though the Results objects are shared. Returns null when results is null, and
     * also when the copy throws, after reporting the exception to Crashlytics.
     */
    public ArrayList<Results> getResultsList() {
        ArrayList<Results> list = null;

        try {
            if (this.results != null) {
                list = new ArrayList<>(Arrays.asList(this.results));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return list;
    }

    public void setResults(Results[] results) {
        this.results = results;
    }

    /**
     * Needed because CategorySelection is a non-static inner class, so outside code cannot create
     * one without a Company instance; the result has a null category and is unselected.
     */
    public CategorySelection getCategorySelectionInstance() {
        return new CategorySelection();
    }

    public String toString() {
        return "ClassPojo [results = " + this.results + "]";
    }

    /**
     * Returns the getLabel value of the first Fields in the first Results whose module equals text
     * ignoring case, otherwise text unchanged. Example: with a field whose module is "category"
     * and label "Type", getLabel("Category") gives "Type" and getLabel("Other") gives "Other".
     * Null results, an empty array, null fields or a null module reached before any match all
     * throw inside the try, and the catch logs and returns the original text; a matched field with
     * a null label returns null.
     */
    public String getLabel(String text) {
        try {
            List<Fields> fields = this.getResultsList().get(0).getFieldList();

            // The loop breaks at the first match, so with duplicate modules the earliest field
            // wins.
            for(int i = 0; i < fields.size(); ++i) {
                if (fields.get(i).getModule().equalsIgnoreCase(text)) {
                    text = fields.get(i).getLabel();
                    break;
                }
            }

            return text;
        } catch (Exception e) {
            LogUtils.LOGD("exception", "DS getLabelName exce " + e.getMessage());
            return text;
        }
    }


    /**
     * Same first-Results, first-match lookup and fallback as getLabel, but returns the matched
     * field's getLabel_ja value.
     */
    public String getLabel_ja(String text) {
        try {
            List<Fields> fields = this.getResultsList().get(0).getFieldList();

            for(int i = 0; i < fields.size(); ++i) {
                if (fields.get(i).getModule().equalsIgnoreCase(text)) {
                    text = fields.get(i).getLabel_ja();
                    break;
                }
            }

            return text;
        } catch (Exception e) {
            LogUtils.LOGD("exception", "DS getLabelName exce " + e.getMessage());
            return text;
        }
    }

    /**
     * Same lookup and fallback as getLabel, returning the matched field's getLabel_pl value.
     */
    public String getLabel_pl(String text) {
        try {
            List<Fields> fields = this.getResultsList().get(0).getFieldList();

            for(int i = 0; i < fields.size(); ++i) {
                if (fields.get(i).getModule().equalsIgnoreCase(text)) {
                    text = fields.get(i).getLabel_pl();
                    break;
                }
            }

            return text;
        } catch (Exception e) {
            LogUtils.LOGD("exception", "DS getLabelName exce " + e.getMessage());
            return text;
        }
    }

    /**
     * Same lookup and fallback as getLabel, returning the matched field's getLabel_fr value.
     */
    public String getLabel_fr(String text) {
        try {
            List<Fields> fields = this.getResultsList().get(0).getFieldList();

            for(int i = 0; i < fields.size(); ++i) {
                if (fields.get(i).getModule().equalsIgnoreCase(text)) {
                    text = fields.get(i).getLabel_fr();
                    break;
                }
            }

            return text;
        } catch (Exception e) {
            LogUtils.LOGD("exception", "DS getLabelName exce " + e.getMessage());
            return text;
        }
    }


    /**
     * Same lookup and fallback as getLabel, returning the matched field's getLabel_de value.
     */
    public String getLabel_de(String text) {
        try {
            List<Fields> fields = this.getResultsList().get(0).getFieldList();

            for(int i = 0; i < fields.size(); ++i) {
                if (fields.get(i).getModule().equalsIgnoreCase(text)) {
                    text = fields.get(i).getLabel_de();
                    break;
                }
            }

            return text;
        } catch (Exception e) {
            LogUtils.LOGD("exception", "DS getLabelName exce " + e.getMessage());
            return text;
        }
    }

    /**
     * Same lookup and fallback as getLabel, returning the matched field's getLabel_es value.
     */
    public String getLabel_es(String text) {
        try {
            List<Fields> fields = this.getResultsList().get(0).getFieldList();

            for(int i = 0; i < fields.size(); ++i) {
                if (fields.get(i).getModule().equalsIgnoreCase(text)) {
                    text = fields.get(i).getLabel_es();
                    break;
                }
            }

            return text;
        } catch (Exception e) {
            LogUtils.LOGD("exception", "DS getLabelName exce " + e.getMessage());
            return text;
        }
    }

    /**
     * Same lookup and fallback as getLabel, returning the matched field's getLabel_it value.
     */
    public String getLabel_it(String text) {
        try {
            List<Fields> fields = this.getResultsList().get(0).getFieldList();

            for(int i = 0; i < fields.size(); ++i) {
                if (fields.get(i).getModule().equalsIgnoreCase(text)) {
                    text = fields.get(i).getLabel_it();
                    break;
                }
            }

            return text;
        } catch (Exception e) {
            LogUtils.LOGD("exception", "DS getLabelName exce " + e.getMessage());
            return text;
        }
    }

    /**
     * Pairs one category string with a selection flag; isSelected starts false. As a non-static
     * inner class each instance holds a reference to a Company and must be created through one.
     */
    public class CategorySelection {
        private String category;
        private boolean isSelected;

        public boolean isSelected() {
            return this.isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public String getCategory() {
            return this.category;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }

    /**
     * Holds one company's settings as read from JSON; boolean flags are read back through
     * is-getters, and list-valued settings stay null when the JSON lacks them.
     */
    public class Results {
        private String _id;
        @Expose
        @SerializedName("allowTemplateEdit")
        private Boolean allowTemplateEdit;
        /**
         * Comma-separated categories; getCategorieList and getCategorySelectionList split it on
         * each call rather than storing a list.
         */
        private String category;
        private String createdAt;
        private String defaultScanOption;
        private LexBot lexBot;
        private String name;
        private String phone;
        private String shortname;
        private String industryid;
        private String supportemail;
        private String updatedAt;
        private String email;
        /**
         * Source for getFieldList, which the outer getLabel methods call on the first Results.
         */
        private Fields[] fields;
        private boolean includeCustomerInQuestion;
        private boolean enableChatBot;
        private boolean enableProductData;
        private boolean customerCanInviteCustomer;
        private boolean showAllQuestionsToRep;
        private boolean enableOutOfOfficeSetting;
        @Expose
        @SerializedName("showRepSelectionFor")
        private final List<String> showRepSelectionFor;
        private List<String> menu;
        private List<String> questionMenu;
        private List<String> otherLanguages;
        @Expose
        @SerializedName("showAdditionalInfoScreenFor")
        private ArrayList<String> showAdditionalInfoScreenFor;
        @Expose
        @SerializedName("extraChatOptions")
        private List<String> extraChatOptions;

        @Expose
        @SerializedName("defaultVideoSessionTitle")
        private String defaultVideoSessionTitle;

        public List<String> getQuestionMenu() {
            return this.questionMenu;
        }

        public String getDefaultVideoSessionTitle() {
            return defaultVideoSessionTitle;
        }

        public void setDefaultVideoSessionTitle(String defaultVideoSessionTitle) {
            this.defaultVideoSessionTitle = defaultVideoSessionTitle;
        }

        public void setQuestionMenu(List<String> questionMenu) {
            this.questionMenu = questionMenu;
        }

        @Expose
        @SerializedName("showQuestionForm")
        private boolean showQuestionForm;
        @Expose
        @SerializedName("enableStartCallForCustomer")
        private boolean enableStartCallForCustomer;
        @Expose
        @SerializedName("enableRating")
        private boolean enableRating;
        @Expose
        @SerializedName("enableExternalIdSelection")
        private boolean enableExternalIdSelection;
        private boolean enableOneToOneCall;
        private boolean enablePrioritySelection;
        private boolean escalateQuestions;
        private boolean defaultEscalationFlag;

        @Expose
        @SerializedName("questionType")
        private List<String> questionType;

        @Expose
        @SerializedName("sendEmailWithPDF")
        private boolean sendEmailWithPDF;

        public boolean isEnableExternalIdSelection() {
            return enableExternalIdSelection;
        }

        public void setEnableExternalIdSelection(boolean enableExternalIdSelection) {
            this.enableExternalIdSelection = enableExternalIdSelection;
        }

        public boolean isDefaultEscalationFlag() {
            return defaultEscalationFlag;
        }

        public void setDefaultEscalationFlag(boolean defaultEscalationFlag) {
            this.defaultEscalationFlag = defaultEscalationFlag;
        }

        public List<String> getMenu() {
            return this.menu;
        }

        // A "template" entry also turns the screen on for question templates.
        public ArrayList<String> getShowAdditionalInfoScreenFor() {
            // The contains("questionTemplate") check keeps repeated calls from adding duplicates:
            // the first call turns ["template"] into ["template", "questionTemplate"], later calls
            // see the added entry and add nothing. The change is made on the stored list, so every
            // holder of that list sees it; a null list is returned as null.
            if (showAdditionalInfoScreenFor != null && !showAdditionalInfoScreenFor.contains("questionTemplate") && showAdditionalInfoScreenFor.contains(ADDITIONAL_SHOW_INFO_TYPE_TEMPLATE)) {
                showAdditionalInfoScreenFor.add("questionTemplate");
            }
            return this.showAdditionalInfoScreenFor;
        }

        public void setShowAdditionalInfoScreenFor(ArrayList<String> showAdditionalInfoScreenFor) {
            this.showAdditionalInfoScreenFor = showAdditionalInfoScreenFor;
        }

        public boolean isEnableRating() {
            return this.enableRating;
        }

        public void setEnableRating(boolean enableRating) {
            this.enableRating = enableRating;
        }

        public void setMenu(List<String> menu) {
            this.menu = menu;
        }

        private boolean enableSuggestions;
        private boolean enableTemplate;
        private boolean enableAdditionalInfo;
        private boolean enableMessagingForCustomer;
        private boolean enableExternalId;
        private boolean enableLocation;
        @Expose
        @SerializedName("submitTemplateFromQuestionDetails")
        private boolean submitTemplateFromQuestionDetails;

        public void setEnableOneToOneCall(boolean enableOneToOneCall) {
            this.enableOneToOneCall = enableOneToOneCall;
        }

        /**
         * The explicit constructor is what gives the final showRepSelectionFor its value; the
         * other assignments repeat Java's defaults, and fields not named here, such as
         * enableRating or fields, also start false or null.
         */
        public Results() {
            this.enableOneToOneCall = false;
            this.enablePrioritySelection = false;
            this.escalateQuestions = false;
            this.defaultEscalationFlag = false;
            this.sendEmailWithPDF = false;
            this.showRepSelectionFor = null;
            this.includeCustomerInQuestion = false;
            this.enableOutOfOfficeSetting = false;
            this.enableSuggestions = false;
            this.showAllQuestionsToRep = false;
            this.enableTemplate = false;
            this.enableChatBot = false;
            this.enableProductData = false;
            this.customerCanInviteCustomer = false;
            this.menu = null;
            this.otherLanguages = null;
            this.questionMenu = null;
        }

        /**
         * Returns true as soon as a listed type equals requestType ignoring case, e.g. ["Video",
         * "chat"] with "video" gives true; a null list, no match or a null requestType gives
         * false. A null element reached in the list throws NullPointerException.
         */
        public boolean showRepSelection(String requestType) {
            if (showRepSelectionFor != null) {
                for (String type: showRepSelectionFor) {
                    if (type.equalsIgnoreCase(requestType)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean isSubmitTemplateFromQuestionDetails() {
            return submitTemplateFromQuestionDetails;
        }

        public void setSubmitTemplateFromQuestionDetails(boolean submitTemplateFromQuestionDetails) {
            this.submitTemplateFromQuestionDetails = submitTemplateFromQuestionDetails;
        }

        public List<String> getOtherLanguages() {
            return otherLanguages;
        }

        public void setOtherLanguages(List<String> otherLanguages) {
            this.otherLanguages = otherLanguages;
        }

        public boolean isEnableSuggestions() {
            return enableSuggestions;
        }

        public void setEnableSuggestions(boolean enableSuggestions) {
            this.enableSuggestions = enableSuggestions;
        }

        private boolean trackGPSLocation;

        public boolean isTrackGPSLocation() {
            return trackGPSLocation;
        }

        public List<String> getQuestionType() {
            return questionType;
        }

        public void setQuestionType(List<String> questionType) {
            this.questionType = questionType;
        }

        public void setTrackGPSLocation(boolean trackGPSLocation) {
            this.trackGPSLocation = trackGPSLocation;
        }

        public boolean isSendEmailWithPDF() {
            return sendEmailWithPDF;
        }

        public void setSendEmailWithPDF(boolean sendEmailWithPDF) {
            this.sendEmailWithPDF = sendEmailWithPDF;
        }

        public boolean isEnableStartCallForCustomer() {
            return enableStartCallForCustomer;
        }

        public void setEnableStartCallForCustomer(boolean enableStartCallForCustomer) {
            this.enableStartCallForCustomer = enableStartCallForCustomer;
        }

        public boolean isEnablePrioritySelection() {
            return enablePrioritySelection;
        }

        public void setEnablePrioritySelection(boolean enablePrioritySelection) {
            this.enablePrioritySelection = enablePrioritySelection;
        }

        public boolean isEscalateQuestions() {
            return escalateQuestions;
        }

        public void setEscalateQuestions(boolean escalateQuestions) {
            this.escalateQuestions = escalateQuestions;
        }

        public boolean isEnableOneToOneCall() {
            return this.enableOneToOneCall;
        }


        public boolean isEnableMessagingForCustomer() {
            return this.enableMessagingForCustomer;
        }

        public void setEnableMessagingForCustomer(boolean enableMessagingForCustomer) {
            this.enableMessagingForCustomer = enableMessagingForCustomer;
        }

        public Fields[] getFields() {
            return this.fields;
        }

        public void setFields(Fields[] fields) {
            this.fields = fields;
        }

        /**
         * Same copy-or-null behavior as getResultsList: a fresh ArrayList of the array's elements,
         * null when fields is null or when the copy fails, with the failure sent to Crashlytics.
         */
        public ArrayList<Fields> getFieldList() {
            ArrayList<Fields> list = null;

            try {
                if (this.fields != null) {
                    list = new ArrayList<>(Arrays.asList(this.fields));
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            return list;
        }

        public boolean isEnableLocation() {
            return this.enableLocation;
        }

        public void setEnableLocation(boolean enableLocation) {
            this.enableLocation = enableLocation;
        }

        public boolean isEnableExternalId() {
            return this.enableExternalId;
        }

        public void setEnableExternalId(boolean enableExternalId) {
            this.enableExternalId = enableExternalId;
        }

        public boolean isEnableAdditionalInfo() {
            return this.enableAdditionalInfo;
        }

        public void setEnableAdditionalInfo(boolean enableAdditionalInfo) {
            this.enableAdditionalInfo = enableAdditionalInfo;
        }

        public ArrayList<String> getCategorieList() {
            // The regex consumes whitespace around each comma, so "A , B,C" yields [A, B, C],
            // while whitespace before the first or after the last item stays, so " A, B" yields ["
            // A", "B"]. split drops trailing empty pieces ("A,B," yields [A, B]) but keeps inner
            // ones ("A,,B" yields [A, "", B]). A null or blank category returns null, not an empty
            // list.
            return this.category != null && !this.category.trim().equalsIgnoreCase("") ? new ArrayList<>(Arrays.asList(this.category.split("\\s*,\\s*"))) : null;
        }

        /**
         * Builds one unselected CategorySelection per category in split order, or returns null
         * when there are no categories, so callers must handle null rather than an empty list. On
         * an exception it logs and returns whatever list was built so far, possibly null.
         */
        public ArrayList<CategorySelection> getCategorySelectionList() {
            ArrayList<CategorySelection> list = null;

            try {
                ArrayList<String> categories = this.getCategorieList();
                if (categories != null && categories.size() > 0) {
                    list = new ArrayList<>();

                    for (String category : categories) {
                        // Company.this.new binds each selection to the Company enclosing this
                        // Results, since CategorySelection cannot be created without one.
                        CategorySelection selection = Company.this.new CategorySelection();
                        selection.setCategory(category);
                        selection.setSelected(false);
                        list.add(selection);
                    }
                }
            } catch (Exception e) {
                LogUtils.LOGD("devlog", " Company model getCategorySelectionList  " + e.getMessage());
                return list;
            }

            return list;
        }

        public String getUpdatedAt() {
            return this.updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public String getPhone() {
            return this.phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getCategory() {
            return this.category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String get_id() {
            return this._id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getEmail() {
            return this.email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getCreatedAt() {
            return this.createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShortname() {
            return this.shortname;
        }

        public void setShortname(String shortname) {
            this.shortname = shortname;
        }

        public String getIndustryid() {
            return this.industryid;
        }

        public void setIndustryid(String industryid) {
            this.industryid = industryid;
        }

        public String getSupportemail() {
            return this.supportemail;
        }

        public void setSupportemail(String supportemail) {
            this.supportemail = supportemail;
        }

        public String toString() {
            // Lists only the identity, contact and timestamp strings; flags, lists, fields and
            // lexBot are left out.
            return "ClassPojo [updatedAt = " + this.updatedAt + ", phone = " + this.phone + ", category = " + this.category + ", _id = " + this._id + ", email = " + this.email + ", createdAt = " + this.createdAt + ", name = " + this.name + ", shortname = " + this.shortname + ", industryid = " + this.industryid + ", supportemail = " + this.supportemail + "]";
        }

        public boolean isIncludeCustomerInQuestion() {
            return this.includeCustomerInQuestion;
        }

        public void setIncludeCustomerInQuestion(boolean includeCustomerInQuestion) {
            this.includeCustomerInQuestion = includeCustomerInQuestion;
        }

        public boolean isEnableTemplate() {
            return this.enableTemplate;
        }

        public void setEnableTemplate(boolean enableTemplate) {
            this.enableTemplate = enableTemplate;
        }

        public String getDefaultScanOption() {
            return this.defaultScanOption;
        }

        public void setDefaultScanOption(String defaultScanOption) {
            this.defaultScanOption = defaultScanOption;
        }

        public boolean isEnableChatBot() {
            return this.enableChatBot;
        }

        public void setEnableChatBot(boolean enableChatBot) {
            this.enableChatBot = enableChatBot;
        }

        public LexBot getLexBot() {
            return this.lexBot;
        }

        public void setLexBot(LexBot lexBot) {
            this.lexBot = lexBot;
        }

        public boolean isEnableProductData() {
            return this.enableProductData;
        }

        public void setEnableProductData(boolean enableProductData) {
            this.enableProductData = enableProductData;
        }

        public boolean isCustomerCanInviteCustomer() {
            return this.customerCanInviteCustomer;
        }

        public void setCustomerCanInviteCustomer(boolean customerCanInviteCustomer) {
            this.customerCanInviteCustomer = customerCanInviteCustomer;
        }

        public boolean isShowAllQuestionsToRep() {
            return this.showAllQuestionsToRep;
        }

        public void setShowAllQuestionsToRep(boolean showAllQuestionsToRep) {
            this.showAllQuestionsToRep = showAllQuestionsToRep;
        }

        public boolean isEnableOutOfOfficeSetting() {
            return this.enableOutOfOfficeSetting;
        }

        public void setEnableOutOfOfficeSetting(boolean enableOutOfOfficeSetting) {
            this.enableOutOfOfficeSetting = enableOutOfOfficeSetting;
        }

        /**
         * Boxed so a missing value stays null rather than false; unboxing it directly throws
         * NullPointerException when it is null.
         */
        public Boolean getAllowTemplateEdit() {
            return this.allowTemplateEdit;
        }

        public void setAllowTemplateEdit(Boolean allowTemplateEdit) {
            this.allowTemplateEdit = allowTemplateEdit;
        }

        public List<String> getExtraChatOptions() {
            return this.extraChatOptions;
        }

        public boolean isShowQuestionForm() {
            return this.showQuestionForm;
        }

        public void setShowQuestionForm(boolean showQuestionForm) {
            this.showQuestionForm = showQuestionForm;
        }
    }
}
