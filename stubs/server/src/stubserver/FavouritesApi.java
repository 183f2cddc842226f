// Replacement for the app's unavailable backend (stub server, JDK only): the favourites and error books
// as the favourites screens (SCJ_*) read them.
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SCJ_getTopic {yh_id, zy_id, type}: {"topiclist":[{"type","name","grouplist":[..]}]}, one entry (folder) per
 * source of the user's question groups, groups in the order of the sample data. What it lists is what the
 * other areas store: "storageOverTopic" (ExamApi: past-paper and sprint groups kept), "storageTopic"
 * (PracticeApi: practice groups kept), "errorTopics" (ExamApi with nf "2" papers, "9" sprints, "6" pre-exam
 * mocks; MockExamApi with nf "" and the topic's section).
 * type "2": kept past-paper groups, folder = paper, in the past-paper keys SCJ_MyztTopic reads
 * (overtopicgroup_id, tmz_ms, id, tx_ms, overyearsTopicVOs[ZT_*, overyearsOptions[ZTXX_*]]).
 * type "1": kept practice groups (folder = section, or the mock paper a group comes from); "9", "10", "11":
 * wrong answers of the papers, of the sprints and pre-exam mocks, of the mock exams (folder = paper; a group
 * holds its wrongly answered topics). These in the practice keys of TopicGroupBean/TopicBean (groupid,
 * tmz_ms, storTopic_id = the group's favourite id or "", topictype, ZJ_ID, XJ_ID, topics[TM_*, optionsList]);
 * an entry's "type" is "2" for past-paper questions and "1" for practice ones, the favourite endpoints
 * SCJ_TopicDetails uses for them.
 */
final class FavouritesApi {
    private FavouritesApi() {
    }

    static void register(StubServer s) {
        s.on("SCJ_getTopic", req -> {
            String yh = req.paramOr("", "yh_id"), zy = req.paramOr("", "zy_id"), type = req.paramOr("", "type");
            List<Map<String, Object>> folders = new ArrayList<>();
            if (!yh.isEmpty()) {
                switch (type) {
                    case "2":
                        keptPast(s, yh, zy, folders);
                        break;
                    case "1":
                        keptPractice(s, yh, zy, folders);
                        break;
                    case "9":
                        errorsPast(s, yh, zy, "pastPapers", set("2"), folders);
                        break;
                    case "10":
                        errorsPast(s, yh, zy, "examSprints", set("9", "6"), folders);
                        break;
                    case "11":
                        errorsMock(s, yh, zy, folders);
                        break;
                    default:
                        break;
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("topiclist", folders);
            return out;
        });
    }

    private static void keptPast(StubServer s, String yh, String zy, List<Map<String, Object>> folders) {
        Map<String, String> kept = new LinkedHashMap<>();
        for (Map<String, Object> f : s.store.select("storageOverTopic", Store.where("YH_ID", yh))) {
            if (ofProfession(f.get("ZY_ID"), zy)) kept.put(Data.str(f.get("OVERTOPICGROUP_ID")), Data.str(f.get("ID")));
        }
        for (String key : new String[] {"pastPapers", "examSprints"}) {
            for (Map<String, Object> paper : s.data.list(key)) {
                List<Map<String, Object>> groups = new ArrayList<>();
                for (Map<String, Object> unit : list(paper.get("units"))) {
                    for (Map<String, Object> g : list(unit.get("groups"))) {
                        String id = kept.get(Data.str(g.get("overtopicgroup_id")));
                        if (id != null) groups.add(pastShape(g, id));
                    }
                }
                add(folders, "2", Data.str(paper.get("LNZT_BT")), groups);
            }
        }
    }

    private static void keptPractice(StubServer s, String yh, String zy, List<Map<String, Object>> folders) {
        Map<String, String> kept = new LinkedHashMap<>();
        for (Map<String, Object> f : s.store.select("storageTopic", Store.where("YH_ID", yh))) {
            if (ofProfession(f.get("ZY_ID"), zy)) kept.put(Data.str(f.get("TOPICGROUP_ID")), Data.str(f.get("ID")));
        }
        Map<String, List<Map<String, Object>>> bySection = new LinkedHashMap<>();
        for (Map<String, Object> g : s.data.list("practiceGroups")) {
            String id = kept.get(Data.str(g.get("groupid")));
            if (id == null) continue;
            String xj = Data.str(g.get("XJ_ID"));
            bySection.computeIfAbsent(xj, k -> new ArrayList<>()).add(practiceShape(s, g, id));
        }
        for (Map.Entry<String, List<Map<String, Object>>> e : bySection.entrySet()) {
            add(folders, "1", sectionName(s, e.getKey()), e.getValue());
        }
        for (Map<String, Object> paper : s.data.list("mnksPapers")) {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> g : mockGroups(paper).entrySet()) {
                String id = kept.get(g.getKey());
                if (id != null) groups.add(mockShape(g.getKey(), g.getValue(), id));
            }
            add(folders, "1", Data.str(paper.get("juanName")), groups);
        }
    }

    /** Wrong answers of the papers (or sprints) under key, saved with one of the tags nf. */
    private static void errorsPast(StubServer s, String yh, String zy, String key, Set<String> nf, List<Map<String, Object>> folders) {
        Set<String> wrong = new HashSet<>();
        for (Map<String, Object> e : s.store.select("errorTopics", Store.where("yh_id", yh))) {
            if (nf.contains(Data.str(e.get("nf"))) && ofProfession(e.get("zy_id"), zy)) {
                wrong.add(Data.str(e.get("ztdy_id")) + "," + Data.str(e.get("tm_id")));
            }
        }
        for (Map<String, Object> paper : s.data.list(key)) {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map<String, Object> unit : list(paper.get("units"))) {
                String ztdy = Data.str(unit.get("ZTDY_ID"));
                for (Map<String, Object> g : list(unit.get("groups"))) {
                    Map<String, Object> group = new LinkedHashMap<>(g);
                    List<Map<String, Object>> topics = new ArrayList<>();
                    for (Map<String, Object> t : list(g.get("topics"))) {
                        if (wrong.contains(ztdy + "," + Data.str(t.get("ZT_ID")))) topics.add(t);
                    }
                    if (topics.isEmpty()) continue;
                    group.put("topics", topics);
                    Map<String, Object> fav = s.store.first("storageOverTopic",
                            Store.where("YH_ID", yh, "OVERTOPICGROUP_ID", Data.str(g.get("overtopicgroup_id"))));
                    groups.add(pastAsPractice(group, fav == null ? "" : Data.str(fav.get("ID"))));
                }
            }
            add(folders, "2", Data.str(paper.get("LNZT_BT")), groups);
        }
    }

    /** Wrong answers of the mock exams (MockExamApi writes them with nf ""). */
    private static void errorsMock(StubServer s, String yh, String zy, List<Map<String, Object>> folders) {
        Set<String> wrong = new HashSet<>();
        for (Map<String, Object> e : s.store.select("errorTopics", Store.where("yh_id", yh, "nf", ""))) {
            if (ofProfession(e.get("zy_id"), zy)) wrong.add(Data.str(e.get("tm_id")));
        }
        for (Map<String, Object> paper : s.data.list("mnksPapers")) {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> g : mockGroups(paper).entrySet()) {
                List<Map<String, Object>> topics = new ArrayList<>();
                for (Map<String, Object> t : g.getValue()) {
                    if (wrong.contains(Data.str(t.get("TM_ID")))) topics.add(t);
                }
                if (topics.isEmpty()) continue;
                Map<String, Object> fav = s.store.first("storageTopic", Store.where("YH_ID", yh, "TOPICGROUP_ID", g.getKey()));
                groups.add(mockShape(g.getKey(), topics, fav == null ? "" : Data.str(fav.get("ID"))));
            }
            add(folders, "1", Data.str(paper.get("juanName")), groups);
        }
    }

    private static void add(List<Map<String, Object>> folders, String type, String name, List<Map<String, Object>> groups) {
        if (groups.isEmpty()) return;
        Map<String, Object> folder = new LinkedHashMap<>();
        folder.put("type", type);
        folder.put("name", name);
        folder.put("grouplist", groups);
        folders.add(folder);
    }

    /** A past-paper group as SCJ_MyztTopic reads it. */
    private static Map<String, Object> pastShape(Map<String, Object> g, String favId) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("overtopicgroup_id", Data.str(g.get("overtopicgroup_id")));
        group.put("tmz_ms", Data.str(g.get("tmz_ms")));
        group.put("id", favId);
        group.put("tx_ms", Data.str(g.get("tx_ms")));
        List<Map<String, Object>> topics = new ArrayList<>();
        for (Map<String, Object> t : list(g.get("topics"))) {
            String ztId = Data.str(t.get("ZT_ID")), right = Data.str(t.get("RIGHT_XXID"));
            Map<String, Object> topic = new LinkedHashMap<>();
            topic.put("ZT_ID", ztId);
            topic.put("ZT_TG", Data.str(t.get("ZT_TG")));
            topic.put("ZT_JX", Data.str(t.get("ZT_JX")));
            topic.put("RIGHT_XXID", right);
            List<Map<String, Object>> options = new ArrayList<>();
            for (Map<String, Object> o : list(t.get("options"))) {
                Map<String, Object> option = new LinkedHashMap<>();
                option.put("ZT_ID", ztId);
                option.put("ZTXX_BZ", Data.str(o.get("ZTXX_BZ")));
                option.put("ZTXX_ID", Data.str(o.get("ZTXX_ID")));
                option.put("IS_TRUE", right.equals(Data.str(o.get("ZTXX_ID"))) ? "1" : "0");
                option.put("ZTXX_NR", Data.str(o.get("ZTXX_NR")));
                options.add(option);
            }
            topic.put("overyearsOptions", options);
            topics.add(topic);
        }
        group.put("overyearsTopicVOs", topics);
        return group;
    }

    /** A past-paper group in the practice keys. */
    private static Map<String, Object> pastAsPractice(Map<String, Object> g, String favId) {
        String groupId = Data.str(g.get("overtopicgroup_id"));
        List<Map<String, Object>> topics = new ArrayList<>();
        for (Map<String, Object> t : list(g.get("topics"))) {
            List<String[]> options = new ArrayList<>();
            for (Map<String, Object> o : list(t.get("options"))) {
                options.add(new String[] {Data.str(o.get("ZTXX_ID")), Data.str(o.get("ZTXX_BZ")), Data.str(o.get("ZTXX_NR"))});
            }
            topics.add(topic(Data.str(t.get("ZT_ID")), groupId, Data.str(t.get("ZT_TG")), Data.str(t.get("ZT_JX")),
                    Data.str(t.get("RIGHT_XXID")), topics.size() + 1, options));
        }
        return group(groupId, Data.str(g.get("tmz_ms")), favId, Data.str(g.get("tx_ms")), "", "", topics);
    }

    /** A practice group of the sample data ("practiceGroups"): option ids are TM_ID + the option's number. */
    private static Map<String, Object> practiceShape(StubServer s, Map<String, Object> g, String favId) {
        String groupId = Data.str(g.get("groupid")), xj = Data.str(g.get("XJ_ID"));
        List<Map<String, Object>> topics = new ArrayList<>();
        for (Map<String, Object> t : list(g.get("topics"))) {
            String tmId = Data.str(t.get("TM_ID")), right = "";
            List<String[]> options = new ArrayList<>();
            List<?> texts = t.get("options") instanceof List ? (List<?>) t.get("options") : new ArrayList<>();
            for (int k = 0; k < texts.size(); k++) {
                String label = String.valueOf((char) ('A' + k));
                options.add(new String[] {tmId + (k + 1), label, Data.str(texts.get(k))});
                if (label.equals(Data.str(t.get("right")))) right = tmId + (k + 1);
            }
            topics.add(topic(tmId, groupId, Data.str(t.get("TM_TG")), Data.str(t.get("TM_JX")), right, topics.size() + 1, options));
        }
        return group(groupId, Data.str(g.get("tmz_ms")), favId, Data.str(g.get("topictype")), chapterOf(s, xj), xj, topics);
    }

    /** A mock-exam group (topics of one TMZ_ID). */
    private static Map<String, Object> mockShape(String groupId, List<Map<String, Object>> ts, String favId) {
        List<Map<String, Object>> topics = new ArrayList<>();
        for (Map<String, Object> t : ts) {
            List<String[]> options = new ArrayList<>();
            for (Map<String, Object> o : list(t.get("options"))) {
                options.add(new String[] {Data.str(o.get("XX_ID")), Data.str(o.get("XX_BZ")), Data.str(o.get("XX_NR"))});
            }
            topics.add(topic(Data.str(t.get("TM_ID")), groupId, Data.str(t.get("TM_TG")), Data.str(t.get("TM_JX")),
                    Data.str(t.get("TM_RIGHT_XXID")), topics.size() + 1, options));
        }
        Map<String, Object> first = ts.get(0);
        return group(groupId, Data.str(first.get("TMZ_MS")), favId, Data.str(first.get("topictype")), "",
                Data.str(first.get("XJ_ID")), topics);
    }

    private static Map<String, Object> group(String id, String ms, String favId, String type, String zj, String xj,
            List<Map<String, Object>> topics) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("groupid", id);
        group.put("tmz_ms", ms);
        group.put("storTopic_id", favId);
        group.put("topictype", type);
        group.put("ZJ_ID", zj);
        group.put("XJ_ID", xj);
        group.put("topics", topics);
        return group;
    }

    /** options: {id, label, text}. */
    private static Map<String, Object> topic(String tmId, String groupId, String tg, String jx, String right, int order,
            List<String[]> options) {
        Map<String, Object> topic = new LinkedHashMap<>();
        topic.put("TM_ID", tmId);
        topic.put("TMZ_ID", groupId);
        topic.put("TM_TG", tg);
        topic.put("ORDER", String.valueOf(order));
        topic.put("IS_DTP", "0");
        topic.put("TM_JX", jx);
        topic.put("TM_ZW", "");
        topic.put("TM_RIGHT_XXID", right);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] o : options) {
            Map<String, Object> option = new LinkedHashMap<>();
            option.put("XX_ID", o[0]);
            option.put("TM_ID", tmId);
            option.put("XX_BZ", o[1]);
            option.put("XX_NR", o[2]);
            option.put("IS_TRUE", o[0].equals(right) ? "1" : "0");
            list.add(option);
        }
        topic.put("optionsList", list);
        return topic;
    }

    /** A mock paper's topics by group (TMZ_ID), in paper order. */
    private static Map<String, List<Map<String, Object>>> mockGroups(Map<String, Object> paper) {
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (Map<String, Object> t : list(paper.get("topics"))) {
            groups.computeIfAbsent(Data.str(t.get("TMZ_ID")), k -> new ArrayList<>()).add(t);
        }
        return groups;
    }

    private static String sectionName(StubServer s, String xj) {
        Map<String, Object> m = minutia(s, xj);
        return m == null ? xj : Data.str(m.get("XJ_MC"));
    }

    private static String chapterOf(StubServer s, String xj) {
        Map<String, Object> m = minutia(s, xj);
        return m == null ? "" : Data.str(m.get("ZJ_ID"));
    }

    /** The section xj of the chapter tree ("chapters": subject → ZJ → minutia). */
    private static Map<String, Object> minutia(StubServer s, String xj) {
        for (Map<String, Object> subject : s.data.list("chapters")) {
            for (Map<String, Object> zj : list(subject.get("ZJ"))) {
                for (Map<String, Object> m : list(zj.get("minutia"))) {
                    if (xj.equals(Data.str(m.get("XJ_ID")))) return m;
                }
            }
        }
        return null;
    }

    /** Rows stored without a profession count for every profession. */
    private static boolean ofProfession(Object rowZy, String zy) {
        return zy.isEmpty() || Data.str(rowZy).isEmpty() || zy.equals(Data.str(rowZy));
    }

    private static Set<String> set(String... values) {
        Set<String> out = new HashSet<>();
        for (String v : values) out.add(v);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object v) {
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }
}
