/*
 * Keeps the signed-in user's profile, session and subscription state in preferences through
 * PrefsManager, and exposes that state to the rest of the app as static getters, setters and
 * yes/no checks. An instance is a Gson-mapped login response. Its saveData copies the fields into
 * the same preference keys that the static methods read, so those key constants are the shared
 * state that ties every method together. Each call builds a new PrefsManager from the given
 * Context instead of holding one. Music and movie package state is stored as text flags that
 * checks such as isSuperVIP, isPendingMovie and isNonVipMusic compare against "0", "1" or "2". The
 * package setters post an event bus notification once all their writes are done.
 */
package com.jalrolix.keeng.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.DateTimeUtils;
import app.util.ExceptionUtils;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Instances exist only to receive a login or profile response through Gson and copy it into
 * preferences with saveData. Every other member is static and reads or writes preferences
 * directly.
 */
public class LoginObject implements Serializable {

	/**
	 * Defaults to empty. saveData stores image instead whenever this stays empty after parsing.
	 */
	@SerializedName("avatar")
	private String avatar = "";
	@SerializedName("id")
	private long id;
	@SerializedName("name")
	private String name;
	@SerializedName("email")
	private String email;
	/**
	 * Filled from the msisdn field. It is stored raw under _PHONE, and the phone getters then
	 * convert it to local form.
	 */
	@SerializedName("msisdn")
	private String phone;
	@SerializedName("image")
	private String image = "";
	@SerializedName("cover")
	private String cover = "";
	/**
	 * saveData writes this only when it is non-empty, so a response without a token leaves the
	 * earlier session token, and with it isLogin, unchanged.
	 */
	@SerializedName("session_token")
	private String session_token = "";
	/**
	 * Like the session token, this is persisted only when non-empty, so a missing value keeps the
	 * stored password.
	 */
	@SerializedName("app_password")
	private String password;

	/**
	 * Text flag; isNotRegister treats only the exact value "1" as true, so empty or any other
	 * value means registered.
	 */
	@SerializedName("notRegister")
	private String notRegister = "";

	/**
	 * Filled from isHomeDesc and stored under _TELECOMMUNICATION_NETWORK_INFO. The account checks
	 * compare it with exact, case-sensitive carrier names.
	 */
	@SerializedName("isHomeDesc")
	private String telecommunicationNetworkInfor;
	@SerializedName("birthday")
	private String birthday = "";
	@SerializedName("peopleId")
	private String identityCard = "";
	@SerializedName("date_range")
	private String dateOfIssue = "";
	@SerializedName("issued_by")
	private String placeOfIssue = "";
	/**
	 * Filled from isHome. isViettel needs 1 here, while isMobifoneAccount and isVinaPhoneAccount
	 * need 0, so at most one of those kinds of check can pass.
	 */
	@SerializedName("isHome")
	private int telecommunicationNetwork = 0;
	@SerializedName("gender")
	private int gender = 0;
	/**
	 * Starts at -1, which saveData stores when the response omits it. needSetInfoExtra is true
	 * only for 0, so -1 does not trigger the extra-info prompt.
	 */
	@SerializedName("is_setInfoExtra")
	private int isSetInfoExtra = -1;

	/**
	 * Fixed value so Java serialization accepts instances written and read by code that declares
	 * this same number.
	 */
	static final long serialVersionUID = -5032403525880955725L;

	/**
	 * Returns an empty string when no avatar has been saved.
	 */
	public static String getAvatarUrl(Context context) {
		String url;
		url = new PrefsManager(context).getString(_AVATAR, "");
		return url;
	}

	public static String getCoverUrl(Context context) {
		String url;
		url = new PrefsManager(context).getString(_COVER, "");
		return url;
	}

	/**
	 * Returns 0 when no user id has been saved, which callers can read as signed out.
	 */
	public static long getId(Context context) {
		long id = new PrefsManager(context).getLong(USER_ID, 0);
		return id;
	}

