/*
 * Sends the app's requests to its server with AQuery and turns the JSON replies into model objects
 * through GsonUtils. Background actions arrive in onHandleIntent, which reads skip and limit
 * (default 0 and 10) from the intent and runs one web method. That method stores the result in a
 * static field and posts an event on the main thread. A reply counts as a further page only when
 * skip is above zero and a first page is already held. Every request goes through get, post or
 * delete, which prefix GLOBALURL and add the same headers, so initialize has to run before any
 * request, or appContext is still null.
 */
package com.milerex.fluidguy.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.event.QsDetailPushEvent;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.model.Customers;
import com.milerex.fluidguy.model.HelpFeedDocuments;
import com.milerex.fluidguy.model.LibraryCount;
import com.milerex.fluidguy.model.MCategoriesRoot;
import com.milerex.fluidguy.model.MFeedRoot;
import com.milerex.fluidguy.model.MLibCategoryRoot;
import com.milerex.fluidguy.model.MOnetoOneNOCRoot;
import com.milerex.fluidguy.model.MOnetoOneRoot;
import com.milerex.fluidguy.model.MTemplateCategory;
import com.milerex.fluidguy.model.OpenResolveCount;
import com.milerex.fluidguy.model.QsCount;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.model.RespLocation;
import com.milerex.fluidguy.model.Reps;
import com.milerex.fluidguy.model.TwilioNotification;
import com.milerex.fluidguy.model.User;
import com.milerex.fluidguy.model.Users;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The app's REST layer. Its base addresses are static so that a saved account URL (see
 * PrefManager.getAccountUrl) can point every screen at the company's own server.
 * <p>
 * A startActionX call starts this service with an intent; onHandleIntent sends the request, stores
 * the parsed reply in the static field that the screens read and posts a NotifyEvent (isPaged when
 * the reply is a further page). Instance methods, on a plain new NetworkService(), send one request
 * and hand the reply to the caller's callback. Both use the context given to initialize.
 */
public class NetworkService extends IntentService {

    /** The server addresses; initialize sets them from the saved account URL. */
    public static String GLOBALURL, SIGN_GLOBALURL, GLOBALURL_VIDEOCHAT, GLOBAL_IMAGE_URL;

    /**
     * The application context kept by initialize; every AQuery request and PrefManager lookup in
     * this class goes through it, whether the caller is the service or a plain new
     * NetworkService().
     */
    private static Context appContext;

    /**
     * Results that the screens read after a NotifyEvent; each holds the latest reply of its action
     * until the next reply of that action replaces it.
     */
    public static Company company;
    public static QsCount qsCount;
    public static LibraryCount libcount;
    public static String fileName;
    /**
     * For each paged list the plain field holds the first page and the Paged field only the latest
     * further page; a first-page reply also sets the Paged field back to null, so the two never
     * come from different loads.
     */
    public static QuestionResponse questionResponse, questionPagedResponse;
    public static QuestionResponse questionMineResponse, questionPagedMineResponse;
    public static HelpFeedDocuments documents, documents_paged;
    public static HelpFeedDocuments documents_category_doc, documents_paged_category_doc;
    public static HelpFeedDocuments documents_category_vid, documents_paged_category_vid;
    public static HelpFeedDocuments documents_category_fav, documents_paged_category_fav;
    public static ArrayList<HelpFeedDocuments.Results> mLibraryList;
    public static MLibCategoryRoot mLibcateRoot;
    public static MFeedRoot mFeedRoot, mFeedRootPaged;
    public static MOnetoOneRoot mOnetoOneRoot, mOnetoOneRootPaged;
    public static MOnetoOneNOCRoot moNOCUserRoot, moNOCUserRootPaged;
    /** listCustomer and listRep are the same objects as listCustomer1 and listRep1. */
    public static Customers customers, listCustomer, listCustomer1, listCustomer1Paged;
    public static Customers listCustomerALL1, listCustomerALL1Paged, listCustomerALL2, listCustomerALL2paged;
    public static Customers listCustomerInActive1, listCustomerInActive1Paged;
    public static Reps listRep, listRep1, listRep1Paged;
    public static Users usersrep, usersrep_az, usersreppaged, usertotalall;
    public static MCategoriesRoot mCategoriesRoot;
    public static MTemplateCategory mTemplateCategoriesRoot, mTemplateCategoriesRootPaged;
    public static RespLocation respLocation;

