// Replacement for the app's unavailable backend (stub server, JDK only): recharge packages, orders,
// the payment check, and spending points on a VIP membership or a lecture.
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Packages come from data/account.json ("rechargepayList": price in yuan for Integral points;
 * "memberpayList": month of VIP for Integral points). Store table "orders" {num, yh_id, count, amount,
 * pay_type, credited}. Points are credited only once per order, when the app reports the order paid
 * (PayForUploadServiceCheck); nothing here takes a payment, and no order is paid on its own.
 * Spending writes "memberships" and "jtauth" (see AccountApi).
 */
final class PointsApi {
    private PointsApi() {
    }

    static void register(StubServer s) {
        s.on("GetRechargepayList", req -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("rechargepayListByAPPID", s.data.list("rechargepayList"));
            return out;
        });

        // RechargeForjf_Pay.getOrder: an order for one of the packages, and the order string for Alipay.
        s.on("Pay_getOrder", req -> {
            String yhId = req.paramOr("", "order.yh_id");
            String count = req.paramOr("", "order.count");
            String amount = req.paramOr("", "order.amount");
            if (s.store.first("users", Store.where("yh_id", yhId)) == null || pack(s, amount, count) == null) {
                return StubServer.result(false, "没有这个充值套餐");
            }
            String num = req.paramOr(s.store.newId(), "order.num");
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("num", num);
            order.put("yh_id", yhId);
            order.put("count", count);
            order.put("amount", amount);
            order.put("pay_type", req.paramOr("2", "order.zy_id"));
            order.put("credited", "0");
            s.store.insert("orders", order);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("num", num);
            out.put("callbackOrderStr", "app_id=0&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + num
                    + "&total_amount=" + amount + "&subject=" + count + "积分");
            out.put("callbackUrl", "/api/Pay_notify");
            return out;
        });

        // RechargeForjf_Pay.getWxOrder (never sent by the app): an order and the fields of a WeChat PayReq.
        s.on("Pay_getWxOrder", req -> {
            String yhId = req.paramOr("", "order.yh_id");
            String amount = req.paramOr("", "order.amount");
            Map<String, Object> pack = null;
            for (Map<String, Object> p : s.data.list("rechargepayList")) {
                if (amount.equals(Data.str(p.get("price")))) pack = p;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            if (s.store.first("users", Store.where("yh_id", yhId)) == null || pack == null) {
                out.put("code", 1);
                return out;
            }
            String num = s.store.newId();
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("num", num);
            order.put("yh_id", yhId);
            order.put("count", Data.str(pack.get("Integral")));
            order.put("amount", amount);
            order.put("pay_type", "1");
            order.put("credited", "0");
            s.store.insert("orders", order);
            Map<String, Object> data = new LinkedHashMap<>();
            for (String k : new String[] {"appid", "partnerid", "noncestr", "sign"}) data.put(k, "");
            data.put("prepayid", num);
            data.put("package", "Sign=WXPay");
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("extdata", num);
            out.put("code", 0);
            out.put("data", data);
            return out;
        });

        // RechargeForjf_Pay.paySuccess, after the payment answered paid: credits the order's points once.
        s.on("PayForUploadServiceCheck", req -> {
            String num = req.paramOr("", "num");
            synchronized (s.store) {
                Map<String, Object> order = s.store.first("orders", Store.where("num", num, "credited", "0"));
                if (order == null) return StubServer.result(false, "订单不存在或已入账");
                return credit(s, order);
            }
        });

        // RechargeForjf_Pay.jfaddSuccess (never sent by the app): credits an open order of the user
        // for that many points.
        s.on("PayForUploadService", req -> {
            synchronized (s.store) {
                Map<String, Object> order = s.store.first("orders", Store.where("yh_id", req.paramOr("", "yh_id"),
                        "count", req.paramOr("", "integral"), "credited", "0"));
                if (order == null) return StubServer.result(false, "没有待入账的订单");
                return credit(s, order);
            }
        });

        // Recharge_JFBD: the VIP packages of a profession.
        s.on("GetMemberpayList", req -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("memberpayList", s.data.list("memberpayList"));
            return out;
        });

