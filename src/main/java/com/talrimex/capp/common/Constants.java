/*
 * Collects the app's shared string keys, request codes, endpoint URLs and date formats as static
 * fields, so screens, adapters and dialogs refer to the same values. The endpoint strings are
 * built once, when the class is first initialized, by appending paths to a base URL that a system
 * property can override. Other groups hold event type and action labels, status strings, crop
 * timeline and stage identifiers, screen names, intent extra keys, locale codes and notification
 * alert types.
 */
package com.talrimex.capp.common;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**********************
 * Keeps all the Constants used in the Project
 */
public class Constants {

    /**
     * Read once during class initialization, so setting capp.base_url afterwards changes nothing.
     * Every endpoint below is plain concatenation, so the value must end in a slash: a base ending
     * in /v1 would give /v1register for REGISTER.
     */
    public static final String BASE_URL = System.getProperty("capp.base_url", "https://calendar-service.example/api/api/v1/");

    public static final String REGISTER = BASE_URL + "register";
    public static final String CALENDAR_BASE_ENDPOINT = BASE_URL + "calendars/";
    /**
     * LIKE, MARK_CALENDAR_COMPLETE and MARK_ACTIVITY_DONE hold exactly the same string as
     * CALENDAR_BASE_ENDPOINT, which ends in a slash so that a further path segment can follow.
     */
    public static final String LIKE = CALENDAR_BASE_ENDPOINT;
    public static final String DISLIKE_REASONS = BASE_URL + "dislike_reasons";
    public static final String MARK_CALENDAR_COMPLETE = CALENDAR_BASE_ENDPOINT;
    public static final String GET_CROPWISE_CALENDARS = CALENDAR_BASE_ENDPOINT + "crops";
    public static final String MARK_ACTIVITY_DONE = CALENDAR_BASE_ENDPOINT;
    public static final String SEARCH_CALENDAR = CALENDAR_BASE_ENDPOINT + "search";

    public static final String GET_NOTIFICATIONS = BASE_URL + "notifications";
    /**
     * Unlike the endpoints above, this comes from its own property, capp.version_url, and does not
     * depend on BASE_URL; its default already carries the package name as a query parameter.
     */
    public static final String VERSION_URL = System.getProperty("capp.version_url", "https://launcher-service.example/api/application/get-version-by-package-name?package_name=com.talrimex.capp.cropcalendar");
    /**
     * The '##' is literal text inside the path, so this string is not a complete URL as it stands.
     */
    public static final String PUBLIC_CALENDAR_DETAIL = BASE_URL + "calendars/##/public";
    public static final String PENDING = BASE_URL + "notification/pending";
    public static final String CRITICAL = BASE_URL + "notification/critical";

    public static final String TYPE = "type";
    public final static String TYPE_API = "api";
    public final static String TYPE_EVENT = "event";
    public final static String TYPE_EXCEPTION = "exception";
    public final static String TYPE_VIEW = "view";
    public final static String TYPE_NETWORK = "network";

    public final static String ACTION_CLICK = "Click";
    public final static String ACTION_CANCEL = "Cancel";
    public final static String ACTION_START = "Start";
    public final static String ACTION_SUCCESS = "Success";
    public final static String ACTION_FAILURE = "Failure";
    public final static String ACTION_PERMISSION_GRANTED = "Permission Granted";
    public final static String ACTION_PERMISSION_DENIED = "Permission Denied";
    public final static String ACTION_LIKE = "Like";
    public final static String ACTION_DISLIKE = "Dislike";
    public final static String ACTION_OK = "OK";
    public final static String ACTION_SELECTED = "Selected";
    public final static String ACTION_UNSELECTED = "Un-Selected";
    public final static String ACTION_SUBSCRIBE_CALENDAR = "Calendar Subscribed";
    public final static String ACTION_UNSUBSCRIBE_CALENDAR = "Calendar Unsubscribed";
    public final static String ACTION_AUDIO_PLAY = "Audio Played";
    public final static String ACTION_SWIPE = "Swipe";
    public final static String ACTION_SCROLL = "Scroll";

    public final static String ACTION_NETOWORK_QUALITY = "Network Quality";
    public final static String ACTION_NETOWORK_STATUS = "Network Status";

