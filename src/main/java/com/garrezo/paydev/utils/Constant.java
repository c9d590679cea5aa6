/*
 * Process-wide constants and shared mutable state. Endpoint addresses are built by appending a
 * path to the build-time server base, TAG_ strings name JSON fields, and fixed strings list ad
 * types, dark-mode values and login types. The public static non-final fields hold playback lists
 * and position, offline and subscription lists, feature and ad flags, ad settings and social
 * links; any class can read or overwrite them, and they live only in memory, so a new process
 * starts again from the values written here.
 */
package com.garrezo.paydev.utils;

import android.content.Context;

import com.garrezo.paydev.item.ItemAbout;
import com.garrezo.paydev.item.ItemAlbums;
import com.garrezo.paydev.item.ItemArtist;
import com.garrezo.paydev.item.ItemPage;
import com.garrezo.paydev.item.ItemSong;
import com.garrezo.paydev.item.ItemSubscriptionPlan;

import java.io.Serializable;
import java.util.ArrayList;

public class Constant implements Serializable {

    /**
     * Exact text, spaces and case included; the ad type fields below start as AD_TYPE_ADMOB and
     * are meant to hold one of these values.
     */
    public static final String AD_TYPE_ADMOB = "Admob";
    public static final String AD_TYPE_FACEBOOK = "Facebook";
    public static final String AD_TYPE_STARTAPP = "StartApp";
    public static final String AD_TYPE_UNITY = "Unity Ads";
    public static final String AD_TYPE_WORTISE = "Wortise";
    public static final String AD_TYPE_APPLOVIN = "AppLovins MAX";

    /**
     * Three text values compared as strings, so case must match exactly.
     */
    public static final String DARK_MODE_ON = "on";
    public static final String DARK_MODE_OFF = "off";
    public static final String DARK_MODE_SYSTEM = "system";

    public static final String LOGIN_TYPE_NORMAL = "Normal";
    public static final String LOGIN_TYPE_GOOGLE = "Google";

    /**
     * Taken from the generated build configuration; every METHOD_ address below is plain
     * concatenation, so the base must end with a path separator, e.g. a base ending in "/api/"
     * plus "home" gives an address ending "/api/home".
     */
    public static final String SERVER_URL = com.garrezo.paydev.BuildConfig.SERVER_URL;

    public static final String METHOD_HOME = SERVER_URL + "home";

    public static final String METHOD_ALBUM = SERVER_URL + "album";

    public static final String METHOD_ARTIST = SERVER_URL + "artists";

    public static final String METHOD_PLAYLIST = SERVER_URL + "playlist";

    public static final String METHOD_CATEGORY = SERVER_URL + "category";

    public static final String METHOD_SEARCH = SERVER_URL + "search";

    public static final String METHOD_SEARCH_SINGLE = SERVER_URL + "search_single";

    public static final String METHOD_SONG_BY_FAV = SERVER_URL + "user_favourite_songs";

    public static final String METHOD_SONG_BY_TRENDING = SERVER_URL + "trending_songs";

    public static final String METHOD_SONG_BY_LATEST = SERVER_URL + "latest_songs";

    public static final String METHOD_SONG_BY_CATEGORY = SERVER_URL + "song_by_category";

    public static final String METHOD_SONG_BY_ALBUMS = SERVER_URL + "song_by_album";

    public static final String METHOD_SONG_BY_ARTISTS = SERVER_URL + "song_by_artists";

    public static final String METHOD_SONG_BY_PLAYLIST = SERVER_URL + "song_by_playlist";

    public static final String METHOD_SONG_VIEW = SERVER_URL + "song_view";

    public static final String METHOD_HOME_DETAILS = SERVER_URL + "home_collections";

    public static final String METHOD_SONG_BY_BANNER = SERVER_URL + "home_slider_songs";

    public static final String METHOD_SONG_BY_RECENT = SERVER_URL + "home_recently_songs";

    public static final String METHOD_APP_DETAILS = SERVER_URL + "app_details";

    public static final String METHOD_DOWNLOAD_COUNT = SERVER_URL + "song_download";

    public static final String METHOD_SONG_DETAIL = SERVER_URL + "song_details";

    public static final String METHOD_SONG_FAVOURITE = SERVER_URL + "song_favourite";

    public static final String METHOD_SONG_RATE = SERVER_URL + "song_rate";

    public static final String METHOD_REPORT = SERVER_URL + "user_reports";