    /**
     * Intent actions that onHandleIntent switches on; the three customer actions share one handler
     * and are told apart by the action string itself, as are the two NOC actions.
     */
    public static final String ACTION_ALL = "action.All";
    public static final String ACTION_ALL_QUESTIONS = "action.AllQuestions";
    public static final String ACTION_MINE_QUESTIONS = "action.MineQuestions";
    public static final String ACTION_COUNT = "action.Count";
    public static final String ACTION_COUNT_QUESTIONS = "action.CountQuestions";
    public static final String ACTION_QS_BY_QSID = "action.QsByQsid";
    public static final String ACTION_DRAFT_QUESTIONS_DELETE = "action.DraftQuestionsDelete";
    public static final String ACTION_HELP_FEED_DOCUMENTS = "action.HelpFeedDocuments";
    public static final String ACTION_HELP_FEED_DOCUMENTS_FAV = "action.HelpFeedDocumentsFav";
    public static final String ACTION_LIB_COUNT = "action.LIBCount";
    public static final String ACTION_LIB_CATEGORIES = "action.LibCategories";
    public static final String ACTION_LIST_FEED = "action.ListFeed";
    public static final String ACTION_LIST_CUSTOMER = "action.ListCustomer";
    public static final String ACTION_LIST_CUSTOMER_ALL = "action.ListCustomerALL";
    public static final String ACTION_LIST_CUSTOMER_IN_ACTIVE = "action.ListCustomerInActive";
    public static final String ACTION_LIST_REP = "action.ListRep";
    public static final String ACTION_NOC_REPS = "action.NOCReps";
    public static final String ACTION_NOC_USERS = "action.NOCUSers";
    public static final String ACTION_ONE_TO_ONE_USERS = "action.OnetoOneUsers";
    public static final String ACTION_MSG_UNREAD_COUNT = "action.MsgUnreadCount";

    private static final String EXTRA_SKIP = "skip";
    private static final String EXTRA_LIMIT = "limit";
    private static final String EXTRA_CATEGORY = "category";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_POSITION = "position";
    /** Preference key of the chart's per-day counts, a JSON array of OpenResolveCount. */
    public static final String OPEN_RES_COUNT_LIST = "open_res_count_list";

    /**
     * IntentService needs a no-argument constructor for the system to create it; the name given to
     * super labels its worker thread.
     */
    public NetworkService() {
        super("NetworkService");
    }

    /**
     * Called once by the application: the actions run against this context, on the server that the
     * saved account URL names.
     */
    public static void initialize(Context context) {
        // The application context is taken so that this static field does not keep an activity
        // that was passed in.
        appContext = context.getApplicationContext();
        String accountUrl = PrefManager.getInstance(appContext).getAccountUrl();
        // Without a saved account URL the four addresses keep whatever they held before, which
        // starts as null.
        if (accountUrl != null) {
            // All three API addresses get the same account URL; images are served from its
            // SupportAppImages/ folder, which is the prefix of every profile image address built
            // from GLOBAL_IMAGE_URL.
            GLOBALURL = SIGN_GLOBALURL = GLOBALURL_VIDEOCHAT = accountUrl;
            GLOBAL_IMAGE_URL = accountUrl + "SupportAppImages/";
        }
    }

    public static void startActionAll(Context context) {
        context.startService(intent(context, ACTION_ALL));
    }

    public static void startActionAllQuestions(Context context, int skip, int limit) {
        startPaged(context, ACTION_ALL_QUESTIONS, skip, limit);
    }

    public static void startActionMineQuestions(Context context, int skip, int limit) {
        startPaged(context, ACTION_MINE_QUESTIONS, skip, limit);
    }

    public static void startActionCount(Context context) {
        context.startService(intent(context, ACTION_COUNT));
    }

    public static void startActionCountQuestions(Context context) {
        context.startService(intent(context, ACTION_COUNT_QUESTIONS));
    }

    /**
     * The reply comes back as a QsDetailPushEvent carrying position, so a list can patch that row.
     */
    public static void startActionQsByQsid(Context context, String questionId, int position) {
        context.startService(intent(context, ACTION_QS_BY_QSID).putExtra(EXTRA_ID, questionId).putExtra(EXTRA_POSITION, position));
    }

    public static void startActionDraftQuestionsDelete(Context context, String questionId) {
        context.startService(intent(context, ACTION_DRAFT_QUESTIONS_DELETE).putExtra(EXTRA_ID, questionId));
    }

    public static void startActionHelpFeedDocuments(Context context, int skip, int limit) {
        startPaged(context, ACTION_HELP_FEED_DOCUMENTS, skip, limit);
    }

    /**
     * Documents of one library category: "video" fills the documents_category_vid fields, any
     * other category the documents_category_doc ones.
     */
    public static void startActionHelpFeedDocuments(Context context, int skip, int limit, String category) {
        // Unlike startPaged this also puts the category extra; when category is null,
        // onHandleIntent reads null back and the documents fields are filled instead of a category
        // pair.
        context.startService(intent(context, ACTION_HELP_FEED_DOCUMENTS).putExtra(EXTRA_SKIP, skip)
                .putExtra(EXTRA_LIMIT, limit).putExtra(EXTRA_CATEGORY, category));
    }

    public static void startActionHelpFeedDocumentsFav(Context context, int skip, int limit) {
        startPaged(context, ACTION_HELP_FEED_DOCUMENTS_FAV, skip, limit);
    }

    public static void startActionLIBCount(Context context) {
        context.startService(intent(context, ACTION_LIB_COUNT));
    }

    /**
     * All of the company's library categories.
     */
    public static void startActionLibCategories(Context context) {
        // Sends skip 0 and limit 0; webGetLibCategories then leaves the paging parameters out of
        // the URL altogether.
        startPaged(context, ACTION_LIB_CATEGORIES, 0, 0);
    }

    public static void startActionLibCategories(Context context, int skip, int limit) {
        startPaged(context, ACTION_LIB_CATEGORIES, skip, limit);
    }

    public static void startActionListFeed(Context context, int skip, int limit) {
        startPaged(context, ACTION_LIST_FEED, skip, limit);
    }