        // Recharge_JFBD: month of VIP of profession zy_id for points. A valid membership is extended from
        // its end; a lapsed or new one starts now.
        s.on("PayJfForMember", req -> {
            String yhId = req.paramOr("", "yh_id");
            String zyId = req.paramOr("", "zy_id");
            String month = req.paramOr("", "month");
            if (AccountApi.professionName(s, zyId).isEmpty()) return StubServer.result(false, "请先选择科目");
            Map<String, Object> pack = null;
            for (Map<String, Object> p : s.data.list("memberpayList")) {
                if (month.equals(Data.str(p.get("month")))) pack = p;
            }
            if (pack == null) return StubServer.result(false, "没有这个会员套餐");
            synchronized (s.store) {
                Map<String, Object> out = spend(s, yhId, Integer.parseInt(Data.str(pack.get("Integral"))));
                if (!Boolean.TRUE.equals(out.get("success"))) return out;
                String now = AccountApi.now(0);
                Map<String, Object> m = s.store.first("memberships", Store.where("yh_id", yhId, "zy_id", zyId));
                String from = m != null && Data.str(m.get("overTime")).compareTo(now) > 0 ? Data.str(m.get("overTime")) : now;
                String over = plusMonths(from, Integer.parseInt(month));
                if (m == null) {
                    m = new LinkedHashMap<>();
                    m.put("memberAuthID", s.store.newId());
                    m.put("yh_id", yhId);
                    m.put("zy_id", zyId);
                    m.put("openTime", now);
                    m.put("overTime", over);
                    s.store.insert("memberships", m);
                } else {
                    s.store.update("memberships", Store.where("yh_id", yhId, "zy_id", zyId), row -> {
                        if (from.equals(now)) row.put("openTime", now);
                        row.put("overTime", over);
                    });
                }
                out.put("message", "开通成功，有效期至" + over);
                out.put("overTime", over);
                return out;
            }
        });

        // Recharge_JFJT: a lecture for its price in points.
        s.on("PayJfForJt", req -> {
            String yhId = req.paramOr("", "yh_id");
            String jtId = req.paramOr("", "jt_id");
            Map<String, Object> jt = null;
            for (Map<String, Object> l : s.data.list("lectures")) {
                if (jtId.equals(Data.str(l.get("JT_ID")))) jt = l;
            }
            if (jt == null) return StubServer.result(false, "没有这个讲堂");
            synchronized (s.store) {
                if (s.store.first("jtauth", Store.where("yh_id", yhId, "jtID", jtId)) != null) {
                    return StubServer.result(false, "您已购买过该讲堂");
                }
                Map<String, Object> out = spend(s, yhId, Integer.parseInt(Data.str(jt.get("PRICE"))));
                if (!Boolean.TRUE.equals(out.get("success"))) return out;
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("yh_id", yhId);
                r.put("jtID", jtId);
                s.store.insert("jtauth", r);
                out.put("message", "购买成功");
                return out;
            }
        });
    }

    private static Map<String, Object> pack(StubServer s, String price, String integral) {
        for (Map<String, Object> p : s.data.list("rechargepayList")) {
            if (price.equals(Data.str(p.get("price"))) && integral.equals(Data.str(p.get("Integral")))) return p;
        }
        return null;
    }

    /** Adds the order's points to its user and marks it credited (caller holds the store lock). */
    private static Map<String, Object> credit(StubServer s, Map<String, Object> order) {
        int count = Integer.parseInt(Data.str(order.get("count")));
        String num = Data.str(order.get("num"));
        s.store.update("users", Store.where("yh_id", Data.str(order.get("yh_id"))),
                u -> u.put("jf_num", String.valueOf(Integer.parseInt(Data.str(u.get("jf_num"))) + count)));
        s.store.update("orders", Store.where("num", num), o -> o.put("credited", "1"));
        return StubServer.result(true, "充值成功");
    }

    /** Takes price points from the user, or refuses with too few (caller holds the store lock). */
    private static Map<String, Object> spend(StubServer s, String yhId, int price) {
        Map<String, Object> u = s.store.first("users", Store.where("yh_id", yhId));
        if (u == null) return StubServer.result(false, "请先登录");
        int jf = Integer.parseInt(Data.str(u.get("jf_num")));
        if (jf < price) return StubServer.result(false, "积分不足，需要" + price + "积分，您现有" + jf + "积分");
        String left = String.valueOf(jf - price);
        s.store.update("users", Store.where("yh_id", yhId), row -> row.put("jf_num", left));
        Map<String, Object> out = StubServer.result(true, "");
        out.put("jf_num", left);
        return out;
    }

    private static String plusMonths(String time, int months) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat(AccountApi.TIME, Locale.CHINA);
        Calendar c = Calendar.getInstance();
        c.setTime(f.parse(time));
        c.add(Calendar.MONTH, months);
        return f.format(c.getTime());
    }
}