    public final static String ACTION_MARKDONE = "Markdone";
    public final static String ACTION_REFRESH = "Refresh";
    public final static String ACTION_VIEW = "View";


    /**
     * Status values mix styles: some are lowercase words, while STATUS_DISLIKE and STATUS_LIKE are
     * camel-case names, so they must be compared by exact string.
     */
    public final static String STATUS_MARKDONE = "markdone";
    public final static String STATUS_MARKDONE_FAILED = "markdonefailed";
    public final static String STATUS_DISLIKE = "onActivityDislike";
    public final static String STATUS_DISLIKE_FAILED = "dislikefailed";
    public final static String STATUS_LIKE = "onActivityLike";
    public final static String STATUS_LIKE_FAILED = "likefailed";
    public final static String STATUS_SUCCESS = "success";
    public final static String STATUS_FAILURE = "failure";
    public static final String STATUS_INVALID_SUBSCRIPTION = "invalid subscription";


    public static final String TIMELINE_AGETHI = "Ageeti";
    public static final String TIMELINE_PECHATI = "Pacheeti";
    public static final String TIMELINE_IDEAL = "Standard";

    /**
     * Each timeline id is its index plus one: Ageeti is id 1 at index 0, Pacheeti is id 2 at index
     * 1, and Standard is id 3 at index 2, so converting between them means adding or subtracting
     * one.
     */
    public static final String TIMELINE_AGETHI_ID = "1";
    public static final String TIMELINE_PECHATI_ID = "2";
    public static final String TIMELINE_IDEAL_ID = "3";

    public static final int AGETHI_INDEX = 0;
    public static final int PECHATI_INDEX = 1;
    public static final int IDEAL_INDEX = 2;

    public static final int EXTRA_PACTIVITY_INDEX1 = 0;
    public static final int EXTRA_PACTIVITY_INDEX2 = 1;
    public static final int EXTRA_PACTIVITY_INDEX3 = 2;

    /**
     * Stage numbers run from 1 to 4 and pair by number with the STAGE_1 to STAGE_4 titles below;
     * for example, STAGE_SOWING is 2 and STAGE_2 is Sowing.
     */
    public static final int STAGE_LANDPREPARATION = 1;
    public static final int STAGE_SOWING = 2;
    public static final int STAGE_GROWING = 3;
    public static final int STAGE_HARVESTING = 4;

    public static final String STAGE_1 = "Land Preparation";
    public static final String STAGE_2 = "Sowing";
    public static final String STAGE_3 = "Growing";
    public static final String STAGE_4 = "Harvest";

    public static final String CURRENTLY_GROWING = "Currently growing";

    /**
     * Request code for the stage switch flow; it differs from PERMISSIONS_REQUEST_STORAGE (1011),
     * so activity results and permission callbacks can be told apart by code.
     */
    public static final int REQUEST_CODE_SWITCHSTAGE = 1111;

    public static final String SCREEN_ADD_CROP = "Add Crop Screen";
    public static final String SCREEN_DETAIL_CALENDAR = "Calendar Detail Screen";
    public static final String SCREEN_RECOMMENDED_FARGMENT = "Recommended Crop Screen";
    public static final String SCREEN_SHARED_DETAIL_CALENDAR = "Shared Calendar Detail Screen";
    public static final String SCREEN_SPLASH = "Splash Screen";
    public static final String SCREEN_SUBSCRIBED_FARGMENT = "Subscribed Calendar Screen";
    public static final String SCREEN_SWITCH_STAGES = "Switch Stages Screen";
    public static final String SCREEN_NOTIFICATION_LIST = "Notification List Screen";
    public static final String SCREEN_MENU = "Menu Screen";
    public static final String SCREEN_HOME = "Home Screen";
    public static final String SCREEN_WATCH_VIDEO = "Watch Video Screen";

    public static final String NOTIFICATION_ID = "notification_id";
    public static final String FROM_NOTIFICATION = "from_notification";