    public static final String METHOD_REGISTER = SERVER_URL + "signup";

    public static final String METHOD_LOGIN = SERVER_URL + "login";

    public static final String METHOD_FORGOT_PASSWORD = SERVER_URL + "forgot_password";

    public static final String METHOD_PROFILE = SERVER_URL + "profile";

    public static final String METHOD_PROFILE_EDIT = SERVER_URL + "profile_update";

    public static final String METHOD_SOCIAL_LOGIN = SERVER_URL + "social_login";

    public static final String METHOD_SUGGESTION = SERVER_URL + "user_suggestions";

    public static final String METHOD_DELETE_ACCOUNT = SERVER_URL + "account_delete";

    public static final String METHOD_PAYMENT_METHOD = SERVER_URL + "payment_settings";

    public static final String METHOD_SUBSCRIPTION_PLAN = SERVER_URL + "subscription_plan";

    public static final String METHOD_CHECK_USER_PLAN = SERVER_URL + "check_user_plan";

    public static final String METHOD_CHECK_USER_DEVICE_LIMIT_REACHED = SERVER_URL + "user_device_limit_reached";

    public static final String METHOD_USER_ACTIVE_DEVICE_LIST = SERVER_URL + "user_active_device_list";

    public static final String METHOD_LOGOUT = SERVER_URL + "logout_user_remotely";

    public static final String METHOD_TRANSACTION = SERVER_URL + "transaction_list";

    /**
     * Used by the Stripe screen both as the request target and as the key passed to the key
     * loader.
     */
    public static final String METHOD_STRIPE_TOKEN = SERVER_URL + "stripe_token_get";

    public static final String METHOD_PAYUMONEY_HASH = SERVER_URL + "get_payu_hash";

    public static final String METHOD_RAZORPAY_ORDER_ID = SERVER_URL + "razorpay_order_id_get";

    public static final String METHOD_INSTAMOJO_ORDER_ID = SERVER_URL + "create_instamojo_orderid";

    public static final String METHOD_BRAINTREE_TOKEN = SERVER_URL + "get_braintree_token";

    public static final String METHOD_BRAINTREE_CHECKOUT = SERVER_URL + "braintree_checkout";

    /**
     * MaishaPay's checkout form is posted here; the server adds the merchant's secret key, which
     * the app does not hold, and hands the form on to MaishaPay.
     */
    public static final String METHOD_MAISHAPAY_CHECKOUT = SERVER_URL + "maishapay_checkout";

    /**
     * Called after a completed payment to record the plan, gateway and payment ID.
     */
    public static final String METHOD_ADD_TRANSACTION = SERVER_URL + "transaction_add";

    /**
     * Unlike the addresses above it has no SERVER_URL prefix, so it is a bare name, not a full
     * address.
     */
    public static final String METHOD_ALL_SONGS = "all_songs";

    /**
     * Root key of the JSON payloads; the TAG_ names that follow are the field keys read from each
     * item.
     */
    public static final String TAG_ROOT = "ONLINE_MP3_APP";
    public static final String TAG_AVERAGE_RATE = "total_rate";
    public static final String TAG_SONG_NAME = "song_title";
    public static final String TAG_DOWNLOADS = "downloads";
    public static final String TAG_SONG_ID = "song_id";
    public static final String TAG_THUMB_B = "song_image";
    public static final String TAG_CID = "category_id";
    public static final String TAG_CAT_NAME = "category_name";
    public static final String TAG_CAT_IMAGE = "category_image";
    public static final String TAG_VIEWS = "views";
    public static final String TAG_MP3_URL = "song_url";
    public static final String TAG_ARTIST_ID = "artist_id";
    public static final String TAG_ARTIST_NAME = "artist_name";
    public static final String TAG_TOTAL_SONGS = "total_songs";
    public static final String TAG_ARTIST_IMAGE = "artist_image";
    public static final String TAG_USER_RATE = "user_rate";
    public static final String TAG_DESC = "song_info";
    public static final String TAG_SONG_LYRICS = "song_lyrics";
    public static final String TAG_PID = "playlist_id";
    public static final String TAG_PLAYLIST_NAME = "playlist_name";
    public static final String TAG_PLAYLIST_IMAGE = "playlist_image";
    public static final String TAG_POST_ID = "post_id";
    public static final String TAG_POST_IMAGE = "post_image";
    public static final String TAG_POST_TITLE = "post_title";
    public static final String TAG_ALBUM_ID = "album_id";
    public static final String TAG_ALBUM_IMAGE = "album_image";
    public static final String TAG_ALBUM_NAME = "album_name";
    public static final String TAG_SLIDER_ID = "slider_id";
    public static final String TAG_SLIDER_IMAGE = "slider_image";
    public static final String TAG_SLIDER_TITLE = "slider_title";
    public static final String TAG_SLIDER_DESC = "slider_info";
    public static final String TAG_IS_FAV = "favourite";
    /**
     * Response status key; the Stripe screen treats a value of "1" as success.
     */
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_MSG = "msg";