    /**
     * Registered customers of the company.
     */
    public static void startActionListCustomer(Context context, int skip, int limit) {
        startPaged(context, ACTION_LIST_CUSTOMER, skip, limit);
    }

    public static void startActionListCustomerALL(Context context, int skip, int limit) {
        startPaged(context, ACTION_LIST_CUSTOMER_ALL, skip, limit);
    }

    /**
     * Customers invited but not registered yet.
     */
    public static void startActionListCustomerInActive(Context context, int skip, int limit) {
        startPaged(context, ACTION_LIST_CUSTOMER_IN_ACTIVE, skip, limit);
    }

    public static void startActionListRep(Context context, int skip, int limit) {
        startPaged(context, ACTION_LIST_REP, skip, limit);
    }

    /**
     * Reps a customer can start a chat with (moNOCUserRoot).
     */
    public static void startActionNOCReps(Context context, int skip, int limit) {
        startPaged(context, ACTION_NOC_REPS, skip, limit);
    }

    /**
     * The company's other users, whom a rep can start a chat with (moNOCUserRoot).
     */
    public static void startActionNOCUSers(Context context, int skip, int limit) {
        startPaged(context, ACTION_NOC_USERS, skip, limit);
    }

    public static void startActionOnetoOneUsers(Context context, int skip, int limit) {
        startPaged(context, ACTION_ONE_TO_ONE_USERS, skip, limit);
    }

    public static void startActionMsgUnreadCount(Context context) {
        context.startService(intent(context, ACTION_MSG_UNREAD_COUNT));
    }

    /**
     * An explicit intent for this service carrying the action that onHandleIntent switches on.
     */
    private static Intent intent(Context context, String action) {
        return new Intent(context, NetworkService.class).setAction(action);
    }

    /**
     * skip and limit travel as int extras and are read back in onHandleIntent with defaults 0 and
     * 10.
     */
    private static void startPaged(Context context, String action, int skip, int limit) {
        context.startService(intent(context, action).putExtra(EXTRA_SKIP, skip).putExtra(EXTRA_LIMIT, limit));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or one without an action is dropped without posting any event, so no
        // waiting screen is notified.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        // Defaults when an extra is absent: skip 0, which makes any reply a first page, and limit
        // 10; startActionAll and the count actions carry neither extra.
        int skip = intent.getIntExtra(EXTRA_SKIP, 0);
        int limit = intent.getIntExtra(EXTRA_LIMIT, 10);
        String id = intent.getStringExtra(EXTRA_ID);
        switch (intent.getAction()) {
            case ACTION_ALL: webGetAll(); break;
            case ACTION_ALL_QUESTIONS: webGetQuestions(skip, limit, false); break;
            case ACTION_MINE_QUESTIONS: webGetQuestions(skip, limit, true); break;
            case ACTION_COUNT: webGetCount(); break;
            case ACTION_COUNT_QUESTIONS: webGetCountQuestions(); break;
            // position falls back to -1 when the extra is missing and is handed to the
            // QsDetailPushEvent untouched.
            case ACTION_QS_BY_QSID: webGetQsByQsid(id, intent.getIntExtra(EXTRA_POSITION, -1)); break;
            case ACTION_DRAFT_QUESTIONS_DELETE: webDeleteDraftQuestion(id); break;
            case ACTION_HELP_FEED_DOCUMENTS: webGetHelpFeedDocuments(skip, limit, intent.getStringExtra(EXTRA_CATEGORY)); break;
            case ACTION_HELP_FEED_DOCUMENTS_FAV: webGetHelpFeedDocumentsFav(skip, limit); break;
            case ACTION_LIB_COUNT: webGetLIBCount(); break;
            case ACTION_LIB_CATEGORIES: webGetLibCategories(skip, limit); break;
            case ACTION_LIST_FEED: webGetListFeed(skip, limit); break;
            case ACTION_LIST_CUSTOMER:
            case ACTION_LIST_CUSTOMER_ALL:
            // One method for all three customer actions; it picks the isRegistered filter and the
            // fields to fill from the action string.
            case ACTION_LIST_CUSTOMER_IN_ACTIVE: webGetListCustomer(intent.getAction(), skip, limit); break;
            case ACTION_LIST_REP: webGetListRep(skip, limit); break;
            case ACTION_NOC_REPS:
            // true for NOC reps and false for NOC users; both kinds of reply fill the same
            // moNOCUserRoot pair, so the last one loaded wins.
            case ACTION_NOC_USERS: webGetNOCUsers(ACTION_NOC_REPS.equals(intent.getAction()), skip, limit); break;
            case ACTION_ONE_TO_ONE_USERS: webGetOnetoOneUsers(skip, limit); break;
            case ACTION_MSG_UNREAD_COUNT: webGetMsgUnreadCount(); break;
            default: break;
        }
    }

    /** The company, and the first page of its manuals, which the library picker and tiles list as loaded. */
    private static void webGetAll() {
        // where={"_id": companyId} selects the one company record. The manuals request below is
        // sent right after, not from inside this reply's handler, so with AQuery's asynchronous
        // calls the two events can arrive in either order.
        fetch("company?where=" + enc(json("_id", companyId())), json -> {
            company = GsonUtils.getInstance().gsonToCompany(json);
            postEventOnMainThread(getNonQuestionNotifyEvent(new NotifyEvent()));
        });
        // Category "doc" is neither null nor "video", so this first page lands in
        // documents_category_doc, not in documents.
        webGetHelpFeedDocuments(0, 10, "doc");
    }