	/**
	 * The phoneNumb > 0 guard stops an unsaved id (0) from matching. For example, a stored id of 0
	 * and an argument of 0 gives false, while 42 and 42 gives true.
	 */
	public static boolean isMyPhone(Context context, long phoneNumb) {
		long id = getId(context);
		if (id == phoneNumb && phoneNumb > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * VIP only for the exact text "1". "2" is the pending state in isPendingMusic, and empty or
	 * "0" is non-VIP in isNonVipMusic.
	 */
	public static boolean isSuperVIP(Context context) {
		String vip = new PrefsManager(context).getString(MUSIC_IS_VIP, "");
		if ("1".equals(vip)) {
			return true;
		}
		return false;
	}

	public static void updateVip(Context context, boolean isVip) {
	}

	/**
	 * The admin and whitelist checks compare against this converted form, so their list entries
	 * must use the same local format.
	 */
	public static String getPhoneNumber(Context context) {
		String phone = new PrefsManager(context).getString(_PHONE, "");
		return Utilities.toLocalPhone(phone);
	}

	public static String getPassword(Context context) {
		return new PrefsManager(context).getString(_PASSWORD, "");
	}

	public static String getPackageName(Context context) {
		return new PrefsManager(context).getString(MUSIC_PACKAGE_NAME, "");
	}

	public static void updatePhoneNumb(Context context, String numb) {
		new PrefsManager(context).putString(_PHONE, numb);
	}

	public static void updatePassword(Context context, String pass) {
		new PrefsManager(context).putString(_PASSWORD, pass);
	}

	public static void updateAvatar(Context context, String url) {
		new PrefsManager(context).putString(_AVATAR, url);
	}

	public static void updateCover(Context context, String url) {
		new PrefsManager(context).putString(_COVER, url);
	}

	public static void updateNick(Context context, String nick) {
		new PrefsManager(context).putString(_NICK, nick);
	}

	public static void updateEmail(Context context, String emailAddress) {
		new PrefsManager(context).putString(_EMAIL, emailAddress);
	}

	/**
	 * Converts the input from day/month/year to year-month-day before storing, so "05/03/1990" is
	 * saved as "1990-03-05". saveData and updateUserInfoExtra store birthdays as given, without
	 * this conversion.
	 */
	public static void updateBirthday(Context context, String birthdayText) {
		String date = DateTimeUtils.convertDateFormat(birthdayText, new SimpleDateFormat("dd/MM/yyyy"), new SimpleDateFormat("yyyy-MM-dd"));

		new PrefsManager(context).putString(_BIRTHDAY, date);
	}

	public static void updateGender(Context context, int gender) {
		new PrefsManager(context).putInt(_GENDER, gender);
	}

	public static void updateSessionToken(Context context, String token) {
		new PrefsManager(context).putString(SESSION_TOKEN, token);
	}

	public static String getSessionToken(Context context) {
		return new PrefsManager(context).getString(SESSION_TOKEN, "");
	}

	public static String getSMSSession(Context context) {
		return new PrefsManager(context).getString("TOKEN_SMS_SESSION", "");
	}

	/**
	 * Being signed in means only that a non-empty session token is stored. isAuthorize uses the
	 * same test.
	 */
	public static boolean isLogin(Context context) {
		return !TextUtils.isEmpty(getSessionToken(context));
	}

	/**
	 * Falls back to the raw stored phone when no nickname is saved. getMyInfo falls back to a
	 * masked local phone instead.
	 */
	public static String getNick(Context context) {
		PrefsManager pref = new PrefsManager(context);
		String nick = pref.getString(_NICK, "");
		if (TextUtils.isEmpty(nick))
			nick = pref.getString(_PHONE, "");
		return nick;
	}

	public static String getFacebookID(Context context) {
		PrefsManager pref = new PrefsManager(context);
		String id = pref.getString(ID_FACEBOOK, "");
		return id;
	}

	public static void updateFacebook(Context context, String idFacebook) {
		PrefsManager pref = new PrefsManager(context);
		pref.putString(ID_FACEBOOK, idFacebook);
	}

	public static String getEmail(Context context) {
		PrefsManager pref = new PrefsManager(context);
		String id = pref.getString((_EMAIL), "");
		return id;
	}

	/**
	 * True for empty or "0". Both "1" (VIP) and "2" (pending) return false.
	 */
	public static boolean isNonVipMusic(Context context) {
		String vip = new PrefsManager(context).getString(MUSIC_IS_VIP, "");
		if (TextUtils.isEmpty(vip) || vip.equals("0")) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the movie subscription flag, not the movie VIP flag, so this result does not depend on
	 * MOVIE_IS_VIP.
	 */
	public static boolean isNonVipMovie(Context context) {
		String sub = new PrefsManager(context).getString(MOVIE_IS_SUB, "");
		if (TextUtils.isEmpty(sub) || sub.equals("0")) {
			return true;
		}
		return false;
	}

	public static boolean isVipMovie(Context context) {
		String vip = new PrefsManager(context).getString(MOVIE_IS_VIP, "");
		if ("1".equals(vip)) {
			return true;
		}
		return false;
	}

	/**
	 * Pending means the VIP flag is not "1" while the subscription flag is "1". For example, VIP
	 * "0" with sub "1" gives true, and VIP "1" with sub "1" gives false.
	 */
	public static boolean isPendingMovie(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		String vip = prefsManager.getString(MOVIE_IS_VIP, "");
		if (!"1".equals(vip)) {
			String sub = prefsManager.getString(MOVIE_IS_SUB, "");
			if ("1".equals(sub)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when neither movie flag is "1". For any stored values, exactly one of isVipMovie,
	 * isPendingMovie and this method returns true.
	 */
	public static boolean isShowRegisterMovie(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		String vip = prefsManager.getString(MOVIE_IS_VIP, "");
		if (!"1".equals(vip)) {
			String sub = prefsManager.getString(MOVIE_IS_SUB, "");
			if (!"1".equals(sub)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPendingMusic(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		String vip = prefsManager.getString(MUSIC_IS_VIP, "");
		if ("2".equals(vip)) {
			return true;
		}
		return false;
	}

	public static boolean isAuthorize(Context context) {
		return isLogin(context);
	}

	/**
	 * A linear scan with exact string equality against the local-form phone. An empty phone
	 * returns false without scanning.
	 */
	public static boolean isSuperAdmin(Context context) {
		String phone = getPhoneNumber(context);
		if (!TextUtils.isEmpty(phone)) {
			for (String localPhone : SUPER_ADMIN_LIST) {
				if (phone.equals(localPhone)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Compared with getPhoneNumber output, so entries must be in the local format that
	 * Utilities.toLocalPhone produces.
	 */
	protected static final String[] SUPER_ADMIN_LIST = new String[]{
			"0900000001",
			"0900000008"
	};

	/**
	 * A separate list from SUPER_ADMIN_LIST. A number passes isAdminWhiteList only if it appears
	 * here, whatever the other list holds.
	 */
	protected static final String[] WHITE_LIST = new String[]{
			"0900000001",
			"0900000002",
			"0900000003",
			"0900000004",
			"0900000005",
			"01200000006",
			"01200000007"
	};

	public static boolean isAdminWhiteList(Context context) {
		String phone = getPhoneNumber(context);
		if (!TextUtils.isEmpty(phone)) {
			for (String localPhone : WHITE_LIST) {
				if (phone.equals(localPhone)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Preference key names shared by every getter and setter. Changing a value strands data
	 * already saved under the old key.
	 */
	static final String _AVATAR = "ID_AVATAR";
	static final String ID_FACEBOOK = "l_facebook";
	static final String _COVER = "ID_COVER";
	static final String _PHONE = "l_phone";
	static final String _NICK = "l_nick";
	static final String SESSION_TOKEN = "l_session_token";
	static final String USER_ID = "l_id";
	static final String _PASSWORD = "l_password";
	/**
	 * Holds the music package state as text. The checks above treat "1" as VIP, "2" as pending,
	 * and empty or "0" as non-VIP.
	 */
	static final String MUSIC_IS_VIP = "l_is_vip";
	/**
	 * Public, so code outside this class can read the movie VIP flag directly.
	 */
	public static final String MOVIE_IS_VIP = "l_vip_movie";
	static final String MOVIE_IS_VIP_FREE_DATA = "l_vip_movie_no_data";
	static final String MOVIE_IS_SUB = "l_sub_movie";
	static final String MUSIC_PACKAGE_NAME = "l_package_name";
	public static final String MOVIE_PACKAGE_NAME = "l_package_name_movie";
	static final String MUSIC_INFO_PACKAGE = "l_info_package_music";
	static final String MOVIE_INFO_PACKAGE = "l_info_package_movie";
	static final String MUSIC_LEVEL = "l_level";
	static final String MUSIC_POPUP_SYNTAX = "l_popup_syntax_music";
	static final String MUSIC_POPUP_CONFIRM = "l_popup_confirm_music";
	static final String MOVIE_POPUP_REG = "l_popup_reg_movie";
	static final String MOVIE_POPUP_REG_TVOD = "l_popup_reg_tvod_movie";
	static final String MUSIC_POPUP_REGISTER = "l_popup_register_music";
	static final String MUSIC_CP_CODE = "l_cp_code_music";
	static final String MOVIE_POPUP_CONFIRM = "l_popup_confirm_movie";
	static final String MOVIE_POPUP_CONFIRM_BIGSIX = "l_popup_confirm_bigsix_movie";
	static final String MOVIE_POPUP_CONFIRM_TVOD = "l_popup_confirm_tvod_movie";
	static final String MOVIE_POPUP_SYNTAX = "l_popup_syntax_movie";
	static final String MUSIC_NAME_DISPLAY = "l_name_display_music";
	static final String MOVIE_NAME_DISPLAY = "l_name_display_movie";
	static final String MUSIC_IS_INVITE = "l_is_invite_music";
	static final String MOVIE_IS_INVITE = "l_is_invite_movie";
	static final String MOVIE_INFO_SUB_PENDING = "l_info_sub_pending_movie";
	static final String MOVIE_INFO_DETAIL_PENDING = "l_info_detail_pending_movie";
	static final String MOVIE_INFO_DETAIL_NO_FREE = "l_info_detail_no_free_movie";
	static final String _EMAIL = "l_email";
	static final String _BIRTHDAY = "l_birthday";
	static final String _IDENTITY_CARD = "l_identity_card";
	static final String _DATE_OF_ISSUE = "l_date_of_issue";
	static final String _PLACE_OF_ISSUE = "l_place_of_issue";
	static final String _GENDER = "l_gender";
	static final String _TELECOMMUNICATION_NETWORK = "l_telecommunication_network";
	static final String _TELECOMMUNICATION_NETWORK_INFO = "l_telecommunication_network_info";
	static final String _IS_SET_INFO_EXTRA = "l_is_setInfoExtra";
	static final String MEDIA_MAX_CODE_MUSIC = "media_max_code_music";
	static final String MEDIA_MAX_MESS_REGIS_MUSIC = "infor_media_max_regis_music";
	static final String MEDIA_COMMAND_CODE_MUSIC = "meida_max_command_code_music";
	static final String MEDIA_MAX_PACKAGE_MUSIC = "media_max_package_music";
	static final String MEDIA_MAX_FEE_MUSIC = "media_max_fee_music";
	static final String MEDIA_MAX_CONFIRM_MUSIC = "media_max_confirm_music";
	/**
	 * Written by setMusicVipInfo from the package model's install value.
	 */
	static final String IS_INSTALL = "is_install";

	// smsConfirmStatus
	static final String MOVIE_SMS_CONFIRM_STATUS = "l_sms_confirm_status_movie";
	/**
	 * The MOVIE_SMS keys hold the confirmation texts stored by setMovieVipInfo and read back by
	 * getMovieVipInfo.
	 */
	static final String MOVIE_SMS_SYNTAX_CONFIRM = "l_sms_syntax_confirm_movie";
	static final String MOVIE_SMS_SHORT_NUMBER = "l_sms_short_num_confirm_movie";

	/**
	 * The m_-prefixed keys form a separate namespace for media-max movie packages, so they never
	 * collide with the l_-prefixed movie VIP keys.
	 */
	static final String MOVIE_MEDIA_MAX_IS_VIP = "m_vip_media_max";
	static final String MOVIE_MEDIA_MAX_IS_SUB = "m_sub_media_max";
	static final String MOVIE_MEDIA_MAX_POPUP_SYNTAX = "m_popup_syntax_media_max";
	static final String MOVIE_MEDIA_MAX_POPUP_CONFIRM = "m_popup_confirm_media_max";
	static final String MOVIE_MEDIA_MAX_POPUP_REG = "m_popup_reg_media_max";
	static final String MOVIE_MEDIA_MAX_INFO_PACKAGE = "m_info_package_media_max";
	static final String MOVIE_MEDIA_MAX_PACKAGE_NAME = "m_package_name_media_max";
	static final String MOVIE_MEDIA_MAX_NAME_DISPLAY = "m_name_display_media_max";
	static final String MOVIE_MEDIA_MAX_SMS_CONFIRM_STATUS = "m_sms_confirm_status_movie";
	static final String MOVIE_MEDIA_MAX_SMS_SYNTAX_CONFIRM = "m_sms_syntax_confirm_movie";
	static final String MOVIE_MEDIA_MAX_SMS_SHORT_NUMBER = "m_sms_short_num_confirm_movie";
	static final String MOVIE_MEDIA_MAX_SPOINT = "m_spoint_media_max";
	static final String MOVIE_MEDIA_MAX_EXPIRE_DATE = "m_expire_date_media_max";

	/**
	 * Returns 200 only when nothing is stored. After setInforMediaMaxMusic runs with a null model,
	 * it returns 0, because that call writes 0.
	 */
	public static int getMediaMaxCode(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		return prefsManager.getInt(MEDIA_MAX_CODE_MUSIC, 200);
	}

	public static String getMediaMaxCommandCode(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		return prefsManager.getString(MEDIA_COMMAND_CODE_MUSIC, "");
	}

	public static String getMediaMaxMessRegis(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		return prefsManager.getString(MEDIA_MAX_MESS_REGIS_MUSIC, "");
	}

	public static String getMediaMaxPackage(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		return prefsManager.getString(MEDIA_MAX_PACKAGE_MUSIC, "");
	}

	public static int getMediaMaxFee(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		return prefsManager.getInt(MEDIA_MAX_FEE_MUSIC, 0);
	}

	public static String getMediaMaxConfirm(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		return prefsManager.getString(MEDIA_MAX_CONFIRM_MUSIC, "");
	}

	/**
	 * A null context returns without writing. A null model, or a message model without an id,
	 * writes empty text or 0 to the four keys, so old command and registration texts never survive
	 * a refresh. The display flag goes under the literal key that showPopupMediaMax reads.
	 */
	public static void setInforMediaMaxMusic(Context context, MediaMaxModel mediaMaxModel) {
		if (context == null) return;
		PrefsManager prefsManager = new PrefsManager(context);
		String display = "";
		int code = 0;
		String command_code = "";
		String mess_register = "";
		if (mediaMaxModel != null) {
			display = mediaMaxModel.isDisplay();
			code = mediaMaxModel.getCode();
			MessMediaMaxModel messMediaMaxModel = mediaMaxModel.getMessMediaMaxModel();
			// The command code and registration message are taken only when the nested message has
			// a non-empty id. Otherwise both stay empty.
			if (messMediaMaxModel != null && !TextUtils.isEmpty(messMediaMaxModel.getId())) {
				command_code = messMediaMaxModel.getCommandCode();
				mess_register = messMediaMaxModel.getMessRegis();
			}
		}
		prefsManager.putString("media_max_music_display", display);
		prefsManager.putInt(MEDIA_MAX_CODE_MUSIC, code);
		prefsManager.putString(MEDIA_MAX_MESS_REGIS_MUSIC, mess_register);
		prefsManager.putString(MEDIA_COMMAND_CODE_MUSIC, command_code);
	}

	/**
	 * Rebuilds one carrier's registration model from the keys that setDataCheckMobiFone writes.
	 * Any key never saved comes back as an empty string.
	 */
	public static MobifoneRegisVipModel getDataCheckMobifone(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		MobifoneRegisVipModel vipModel = new MobifoneRegisVipModel();
		vipModel.setLinkWapMobiRegister(prefsManager.getString("link_wrap_register_vip_mobifone", ""));
		vipModel.setPopupSyntax(prefsManager.getString("popup_syntax_mobifone", ""));
		vipModel.setPopupConfirm(prefsManager.getString("popup_confirm_mobifone", ""));
		vipModel.setPopupConfirmTVOD(prefsManager.getString("popup_confirm_TVOD_mobifone", ""));
		vipModel.setSmsShortNumConfirm(prefsManager.getString("sms_num_confirm_mobifone", ""));
		vipModel.setSmsConfirmStatus(prefsManager.getString("sms_confirm_status_mobifone", ""));
		return vipModel;

	}

	/**
	 * Uses the same model class as the method above but with the other carrier's key suffix and
	 * link setter, mirroring setDataCheckVinaPhone.
	 */
	public static MobifoneRegisVipModel getDataCheckVinaPhone(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		MobifoneRegisVipModel vipModel = new MobifoneRegisVipModel();
		vipModel.setLinkWapVinaphone(prefsManager.getString("link_wrap_register_vip_vinaphone", ""));
		vipModel.setPopupSyntax(prefsManager.getString("popup_syntax_vinaphone", ""));
		vipModel.setPopupConfirm(prefsManager.getString("popup_confirm_vinaphone", ""));
		vipModel.setPopupConfirmTVOD(prefsManager.getString("popup_confirm_TVOD_vinaphone", ""));
		vipModel.setSmsShortNumConfirm(prefsManager.getString("sms_num_confirm_vinaphone", ""));
		vipModel.setSmsConfirmStatus(prefsManager.getString("sms_confirm_status_vinaphone", ""));
		return vipModel;
	}

	/**
	 * Requires both a saved phone and a saved password. Either one alone gives false.
	 */
	public static boolean isHavePassword(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		String phone = prefsManager.getString(_PHONE, "");
		String psw = prefsManager.getString(_PASSWORD, "");
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(psw)) {
			return true;
		}
		return false;
	}

	/**
	 * Also sets is_mobifone to 1, which isMobifone reads. The model is dereferenced at once, so it
	 * must not be null.
	 */
	public static void setDataCheckMobiFone(Context context, MobifoneRegisVipModel model) {
		PrefsManager prefsManager = new PrefsManager(context);
		prefsManager.putInt("is_mobifone", 1);
		prefsManager.putString("link_wrap_register_vip_mobifone", model.getLinkWapMobiRegister());
		prefsManager.putString("popup_syntax_mobifone", model.getPopupSyntax());
		prefsManager.putString("popup_confirm_mobifone", model.getPopupConfirm());
		prefsManager.putString("popup_confirm_TVOD_mobifone", model.getPopupConfirmTVOD());
		prefsManager.putString("sms_num_confirm_mobifone", model.getSmsShortNumConfirm());
		prefsManager.putString("sms_confirm_status_mobifone", model.getSmsConfirmStatus());
	}

	/**
	 * Shows the popup only when the stored display value is exactly "1".
	 */
	public static boolean showPopupMediaMax(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		String display = prefsManager.getString("media_max_music_display", "");
		return "1".equals(display);
	}

	/**
	 * The "0" default makes a missing key read as not received.
	 */
	public static boolean isUserReceivedPromotion(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		return prefsManager.getString("user_received_promotion", "0").equals("1");
	}

	public static boolean isUserActivePromotionMovie(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		return prefsManager.getString("movie_active_promotion", "0").equals("1");
	}

	/**
	 * Stores both promotion flags together, as given. The readers treat only "1" as true.
	 */
	public static void setUserReceivedPromotion(Context context, String receivedPromotion, String activePromotion) {
		PrefsManager prefsManager = new PrefsManager(context);
		prefsManager.putString("user_received_promotion", receivedPromotion);
		prefsManager.putString("movie_active_promotion", activePromotion);
	}

	/**
	 * A null context returns false without touching preferences.
	 */
	public static boolean isMobifone(Context context) {
		int isMobiFone = 0;
		if (context != null) {
			isMobiFone = new PrefsManager(context).getInt("is_mobifone", 0);
		}
		return context != null && isMobiFone == 1;
	}

	/**
	 * Reads back what setMovieMediaMaxInfo wrote. The invite value defaults to 0 here, but to 1 in
	 * getMovieVipInfo.
	 */
	public static PackageModel getMovieMediaMaxInfo(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		PackageModel packageModel = new PackageModel();
		packageModel.setMovie(true);
		packageModel.setPopupSyntax(prefsManager.getString(MOVIE_MEDIA_MAX_POPUP_SYNTAX, ""));
		packageModel.setPopupConfirm(prefsManager.getString(MOVIE_MEDIA_MAX_POPUP_CONFIRM, ""));
		packageModel.setInfoPackage(prefsManager.getString(MOVIE_MEDIA_MAX_INFO_PACKAGE, ""));
		packageModel.setNameDisplay(prefsManager.getString(MOVIE_MEDIA_MAX_NAME_DISPLAY, ""));
		packageModel.setPopupRegis(prefsManager.getString(MOVIE_MEDIA_MAX_POPUP_REG, ""));
		packageModel.setIsInvite(prefsManager.getInt("m_is_invite_media_max", 0));
		packageModel.setSmsConfirmStatus(prefsManager.getString(MOVIE_MEDIA_MAX_SMS_CONFIRM_STATUS, ""));
		packageModel.setSmsSyntaxConfirm(prefsManager.getString(MOVIE_MEDIA_MAX_SMS_SYNTAX_CONFIRM, ""));
		packageModel.setSmsShortNumConfirm(prefsManager.getString(MOVIE_MEDIA_MAX_SMS_SHORT_NUMBER, ""));
		packageModel.setExpireDate(prefsManager.getString(MOVIE_MEDIA_MAX_EXPIRE_DATE, ""));
		return packageModel;
	}

	/**
	 * Most texts use a string resource as the default passed to getString, so a fresh install
	 * still has popup wording. The SMS confirm status and display name default to empty text, and
	 * invite defaults to 1.
	 */
	public static PackageModel getMovieVipInfo(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		PackageModel packageModel = new PackageModel();
		packageModel.setMovie(true);
		packageModel.setIsVipMovie(prefsManager.getString(MOVIE_IS_VIP, ""));
		packageModel.setIsVipMovieFreeData(prefsManager.getString(MOVIE_IS_VIP_FREE_DATA, ""));
		packageModel.setIsSubMovie(prefsManager.getString(MOVIE_IS_SUB, ""));
		packageModel.setIsInvite(prefsManager.getInt(MOVIE_IS_INVITE, 1));
		packageModel.setPackageName(prefsManager.getString(MOVIE_PACKAGE_NAME, ""));
		packageModel.setInfoPackage(prefsManager.getString(MOVIE_INFO_PACKAGE, context.getString(R.string.info_package_movie)));
		packageModel.setPopupRegis(prefsManager.getString(MOVIE_POPUP_REG, context.getString(R.string.popup_regis_movie)));
		packageModel.setPopupRegisTvod(prefsManager.getString(MOVIE_POPUP_REG_TVOD, context.getString(R.string.popup_regis_tvod_movie)));
		packageModel.setPopupConfirm(prefsManager.getString(MOVIE_POPUP_CONFIRM, context.getString(R.string.popup_confirm_movie)));
		packageModel.setPopupConfirmTvod(prefsManager.getString(MOVIE_POPUP_CONFIRM_TVOD, context.getString(R.string.popup_confirm_tvod_movie)));
		packageModel.setInfoSubMovie(prefsManager.getString(MOVIE_INFO_SUB_PENDING, context.getString(R.string.info_sub_pending)));
		packageModel.setInfoSubPlayerMovie(prefsManager.getString(MOVIE_INFO_DETAIL_PENDING, context.getString(R.string.info_detail_pending)));
		packageModel.setInfoSubPlayerNoFreeMovie(prefsManager.getString(MOVIE_INFO_DETAIL_NO_FREE, context.getString(R.string.info_detail_no_free)));
		packageModel.setPopupSyntax(prefsManager.getString(MOVIE_POPUP_SYNTAX, context.getString(R.string.popup_syntax_movie)));
		packageModel.setSmsSyntaxConfirm(prefsManager.getString(MOVIE_SMS_SYNTAX_CONFIRM, context.getString(R.string.sms_syntax_confirm_movie)));
		packageModel.setSmsShortNumConfirm(prefsManager.getString(MOVIE_SMS_SHORT_NUMBER, context.getString(R.string.sms_short_num_confirm)));
		packageModel.setPopupConfirmBigsix(prefsManager.getString(MOVIE_POPUP_CONFIRM_BIGSIX, context.getString(R.string.popup_confirm_bigsix_movie)));
		packageModel.setSmsConfirmStatus(prefsManager.getString(MOVIE_SMS_CONFIRM_STATUS, ""));
		packageModel.setNameDisplay(prefsManager.getString(MOVIE_NAME_DISPLAY, ""));
		return packageModel;
	}

	/**
	 * True only for exact "0". An empty value that was never saved returns false.
	 */
	public static boolean isVipMovieNoData(Context context) {
		String vip = new PrefsManager(context).getString(MOVIE_IS_VIP_FREE_DATA, "");
		return "0".equals(vip);
	}

	/**
	 * A null model is replaced by a new PackageModel, so every media-max key is overwritten with
	 * that model's defaults.
	 */
	public static void setMovieMediaMaxInfo(Context context, PackageModel packageModel, boolean showToastPending) {
		if (context == null) return;
		if (packageModel == null) packageModel = new PackageModel();
		PrefsManager prefsManager = new PrefsManager(context);
		prefsManager.putString(MOVIE_MEDIA_MAX_POPUP_SYNTAX, packageModel.getPopupSyntax());
		prefsManager.putString(MOVIE_MEDIA_MAX_POPUP_CONFIRM, packageModel.getPopupConfirm());
		prefsManager.putString(MOVIE_MEDIA_MAX_INFO_PACKAGE, packageModel.getInfoPackage());
		prefsManager.putString(MOVIE_MEDIA_MAX_NAME_DISPLAY, packageModel.getNameDisplay());
		prefsManager.putString(MOVIE_MEDIA_MAX_POPUP_REG, packageModel.getPopupRegis());
		prefsManager.putString(MOVIE_MEDIA_MAX_SMS_SYNTAX_CONFIRM, packageModel.getSmsSyntaxConfirm());
		prefsManager.putString(MOVIE_MEDIA_MAX_SMS_SHORT_NUMBER, packageModel.getSmsShortNumConfirm());
		prefsManager.putString(MOVIE_MEDIA_MAX_SMS_CONFIRM_STATUS, packageModel.getSmsConfirmStatus());
		prefsManager.putInt("m_is_invite_media_max", packageModel.getIsInvite());
		prefsManager.putString(MOVIE_MEDIA_MAX_EXPIRE_DATE, packageModel.getExpireDate());
	}

	/**
	 * Each flag is saved as the text form of its getter via + "", which is what the checks later
	 * compare with "1" and "0". The movie VIP check event is posted only after every key is
	 * written.
	 */
	public static void setMovieVipInfo(Context context, PackageModel packageModel, boolean showToastPending) {
		if (context == null) return;
		if (packageModel == null) packageModel = new PackageModel();
		PrefsManager prefsManager = new PrefsManager(context);
		prefsManager.putString(MOVIE_IS_VIP, packageModel.getIsVipMovie() + "");
		prefsManager.putString(MOVIE_IS_VIP_FREE_DATA, packageModel.getIsVipMovieFreeData() + "");
		prefsManager.putString(MOVIE_IS_SUB, packageModel.getIsSubMovie() + "");
		prefsManager.putString(MOVIE_INFO_PACKAGE, packageModel.getInfoPackage());
		prefsManager.putString(MOVIE_PACKAGE_NAME, packageModel.getPackageName());
		prefsManager.putInt(MOVIE_IS_INVITE, packageModel.getIsInvite());
		prefsManager.putString(MOVIE_POPUP_REG, packageModel.getPopupRegis());
		prefsManager.putString(MOVIE_POPUP_REG_TVOD, packageModel.getPopupRegisTvod());
		prefsManager.putString(MOVIE_POPUP_CONFIRM, packageModel.getPopupConfirm());
		prefsManager.putString(MOVIE_POPUP_CONFIRM_TVOD, packageModel.getPopupConfirmTvod());
		prefsManager.putString(MOVIE_INFO_SUB_PENDING, packageModel.getInfoSubMovie());
		prefsManager.putString(MOVIE_INFO_DETAIL_PENDING, packageModel.getInfoSubPlayerMovie());
		prefsManager.putString(MOVIE_INFO_DETAIL_NO_FREE, packageModel.getInfoSubPlayerNoFreeMovie());
		prefsManager.putString(MOVIE_POPUP_SYNTAX, packageModel.getPopupSyntax());
		prefsManager.putString(MOVIE_SMS_SYNTAX_CONFIRM, packageModel.getSmsSyntaxConfirm());
		prefsManager.putString(MOVIE_SMS_SHORT_NUMBER, packageModel.getSmsShortNumConfirm());
		prefsManager.putString(MOVIE_POPUP_CONFIRM_BIGSIX, packageModel.getPopupConfirmBigsix());
		prefsManager.putString(MOVIE_SMS_CONFIRM_STATUS, packageModel.getSmsConfirmStatus());
		prefsManager.putString(MOVIE_NAME_DISPLAY, packageModel.getNameDisplay());
		// When requested, the per-user toast flag is cleared under a key ending in the user id;
		// for id 42 the key is "SHOW_TOAST_PENDING_VIP_MOVIE42".
		if (showToastPending) {
			prefsManager.putBoolean("SHOW_TOAST_PENDING_VIP_MOVIE" + getId(context), false);
		}
		EventBusHelper.postMovieVipCheck();
	}

	/**
	 * The invite default is worked out from the VIP flag just loaded: a non-VIP user with no saved
	 * invite value gets 1, and a VIP user gets 0.
	 */
	public static PackageModel getMusicVipInfo(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		PackageModel packageModel = new PackageModel();
		packageModel.setMovie(false);
		packageModel.setIsVip(prefsManager.getString(MUSIC_IS_VIP, ""));
		packageModel.setPackageName(prefsManager.getString(MUSIC_PACKAGE_NAME, ""));
		packageModel.setInfoPackage(prefsManager.getString(MUSIC_INFO_PACKAGE, ""));
		packageModel.setPopupSyntax(prefsManager.getString(MUSIC_POPUP_SYNTAX, ""));
		packageModel.setPopupConfirm(prefsManager.getString(MUSIC_POPUP_CONFIRM, ""));
		packageModel.setPopupRegis(prefsManager.getString(MUSIC_POPUP_REGISTER, ""));
		packageModel.setCpCode(prefsManager.getString(MUSIC_CP_CODE, ""));
		packageModel.setNameDisplay(prefsManager.getString(MUSIC_NAME_DISPLAY, ""));
		packageModel.setIsInvite(prefsManager.getInt(MUSIC_IS_INVITE, !packageModel.isVip() ? 1 : 0));
		packageModel.setLevel(prefsManager.getInt(MUSIC_LEVEL, 0));
		return packageModel;
	}

	/**
	 * Stores the music package the same way as setMovieVipInfo, also stamps DATE_CHECK_VIP_MUSIC
	 * with today's date, then posts the helper's video VIP check event.
	 */
	public static void setMusicVipInfo(Context context, PackageModel packageModel, boolean showToastPending) {
		if (context == null) return;
		if (packageModel == null) packageModel = new PackageModel();
		PrefsManager prefsManager = new PrefsManager(context);
		prefsManager.putString(MUSIC_IS_VIP, packageModel.getIsVip() + "");
		prefsManager.putString(MUSIC_PACKAGE_NAME, packageModel.getPackageName());
		prefsManager.putString(MUSIC_INFO_PACKAGE, packageModel.getInfoPackage());
		prefsManager.putString(MUSIC_POPUP_SYNTAX, packageModel.getPopupSyntax());
		prefsManager.putString(MUSIC_POPUP_CONFIRM, packageModel.getPopupConfirm());
		prefsManager.putString(MUSIC_POPUP_REGISTER, packageModel.getPopupRegis());
		prefsManager.putString(MUSIC_CP_CODE, packageModel.getCpCode());
		prefsManager.putString(MUSIC_NAME_DISPLAY, packageModel.getNameDisplay());
		prefsManager.putInt(MUSIC_IS_INVITE, packageModel.getIsInvite());
		prefsManager.putInt(MUSIC_LEVEL, packageModel.getLevel());
		prefsManager.putString(IS_INSTALL, packageModel.getIsInstall());
		if (showToastPending) {
			prefsManager.putBoolean("SHOW_TOAST_PENDING_VIP_MUSIC" + getId(context), false);
		}
		prefsManager.putString("DATE_CHECK_VIP_MUSIC", DateTimeUtils.getCurrentDate());
		EventBusHelper.postVideoVipCheck();
	}

	/**
	 * Requires network code 0 and an info text exactly equal to the carrier name. This is separate
	 * from the is_mobifone flag that isMobifone reads.
	 */
	public static boolean isMobifoneAccount(Context context) {
		boolean isMobiAccount = false;
		if (context != null) {
			PrefsManager prefsManager = new PrefsManager(context);
			int telecommunicationNetwork = prefsManager.getInt(LoginObject._TELECOMMUNICATION_NETWORK, 0);
			String telecommunicationNetworkInfor = prefsManager.getString(LoginObject._TELECOMMUNICATION_NETWORK_INFO, "");
			if (telecommunicationNetwork == 0 && telecommunicationNetworkInfor.equals("Mobifone")) {
				isMobiAccount = true;
			}
		}
		return isMobiAccount;
	}

	/**
	 * Reads the flag that setDataCheckVinaPhone sets to 1. A null context gives false.
	 */
	public static boolean isVinaPhone(Context context) {
		int isVinaPhone = 0;
		if (context != null) {
			isVinaPhone = new PrefsManager(context).getInt("is_vinaphone", 0);
		}
		return context != null && isVinaPhone == 1;
	}

	public static boolean isVinaPhoneAccount(Context context) {
		boolean isVinaPhoneAccount = false;
		if (context != null) {
			PrefsManager prefsManager = new PrefsManager(context);
			int telecommunicationNetwork = prefsManager.getInt(LoginObject._TELECOMMUNICATION_NETWORK, 0);
			String telecommunicationNetworkInfor = prefsManager.getString(LoginObject._TELECOMMUNICATION_NETWORK_INFO, "");
			if (telecommunicationNetwork == 0 && telecommunicationNetworkInfor.equals("Vinaphone")) {
				isVinaPhoneAccount = true;
			}
		}
		return isVinaPhoneAccount;
	}

	/**
	 * True only for network code 1, which rules out the two account checks because those need 0.
	 */
	public static boolean isViettel(Context context) {
		int isViettel = 0;
		if (context != null)
			isViettel = new PrefsManager(context).getInt(_TELECOMMUNICATION_NETWORK, 0);
		return context != null && isViettel == 1;
	}

	/**
	 * True only when the stored value is 0. The default -1 and the value 1 written by
	 * updateUserInfoExtra both give false.
	 */
	public static boolean needSetInfoExtra(Context context) {
		int isSet = -1;
		if (context != null)
			isSet = new PrefsManager(context).getInt(_IS_SET_INFO_EXTRA, -1);
		return context != null && isSet == 0;
	}

	/**
	 * Stores the given value unchanged, so passing 0 makes needSetInfoExtra true again.
	 */
	public static void updateInfoExtra(Context context, int isSetToOne) {
		new PrefsManager(context).putInt(_IS_SET_INFO_EXTRA, isSetToOne);
	}

	public static String getBirthday(Context context) {
		return new PrefsManager(context).getString(_BIRTHDAY, "");
	}

	public static String getIdentityCard(Context context) {
		return new PrefsManager(context).getString(_IDENTITY_CARD, "");
	}

	public static String getDateOfIssue(Context context) {
		return new PrefsManager(context).getString(_DATE_OF_ISSUE, "");
	}

	public static String getPlaceOfIssue(Context context) {
		return new PrefsManager(context).getString(_PLACE_OF_ISSUE, "");
	}

	/**
	 * Also sets is_vinaphone to 1 for isVinaPhone. The model is dereferenced at once and must not
	 * be null.
	 */
	public static void setDataCheckVinaPhone(Context context, MobifoneRegisVipModel moModel ) {
		PrefsManager prefsManager = new PrefsManager(context);
		prefsManager.putInt("is_vinaphone"  ,1);
		prefsManager.putString("link_wrap_register_vip_vinaphone" , moModel.getLinkWapVinaphone());
		prefsManager.putString("popup_syntax_vinaphone" , moModel.getPopupSyntax());
		prefsManager.putString("popup_confirm_vinaphone" , moModel.getPopupConfirm());
		prefsManager.putString("popup_confirm_TVOD_vinaphone" , moModel.getPopupConfirmTVOD());
		prefsManager.putString("sms_num_confirm_vinaphone", moModel.getSmsShortNumConfirm());
		prefsManager.putString("sms_confirm_status_vinaphone" , moModel.getSmsConfirmStatus());

	}

	/**
	 * Returns an empty list when nothing is saved or when parsing throws; both catch blocks only
	 * log.
	 */
	public static ArrayList<AllModel> getPlaylist(Context context) {
		ArrayList<AllModel> list = new ArrayList<AllModel>();
		try {
			Gson gson = new Gson();
			String listJson = new PrefsManager(context).getString("KEY_PLAYLIST", "");
			if (!TextUtils.isEmpty(listJson)) {
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// AllModel elements rather than plain maps.
				Type type = new TypeToken<ArrayList<AllModel>>() {
				}.getType();
				list = gson.fromJson(listJson, type);
			}
		} catch (JsonSyntaxException e) {
			ExceptionUtils.logException("LoginObject", e);
		} catch (Exception e) {
			ExceptionUtils.logException("LoginObject", e);
		}
		return list;
	}

	/**
	 * Builds a fresh UserInfo from preferences on every call. Gender defaults to -1 here, while
	 * the response field defaults to 0.
	 */
	public static UserInfo getMyInfo(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		UserInfo user = new UserInfo();
		user.setId(prefsManager.getLong(USER_ID, 0));
		user.setAvatar(prefsManager.getString(_AVATAR, ""));
		user.setCover(prefsManager.getString(_COVER, ""));
		user.setMsisdn(Utilities.toLocalPhone(prefsManager.getString(_PHONE, "")));
		String nick = prefsManager.getString(_NICK, "");
		// With no saved nickname, the displayed name is the masked local phone, not the raw
		// number.
		if (TextUtils.isEmpty(nick))
			nick = Utilities.maskPhoneNumber(user.getMsisdn());
		user.setName(nick);
		user.setBirthday(prefsManager.getString(_BIRTHDAY, ""));
		user.setEmail(prefsManager.getString(_EMAIL, ""));
		user.setIdentityCard(prefsManager.getString(_IDENTITY_CARD, ""));
		user.setDateOfIssue(prefsManager.getString(_DATE_OF_ISSUE, ""));
		user.setPlaceOfIssue(prefsManager.getString(_PLACE_OF_ISSUE, ""));
		user.setTelecommunicationNetwork(prefsManager.getInt(_TELECOMMUNICATION_NETWORK, 0));
		user.setGender(prefsManager.getInt(_GENDER, -1));

		return user;
	}

	/**
	 * Overwrites each profile field as given and then sets the extra-info flag to 1, which makes
	 * needSetInfoExtra false.
	 */
	public static void updateUserInfoExtra(Context context, String nick, int gender, String birthday, String identityCard, String dateOfIssue, String placeOfIssue, String email) {
		PrefsManager prefsManager = new PrefsManager(context);
		prefsManager.putString(_NICK, nick);
		prefsManager.putInt(_GENDER, gender);
		prefsManager.putString(_BIRTHDAY, birthday);
		prefsManager.putString(_IDENTITY_CARD, identityCard);
		prefsManager.putString(_DATE_OF_ISSUE, dateOfIssue);
		prefsManager.putString(_PLACE_OF_ISSUE, placeOfIssue);
		prefsManager.putString(_EMAIL, email);
		prefsManager.putInt(_IS_SET_INFO_EXTRA, 1);
	}

	/**
	 * Changes only the three identity keys and leaves the extra-info flag untouched.
	 */
	public static void updateIdentity(Context context, String identitiCard, String dateOfIssue, String placeOfIssue) {
		PrefsManager prefsManager = new PrefsManager(context);
		prefsManager.putString(_IDENTITY_CARD, identitiCard);
		prefsManager.putString(_DATE_OF_ISSUE, dateOfIssue);
		prefsManager.putString(_PLACE_OF_ISSUE, placeOfIssue);
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * Returns the carrier info text parsed from isHomeDesc, which may be null when the response
	 * omitted it.
	 */
	public String getGetTelecommunicationNetworkInfor() {
		return telecommunicationNetworkInfor;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public boolean isNotRegister() {
		return "1".equals(notRegister);
	}

	/**
	 * Copies the parsed response into the keys that the static getters read. Token and password
	 * are skipped when empty, so a profile-only response keeps the session. Every other field is
	 * overwritten even when the response left it null. The notification event is posted after all
	 * writes.
	 */
	public void saveData(Context context) {
		PrefsManager prefsManager = new PrefsManager(context);
		prefsManager.putString(_NICK, name);
		prefsManager.putString(_EMAIL, email);
		// fall back to the image url when no avatar was sent
		prefsManager.putString(_AVATAR, TextUtils.isEmpty(avatar) ? image : avatar);
		prefsManager.putString(_COVER, cover);
		// The saved id is what getId returns and what isMyPhone compares against.
		prefsManager.putLong(USER_ID, id);
		prefsManager.putString(_PHONE, phone);
		if (!TextUtils.isEmpty(session_token)) {
			prefsManager.putString(SESSION_TOKEN, session_token);
		}
		if (!TextUtils.isEmpty(password)) {
			prefsManager.putString(_PASSWORD, password);
		}
		prefsManager.putString(_BIRTHDAY, birthday);
		prefsManager.putString(_IDENTITY_CARD, identityCard);
		prefsManager.putString(_DATE_OF_ISSUE, dateOfIssue);
		prefsManager.putString(_PLACE_OF_ISSUE, placeOfIssue);
		prefsManager.putInt(_TELECOMMUNICATION_NETWORK, telecommunicationNetwork);
		prefsManager.putInt(_GENDER, gender);
		prefsManager.putInt(_IS_SET_INFO_EXTRA, isSetInfoExtra);
		prefsManager.putString(_TELECOMMUNICATION_NETWORK_INFO, telecommunicationNetworkInfor);
		EventBusHelper.postNotificationEvent(true, 0);
	}

	/**
	 * Includes only avatar, id, name, phone, cover and carrier info.
	 */
	@Override
	public String toString() {
		return "LoginObject{avatar='" + avatar + "', id=" + id + ", name='" + name + "', phone='" + phone + "', cover='"
				+ cover + "', telecommuninetwork ='" + telecommunicationNetworkInfor + "'}";
	}
}
