/*
 * Keeps one shared instance that wraps libphonenumber's PhoneNumberUtil and two regular
 * expressions read from ConfigDao: one recognises phone numbers and the other flags numbers to
 * reject. The constructor loads both patterns, and loadPatterns can be called again to replace
 * them from the current config. getSimPhoneNumber reads the device's line number, parses it for
 * region VN and validates it, and getNationalNumber formats that result. Each failure path logs
 * the problem and returns null, false or an empty string instead of throwing.
 */
package com.jalrolix.keeng.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.data.config.ConfigDao;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.util.BzLog;
import app.util.ExceptionUtils;

public class PhoneNumberHelper {
    private static PhoneNumberHelper instance;
    private final String tag = PhoneNumberHelper.class.getSimpleName();

    /**
     * Stays null until a config regex compiles; while it is null, isPhoneNumber returns false for
     * every input.
     */
    private Pattern phonePattern = null;
    private Pattern unsupportedPattern = null; // phone numbers that are not supported

    private PhoneNumberUtil phoneUtil;

    private PhoneNumberHelper() {
        phoneUtil = PhoneNumberUtil.getInstance();
        loadPatterns();
    }

    /**
     * Creates the instance lazily on first call, and that first call also triggers the ConfigDao
     * reads inside loadPatterns.
     */
    public synchronized static PhoneNumberHelper getInstance() {
        if (instance == null) {
            synchronized (PhoneNumberHelper.class) {
                if (instance == null)
                    instance = new PhoneNumberHelper();
            }
        }
        return instance;
    }

    public PhoneNumber getSimPhoneNumber(App app) {
        try {
            boolean granted = PermissionHelper.isPermissionGranted(app, Manifest.permission.READ_PHONE_STATE);
            if (granted) {
                TelephonyManager tm = null;
                // A second permission check made through the context itself; the TelephonyManager
                // is fetched only when both checks pass, otherwise the method falls through to
                // return null.
                if (app.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
                }
                if (tm != null) {
                    // Region the parser applies to numbers written without a leading plus and
                    // country code.
                    String countryCode = "VN";
                    // getLine1Number can return null or empty, in which case parsePhoneNumber
                    // gives null and isValidNumber rejects it, so the method returns null.
                    PhoneNumber number = parsePhoneNumber(tm.getLine1Number(), countryCode);
                    if (isValidNumber(number))
                        return number;
                    else
                        return null;
                }
            }
        } catch (SecurityException ex) {
            ExceptionUtils.logException(tag, ex);
        } catch (Exception ex) {
            ExceptionUtils.logException(tag, ex);
        }
        return null;
    }

    public PhoneNumber parsePhoneNumber(String phone, String country) {
        if (!TextUtils.isEmpty(phone) && phoneUtil != null) {
            try {
                // Throws NumberParseException for text that cannot be read as a number; both
                // catches log it and fall through to return null.
                return phoneUtil.parse(phone, country);
            } catch (NumberParseException e) {
                ExceptionUtils.logException(tag, e);
            } catch (Exception ex) {
                ExceptionUtils.logException(tag, ex);
            }
        }
        return null;
    }

    public void loadPatterns() {
        ConfigDao configDao = ConfigDao.getInstance();
        try {
            // If the config regex is malformed or the read fails, the exception is logged and
            // phonePattern keeps its previous value, which is null on the first load.
            phonePattern = Pattern.compile(configDao.getRegexPhoneNumberAtCountry());
        } catch (PatternSyntaxException ex) {
            BzLog.logException(tag, ex);
        } catch (Exception ex) {
            BzLog.logException(tag, ex);
        }
        String strPatternNoSupport = configDao.getRegexPhoneNumberNoSupport();
        // An empty config value clears the reject pattern, so isUnsupportedNumber then returns
        // false for all input.
        if (TextUtils.isEmpty(strPatternNoSupport)) {
            unsupportedPattern = null;
        } else {
            try {
                unsupportedPattern = Pattern.compile(strPatternNoSupport);
            } catch (PatternSyntaxException ex) {
                BzLog.logException(tag, ex);
            } catch (Exception ex) {
                BzLog.logException(tag, ex);
            }
        }
    }

    public boolean isValidNumber(PhoneNumber number) {
        // A null number, as returned by a failed parse, yields false without reaching the library.
        if (number != null && phoneUtil != null) {
            return phoneUtil.isValidNumber(number);
        }
        return false;
    }

    public boolean isPhoneNumber(String mPhone) {
        BzLog.logWarningTagged(tag, "isPhoneNumber: " + mPhone);
        if (!TextUtils.isEmpty(mPhone) && phonePattern != null) {
            Matcher m = phonePattern.matcher(mPhone);
            // find succeeds on a match anywhere in the string, so an unanchored pattern also
            // accepts a number embedded in longer text.
            return m.find();
        }
        return false;
    }

    public String getNationalNumber(App app) {
        // Returned unchanged, as an empty string, when no valid SIM number is available.
        String nb = "";
        try {
            PhoneNumber number = getSimPhoneNumber(app);
            if (number != null && phoneUtil != null) {
                nb = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            }
        } catch (SecurityException ex) {
            ExceptionUtils.logException(tag, ex);
        } catch (Exception ex) {
            ExceptionUtils.logException(tag, ex);
        }
        return nb;
    }

    public boolean isUnsupportedNumber(String mPhone) {
        BzLog.logWarningTagged(tag, "isPhoneNumberNoSupport: " + mPhone);
        // With no reject pattern configured, every number counts as supported.
        if (!TextUtils.isEmpty(mPhone) && unsupportedPattern != null) {
            Matcher m = unsupportedPattern.matcher(mPhone);
            return m.find();
        }
        return false;
    }

}
