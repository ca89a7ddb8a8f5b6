/*
 * Turns server and stored JSON into the app's model objects through Gson, with one method per
 * target type. A caller gets the shared instance from getInstance and passes it a JSONObject, a
 * JSONArray or a raw JSON string. The method turns that input into text, builds a fresh Gson and
 * binds the text to the model class. Any exception is reported to Crashlytics and printed, and the
 * method returns null, so callers must null-check every result. The template-root parser differs
 * from the rest by using an exclusion strategy that drops the sub-question fields from the answer
 * types.
 */
package com.milerex.fluidguy.Utils;

import android.util.Log;

import com.milerex.fluidguy.model.CallHistoryResponse;
import com.milerex.fluidguy.model.ChatBot;
import com.milerex.fluidguy.model.ChatBotOrderResponse;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.model.CompanyData;
import com.milerex.fluidguy.model.Customers;
import com.milerex.fluidguy.model.ErrorMessage;
import com.milerex.fluidguy.model.GCMMessage;
import com.milerex.fluidguy.model.HelpFeedDocuments;
import com.milerex.fluidguy.model.LayerAnnotationResponse;
import com.milerex.fluidguy.model.LayerPushMessage;
import com.milerex.fluidguy.model.Library;
import com.milerex.fluidguy.model.LibraryCount;
import com.milerex.fluidguy.model.LoginResponse;
import com.milerex.fluidguy.model.MCategoriesRoot;
import com.milerex.fluidguy.model.MCategoryUserRoot;
import com.milerex.fluidguy.model.MConversationCreateRoot;
import com.milerex.fluidguy.model.MCountryCode;
import com.milerex.fluidguy.model.MFeedRoot;
import com.milerex.fluidguy.model.MLibCategoryRoot;
import com.milerex.fluidguy.model.MLocationRoot;
import com.milerex.fluidguy.model.MLocationsByCompany;
import com.milerex.fluidguy.model.MMessageUnread;
import com.milerex.fluidguy.model.MNotifiConversation;
import com.milerex.fluidguy.model.MOnetoOneNOCRoot;
import com.milerex.fluidguy.model.MOnetoOneRoot;
import com.milerex.fluidguy.model.MSearchDocument;
import com.milerex.fluidguy.model.MTemplateAnswerRoot;
import com.milerex.fluidguy.model.MTemplateCategory;
import com.milerex.fluidguy.model.MTemplatesRoot;
import com.milerex.fluidguy.model.OfficeHourWeekListitem;
import com.milerex.fluidguy.model.OpenResolveCount;
import com.milerex.fluidguy.model.PostConversation;
import com.milerex.fluidguy.model.ProductDetail;
import com.milerex.fluidguy.model.ProfileEditResponse;
import com.milerex.fluidguy.model.QsCount;
import com.milerex.fluidguy.model.QuestionDetailResponse;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.model.RegisterResponse;
import com.milerex.fluidguy.model.Reps;
import com.milerex.fluidguy.model.RespLocation;
import com.milerex.fluidguy.model.RespNDocu;
import com.milerex.fluidguy.model.SignUpResponse;
import com.milerex.fluidguy.model.SuccesMessage;
import com.milerex.fluidguy.model.Translate;
import com.milerex.fluidguy.model.User;
import com.milerex.fluidguy.model.Users;
import com.milerex.fluidguy.model.Vimeo;
import com.milerex.fluidguy.model.draft.MTemplatesDraftRoot;
import com.milerex.fluidguy.model.template.Answers;
import com.milerex.fluidguy.model.template.Template;
import com.milerex.fluidguy.tokbox.TokBoxModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type parameter T is never used by any method, and callers hold the class as a raw type;
 * apart from the static instance it holds no fields, so every method depends only on its argument.
 */
public class GsonUtils<T> {

    /**
     * Stays null until the first getInstance call; after that every caller shares this one object.
     */
    static GsonUtils gson;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call; because the object carries no per-call data, sharing it does not couple callers.
     */
    public static GsonUtils getInstance() {
        if (gson == null) {
            gson = new GsonUtils();
        }
        return gson;
    }

