// Replacement for the app's unavailable backend (stub server, JDK only): chapter practice (章节练习),
// its favourites and the sections' past-exam questions (章节真题).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sample data (data/practice.json): "practiceGroups" and "overTopicGroups", question groups in order,
 * each {XJ_ID (section of the "chapters" tree), topictype, groupid, tmz_ms, topics:[{TM_ID, TM_TG, TM_JX,
 * right (label of the right option), options (texts of A, B, C...)}]}; an option's id is TM_ID + its
 * number. Store table "storageTopic" {ID, YH_ID, ZY_ID, MENU_ID (= XJ_ID), CHAPTER_ID, TOPICGROUP_ID}:
 * the practice groups a user keeps, one row per user and group.
 * The first FREE groups of a section are open to everyone; later ones only to a member of the profession
 * ("memberships" of AccountApi, current at the time of the request).
 */
final class PracticeApi {
    static final int FREE = 10;

    private PracticeApi() {
    }

    static void register(StubServer s) {
        // {"count": groups of the section, "topiclist": the groups start..end-1 (0-based) by runs of one type}.
        s.on("ZJLX_TopicList", req -> {
            String xj = req.paramOr("", "xj_id");
            String yh = req.paramOr("", "yh_id");
            List<Map<String, Object>> groups = groupsOf(s, "practiceGroups", xj);
            int start = Math.max(number(req.param("start"), 0), 0);
            int end = Math.min(number(req.param("end"), start + FREE), groups.size());
            if (end > FREE && !member(s, yh, req.paramOr("", "zy_id"))) end = Math.min(end, Math.max(start, FREE));
            return topicList(s, groups, start, end, yh);
        });

        // The section's past-exam questions, all at once, in the shape of ZJLX_TopicList.
        s.on("ZJLX_OverTopicList", req -> {
            List<Map<String, Object>> groups = groupsOf(s, "overTopicGroups", req.paramOr("", "xj_id"));
            return topicList(s, groups, 0, groups.size(), "");
        });

        // ZJLX_Topic sends storageTopic.MENU_ID, SCJ_TopicDetails storageTopic.MINUTIA_ID and CHAPTER_ID.
        // Keeping a group again gives the same id.
        s.on("ZJLX_CollectZJLX", req -> {
            String yh = req.paramOr("", "storageTopic.YH_ID");
            String group = req.paramOr("", "storageTopic.TOPICGROUP_ID");
            if (s.store.first("users", Store.where("yh_id", yh)) == null || group.isEmpty()) {
                return StubServer.result(false, "未登录或题组为空");
            }
            Map<String, Object> row;
            synchronized (s.store) {
                row = s.store.first("storageTopic", Store.where("YH_ID", yh, "TOPICGROUP_ID", group));
                if (row == null) {
                    row = new LinkedHashMap<>();
                    row.put("ID", s.store.newId());
                    row.put("YH_ID", yh);
                    row.put("ZY_ID", req.paramOr("", "storageTopic.ZY_ID"));
                    row.put("MENU_ID", req.paramOr("", "storageTopic.MENU_ID", "storageTopic.MINUTIA_ID"));
                    row.put("CHAPTER_ID", req.paramOr("", "storageTopic.CHAPTER_ID"));
                    row.put("TOPICGROUP_ID", group);
                    s.store.insert("storageTopic", row);
                }
            }
            Map<String, Object> out = StubServer.result(true, "收藏成功");
            out.put("storagetopicid", row.get("ID"));
            return out;
        });

        s.on("ZJLX_unCollectZJLX", req -> {
            int n = s.store.delete("storageTopic", Store.where("ID", req.paramOr("", "storTopic_id"), "YH_ID", req.paramOr("", "yh_id")));
            return StubServer.result(n > 0, n > 0 ? "取消收藏成功" : "没有这条收藏");
        });
    }

    private static List<Map<String, Object>> groupsOf(StubServer s, String key, String xj) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : s.data.list(key)) {
            if (xj.equals(Data.str(g.get("XJ_ID")))) out.add(g);
        }
        return out;
    }

    private static boolean member(StubServer s, String yh, String zy) {
        String now = AccountApi.now(0);
        for (Map<String, Object> m : s.store.select("memberships", Store.where("yh_id", yh, "zy_id", zy))) {
            if (Data.str(m.get("openTime")).compareTo(now) <= 0 && Data.str(m.get("overTime")).compareTo(now) > 0) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> topicList(StubServer s, List<Map<String, Object>> groups, int start, int end, String yh) {
        List<Map<String, Object>> types = new ArrayList<>();
        Map<String, Object> type = null;
        for (int i = start; i < end; i++) {
            Map<String, Object> g = groups.get(i);
            String groupId = Data.str(g.get("groupid"));
            if (type == null || !Data.str(type.get("topictype")).equals(Data.str(g.get("topictype")))) {
                type = new LinkedHashMap<>();
                type.put("topictype", Data.str(g.get("topictype")));
                type.put("multiple", false);
                type.put("list", new ArrayList<Map<String, Object>>());
                types.add(type);
            }
            Map<String, Object> kept = yh.isEmpty() ? null : s.store.first("storageTopic", Store.where("YH_ID", yh, "TOPICGROUP_ID", groupId));
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("groupid", groupId);
            group.put("tmz_ms", Data.str(g.get("tmz_ms")));
            group.put("storTopic_id", kept == null ? "-1" : Data.str(kept.get("ID")));
            List<Map<String, Object>> topics = new ArrayList<>();
            int order = 0;
            for (Object o : (List<Object>) g.get("topics")) {
                Map<String, Object> t = (Map<String, Object>) o;
                String tmId = Data.str(t.get("TM_ID"));
                List<Object> texts = (List<Object>) t.get("options");
                Map<String, Object> topic = new LinkedHashMap<>();
                topic.put("TM_ID", tmId);
                topic.put("TMZ_ID", groupId);
                topic.put("TM_TG", Data.str(t.get("TM_TG")));
                topic.put("ORDER", String.valueOf(++order));
                topic.put("IS_DTP", "0");
                topic.put("TM_JX", Data.str(t.get("TM_JX")));
                topic.put("TM_ZW", "");
                List<Map<String, Object>> options = new ArrayList<>();
                String rightId = "";
                for (int k = 0; k < texts.size(); k++) {
                    String label = String.valueOf((char) ('A' + k));
                    boolean right = label.equals(Data.str(t.get("right")));
                    Map<String, Object> option = new LinkedHashMap<>();
                    option.put("XX_ID", tmId + (k + 1));
                    option.put("TM_ID", tmId);
                    option.put("XX_BZ", label);
                    option.put("XX_NR", Data.str(texts.get(k)));
                    option.put("IS_TRUE", right ? "1" : "0");
                    options.add(option);
                    if (right) rightId = tmId + (k + 1);
                }
                topic.put("TM_RIGHT_XXID", rightId);
                topic.put("optionsList", options);
                topics.add(topic);
            }
            group.put("topics", topics);
            ((List<Map<String, Object>>) type.get("list")).add(group);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("count", groups.size());
        out.put("topiclist", types);
        return out;
    }

    private static int number(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