    /**
     * All questions the user asked or was shared on, or (mine) only those the user asked.
     */
    private static void webGetQuestions(final int skip, int limit, final boolean mine) {
        // mine filters on companyid and userid only; otherwise the shared-or-own filter also
        // brings questions shared with the user.
        JSONObject where = mine ? json("companyid", companyId(), "userid", profileId()) : sharedOrOwnWhere();
        // Sorted by newest answer first. questions is true, so a failure event is posted without
        // getNonQuestionNotifyEvent clearing its isQuestions flag.
        request(false, "question?where=" + enc(where) + "&sort=-lastAnsweredAt&" + page(skip, limit), true, json -> {
            QuestionResponse response = GsonUtils.getInstance().gsonToQuestionResponse(json);
            // A reply counts as a further page only when skip is above zero and a first page is
            // already held: skip 10 while questionResponse is still null is stored as a first
            // page, and its event says paged false.
            boolean paged = skip > 0 && (mine ? questionMineResponse : questionResponse) != null;
            if (mine) {
                // A first page also clears the Paged field, so a stale further page is never shown
                // next to a fresh list.
                if (paged) questionPagedMineResponse = response;
                else { questionMineResponse = response; questionPagedMineResponse = null; }
            } else {
                if (paged) questionPagedResponse = response;
                else { questionResponse = response; questionPagedResponse = null; }
            }
            // Posted without getNonQuestionNotifyEvent, unlike every other list action in this
            // class.
            postEventOnMainThread(new NotifyEvent(true, paged));
        });
    }

    private static void webGetCount() {
        // Reps get the salesrep counts and every other user type the customer counts; the path
        // segment follows the saved user type.
        String who = Constants.USERREP.equals(PrefManager.getInstance(appContext).getUserType()) ? "salesrep" : "customer";
        fetch("dashboard/count/" + who + "?userid=" + enc(profileId()) + "&companyid=" + enc(companyId()), json -> {
            qsCount = GsonUtils.getInstance().gsonToQsCount(json);
            postEventOnMainThread(getNonQuestionNotifyEvent(new NotifyEvent()));
        });
    }

    /**
     * For each of the last seven days, counts the open and the resolved questions whose createdAt
     * starts with that day's date, and saves the counts for the dashboard chart.
     */
    private static void webGetCountQuestions() {
        // Day keys in yyyy-MM-dd form; Locale.US keeps the digits and separators fixed whatever
        // the device locale is.
        final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        final Calendar first = Calendar.getInstance();
        // first is six days back, so first plus six further days ends on today: seven days in all,
        // matching the seven loop steps below. tomorrow serves only as the upper bound of the
        // query.
        first.add(Calendar.DAY_OF_YEAR, -6);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        JSONObject where = sharedOrOwnWhere();
        put(where, "createdAt", json("$gt", day.format(first.getTime()), "$lt", day.format(tomorrow.getTime())));
        // The question reply itself is not stored in any field; only the per-day counts built from
        // it are kept.
        fetch("question?where=" + enc(where) + "&sort=-createdAt", json -> {
            QuestionResponse response = GsonUtils.getInstance().gsonToQuestionResponse(json);
            ArrayList<OpenResolveCount> counts = new ArrayList<>();
            // A clone, since date is advanced on each loop step while first stays the fixed start
            // captured by the lambda.
            Calendar date = (Calendar) first.clone();
            for (int i = 0; i < 7; i++, date.add(Calendar.DAY_OF_YEAR, 1)) {
                String d = day.format(date.getTime());
                int open = 0, resolved = 0;
                if (response != null && response.getResults() != null) {
                    for (QuestionResponse.Results q : response.getResults()) {
                        // A question is matched to a day by the text prefix of createdAt, so a
                        // question is counted only when its createdAt string starts with the same
                        // yyyy-MM-dd key.
                        if (q.getCreatedAt() != null && q.getCreatedAt().startsWith(d)) {
                            // Each matched question counts exactly once, as resolved or as open.
                            if (q.getIsResolved()) resolved++; else open++;
                        }
                    }
                }
                counts.add(new OpenResolveCount(open, resolved, d, date.getTime()));
            }
            // Saved as a JSON array under OPEN_RES_COUNT_LIST, replacing the previous counts in
            // full.
            PrefManager.getInstance(appContext).putSharedString(OPEN_RES_COUNT_LIST, new Gson().toJson(counts));
            postEventOnMainThread(new NotifyEvent());
        });
    }

