/*
 * Picks a verification code out of incoming SMS. onReceive decodes each PDU in the received bundle
 * and keeps messages whose sender is exactly "KEENG" and whose lower-cased body contains the
 * verification phrase. extractOtpCode pulls a six-digit code from such a message, which is then
 * rebroadcast to this app's own package under OTP_CONFIRM_LOGIN.
 */
package com.jalrolix.keeng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import app.util.BzLog;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceiver extends BroadcastReceiver {

    /**
     * extract the last six-digit otp code found in the message
     *
     * @param body sms content
     */
    private String extractOtpCode(String body) {
        // The \b word boundaries mean only standalone six-digit runs match, so "1234567" yields
        // nothing. For "123456 then 654321" the loop leaves the last match, "654321". The method
        // returns "" when none is found, and that empty code is still broadcast.
        Pattern pattern = Pattern.compile("\\b\\d{6}\\b");
        Matcher matcher = pattern.matcher(body);
        String parseCode = "";
        while (matcher.find()) {
            parseCode = matcher.group(0);
        }
        return parseCode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BzLog.logWarningTagged("SmsReceiver", "onReceive");
        if (context != null && intent != null) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Object[] pdusObj = (Object[]) bundle.get("pdus");
                    if (pdusObj != null) {
                        // Each PDU is decoded and checked on its own, so the sender and phrase
                        // tests apply to each part separately.
                        for (Object aPdusObj : pdusObj) {
                            String address = "";
                            String body = "";
                            try {
                                // A PDU that fails to decode leaves address as "", which fails the
                                // sender check below, so that PDU is only logged.
                                SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) aPdusObj);
                                address = currentMessage.getOriginatingAddress();
                                body = currentMessage.getDisplayMessageBody();
                            } catch (Exception e) {
                                BzLog.logException("SmsReceiver", e);
                            }
                            BzLog.logWarningTagged("SmsReceiver", "onReceive address: " + address);

                            // Locale.US keeps the lower-casing independent of the device locale,
                            // while the sender comparison stays case-sensitive.
                            if (address != null && address.compareTo("KEENG") == 0 && body != null && body.toLowerCase(Locale.US).contains("ma xac thuc keeng")) {
                                //parse code and send broadcast
                                String parseCode = extractOtpCode(body);
                                BzLog.logWarningTagged("SmsReceiver", "onReceive parseCode received");
                                Intent regIntent = new Intent("SmsMessage.intent.MAIN");
                                // setPackage limits delivery of the code to receivers inside this
                                // app.
                                regIntent.setPackage(context.getPackageName());
                                regIntent.putExtra("OTP_CONFIRM_LOGIN", parseCode);
                                context.sendBroadcast(regIntent);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                BzLog.logException("SmsReceiver", e);
            }
        }
    }
}
