// Replacement for the app's unavailable backend (stub server, JDK only): users, login, registration,
// memberships, lecture rights, avatar, help, password recovery and profile.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Store tables (other areas read them by these names): "users" {yh_id, account, password (the MD5 the
 * app sends), username, phone_num, email, yh_img, jf_num, login_id, platform, platform_id, ...};
 * "memberships" {memberAuthID, yh_id, zy_id, openTime, overTime} (yyyy-MM-dd HH:mm:ss), written only
 * when points buy a membership (PointsApi); "jtauth" {yh_id, jtID}, bought lectures.
 * No user starts with points, a membership or a lecture.
 */
final class AccountApi {
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private AccountApi() {
    }

    static void register(StubServer s) {
        // Register.doRegister and SetAccount.doRegister (the latter also sends PASSWORD2 and device ids).
        s.on("Register", req -> {
            String account = req.paramOr("", "user.ACCOUNT").trim();
            String password = req.paramOr("", "user.PASSWORD");
            String password2 = req.param("user.PASSWORD2");
            Map<String, Object> out;
            if (account.isEmpty() || password.isEmpty()) {
                out = StubServer.result(false, "账号和密码不能为空");
            } else if (password2 != null && !password2.equalsIgnoreCase(password)) {
                out = StubServer.result(false, "两次密码不同");
            } else {
                synchronized (s.store) {
                    if (s.store.first("users", Store.where("account", account)) != null) {
                        out = StubServer.result(false, "账号已经注册");
                    } else {
                        Map<String, Object> u = new LinkedHashMap<>();
                        u.put("yh_id", s.store.newId());
                        u.put("account", account);
                        u.put("password", password);
                        u.put("username", req.paramOr("用户" + account, "user.USERNAME"));
                        u.put("phone_num", req.paramOr("", "user.PHONE_NUM"));
                        u.put("email", req.paramOr("", "user.EMAIL"));
                        u.put("yh_img", avatar(req.param("user.YHIMG")));
                        u.put("jf_num", "0");
                        u.put("platform", "");
                        u.put("platform_id", "");
                        u.put("imei", req.paramOr("", "user.IMEI"));
                        u.put("mac", req.paramOr("", "user.MAC"));
                        u.put("imsi", req.paramOr("", "user.IMSI"));
                        u.put("os", req.paramOr("", "user.OSLX") + " " + req.paramOr("", "user.OSBB"));
                        s.store.insert("users", u);
                        out = StubServer.result(true, "注册成功");
                    }
                }
            }
            // No free trial is given for a first registration from a device.
            out.put("giveright", false);
            return out;
        });

        // Login.doLogin (account + MD5 password) and Login.upLogin (user.YH_ID only: refresh the points).
        s.on("Login", req -> {
            String yhId = req.param("user.YH_ID");
            Map<String, Object> u;
            if (yhId != null) {
                u = s.store.first("users", Store.where("yh_id", yhId));
                return u == null ? StubServer.result(false, "用户不存在") : login(u, "");
            }
            String account = req.paramOr("", "user.ACCOUNT");
            String password = req.paramOr("", "user.PASSWORD");
            u = s.store.first("users", Store.where("account", account, "platform", ""));
            if (u == null || password.isEmpty() || !password.equalsIgnoreCase(Data.str(u.get("password")))) {
                return StubServer.result(false, "账号或密码错误");
            }
            String loginId = UUID.randomUUID().toString();
            s.store.update("users", Store.where("yh_id", Data.str(u.get("yh_id"))), row -> row.put("login_id", loginId));
            u.put("login_id", loginId);
            return login(u, "登录成功");
        });

        // Login.doPlatformLogin: finds or creates the user of (PLATFORM, PLATFORM_ID).
        s.on("PlatFormLogin", req -> {
            String platform = req.paramOr("", "user.PLATFORM");
            String platformId = req.paramOr("", "user.PLATFORM_ID");
            if (platform.isEmpty() || platformId.isEmpty()) return StubServer.result(false, "第三方账号信息不全");
            Map<String, Object> u;
            synchronized (s.store) {
                u = s.store.first("users", Store.where("platform", platform, "platform_id", platformId));
                if (u == null) {
                    u = new LinkedHashMap<>();
                    u.put("yh_id", s.store.newId());
                    u.put("account", req.paramOr(platformId, "user.ACCOUNT"));
                    u.put("password", "");
                    u.put("username", req.paramOr("", "user.USERNAME"));
                    u.put("phone_num", "");
                    u.put("email", "");
                    u.put("yh_img", avatar(req.param("user.YHIMG")));
                    u.put("jf_num", "0");
                    u.put("platform", platform);
                    u.put("platform_id", platformId);
                    u = s.store.insert("users", u);
                }
            }
            return login(u, "登录成功");
        });

        // Login.getMemberAuth sends yh_id and reads {yh_id, authlist}; Account.getData sends yhid and
        // reads {yhid, integral, auth}: both shapes in one answer.
        s.on("GetMemberList", req -> {
            String yhId = req.paramOr("", "yh_id", "yhid");
            Map<String, Object> u = s.store.first("users", Store.where("yh_id", yhId));
            List<Map<String, Object>> auth = new ArrayList<>();
            for (Map<String, Object> m : s.store.select("memberships", Store.where("yh_id", yhId))) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("memberAuthID", Data.str(m.get("memberAuthID")));
                a.put("ZY_ID", Data.str(m.get("zy_id")));
                a.put("ZY_MC", professionName(s, Data.str(m.get("zy_id"))));
                a.put("openTime", Data.str(m.get("openTime")));
                a.put("overTime", Data.str(m.get("overTime")));
                auth.add(a);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("yh_id", yhId);
            out.put("yhid", yhId);
            out.put("integral", u == null ? "0" : Data.str(u.get("jf_num")));
            out.put("authlist", auth);
            out.put("auth", auth);
            return out;
        });

        // Login.getJtMemberList: the lectures the user bought.
        s.on("GetJtMemberList", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : s.store.select("jtauth", Store.where("yh_id", req.paramOr("", "yh_id")))) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("jtID", Data.str(r.get("jtID")));
                list.add(a);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("authjtlist", list);
            return out;
        });

        // Account.updateYhimg: a Base64 PNG kept with the user.
        s.on("UploadYhimg", req -> {
            String img = req.paramOr("", "user.YHIMG");
            if (img.isEmpty()) return giveright(StubServer.result(false, "没有收到图片"));
            int n = s.store.update("users", Store.where("yh_id", req.paramOr("", "user.YHID")), u -> u.put("yh_imgdata", img));
            return giveright(n == 0 ? StubServer.result(false, "用户不存在") : StubServer.result(true, "头像已上传"));
        });

        // Password_Back: the account and its registered phone number set a new password.
        s.on("PasswordBack", req -> {
            String account = req.paramOr("", "user.ACCOUNT");
            String phone = req.paramOr("", "user.PHONE_NUM");
            String password = req.paramOr("", "user.PASSWORD");
            if (password.isEmpty()) return StubServer.result(false, "密码不能为空");
            int n = phone.isEmpty() ? 0 : s.store.update("users",
                    Store.where("account", account, "phone_num", phone, "platform", ""), u -> u.put("password", password));
            return n == 0 ? StubServer.result(false, "账号与手机号不匹配") : StubServer.result(true, "密码已重设，请用新密码登录");
        });

        // Update_yhimg_name1: a new nickname and avatar index.
        s.on("UpdateYhimgName", req -> {
            String name = req.paramOr("", "user.USERNAME").trim();
            if (name.isEmpty()) return StubServer.result(false, "昵称不能为空");
            String img = avatar(req.param("user.YHIMG"));
            int n = s.store.update("users", Store.where("yh_id", req.paramOr("", "user.YHID")), u -> {
                u.put("username", name);
                u.put("yh_img", img);
            });
            return n == 0 ? StubServer.result(false, "用户不存在") : StubServer.result(true, "修改成功");
        });

        // Help: the page Help's WebView loads.
        s.on("Help", req -> Data.str(s.data.get("helpPage")));
    }

    /** The user as Login reads it after {message, success}. */
    private static Map<String, Object> login(Map<String, Object> u, String message) {
        Map<String, Object> out = StubServer.result(true, message);
        for (String k : new String[] {"yh_id", "yh_img", "account", "jf_num", "phone_num", "login_id", "username", "platform"}) {
            out.put(k, Data.str(u.get(k)));
        }
        return out;
    }

    private static Map<String, Object> giveright(Map<String, Object> out) {
        out.put("giveright", false);
        return out;
    }

    /** An avatar index the app can show (0..6), else 1. */
    private static String avatar(String v) {
        return v != null && v.matches("[0-6]") ? v : "1";
    }

    static String professionName(StubServer s, String zyId) {
        for (Map<String, Object> p : s.data.list("professions")) {
            if (zyId.equals(Data.str(p.get("zy_id")))) return Data.str(p.get("zy_mc"));
        }
        return "";
    }

    static String now(long plusMillis) {
        return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date(System.currentTimeMillis() + plusMillis));
    }
}