    /**
     * Calls get directly instead of request, since its events are QsDetailPushEvents and not
     * NotifyEvents.
     */
    private static void webGetQsByQsid(String questionId, final int position) {
        get("question/" + questionId, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // No JSON means the request failed; the AjaxStatus goes along with the failure
                // event.
                if (json == null) {
                    postEventOnMainThread(new QsDetailPushEvent(false, status));
                    return;
                }
                try {
                    // A parse failure in gsonToQuestionDetailResponse lands in the catch below and
                    // is posted as a failure instead.
                    postEventOnMainThread(new QsDetailPushEvent(GsonUtils.getInstance().gsonToQuestionDetailResponse(json), true, position));
                } catch (Exception e) {
                    LogUtils.LOGE("NetworkService", "QsByQsid " + e.getMessage());
                    postEventOnMainThread(new QsDetailPushEvent(false, e));
                }
            }
        });
    }

    /**
     * Constants.isdraftdeletingtoast, set by the draft list before the delete, asks for a toast
     * once the server confirms.
     */
    private static void webDeleteDraftQuestion(String questionId) {
        // A DELETE through request; questions is true, so a failure event keeps its isQuestions
        // flag.
        request(true, "question/" + questionId, true, json -> {
            if (Constants.isdraftdeletingtoast) {
                // The flag is cleared before the toast so it shows once for each delete that asked
                // for it.
                Constants.isdraftdeletingtoast = false;
                Toast.makeText(appContext, "Deleted", Toast.LENGTH_SHORT).show();
            }
            postEventOnMainThread(new NotifyEvent());
        });
    }

    private static void webGetHelpFeedDocuments(final int skip, int limit, final String category) {
        JSONObject where = json("companyid", companyId());
        // A null category leaves the category filter out and fills the plain documents pair.
        if (category != null) put(where, "category", category);
        fetch("library?" + page(skip, limit) + "&sort=-createdAt&userid=" + enc(profileId()) + "&where=" + enc(where), json -> {
            HelpFeedDocuments docs = GsonUtils.getInstance().gsonToHelpFeedDocuments(json);
            boolean paged;
            // Three field pairs by category: null uses documents, "video" the video pair and any
            // other value the doc pair; each pair follows the same rule that a further page needs
            // skip above zero and a first page already held.
            if (category == null) {
                paged = skip > 0 && documents != null;
                if (paged) documents_paged = docs;
                else { documents = docs; documents_paged = null; }
            } else if ("video".equals(category)) {
                paged = skip > 0 && documents_category_vid != null;
                if (paged) documents_paged_category_vid = docs;
                else { documents_category_vid = docs; documents_paged_category_vid = null; }
            } else {
                paged = skip > 0 && documents_category_doc != null;
                if (paged) documents_paged_category_doc = docs;
                else { documents_category_doc = docs; documents_paged_category_doc = null; }
            }
            // postPage clears isQuestions, marking the event for non-question screens.
            postPage(paged);
        });
    }

    private static void webGetHelpFeedDocumentsFav(final int skip, int limit) {
        JSONObject where = json("companyid", companyId(), "userid", profileId());
        // Favorites come from their own collection, filtered by both company and user.
        fetch("classes/favorites?" + page(skip, limit) + "&sort=-createdAt&where=" + enc(where), json -> {
            HelpFeedDocuments docs = GsonUtils.getInstance().gsonToHelpFeedDocuments(json);
            boolean paged = skip > 0 && documents_category_fav != null;
            if (paged) documents_paged_category_fav = docs;
            else { documents_category_fav = docs; documents_paged_category_fav = null; }
            postPage(paged);
        });
    }

    private static void webGetLIBCount() {
        fetch("library/count?userid=" + enc(profileId()) + "&companyid=" + enc(companyId()), json -> {
            libcount = GsonUtils.getInstance().gsonToLibraryCount(json);
            postEventOnMainThread(getNonQuestionNotifyEvent(new NotifyEvent()));
        });
    }

    /**
     * A limit of 0 asks for every category.
     */
    private static void webGetLibCategories(int skip, int limit) {
        // With a limit of 0 the skip is dropped as well, so startActionLibCategories(context, 5,
        // 0) still asks from the start; skip 20 and limit 10 add &skip=20&limit=10.
        String paging = limit > 0 ? "&" + page(skip, limit) : "";
        fetch("library/category?where=" + enc(json("companyid", companyId())) + paging, json -> {
            // No paging split here: every reply replaces mLibcateRoot whole.
            mLibcateRoot = GsonUtils.getInstance().gsonToMLibCategoryRoot(json);
            postEventOnMainThread(getNonQuestionNotifyEvent(new NotifyEvent()));
        });
    }

    /**
     * The help feed posts the user may see, with the filter of WebServicesHelper.getLatestHelpFeed.
     */
    private static void webGetListFeed(final int skip, int limit) {
        String me = profileId();
        JSONObject where = json("companyid", companyId());
        JSONArray or = new JSONArray();
        // Reps see posts sent to all reps, shared with them or written by them; other users only
        // posts sent to all customers or shared with them.
        if (Constants.USERREP.equals(PrefManager.getInstance(appContext).getUserType())) {
            or.put(json("sendToAllReps", true)).put(json("shareto", me)).put(json("userid", me));
        } else {
            or.put(json("sendToAllCustomer", true)).put(json("shareto", me));
        }
        put(where, "$or", or);
        fetch("classes/feed?" + page(skip, limit) + "&sort=-createdAt&companyid=" + enc(companyId()) + "&where=" + enc(where), json -> {
            MFeedRoot feed = GsonUtils.getInstance().gsonToMFeedRoot(json);
            boolean paged = skip > 0 && mFeedRoot != null;
            if (paged) mFeedRootPaged = feed;
            else { mFeedRoot = feed; mFeedRootPaged = null; }
            postPage(paged);
        });
    }

    private static void webGetListCustomer(final String action, final int skip, int limit) {
        JSONObject where = json("companyid", companyId(), "usertype", "customer");
        // The isRegistered filter: ListCustomer asks for true, InActive for false, and ALL leaves
        // the key out so both kinds come back.
        if (!ACTION_LIST_CUSTOMER_ALL.equals(action)) put(where, "isRegistered", ACTION_LIST_CUSTOMER.equals(action));
        fetch(userList(where, skip, limit), json -> {
            Customers list = GsonUtils.getInstance().gsonToCustomers(json);
            boolean paged;
            if (ACTION_LIST_CUSTOMER.equals(action)) {
                paged = skip > 0 && listCustomer1 != null;
                if (paged) listCustomer1Paged = list;
                else { listCustomer = listCustomer1 = list; listCustomer1Paged = null; }
            } else if (ACTION_LIST_CUSTOMER_ALL.equals(action)) {
                paged = skip > 0 && listCustomerALL1 != null;
                if (paged) listCustomerALL1Paged = list;
                else { listCustomerALL1 = list; listCustomerALL1Paged = null; }
            } else {
                paged = skip > 0 && listCustomerInActive1 != null;
                if (paged) listCustomerInActive1Paged = list;
                else { listCustomerInActive1 = list; listCustomerInActive1Paged = null; }
            }
            postPage(paged);
        });
    }

    private static void webGetListRep(final int skip, int limit) {
        fetch(userList(json("companyid", companyId(), "usertype", Constants.USERREP), skip, limit), json -> {
            Reps reps = GsonUtils.getInstance().gsonToReps(json);
            boolean paged = skip > 0 && listRep1 != null;
            if (paged) listRep1Paged = reps;
            else { listRep = listRep1 = reps; listRep1Paged = null; }
            postPage(paged);
        });
    }

    private static void webGetNOCUsers(boolean reps, final int skip, int limit) {
        // Reps mode lists the company's reps; user mode lists everyone in the company except the
        // current user, through $ne on _id.
        JSONObject where = reps ? json("companyid", companyId(), "usertype", Constants.USERREP)
                : json("companyid", companyId(), "_id", json("$ne", profileId()));
        fetch(userList(where, skip, limit), json -> {
            MOnetoOneNOCRoot users = GsonUtils.getInstance().gsonToMOnetoOneNOCRoot(json);
            boolean paged = skip > 0 && moNOCUserRoot != null;
            if (paged) moNOCUserRootPaged = users;
            else { moNOCUserRoot = users; moNOCUserRootPaged = null; }
            postPage(paged);
        });
    }

    private static void webGetOnetoOneUsers(final int skip, int limit) {
        // Conversations are sorted by the most recently updated first.
        String path = "conversation/onetoone?" + page(skip, limit) + "&sort=-updatedAt&userid=" + enc(profileId())
                + "&where=" + enc(json("companyid", companyId()));
        fetch(path, json -> {
            MOnetoOneRoot root = GsonUtils.getInstance().gsonToMOnetoOneRoot(json);
            boolean paged = skip > 0 && mOnetoOneRoot != null;
            if (paged) mOnetoOneRootPaged = root;
            else { mOnetoOneRoot = root; mOnetoOneRootPaged = null; }
            postPage(paged);
            // a new one-to-one chat is waiting for the list it was made in: its top row opens
            if (!paged && Constants.ONEtoONEChat_CLICKEDreloadflag) postEventOnMainThread(Constants.ONEtoONEChat_CLICKEDreload);
        });
    }

    private static void webGetMsgUnreadCount() {
        // The unread reply is not stored here; only a non-question event is posted so screens
        // refresh.
        fetch("conversation/unread?userid=" + enc(profileId()) + "&companyid=" + enc(companyId()),
                json -> postEventOnMainThread(getNonQuestionNotifyEvent(new NotifyEvent())));
    }

    /**
     * A call started or ended on a question: the questions the lists hold with that id (the
     * notification's channel title) get the call state the server now has.
     */
    public static void updateQuestionResponse(TwilioNotification data) {
        // The channel title carries the question id; a null title matches no held question, so the
        // method returns without a request.
        final String id = data.getChannelTitle();
        final ArrayList<QuestionResponse.Results> held = new ArrayList<>();
        // All four question fields are searched, so a question held in both the all and the mine
        // lists, on a first or a further page, is updated in each.
        for (QuestionResponse r : new QuestionResponse[]{questionResponse, questionPagedResponse, questionMineResponse, questionPagedMineResponse}) {
            if (r == null || r.getResults() == null) continue;
            for (QuestionResponse.Results q : r.getResults()) {
                if (q != null && id != null && id.equals(q.get_id())) held.add(q);
            }
        }
        // No request is sent when no held list contains the question.
        if (held.isEmpty()) {
            return;
        }
        request(false, "question/" + id, true, json -> {
            QuestionResponse fresh = GsonUtils.getInstance().gsonToQuestionResponse(json);
            // Only the first result's call is used, and the same Call object is set on every held
            // copy, so they share one instance from then on.
            QuestionResponse.Call call = fresh.getResultsList().get(0).getCall();
            for (QuestionResponse.Results q : held) q.setCall(call);
            postEventOnMainThread(new NotifyEvent());
        });
    }

    /**
     * Notes of one question, newest first; the reply goes straight to cb with no parsing here.
     */
    public void getNotes(Context context, String questionId, AjaxCallback<Object> cb) {
        get("notes?sort=-createdAt&where=" + enc(json("questionid", questionId)), Object.class, cb);
    }

    /**
     * isPrivate is the inverse of isPublic: a public note is sent with isPrivate false.
     */
    public void addNote(Context context, String questionId, boolean isPublic, String note, AjaxCallback<JSONObject> cb) {
        post("notes", json("questionid", questionId, "notes", note, "isPrivate", !isPublic,
                "userid", profileId(), "companyid", companyId()), cb);
    }

    public void editNote(Context context, String noteId, String note, boolean isPublic, AjaxCallback<JSONObject> cb) {
        // Sends only the text and visibility, with the same isPrivate inversion as addNote.
        post("notes/edit/" + noteId, json("notes", note, "isPrivate", !isPublic), cb);
    }

    public void deleteNote(Context context, String noteId, AjaxCallback<JSONObject> cb) {
        delete("notes/" + noteId, cb);
    }

    /**
     * Questions of the company with a call going on now.
     */
    public void getActiveCalls(Context context, AjaxCallback<JSONObject> cb) {
        get("callnotify/active?userid=" + enc(profileId()) + "&companyid=" + enc(companyId()), JSONObject.class, cb);
    }

    /**
     * Addresses near a position, for a template's address field.
     */
    public void getAddressFromLatLong(Context context, double latitude, double longitude, AjaxCallback<JSONObject> cb) {
        get("location/address?lat=" + latitude + "&lng=" + longitude, JSONObject.class, cb);
    }

    /**
     * The company's reps; with a search text, only those whose searchKey field contains it.
     */
    public void getAllReps(Context context, int skip, int limit, String searchText, String searchKey, AjaxCallback<JSONObject> cb) {
        // Without a non-empty searchText and a searchKey the filter is company and rep type alone.
        JSONObject where = json("companyid", companyId(), "usertype", Constants.USERREP);
        if (searchText != null && !searchText.isEmpty() && searchKey != null) {
            // A case-insensitive $regex on the field named by searchKey; for example searchKey
            // fname with text jo matches any rep whose fname contains jo in any case.
            put(where, searchKey, json("$regex", searchText, "$options", "i"));
        }
        get(userList(where, skip, limit), JSONObject.class, cb);
    }

    /**
     * The annotations saved with a file, from the chat records that carry its file name.
     */
    public void getAnnotationsForFile(Context context, String filename, AjaxCallback<JSONObject> cb) {
        get("classes/chat?where=" + enc(json("filename", filename)), JSONObject.class, cb);
    }

    public void getUserCategories(Context context, AjaxCallback<JSONObject> cb) {
        get("user/" + profileId() + "/categories?companyid=" + enc(companyId()), JSONObject.class, cb);
    }

    public void handleActionDeleteMessageChat(Context context, String messageId, String channelId, AjaxCallback<JSONObject> cb) {
        delete("classes/chat/" + messageId + "?channelid=" + enc(channelId), cb);
    }

    /**
     * Invites someone outside the app to a question's call by phone or e-mail.
     */
    public void inviteCallParticipants(Context context, String questionId, String phone, String email, String name, AjaxCallback<JSONObject> cb) {
        // A null phone or email is left out of the body, since JSONObject.put with a null value
        // removes the key.
        post("callnotify/invite", json("questionid", questionId, "phone", phone, "email", email, "name", name,
                "userid", profileId(), "companyid", companyId()), cb);
    }

    /**
     * Shares the question with exactly these users, as the invite screen does.
     */
    public void inviteParticipantToQuestion(Context context, ArrayList<User> users, String questionId, AjaxCallback<JSONObject> cb) {
        JSONArray shareto = new JSONArray();
        // Only the users' ids are sent; an empty users list sends an empty shareto array.
        for (User user : users) shareto.put(user.get_id());
        post("question/updatesalesrep/" + questionId, json("shareto", shareto, "userid", profileId(), "deviceType", Constants.DEVICETYPE), cb);
    }

    public void libraryView(Context context, String libraryId, AjaxCallback<JSONObject> cb) {
        post("library/view/" + libraryId, json("userid", profileId(), "companyid", companyId()), cb);
    }

    public void saveQuestionFeedback(Context context, String questionId, String feedback, AjaxCallback<JSONObject> cb) {
        post("question/feedback/" + questionId, json("feedback", feedback, "userid", profileId()), cb);
    }

    /**
     * Sends a question's template report to its recipients over channel ("sms" or "whatsapp").
     */
    public void shareTemplateReport(Context context, String questionId, String templateMasterId, String channel, AjaxCallback<JSONObject> cb) {
        // channel goes in the body under the key type.
        post("questionTemplate/shareReport/" + questionId, json("templateMasterId", templateMasterId, "type", channel,
                "userid", profileId(), "companyid", companyId()), cb);
    }

    public void updateQuestion(Context context, String questionId, JSONObject params, AjaxCallback<JSONObject> cb) {
        // params is posted as the caller built it; no user or company id is added here.
        post("question/edit/" + questionId, params, cb);
    }

    public static void postEventOnMainThread(final Object event) {
        // A new Handler on the main looper for each call, so bus subscribers get every event on
        // the UI thread whichever thread posts it.
        new Handler(Looper.getMainLooper()).post(() -> BusProvider.getInstance().post(event));
    }

    private static NotifyEvent getNonQuestionNotifyEvent(NotifyEvent event) {
        // Marks the event for non-question screens; the same object is returned so the call can
        // wrap a constructor inline.
        event.isQuestions = false;
        return event;
    }

    private static void postPage(boolean paged) {
        // Every paged non-question list ends here, with success true and its paged flag.
        postEventOnMainThread(getNonQuestionNotifyEvent(new NotifyEvent(true, paged)));
    }

    /** Handles a reply that arrived as JSON; a thrown exception is reported as a failed event. */
    private interface Reply {
        void on(JSONObject json) throws Exception;
    }

    private static void fetch(String path, Reply reply) {
        // request for a GET with questions false, so failures of these calls go out as
        // non-question events.
        request(false, path, false, reply);
    }

    /**
     * GET (or DELETE) path; a missing reply or a failing Reply posts NotifyEvent(false, ...), with
     * isQuestions cleared unless questions.
     */
    private static void request(boolean delete, String path, final boolean questions, final Reply reply) {
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // failed stays null on success, where the Reply posts its own event.
                NotifyEvent failed = null;
                if (json == null) {
                    // A null json means AQuery produced no JSON object; the status carries the
                    // code and message.
                    failed = new NotifyEvent(false, status);
                } else {
                    try {
                        reply.on(json);
                    } catch (Exception e) {
                        LogUtils.LOGE("NetworkService", url + " " + e.getMessage());
                        failed = new NotifyEvent(false, e);
                    }
                }
                // Only failures are posted here, at most one per request.
                if (failed != null) postEventOnMainThread(questions ? failed : getNonQuestionNotifyEvent(failed));
            }
        };
        if (delete) delete(path, cb);
        else get(path, JSONObject.class, cb);
    }

    private static <T> void get(String path, Class<T> type, AjaxCallback<T> cb) {
        // Each path is appended to GLOBALURL as read at call time, so a changed account URL
        // applies to the next request.
        new AQuery(appContext).ajax(GLOBALURL + path, type, headers(cb));
    }

    private static void post(String path, JSONObject body, AjaxCallback<JSONObject> cb) {
        new AQuery(appContext).post(GLOBALURL + path, body, JSONObject.class, headers(cb));
    }

    private static void delete(String path, AjaxCallback<JSONObject> cb) {
        new AQuery(appContext).delete(GLOBALURL + path, JSONObject.class, headers(cb));
    }

    /**
     * The app headers, the access token when one is saved and the language: the in-app choice,
     * else the device's.
     */
    private static <T> AjaxCallback<T> headers(AjaxCallback<T> cb) {
        PrefManager pref = PrefManager.getInstance(appContext);
        // These headers go on every request; the JSON Content-Type matches the bodies that post
        // sends.
        cb.header("support-app-id", "appid").header("support-app-key", "appkey").header("Content-Type", "application/json");
        String token = pref.getAccessToken();
        // No token header at all when none is saved or it is empty, rather than an empty value.
        if (token != null && !token.isEmpty()) cb.header("AccessToken", token);
        String lang = pref.getLanguagePref();
        // An empty or missing saved language falls back to the device's language code.
        return cb.header("lang", lang != null && !lang.isEmpty() ? lang : Locale.getDefault().getLanguage());
    }

    private static String userList(JSONObject where, int skip, int limit) {
        // Users are listed by fname_lowercase; skip 10 and limit 10 give
        // user?skip=10&limit=10&sort=fname_lowercase&where= followed by the encoded filter.
        return "user?" + page(skip, limit) + "&sort=fname_lowercase&where=" + enc(where);
    }

    private static String page(int skip, int limit) {
        return "skip=" + skip + "&limit=" + limit;
    }

    /** Questions of the company that the user asked or that were shared with the user. */
    private static JSONObject sharedOrOwnWhere() {
        String me = profileId();
        // An $or of two conditions: shareto equal to the user or userid equal to the user, both
        // within the company.
        return json("companyid", companyId(), "$or", new JSONArray().put(json("shareto", me)).put(json("userid", me)));
    }

    private static String companyId() {
        // Refreshes Constants.COMPANYID from the saved preference on every call, so other code
        // reading that static sees the current company.
        Constants.COMPANYID = PrefManager.getInstance(appContext).getCompanyId();
        return Constants.COMPANYID;
    }

    private static String profileId() {
        return PrefManager.getInstance(appContext).getProfileID();
    }

    /** A JSON object of alternating keys and values, for request bodies and where queries. */
    public static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        // i + 1 < length stops before a trailing key with no value, so json("a", 1, "b") yields
        // only a; a key that is not a String throws ClassCastException.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) put(object, (String) keysAndValues[i], keysAndValues[i + 1]);
        return object;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            // JSONException is checked; rethrowing it unchecked lets json() be used inline.
            // JSONObject.put throws it for a null key or a non-finite number.
            throw new IllegalArgumentException(e);
        }
    }

    /** A query parameter value, URL-encoded. */
    public static String enc(Object value) {
        try {
            // String.valueOf turns a null value into the text null before encoding.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
