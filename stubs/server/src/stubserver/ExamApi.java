// Replacement for the app's unavailable backend (stub server, JDK only): past papers, exam sprints, wrong-answer book.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Past papers (真题, data key "pastPapers") and exam sprints (考前冲刺/考前模拟, key "examSprints"):
 * paper LNZT_* -> unit ZTDY_* -> group overtopicgroup_id -> topic ZT_* -> option ZTXX_*.
 * A topic's index (1-based) is its place in the unit's groups and topics read in order.
 * Store tables: "storageOverTopic" (ID, YH_ID, ZY_ID, OVERTOPICGROUP_ID: favourite past-paper groups) and
 * "errorTopics" (yh_id, zy_id, nf, ztdy_id, tm_id, option_id, time: the wrong-answer book, one row per topic).
 */
final class ExamApi {
    private ExamApi() {
    }

    static void register(StubServer s) {
        s.on("ZTZC_overYearList", req -> papers(s, "pastPapers", req.paramOr("", "zy_id")));
        s.on("KQCC_getAllExamSprintByZyid", req -> papers(s, "examSprints", req.paramOr("", "zy_id")));
        s.on("ZTZC_getTopicByIndex", req -> topic(s, "pastPapers", req));
        s.on("KQCC_getExamSprintTopicByTopicIndex", req -> topic(s, "examSprints", req));
        s.on("ZTZC_collectErrorTopic", req -> collectError(s, req));
        s.on("ZTZC_CollectLNZT", req -> {
            String group = req.paramOr("", "storageOverTopic.OVERTOPICGROUP_ID");
            String yh = req.paramOr("", "storageOverTopic.YH_ID");
            if (yh.isEmpty() || group.isEmpty()) return StubServer.result(false, "未登录或题组为空");
            Map<String, Object> row;
            synchronized (s.store) {
                row = s.store.first("storageOverTopic", Store.where("YH_ID", yh, "OVERTOPICGROUP_ID", group));
                if (row == null) {
                    row = new LinkedHashMap<>();
                    row.put("ID", s.store.newId());
                    row.put("YH_ID", yh);
                    row.put("ZY_ID", req.paramOr("", "storageOverTopic.ZY_ID"));
                    row.put("OVERTOPICGROUP_ID", group);
                    s.store.insert("storageOverTopic", row);
                }
            }
            Map<String, Object> out = StubServer.result(true, "收藏成功");
            out.put("storageOverTipicid", row.get("ID"));
            return out;
        });
        s.on("ZTZC_unCollectLNZT", req -> {
            int n = s.store.delete("storageOverTopic", Store.where("ID", req.paramOr("", "storOverTopic_id"), "YH_ID", req.paramOr("", "yh_id")));
            return StubServer.result(n > 0, n > 0 ? "取消收藏" : "没有这条收藏");
        });
    }

    /** The papers of one profession as the lists read them: bare array, units without their topics. */
    private static List<Map<String, Object>> papers(StubServer s, String key, String zyId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> paper : s.data.list(key)) {
            if (!zyId.equals(Data.str(paper.get("ZY_ID")))) continue;
            Map<String, Object> p = new LinkedHashMap<>(paper);
            List<Map<String, Object>> units = new ArrayList<>();
            for (Map<String, Object> unit : list(paper.get("units"))) {
                Map<String, Object> u = new LinkedHashMap<>(unit);
                u.remove("groups");
                units.add(u);
            }
            p.put("units", units);
            out.add(p);
        }
        return out;
    }

    /**
     * Topic number topicIndex of unit ztdy_id: {"count","topic":{..},"options":[..]}. Besides the keys the
     * result pages read, the topic carries ZT_ID, its group (overtopicgroup_id, tx_ms) and, for the sender
     * yh_id, the id of that group's favourite (storOverTopic_id, "" when none).
     */
    private static Map<String, Object> topic(StubServer s, String key, Request req) {
        String ztdyId = req.paramOr("", "ztdy_id");
        List<Map<String, Object>[]> topics = new ArrayList<>();
        for (Map<String, Object> paper : s.data.list(key)) {
            for (Map<String, Object> unit : list(paper.get("units"))) {
                if (!ztdyId.equals(Data.str(unit.get("ZTDY_ID")))) continue;
                for (Map<String, Object> group : list(unit.get("groups"))) {
                    for (Map<String, Object> t : list(group.get("topics"))) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object>[] pair = new Map[] {group, t};
                        topics.add(pair);
                    }
                }
            }
        }
        int index;
        try {
            index = Integer.parseInt(req.paramOr("", "topicIndex").trim());
        } catch (NumberFormatException e) {
            index = 0;
        }
        if (index < 1 || index > topics.size()) return StubServer.result(false, "没有第" + index + "题");
        Map<String, Object> group = topics.get(index - 1)[0], t = topics.get(index - 1)[1];
        String groupId = Data.str(group.get("overtopicgroup_id"));
        Map<String, Object> topic = new LinkedHashMap<>();
        topic.put("ZT_ID", t.get("ZT_ID"));
        topic.put("overtopicgroup_id", groupId);
        topic.put("tx_ms", Data.str(group.get("tx_ms")));
        topic.put("ZT_TG", t.get("ZT_TG"));
        topic.put("TMZ_MS", Data.str(group.get("tmz_ms")));
        topic.put("ZT_JX", t.get("ZT_JX"));
        topic.put("RIGHT_XXID", t.get("RIGHT_XXID"));
        Map<String, Object> fav = s.store.first("storageOverTopic", Store.where("YH_ID", req.paramOr("", "yh_id"), "OVERTOPICGROUP_ID", groupId));
        topic.put("storOverTopic_id", fav == null ? "" : fav.get("ID"));
        List<Map<String, Object>> options = new ArrayList<>();
        for (Map<String, Object> o : list(t.get("options"))) {
            Map<String, Object> option = new LinkedHashMap<>();
            option.put("ZTXX_BZ", o.get("ZTXX_BZ"));
            option.put("ZTXX_ID", o.get("ZTXX_ID"));
            option.put("ZTXX_NR", o.get("ZTXX_NR"));
            options.add(option);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("count", topics.size());
        out.put("topic", topic);
        out.put("options", options);
        return out;
    }

    /** content = "ZTDY_ID,TM_ID,optionId@..." (wrong answers only, maybe ""); keeps the last wrong option per topic. */
    private static Map<String, Object> collectError(StubServer s, Request req) {
        String yh = req.paramOr("", "yh_id"), zy = req.paramOr("", "zy_id"), nf = req.paramOr("", "nf");
        if (yh.isEmpty()) return StubServer.result(false, "未登录");
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        for (String entry : req.paramOr("", "content").split("@")) {
            String[] f = entry.split(",");
            if (f.length < 3) continue;
            synchronized (s.store) {
                s.store.delete("errorTopics", Store.where("yh_id", yh, "zy_id", zy, "nf", nf, "ztdy_id", f[0], "tm_id", f[1]));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("yh_id", yh);
                row.put("zy_id", zy);
                row.put("nf", nf);
                row.put("ztdy_id", f[0]);
                row.put("tm_id", f[1]);
                row.put("option_id", f[2]);
                row.put("time", time);
                s.store.insert("errorTopics", row);
            }
        }
        return StubServer.result(true, "错题收藏成功");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object v) {
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }
}