    /**
     * Shows the pattern every parser here follows: JSONObject to text, text to model, and null if
     * anything throws. For example, a null obj makes obj.toString() throw NullPointerException
     * inside the try, so the method returns null rather than crashing the caller.
     */
    public LoginResponse gsonToLoginResponse(JSONObject obj) {
        LoginResponse responseobj = null;
        try {
            // A new Gson is built on each call, so nothing configured here leaks into other
            // parsers, and changing one method's builder affects only that method.
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), LoginResponse.class);
        } catch (Exception e) {
            // recordException sends the failure to Crashlytics as a non-fatal report, so the app
            // keeps running; the stack trace and debug log are local copies of the same error.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils " + e.getMessage());
        }
        // On success, JSON keys with no matching model field are ignored, and model fields with no
        // key keep the value the new object started with, so a partial response still yields a
        // non-null object.
        return responseobj;
    }

    /**
     * Parses template answers; on failure this method also writes the exception at warning level
     * under its own tag, beside the debug log, so it shows in logcat even when debug logging is
     * filtered.
     */
    public MTemplateAnswerRoot gsonToMTemplateAnswerRoot(JSONObject obj) {
        MTemplateAnswerRoot responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), MTemplateAnswerRoot.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            Log.w("BBBBBBBBBBBBBBBBB", "" + e);
            LogUtils.LOGD("exception", "GsonUtils MTemplateAnswerRoot " + e.getMessage());
        }
        return responseobj;
    }

    /**
     * Only Crashlytics and the stack trace record a failure here; there is no LogUtils line,
     * unlike the login and question parsers.
     */
    public MTemplateCategory gsonToMTemplateCategory(JSONObject obj) {
        MTemplateCategory responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), MTemplateCategory.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses a user list response; the whole incoming JSON is written to the warning log before
     * parsing.
     */
    public Users gsonToUsers(JSONObject obj) {
        Users responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // Logged before fromJson, so the raw payload appears in logcat even when parsing then
            // fails and null is returned.
            Log.w("USERREP_CHANGE", obj.toString());
            responseobj = gson.fromJson(obj.toString(), Users.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Binds the chatbot order response; a type mismatch such as a string where the model has an
     * object throws inside fromJson and ends as a null return.
     */
    public ChatBotOrderResponse gsonToChatbotorderresponse(JSONObject obj) {
        ChatBotOrderResponse responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), ChatBotOrderResponse.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses the sign-up reply; failures are reported, printed and debug-logged, and the caller
     * gets null.
     */
    public SignUpResponse gsonToSignUpResponse(JSONObject obj) {
        SignUpResponse responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), SignUpResponse.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils " + e.getMessage());
        }
        return responseobj;
    }

    /**
     * Parses a question list response from a JSONObject; its nested SharetoObject and Results
     * types are also parsed on their own by the array methods below.
     */
    public QuestionResponse gsonToQuestionResponse(JSONObject obj) {
        QuestionResponse responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), QuestionResponse.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils " + e.getMessage());
        }
        return responseobj;
    }


    /**
     * JSONObject form of the question detail parser; for the same JSON content it gives the same
     * result as the String overload below.
     */
    public QuestionDetailResponse gsonToQuestionDetailResponse(JSONObject obj) {
        QuestionDetailResponse responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), QuestionDetailResponse.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils " + e.getMessage());
        }
        return responseobj;
    }

    /**
     * Takes JSON text directly; Gson returns null without throwing when the string is null or
     * empty, so a null result here does not always mean an exception was reported.
     */
    public QuestionDetailResponse gsonToQuestionDetailResponse(String obj) {
        QuestionDetailResponse responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj, QuestionDetailResponse.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils " + e.getMessage());
        }
        return responseobj;
    }

    /**
     * Parses the one-to-one root response; failures are reported without a debug log line.
     */
    public MOnetoOneRoot gsonToMOnetoOneRoot(JSONObject obj) {
        MOnetoOneRoot responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), MOnetoOneRoot.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Same flow as the one-to-one parser, bound to the NOC root model instead.
     */
    public MOnetoOneNOCRoot gsonToMOnetoOneNOCRoot(JSONObject obj) {
        MOnetoOneNOCRoot responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), MOnetoOneNOCRoot.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Takes a JSONArray and yields a Java array. An empty JSON array gives a zero-length array,
     * not null, while a JSON object where an array is expected throws and yields null.
     */
    public QuestionResponse.SharetoObject[] gsonToQuestionResponsefromchat
            (JSONArray obj) {
        QuestionResponse.SharetoObject[] responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // The array class token makes Gson build each element as a SharetoObject; for example,
            // a three-element array becomes an array of length three, in the same order.
            responseobj = gson.fromJson(obj.toString(), QuestionResponse.SharetoObject[].class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils " + e.getMessage());
        }
        return responseobj;
    }

    /**
     * Parses an array of question results into QuestionResponse.Results elements, following the
     * same empty-versus-null rules as the share-target parser above.
     */
    public QuestionResponse.Results[] gsonToquestionlistrecommendation
            (JSONArray obj) {
        QuestionResponse.Results[] responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), QuestionResponse.Results[].class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils " + e.getMessage());
        }
        return responseobj;
    }

    /**
     * Array of chatbot entries; each JSON element must be an object matching ChatBot, or the whole
     * call returns null rather than a partial array.
     */
    public ChatBot[] gsonTochatbotlistrecommendation
            (JSONArray obj) {
        ChatBot[] responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), ChatBot[].class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils " + e.getMessage());
        }
        return responseobj;
    }

    /**
     * Array of library items; an element of the wrong JSON shape fails the whole parse, not just
     * that element.
     */
    public Library[] gsonToLibrarylistrecommendation
            (JSONArray obj) {
        Library[] responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), Library[].class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils " + e.getMessage());
        }
        return responseobj;
    }

    /**
     * Despite the list-style name, this binds one JSONObject to a single OfficeHourWeekListitem.
     */
    public OfficeHourWeekListitem gsonToofficehourweeklistResponse
            (JSONObject obj) {
        OfficeHourWeekListitem responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), OfficeHourWeekListitem.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils " + e.getMessage());
        }
        return responseobj;
    }

    /**
     * Parses the category-user root; on failure only Crashlytics and the stack trace record the
     * error.
     */
    public MCategoryUserRoot gsonToMCategoryUserRoot(JSONObject obj) {
        MCategoryUserRoot responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), MCategoryUserRoot.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
        return responseobj;
    }

    /**
     * Parses the unread-message model; returns null on failure, so any unread count the caller
     * reads must be read after a null check.
     */
    public MMessageUnread gsonToMMessageUnread(JSONObject obj) {
        MMessageUnread responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), MMessageUnread.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses the customers response with the shared parse, report and null pattern.
     */
    public Customers gsonToCustomers(JSONObject obj) {
        Customers responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), Customers.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses a question count object; numeric fields absent from the JSON keep their starting
     * value.
     */
    public QsCount gsonToQsCount(JSONObject obj) {
        QsCount responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), QsCount.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses the library count object and debug-logs the exception message on failure.
     */
    public LibraryCount gsonToLibraryCount(JSONObject obj) {
        LibraryCount responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), LibraryCount.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils " + e.getMessage());
        }
        return responseobj;
    }

    /**
     * Parses help feed documents; its nested Results type can also be parsed alone from a string
     * by gsonToLibrary.
     */
    public HelpFeedDocuments gsonToHelpFeedDocuments(JSONObject obj) {
        HelpFeedDocuments responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), HelpFeedDocuments.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils " + e.getMessage());
        }
        return responseobj;
    }

    /**
     * Its debug line names this method, which makes its failures easier to tell apart in the log
     * than the generic GsonUtils lines.
     */
    public RespNDocu gsonToRespNDocu(JSONObject obj) {
        RespNDocu responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), RespNDocu.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils  gsonToRespNDocu "+e.getMessage());
        }
        return responseobj;
    }

    /**
     * Parses a success message body; null means the body could not be bound, not that the request
     * failed.
     */
    public SuccesMessage gsonToSuccesMessage(JSONObject obj) {
        SuccesMessage responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), SuccesMessage.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils " + e.getMessage());
        }
        return responseobj;
    }

    /**
     * Parses an error body; if the body itself is malformed this returns null, so callers showing
     * server errors need a fallback text.
     */
    public ErrorMessage gsonToErrorMessage(JSONObject obj) {
        ErrorMessage responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), ErrorMessage.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils " + e.getMessage());
        }
        return responseobj;
    }

    /**
     * Parses the country code response without any debug logging on failure.
     */
    public MCountryCode gsonToMCountryCode(JSONObject obj) {
        MCountryCode responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), MCountryCode.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses locations grouped by company using the shared pattern.
     */
    public MLocationsByCompany gsonToMLocationsByCompany(JSONObject obj) {
        MLocationsByCompany responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), MLocationsByCompany.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses the library category root; a null result means the parse failed, not that there were
     * no categories.
     */
    public MLibCategoryRoot gsonToMLibCategoryRoot(JSONObject obj) {
        MLibCategoryRoot responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), MLibCategoryRoot.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses the categories root using the shared pattern.
     */
    public MCategoriesRoot gsonToMCategoriesRoot(JSONObject obj) {
        MCategoriesRoot responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), MCategoriesRoot.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * The only parser with a custom Gson configuration: answer sub-question fields are excluded
     * while the template root is read.
     */
    public MTemplatesRoot gsonToMTemplatesRoot(JSONObject obj) {
        MTemplatesRoot responseobj = null;
        try {
            // sub-questions of both template and draft answers are left out of parsing
            ExclusionStrategy s = new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Matching on the declaring class limits the skip to the two Answers types; a
                    // field named subQuestions on any other class is still parsed. A skipped field
                    // keeps whatever value the new object started with, even when the JSON holds
                    // data for it.
                    return (f.getDeclaringClass() == Answers.class && f.getName().equals("subQuestions"))
                            || (f.getDeclaringClass() == com.milerex.fluidguy.model.draft.Answers.class && f.getName().equals("subQuestions"));
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // No whole class is ever excluded, so only the named fields above are
                    // affected.
                    return false;
                }
            };
            // The strategy is attached to this Gson alone; the other parsers, including the draft
            // root parser below, do not use it.
            Gson gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .setExclusionStrategies(s).create();
            responseobj = gson.fromJson(obj.toString(), MTemplatesRoot.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Built without the exclusion strategy, so here subQuestions fields on the draft Answers type
     * are read from the JSON when the model reaches them.
     */
    public MTemplatesDraftRoot gsonToMTemplatesDraftRoot(JSONObject obj) {
        MTemplatesDraftRoot responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), MTemplatesDraftRoot.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses the response to a posted conversation with the shared pattern.
     */
    public PostConversation gsonToPostConversation(JSONObject obj) {
        PostConversation responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), PostConversation.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses document search results; a failure gives null rather than an empty result set.
     */
    public MSearchDocument gsonToMSearchDocument(JSONObject obj) {
        MSearchDocument responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), MSearchDocument.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses a conversation notification payload from a JSONObject.
     */
    public MNotifiConversation gsonToMNotifiConversation(JSONObject obj) {
        MNotifiConversation responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), MNotifiConversation.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Takes the push payload as a raw string, so a null or empty string yields null from Gson
     * without an exception.
     */
    public LayerPushMessage gsonToLayerPushMessage(String obj) {
        LayerPushMessage responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj, LayerPushMessage.class);
            // Runs only when fromJson did not throw and logs the parsed object's toString; for an
            // empty payload it logs null.
            LogUtils.LOGD("layerutils", " HomeActivity gsonToLayerPushMessage "+responseobj);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils " + e.getMessage());
        }
        return responseobj;
    }

    /**
     * Parses the registration reply, silently in the debug log on failure.
     */
    public RegisterResponse gsonToRegisterResponse(JSONObject obj) {
        RegisterResponse responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), RegisterResponse.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses the profile edit reply with the shared pattern.
     */
    public ProfileEditResponse gsonToProfileEditResponse(JSONObject obj) {
        ProfileEditResponse responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), ProfileEditResponse.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses the reps response with the shared pattern.
     */
    public Reps gsonToReps(JSONObject obj) {
        Reps responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), Reps.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses a location response; compare gsonToMLocationRoot, which binds to a different model.
     */
    public RespLocation gsonToRespLocation(JSONObject obj) {
        RespLocation responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), RespLocation.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses into MLocationRoot with the shared pattern.
     */
    public MLocationRoot gsonToMLocationRoot(JSONObject obj) {
        MLocationRoot responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), MLocationRoot.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Binds the JSONObject to ProductDetail; failures are debug-logged as well as reported.
     */
    public ProductDetail gsonToBarQrProductResponse(JSONObject obj) {
        ProductDetail responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), ProductDetail.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils " + e.getMessage());
        }
        return responseobj;
    }

    /**
     * Parses an annotation response from a JSONObject.
     */
    public LayerAnnotationResponse gsonToLayerAnnotationResponse(JSONObject obj) {
        LayerAnnotationResponse responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), LayerAnnotationResponse.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses the feed root with the shared pattern.
     */
    public MFeedRoot gsonToMFeedRoot(JSONObject obj) {
        MFeedRoot responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), MFeedRoot.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses one HelpFeedDocuments.Results entry from JSON text rather than a whole feed; null or
     * empty text gives null.
     */
    public HelpFeedDocuments.Results gsonToLibrary(String responseobj) {
        HelpFeedDocuments.Results entries = null;
        try {

            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            entries = gson.fromJson(responseobj, HelpFeedDocuments.Results.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return entries;
    }

    /**
     * Parses the reply to a conversation creation request.
     */
    public MConversationCreateRoot gsonToMConversationCreateRoot(JSONObject obj) {
        MConversationCreateRoot responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), MConversationCreateRoot.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses a single User from JSON text; null or empty text returns null without a report.
     */
    public User gsonToUser(String obj) {
        User responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj, User.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses a JSON array string into CompanyData[]; "[]" gives a zero-length array.
     */
    public CompanyData[] gsonToCompanyDataArray(String obj) {
        CompanyData[] responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj, CompanyData[].class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses a JSON array string of open and resolved counts; a JSON object instead of an array
     * throws and returns null.
     */
    public OpenResolveCount[] gsonToOpenResolveCount(String obj) {
        OpenResolveCount[] responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj, OpenResolveCount[].class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses a JSON array string into Template[]; unlike gsonToMTemplatesRoot, no fields are
     * excluded here.
     */
    public Template[] gsonToTemplateListFromPreffeerence(String obj) {
        Template[] responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj, Template[].class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses a single company object with the shared pattern.
     */
    public Company gsonToCompany(JSONObject obj) {
        Company responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), Company.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses the call history response; null means the parse failed, not an empty history.
     */
    public CallHistoryResponse gsonToCallHistoryResponse(JSONObject obj) {
        CallHistoryResponse responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), CallHistoryResponse.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses a video metadata response and debug-logs failures.
     */
    public Vimeo gsonToVimeoModel(JSONObject obj) {
        Vimeo responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), Vimeo.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils " + e.getMessage());
        }
        return responseobj;
    }

    /**
     * Parses a session model from a JSONObject with the shared pattern.
     */
    public TokBoxModel gsonToTokBoxModel(JSONObject obj) {
        TokBoxModel responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), TokBoxModel.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses a push message from a JSONObject, unlike the string-based layer push parser above.
     */
    public GCMMessage gsonToGCMMessage(JSONObject obj) {
        GCMMessage responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), GCMMessage.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return responseobj;
    }

    /**
     * Parses a translation reply; failures are reported, printed and debug-logged, and the caller
     * gets null.
     */
    public Translate gsonToTranslateResponse(JSONObject obj) {
        Translate responseobj = null;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            responseobj = gson.fromJson(obj.toString(), Translate.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            LogUtils.LOGD("exception", "GsonUtils " + e.getMessage());
        }
        return responseobj;
    }

}
