/*
 * Stand-in for the app's content server (not available): the start-up and account endpoints:
 * config (with the domain rows pointing back at this server), country code, location lookup,
 * banners, device registration, SMS code, the logins (SMS code, password, automatic), token
 * renewal, password change, QR login, profile and the VIP check.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static contentserver.ContentServer.data;
import static contentserver.ContentServer.list;
import static contentserver.ContentServer.message;
import static contentserver.ContentServer.result;
import static contentserver.Store.arr;
import static contentserver.Store.flag;
import static contentserver.Store.num;
import static contentserver.Store.str;

final class StartRoutes {
    private StartRoutes() {
    }

    static void register(final ContentServer s) {
        final Store d = s.store;

        // RestConfig: every active row, the domain rows again (a reload replaces them), and the packages.
        ContentServer.Handler config = r -> {
            JsonArray rows = new JsonArray();
            String country = str(d.root, "country_code");
            for (JsonObject c : d.all("config")) {
                rows.add(configRow(str(c, "key"), str(c, "value"), country));
            }
            for (Map.Entry<String, String> e : s.domainConfig().entrySet()) {
                rows.add(configRow(e.getKey(), e.getValue(), country));
            }
            rows.add(configRow("api.location.get", s.baseUrl() + "/location/get", country));
            rows.add(configRow("secure.location.get", s.locationKey, country));
            JsonObject o = data(rows);
            JsonArray packages = new JsonArray();
            for (JsonObject p : d.all("packages")) {
                packages.add(p.deepCopy());
            }
            o.add("list_package", packages);
            return o;
        };
        s.on("/ws/common/getVtKeengConfig", config);

        s.on("/ws/social/detectCountryCode", r -> message(1, str(d.root, "country_code")));

        // The body is Base64(XXTEA({"data":LocationModel}, key = config secure.location.get)).
        s.on("/location/get", r -> {
            JsonObject loc = new JsonObject();
            loc.addProperty("countryCode", str(d.root, "country_code"));
            loc.addProperty("countryName", "Local network");
            loc.addProperty("ipAddress", r.remoteAddress());
            return ContentServer.Raw.text(ContentServer.encrypt(data(loc).toString(), s.locationKey));
        });

        s.on("/ws/common/getLstBanner", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : d.all("banners")) {
                JsonObject o = b.deepCopy();
                o.addProperty("image", d.image("banner", num(b, "id")));
                o.addProperty("is_active", 1);
                o.addProperty("type_device", 1);
                o.addProperty("pageIndex", 0);
                o.addProperty("start_time", "2024-01-01 00:00:00");
                o.addProperty("end_time", "2099-12-31 23:59:59");
                o.add("listButton", new JsonArray());
                out.add(o);
            }
            return data(out);
        });

        s.on("/ws/auth/regDevice", r -> {
            String device = r.s("device_id");
            if (device.isEmpty()) {
                throw new ApiError(400, "device_id is missing");
            }
            JsonObject viewer = d.viewer(r);
            JsonObject dev = d.findBy("devices", "device_id", device);
            if (dev == null) {
                dev = new JsonObject();
                dev.addProperty("device_id", device);
                arr(d.root, "devices").add(dev);
            }
            dev.addProperty("push_id", r.s("push_id"));
            dev.addProperty("wifi_mac", r.s("wifi_mac"));
            dev.addProperty("brand", r.s("brand"));
            dev.addProperty("version", r.s("version"));
            dev.addProperty("user_id", viewer == null ? 0 : num(viewer, "id"));
            dev.addProperty("time", Store.now());
            return message(1, "Device registered");
        });

        // RestAuthorize: a new SMS session with a 6-digit code for the subscriber.
        ContentServer.Handler smsToken = r -> {
            String phone = r.s("msisdn");
            String session = d.hex(12);
            String code = String.format("%06d", d.random.nextInt(1000000));
            d.smsSessions.put(session, new String[]{phone, code});
            System.out.println("contentserver: SMS code for " + phone + " is " + code + " (session " + session + ")");
            JsonObject a = new JsonObject();
            a.addProperty("error", 0);
            a.addProperty("message", "A code was sent to " + phone);
            a.addProperty("sms_session", session);
            return data(a);
        };
        s.on("/ws/auth/getSMSToken", smsToken);
        s.on("/ws/auth/getSMSTokenV1", smsToken);

        // Completes the SMS login: the code must match the session; a new number gets an account.
        ContentServer.Handler smsLogin = r -> {
            String[] sms = d.smsSessions.get(r.s("sms_session"));
            if (sms == null) {
                throw new ApiError(101, "The code has expired, please ask for a new one");
            }
            if (!sms[1].equals(r.s("sms_code"))) {
                throw new ApiError(101, "Wrong code");
            }
            d.smsSessions.remove(r.s("sms_session"));
            JsonObject u = d.userByPhone(sms[0]);
            if (u == null) {
                u = new JsonObject();
                u.addProperty("id", d.nextId("users"));
                u.addProperty("msisdn", sms[0]);
                u.addProperty("password", d.hex(4));
                u.addProperty("name", r.s("username").isEmpty() ? sms[0] : r.s("username"));
                u.addProperty("gender", r.i("gender", 0));
                u.addProperty("birthday", r.s("birthday"));
                u.addProperty("avatar", r.s("avatar"));
                u.addProperty("vip", false);
                arr(d.root, "users").add(u);
            }
            return s.loginAnswer(u);
        };
        s.on("/ws/auth/loginFromSocialV5", smsLogin);
        s.on("/ws/auth/loginFromSocialV6", smsLogin);

        ContentServer.Handler passLogin = r -> {
            String phone = r.s("msisdn");
            JsonObject u = d.userByPhone(phone);
            if (u == null || str(u, "password").isEmpty() || !str(u, "password").equals(r.p("pass"))) {
                throw new ApiError(2, "Wrong phone number or password");
            }
            return s.loginAnswer(u);
        };
        for (String p : new String[]{"apppassLoginV5", "apppassLoginV6"}) {
            s.on("/ws/auth/" + p, passLogin);
        }

        // Automatic ("3G") login: the operator network names the subscriber; here the stored
        // number if it has an account, otherwise the default test subscriber.
        ContentServer.Handler autoLogin = r -> {
            JsonObject u = d.userByPhone(r.s("msisdn"));
            if (u == null) {
                u = d.userByPhone(str(d.root, "default_msisdn"));
            }
            if (u == null) {
                throw new ApiError(3, "This network cannot identify your number, please sign in with your number");
            }
            return s.loginAnswer(u);
        };
        s.on("/ws/auth/loginV5", autoLogin);
        s.on("/ws/auth/loginV6", autoLogin);

        // RestCommandResult with the new token; the old one (valid or stale) must belong to the number.
        ContentServer.Handler renew = r -> {
            String old = r.s("session_token_old");
            Store.Session session = d.sessions.get(old);
            JsonObject u = session == null ? null : d.find("users", session.userId);
            String phone = r.s("msisdn");
            if (u == null || (!Store.phoneKey(phone).isEmpty() && !Store.phoneKey(phone).equals(Store.phoneKey(str(u, "msisdn"))))) {
                throw new ApiError(401, "Please sign in again", false);
            }
            session.valid = false;
            if ("1".equals(r.s("is_delete"))) {
                for (Store.Session other : d.sessions.values()) {
                    if (other.userId == session.userId) {
                        other.valid = false;
                    }
                }
            }
            return result(d.issueToken(u));
        };
        s.on("/ws/auth/renewToken", renew);

        s.on("/ws/auth/changePassword", r -> {
            JsonObject u = d.me(r);
            if (!str(u, "password").equals(r.p("old_pass"))) {
                throw new ApiError(2, "The current password is wrong");
            }
            String pass = r.p("new_pass") == null ? "" : r.p("new_pass");
            if (pass.length() < 6) {
                throw new ApiError(3, "The new password needs at least 6 characters");
            }
            u.addProperty("password", pass);
            return message(1, "Your password was changed");
        });

        s.on("/ws/auth/qrScanLogin", r -> {
            JsonObject u = d.me(r);
            String identify = r.s("identify");
            if (identify.isEmpty()) {
                return message(0, "The code is not valid");
            }
            JsonObject q = new JsonObject();
            q.addProperty("identify", identify);
            q.addProperty("user_id", num(u, "id"));
            q.addProperty("session_token", d.issueToken(u));
            arr(d.root, "qr_logins").add(q);
            return message(1, "The TV is now signed in as " + str(u, "name"));
        });

        // FriendsResponse: the user, whom they follow, and whether the viewer follows them.
        s.on("/ws/auth/getProfile", r -> {
            JsonObject viewer = d.viewer(r);
            long id = r.l("user_id", 0);
            JsonObject u = id > 0 ? d.find("users", id) : viewer;
            if (u == null) {
                throw id > 0 ? ApiError.notFound("User") : ApiError.loginRequired();
            }
            JsonArray friends = new JsonArray();
            for (JsonElement e : arr(u, "following")) {
                JsonObject f = d.find("users", e.getAsLong());
                if (f != null) {
                    friends.add(d.user(f, viewer));
                }
            }
            JsonObject o = new JsonObject();
            o.add("user_info", d.user(u, viewer));
            o.addProperty("total_friend", friends.size());
            o.addProperty("friend_status", viewer != null && Store.contains(arr(viewer, "following"), str(u, "id")) ? 1 : 0);
            o.add("list_friend", friends);
            return data(o);
        });

        // PackageModel at the top level: is_vip is "1" only for an account a test made VIP, "2" for
        // one whose registration is pending.
        s.on("/ws/auth/checkUser", r -> {
            JsonObject u = d.viewer(r);
            JsonObject p = d.all("packages").isEmpty() ? new JsonObject() : d.all("packages").get(0).deepCopy();
            boolean vip = u != null && flag(u, "vip");
            p.addProperty("is_vip", vip ? "1" : u != null && flag(u, "vip_pending") ? "2" : "0");
            p.addProperty("isVip", vip ? "1" : "0");
            p.addProperty("isSub", vip ? "1" : "0");
            // the package is offered (register button) to an account that is not subscribed
            p.addProperty("is_invite", vip ? 0 : 1);
            p.addProperty("expire_date", vip ? "2099-12-31" : "");
            return p;
        });

        s.on("/ws/common/activeMembers", r -> {
            JsonObject viewer = d.viewer(r);
            java.util.List<JsonObject> users = d.sorted("users", "score");
            java.util.List<JsonObject> out = new java.util.ArrayList<>();
            for (JsonObject u : Store.page(users, r.page(), r.num(20))) {
                out.add(d.user(u, viewer));
            }
            return list(out);
        });
    }

    private static JsonObject configRow(String key, String value, String country) {
        JsonObject c = new JsonObject();
        c.addProperty("key", key);
        c.addProperty("value", value);
        c.addProperty("is_active", 1);
        c.addProperty("country_code", country);
        c.addProperty("client_type", 1);
        return c;
    }
}