    /*
     * Intent Extra Values
     * */
    public static final String EXTRA_CALENDAR_ID = "calendarid";
    public static final String EXTRA_CALENDAR_TIMELINE = "calendartimeline";
    public static final String EXTRA_CALENDAR_TIMELINE_ID = "calendartimelineid";
    public static final String EXTRA_IS_ACTIVITY_EVENT = "isactivityevent";
    public static final String EXTRA_ACTIVITY_ID = "activityid";
    public static final String EXTRA_INITIAL = "initial";
    public static final String EXTRA_SUBSCRIBED = "subscribed";
    public static final String EXTRA_PACTIVITY = "pactivity";
    public static final String EXTRA_STAGE = "stage";
    public static final String EXTRA_STAGE_LOGO = "stagelogo";
    public static final String EXTRA_STAGE_TITLE = "stagetitle";
    /**
     * SwitchStageAdapter puts the tapped row's adapter position under this key in the result
     * intent, so the value read back is a zero-based row index, not one of the 1-based STAGE_
     * numbers.
     */
    public static final String EXTRA_STAGE_POSITION = "stageposition";
    public static final String EXTRA_STAGE_INDEX = "stageindex";
    public static final String EXTRA_STAGE_BG = "stagebg";
    public static final String EXTRA_CALENDAR_LOGO = "calendar_logo";
    public static final String EXTRA_VIDEO_URL = "url";
    public static final String EXTRA_RECOMMENDED = "recommended";
    public static final String TAG = "tag";
    public static final String TAG_PLAY = "play";
    public static final String TAG_PAUSE = "pause";
    public static final String TAG_ACTIVITY_COLLAPSE = "activitycollapse";
    public static final String TAG_WATCHVIDEO = "watchvideo";
    public static final String APK_URL = "apk_url";
    public static final String APK_VERSION = "apk_version";
    public static final String APK_NAME = "apk_name";
    public static final String FORCE_RESET = "force_reset";
    public static final String AUTO_UPDATE = "auto_update";


    // Date Format Constants
    public static final SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * These formatters are single shared instances created when the class loads. DATE_FORMAT takes
     * the device default locale at that moment, while the EN and UR formats fix their own locale,
     * and the UR pattern has no year.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    public static final SimpleDateFormat DATE_FORMAT_EN = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat DATE_FORMAT_UR = new SimpleDateFormat("dd MMMM", new Locale("ur"));
    // Runtime Permission Request Code
    public static final int PERMISSIONS_REQUEST_STORAGE = 1011;
    // Splash Screen Timer Delay in milliseconds
    public static final long SPLASH_TIME = 2000;


    //Locale Constants
    public static final String LOCALE_EN = "en";
    /**
     * Language codes: pa and ur are two-letter ISO 639-1 codes, while skr is a three-letter code.
     */
    public static final String LOCALE_PN = "pa";
    public static final String LOCALE_UR = "ur";
    public static final String LOCALE_SR = "skr";

    public static final String OS_DEV = "development";
    public static final String OS_STAGING = "staging";
    public static final String OS_PRODUCTION = "production";
    public static final String OS_ENVIRONMENT = "environment";
    public static final String OS_DISTRICT_ID = "districtId";
    public static final String OS_COUNCIL_ID = "councilId";
    public static final String OS_MAUZA_ID = "mauzaId";
    public static final String OS_ZONE_ID = "zoneId";
    public static final String OS_TOWN_ID = "townId";
    public static final String OS_CROPS_ID = "cropsId";


    // Alert Message
    public static final String CALENDAR_ALERT = "calendar_alert";
    public static final String CRITICAL_ALERT = "critical_alert";
    public static final String PENDING_ALERT = "pending_alert";
    /**
     * AlertDialogClass.showDialog passes this type to NotificationModel to fetch unseen situation
     * notifications in ascending order before paging through them.
     */
    public static final String SITUATION_ALERT = "situation_alert";

    public static final String NORMAL_ALERT = "normal_alert";
    // Manual Download ID
    public static final String DOWNLOAD_REFERENCE = "download_reference";
    // APP Key
    public static final String APP_KEY = "base64:APP_KEY_PLACEHOLDER";

    public static final String APK_FILE_NAME = "apk_file_name";

    /**
     * Starts with a slash so it can be appended directly to a directory path; the leading dot
     * marks a hidden folder on Unix-style filesystems such as Android's.
     */
    public static final String APK_FOLDER = "/.apk_folder";
}