    /**
     * Mutable shared state starts here; a change made by one screen is seen by every other reader
     * in the same process.
     */
    public static int playPos = 0;
    /**
     * Lists are created once and shared, so code that clears or refills them affects all holders
     * of the same reference.
     */
    public static ArrayList<ItemSong> arrayList_play = new ArrayList<>();
    public static ItemAbout itemAbout;
    public static Boolean isNewAdded = true;
    public static String addedFrom = "";
    public static Context context;
    public static String packageName;
    public static ArrayList<ItemSong> arrayListOfflineSongs = new ArrayList<>();
    public static ArrayList<ItemAlbums> arrayListOfflineAlbums = new ArrayList<>();
    public static ArrayList<ItemArtist> arrayListOfflineArtist = new ArrayList<>();
    public static ArrayList<ItemPage> arrayListPages = new ArrayList<>();
    /**
     * Holds the same plan type that the payment screens receive as an Intent extra.
     */
    public static ArrayList<ItemSubscriptionPlan> arrayListSubscription = new ArrayList<>();
    /**
     * Boxed Boolean fields: assigning null to one and then using it in a condition throws
     * NullPointerException on unboxing.
     */
    public static Boolean isRepeat = false, isShuffle = false, isPlayed = false;
    public static Boolean isFromNoti = false;
    public static Boolean isFromPush = false;
    public static Boolean isAppOpen = false;
    public static Boolean isOnline = true;
    public static Boolean isDownloaded = false;
    /**
     * Each flag in this declaration has its own starting value; only isOpenAd and the update and
     * shown-state flags start false.
     */
    public static Boolean isBannerAd = true, isInterAd = true, isNativeAd = true, isOpenAd = false, isRewardAd = true, isSongDownload = true, isUpdate = false, showUpdateDialog = false, appUpdateCancel = false, isAppOpenAdShown = false, isSubscriptionEnabled = true;
    /**
     * Kept as text, not a number, so it can be sent as a request value directly.
     */
    public static String recentLimit = "30";
    public static String pushID = "0";
    public static String pushName = "";
    public static String pushType = "";
    public static String search_item = "";
    /**
     * All five ad type fields start as AD_TYPE_ADMOB; the app ids and update text start empty and
     * appVersion starts as "1".
     */
    public static String bannerAdType = AD_TYPE_ADMOB, interstitialAdType = AD_TYPE_ADMOB, rewardAdType = AD_TYPE_ADMOB, nativeAdType = AD_TYPE_ADMOB, openAdType = AD_TYPE_ADMOB, appVersion = "1", appUpdateMsg = "", appUpdateURL = "", startappAppId = "", wortiseAppId = "", unityGameId = "";
    public static String urlYoutube = "", urlFacebook = "", urlInstagram = "", urlTwitter = "";
    /**
     * The four request codes are distinct, so a result handler can tell which request it answers.
     */
    public static int REQ_AUDIO_DOWNLOAD = 1, REQ_AUDIO_DOWNLOAD_PAGE = 2, REQ_AUDIO_SHARE = 3, REQ_AUDIO_OTHERS = 4;
    public static int splashLoadingTime = 5500, rotateSpeed = 25000, adCount = 0, interstitialAdShow = 5, nativeAdShow = 6;
    /**
     * Only publisherAdID starts empty; each other unit ID has a fixed default that any assignment
     * replaces for all readers.
     */
    public static String publisherAdID = "", bannerAdID = "ca-app-pub-3940256099942544/6300978111", interstitialAdID = "ca-app-pub-3940256099942544/1033173712", nativeAdID = "ca-app-pub-3940256099942544/2247696110", openAdId = "ca-app-pub-3940256099942544/9257395921", rewardAdsID = "ca-app-pub-3940256099942544/5224354917";

}
