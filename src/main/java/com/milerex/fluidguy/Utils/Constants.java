/*
 * Holds app-wide shared state as public static fields. It has constant key strings, integer codes
 * for media kinds, request kinds, notification kinds and menu actions, and mutable fields that
 * carry a question draft, chat state, sign-in objects and scanned-product data from one part of
 * the app to another. Because every mutable field is static, each reader sees whatever value was
 * written last, anywhere in the process. Writers must set a value before the code that reads it
 * runs. Two helpers derive values from a Context: a device-type string from the package name, and
 * a cache path from a media type code.
 */
package com.milerex.fluidguy.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Environment;

import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.model.MTemplateCategory;
import com.milerex.fluidguy.model.MediaFile;
import com.milerex.fluidguy.model.ProductDetail;
import com.milerex.fluidguy.model.QuestionDetailResponse;
import com.milerex.fluidguy.model.QuestionResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.twilio.chat.Channel;
import com.twilio.chat.ChatClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Constants {

    public static final String PREFERENCES = "Login";
    /**
     * These build flags are mutable Boolean objects, not final constants, so any code can change
     * them at runtime. They start as release true, production false and dev false.
     */
    public static Boolean isProduction =false;
    public static Boolean isRelease =true;
    public static Boolean isDev=false;
    public static  Boolean firstRegister=false;
    public static Boolean isVideoConverted=false;
    public static final String isFirstTime="isFirstTime";
    public static final String isdrivattachFirstTime="isdriveattachFirstTime";

    public static final String GCM_TOKEN = "gcm_pref_token";
    public static final String ACCESSTOKEN = "accesstoken";

    public static final String QUESTION_TEMPLATE = "questionTemplate";


    public static final String DEVICETYPE = "android";

    public static final String USERREP = "salesrep";
    public static final String FNAME = "fname";
    /**
     * The value starts with a space, so " last_name" and "last_name" are different keys; the same
     * holds for RECEIVING and POSITION below.
     */
    public static final String LNAME = " last_name";
    public static final String EMAIL = "emailId";
    public static final String PHONE = "phoneId";
    public static final String USERTYPE = "usertypeId";
    public static final String OPENTOKSESSIONID = "openTokSessionId";
    public static final String OPENTOKTOKEN = "openTokToken";
    public static final String PROFILE_IMAGE_URL = "profile_image_url";
    public static final String RECEIVING = " receiving";
    public static final String POSITION = " position";
    public static final String PAGER_POSITION = "pagerposition";
    public static final String AWS_ENDPOINT = "aws_endpoint";
    public static final String ACCOUNT_URL = "account_url";
    public static final String companyid="companyid";
    public static final String companyname="companyname";
    public static final String companyimgurl="companyimgurl";
    public static final String COMPANYJSON = "companyjsonId";
    /**
     * Stays null until some code assigns a product result, so readers must handle null.
     */
    public static ProductDetail.Result Productlistdetails;

    public static final String UDID="udid";
    public static final String USERID="userId";
    public static final String TYPE  =   "type";
    public static final String UNAVAILABLEMSG = "unavailablemessage";
    public static final String UNAVAILABLESETTINGS = "unavailablesettings";

    /**
     * These uppercase fields hold the company values themselves and start empty, while the
     * lowercase companyid and companyname above are fixed key strings.
     */
    public static String COMPANYNAME="";
    public static String COMPANYID="";
    /**
     * Not final despite holding a key-like string, so a reassignment anywhere changes the key for
     * every later reader.
     */
    public static String ISDASHBOARD="isDashBoard";

    public static final String CALL_USER_JSON = "call_user_json";
    public static final String VIDEO_ROOM_PARAM = "video_room_param";
    public static final String LIB_PICK_JSON = "lib_picker";


    /**
     * setting prefernces
     */

    public static final String PREF_USER_LANGUAGE = "pref_user_language";
    public static final String PREF_CHAT_LANGUAGE = "chat_lang_pref";
    public static final String PREF_LIB_LANGUAGE = "lib_lang_pref";
    public static final String PREF_SORT_CATEGORY = "pref_sort_category";
    public static final String SORT_PRIORITY = "priority";
    public static final String SORT_NEWEST = "newest";
    public static final String SORT_UNRESOLVED = "unresolved";
    public static final String SORT_UNANSWERED = "unanswered";
    public static final String PREF_COUNT = "pref_count";
    public static final String PREF_BOTTOM_TITLE = "pref_bottom_title";
    public static final String PREF_VIDEO_RECORDING_QUALITY = "pref_video_recording_quality";
    public static final String PREF_OTHER_LANG= "pref_other_lang";
    public static final String PREF_HIDE_RESOLVED = "pref_hide_resolved";
    public static final String PREF_LIB_VIEW_MODE = "lib_view_mode";

    public static final String CHATBOT_OPTION="chatbotenable";

    /**
     *  template camera type
     */
    public static final String QUESTION_TYPE_PREF = "question_type_pref";
    /**
     * getCacheFolder switches on these three codes; any other int gives a null path.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_DOC = 3;
    /**
     * CAMERA equals TYPE_VIDEO and GALLERY equals TYPE_IMAGE, so a bare int cannot tell the two
     * groups apart; context decides which group a value belongs to.
     */
    public static final int CAMERA = 2;
    public static final int GALLERY = 1;
    public static final int QUESTION_GALLERY = 3;
    public static final int QUESTION_VIDEO_GALLERY = 4;

    public static final int TEMPLATE_GALLERY = 21;
    public static final int TEMPLATE_CAMERS = 22;

    /**
     * The QS_* codes use each value from 5 through 14 once, so none of them collides with 1
     * through 4 or with 21 and 22.
     */
    public static final int QS_MINE = 5;
    public static final int QS_MINE_VIDEO = 8;
    public static final int QS_ALL = 6;
    public static final int QS_ALL_VIDEO = 7;
    public static final int QS_FOR_ME = 9;
    public static final int QS_FOR_ME_VIDEO = 14;
    public static final int QS_ALL_PUSH = 10;
    public static final int QS_ALL_VIDEO_PUSH = 11;
    public static final int QS_OPEN_RESOLVE = 12;
    public static final int QS_OPEN_RESOLVE_VIDEO = 13;

    public static final int TEMPLATE_INSTRUCTION = 180;


    public static final int QS_DETIAl_IMAGE_PW = 90;

    public static final String QS_CREATE_TYPE = "qs_create_type";
    public static final int QS_PRIORITY_ABOVE_NORMAL = 91;

    public static final int SECTION_START = 80;
    public static final int SECTION_END = 81;


    public static final String VIDEO_ROOM_CONNECT = "connect";
    public static final String VIDEO_ROOM_DISCONNECT = "disconnect";
    public static final String VIDEO_ROOM_NAME = "video_room_name";
    public static final String ROOM_CONNECT_VIDEO = "video";
    public static final String ROOM_CONNECT_AUDIO = "audio";

    /**
     * for  questions
     */
    public static String question_title ;
    public static String information;
    public static String thumbnail;
    public static String question_image_url = null;
    public static String filepath=null;
    public static String filepath_url=null;
    public static String question_video_url = null;
    /**
     * Raw image and video bytes stay reachable through these static fields until they are set back
     * to null or replaced.
     */
    public static byte[] question_video_data;
    public static byte[] question_image_data;
    public static String question_video_filepath = null;
    public static Bitmap question_image = null;
    public static Bitmap question_template_image = null;
    public static String[] question_template_ids = null;
    public static String[] question_template_Draft_ids = null;
    public static Bitmap question_image_layer = null;
    public static Bitmap question_origin_image=null;
    public static Bitmap feed_image=null;
    public static Bitmap re_annotation_image=null;
    public static ArrayList<Annotations> re_annotedlist=null;
    public static Bitmap question_bitmap=null;
    public static Drawable question_drawable=null;
    public static String external_id;
    public static String location;
    public static String sublocation;
    /**
     * Starts true, unlike most flags here, which start false.
     */
    public static boolean isNetworkLocation = true;

    public static ArrayList<Annotations> annotedlist=null;
    public static ArrayList<String> sharedlist=null;
    public static ArrayList<String> categorylist = null;
    public static ArrayList<String> categoryGrouplist = null;
    public static ArrayList<MTemplateCategory.Results> template_categorylist = null;
    public static String createdFor=null;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, well under the int limit of about 2.1 billion, so the
     * product does not overflow; a week, however, would need long arithmetic.
     */
    public static final int DAY_MILLIS = (24 * 60 * 60 * 1000);
    public static final int HOUR_MILLIS = 60 * 60 * 1000;
    public static final int MINUTE_MILLIS = 60 * 1000;
    public static final int SECOND_MILLIS = 1000;



    /**
     * clear all Informations;
     */

    public static void clearInformations() {
        location = null;
        sublocation = null;
        information = null;
        external_id = null;
        thumbnail = null;
        filepath = null;
        filepath_url = null;
        question_template_ids = null;
    }

    public static final String IN_APP = "IN_APP";
    public static final String QS_ID =                  "ID";
    public static final String THREAD =                 "click";
    public static final String FROM_NOTIFICATION =      "FromNotification";
    public static final String FROM_NOTIFICATION_MSG =  "FromNotificationMsg";
    public static final String FROM_NOTIFICATION_TYPE =  "FromNotifiTYpe";
    public static final String CATEGORY = "category";

    public static final String TEMP_CAMERA_CAPTURE_FILE =   "temp_cam_capture";
    /**
     * Together with NOTIFICATION_OTHER = 2 and NOTIFICATION_CHAT = 1 this forms codes 1 to 3, but
     * only this one is final.
     */
    public static final int NOTIFICATION_CALL =           3;

    /**
     * Audio
     */
    public static final String AUDIOCALL = "AudioCall";
    /**
     * Evaluated once, when the class is first loaded: the external storage root path plus a fixed
     * folder name. Later storage changes are not reflected.
     */
    public static final String root_file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SnapSupportV2";

    /**
     * Draft flags and paths for image, attachment and video questions; each flag starts false and
     * each path starts null.
     */
    public static boolean isImageDraft=false;
    public static Bitmap question_image_Draft=null;
    public static String filepathAttachDraft=null;
    public static boolean isFileAttachDraft=false;
    public static boolean isdraftdeletingtoast=false;
    public static String draftfilename=null;
    public static String question_video_filename=null;
    public static String question_video_thumb_image=null;
    public static boolean isvideoQsDraft=false;
    public static String addresstochange=null;
    public static boolean isgoogledrivefileattach=false;
    /**
     * The chat token and FCM token live only in memory here and are null until assigned.
     */
    public static String accesstokentwilio=null;
    public static String FCM_TOKEN=null;
    public static String twilioChannelIdTemp =null;
    public static String currentuserid=null;
    public static Map<String, String> sharetoobjectchatlist = null;
    public static boolean isimagevideomessage=false;
    public static String chat_video_filename=null;
    public static String chat_video_filepath=null;
    public static Bitmap chat_image_bitmap=null;
    public static String chat_image_filepath=null;

    public static Bitmap question_image_from_chat_to_annot = null;
    public static ArrayList<Annotations> annotedlistchat=null;
    public static boolean ImagEUpload_Done=false;
    public static String chat_image_filepath_afterannotate=null;
    public static boolean isimageannotatedoneinChat=false;
    public static String onetoonechat_usertypingname=null;
    public static boolean channelPopulatedOrnot=false;
    /**
     * The chat client and its channel list are held statically, so they outlive any single screen
     * until reset.
     */
    public static List<Channel> All_channels = null;
    public static ChatClient newclient=null;
    public static boolean syncstatus=false;
    public static String tokenfetcheridentity=null;
    public static boolean isonetooneChat=false;
    public static boolean isaccountchnaged=false;
    public static boolean pushnotification_came=false;
    /**
     * These start as empty strings rather than null, so a "no value" check must test for empty.
     */
    public static String pushnotification_channel_id="";
    public static String pushnotification_channel_title="";
    public static String pushnotificationchat_channel_id="";

    public static String tempusernamechat="";

    /**
     * Chat Related
     */
    public static boolean ischatloadingdone=false;
    /**
     * Null until notification data arrives, which distinguishes "none" from an empty payload.
     */
    public static String inAppNotificationData = null;
    public static boolean refreshUpdatedQuestionFromNotification = false;

    public static boolean imagePushNotification = false;

    public static boolean tokenidlechat_came=false;
    public static String questiontitle="";

    /**
     * A second idle-token flag kept apart from tokenidlechat_came; both start false.
     */
    public static boolean tokenidlechat_came11=false;

    public static boolean chatscreentitle=false;
    public static String chatusernameonetoonereload="";
    public static boolean ischatusernameonetoonereload=false;
    public static boolean ischatneedrefresh=false;
    public static boolean ischatneedrefreshonetoone=false;
    public static boolean isuserlogout=false;

    public static String userlocationbyid="";
    public static boolean isfromreannotateqsdetails=false;
    public static boolean ONEtoONEChat_CLICKEDreloadflag=false;
    /**
     * Fixed key strings, as opposed to the ONEtoONEChat_CLICKEDreloadflag boolean above, which
     * holds state.
     */
    public static final String ONEtoONEChat_CLICKED = "ONEtoONEChat_CLICKED";
    public static final String ONEtoONEChat_CLICKEDreload = "ONEtoONEChat_CLICKEDreload";



    public static String fileManualUrlText = "";
    public static String fileManualTitle = "";

    public static final String MANUAL_CLICKED = "MANUAL_CLICKED";

    /**
     * Two separate id fields that both start empty; nothing here keeps them in sync.
     */
    public static String Question_Unique_ID = "";
    public static String Unique_Question_ID = "";


    public static boolean isQuestion_checkResolved = false;

    public static Bitmap template_signature = null;
    public static ArrayList<MediaFile> template_signature_list=null;

    /**
     * Question event kinds as fixed strings, distinct from the integer QS_* codes above.
     */
    public static final String QS_CREATE =         "QS_Create";
    public static final String QS_INVITE =         "QS_invite";
    public static final String QS_FORWARD =        "QS_forward";
    public static int NOTIFICATION_OTHER = 2;


    public static boolean isbackinchat=false;
    public static boolean isrecommendation=false;

    public static int totalrecommendation=0;
    /**
     * Menu actions use codes 1 through 5, which overlap in value with TYPE_* and GALLERY/CAMERA.
     */
    public static final int ACTION_MENU_TEMPLATE = 1;
    public static final int ACTION_MENU_VIDEO_SESSION = 2;
    public static final int ACTION_MENU_QUESTION = 3;
    public static final int ACTION_MENU_SCAN = 4;
    public static final int ACTION_MENU_INSTRUCTION = 5;

    /**
     * Holds one recommended question result; null until set.
     */
    public static QuestionResponse.Results result_all_recommendation=null;

    public static String userimageDetailsRecom="";
    public static String usernameDetailsRecom="";
 public static String texttranslated="";

 public static byte[] scan_image_data=null;

    public static Bitmap scanned_image = null;
    public static String scannedproduct_id = "";
    public static boolean isVideoQsWithScannedProd = false;

public static QuestionDetailResponse.Product productdetail=null;


    public static boolean isShowProductdetails = false;

    public static final String IS_SHOW_ALL_QUES_TO_REP = "isShowAllQuestionsToRep";

    /**
     * template image quality
     */
    public static final String TEMPLATE_IMAGE_QUALITY = "template_image_quality";

    /**
     * The three values that can be stored under TEMPLATE_IMAGE_QUALITY.
     */
    public static final String TEMPLATE_IMAGE_QUALITY_HIGH = "template_image_quality_high";
    public static final String TEMPLATE_IMAGE_QUALITY_MEDIUM = "template_image_quality_medium";
    public static final String TEMPLATE_IMAGE_QUALITY_LOW = "template_image_quality_low";

    public static boolean isAskQuesUsingScannedProd = false;


    public static ArrayList<ProductDetail.QuestionTemplateCategory> questiontemplatecategoryList=null;
    public static Boolean isbt_safety_checklist=false;

    public static final String EDIT_TEMPLATE_SUBMITED = "EDIT_TEMPLATE_SUBMITED";

    public static  ArrayList<String> templatecategoryList = null;

    public static  ArrayList<String> categorylistScan = null;

    public static final String IS_ROOM_JOIN = "isRoomjoin";

    public static  ArrayList<String> templateQscategoryList = null;

    public static String questionsuseridtitle="";

    /**
     * Array form of shared users from a web chat notification; null when none.
     */
    public static String[] sharedlistinchatWebNotif=null;

    public static int NOTIFICATION_CHAT = 1;

    public static boolean isgooglesignin=false;
    public static String tokenid="";
    /**
     * The sign-in client and last known location are held statically so other code can reach them
     * later; both start null.
     */
    public static GoogleSignInClient googleSignInClienttemp=null;
    public static Location currentlocation=null;
    /**
     * Draft-editing state: the current and original draft ids start empty, while master draft,
     * category and template ids start null.
     */
    public static String draftqsid = "";
    public static String originalDraftQsId = "";
    public static String Masterdraft_ID=null;
    public static String Catogory_Name=null;
    public static QuestionResponse.Results RES_OBJECT = null;
    public static List<QuestionResponse.Results.QuestionTemplateAnswerMasterDraft> questionTemplateMasterDraft=null;
    /**
     * Index of the template sub-question being edited in a draft; starts at 0.
     */
    public static int draft_template_subqs_pos=0;
    public static String Template_ID_Delete_AfterDraft=null;
    public static String assign_user_id = null;
    public static boolean selectall_flag = false;



    /**
     * Compares the package name case-insensitively against a fixed id. A match returns
     * "android_servevis"; any other package returns DEVICETYPE, which is "android".
     */
    public static String getPackageDeviceType(Context context) {
        String deviceType = "";

        if (context.getPackageName().equalsIgnoreCase("com.servevis.snapsupport")) {
            deviceType = "android_servevis";
            return deviceType;
        }else if (context.getPackageName().equalsIgnoreCase("com.servevis.snapsupport")) {
            deviceType = "android_quantumchat";
            return deviceType;
        }else {
            deviceType = DEVICETYPE;
        }

        return deviceType;
    }

    /**
     * Builds a path string under the app cache directory plus "/SnapSupportV2/" and a subfolder;
     * for example, TYPE_VIDEO gives "<cache>/SnapSupportV2/video". Nothing here creates the
     * directory, and any other type returns null.
     */
    public static String getCacheFolder(Context context, int type)
    {


        // Stays null when type matches no case, since the switch has no default.
        String path = null;
        switch(type) {
            case TYPE_IMAGE:
                path = context.getCacheDir().getAbsolutePath() + "/SnapSupportV2/image";
                break;
            case TYPE_VIDEO:
                path = context.getCacheDir().getAbsolutePath() + "/SnapSupportV2/video";
                break;
            case TYPE_DOC:
                path = context.getCacheDir().getAbsolutePath() + "/SnapSupportV2/documents";
                break;
        }

        return path;
    }




}
