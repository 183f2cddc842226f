// Replacement for the app's unavailable backend (stub server, JDK only): the mock exam (模拟考试).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Papers come from "mnksPapers" (data/mockexam.json): juanID, zy_id, juanName, examTimeMinute and
 * topics (TM_ID, XJ_ID, TMZ_ID, topictype, TMZ_MS, TM_TG, TM_JX, TM_RIGHT_XXID, options of
 * XX_ID/XX_BZ/XX_NR). An attempt ("mnks_exams": examID, yh_id, zy_id, paper_id, begin_date,
 * lastupdatetime, submit_date, finished) is created by MNKS_getTopicByIndex with an empty examid;
 * its answers ("mnks_answers": examID, tm_id, option_id) come from MNKS_uploadTopic, which with
 * finished=1 hands the attempt in. Counts are computed from the stored answers and the paper:
 * t_count topics, f_count answered, undo_count unanswered, t_errorcount answered wrong.
 * Wrong answers saved by MNKS_collectErrorTopic go to the wrong-answer book "errorTopics" (yh_id,
 * zy_id, nf "", xj_id, tm_id, option_id, time; one row per topic).
 */
final class MockExamApi {
    private MockExamApi() {
    }

    static void register(StubServer s) {
        // [{juanID, juanName}] of the profession (every paper when no zy_id is sent).
        s.on("MNKS_getJuanList", req -> {
            String zy = req.paramOr("", "zy_id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : s.data.list("mnksPapers")) {
                if (zy.isEmpty() || zy.equals(Data.str(p.get("zy_id")))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("juanID", p.get("juanID"));
                    row.put("juanName", p.get("juanName"));
                    out.add(row);
                }
            }
            return out;
        });

        // Topic topicIndex (1-based) of a paper (paper_id) or of an attempt (examid); examid sent
        // empty starts a new attempt on paper_id for yh_id/zy_id.
        s.on("MNKS_getTopicByIndex", req -> {
            String examId = req.param("examid");
            Map<String, Object> exam = null;
            if (examId != null && examId.isEmpty()) {
                Map<String, Object> paper = paper(s, req.paramOr("", "paper_id"));
                if (paper == null) return StubServer.result(false, "no such paper");
                exam = new LinkedHashMap<>();
                exam.put("examID", s.store.newId());
                exam.put("yh_id", req.paramOr("", "yh_id"));
                exam.put("zy_id", req.paramOr(Data.str(paper.get("zy_id")), "zy_id"));
                exam.put("paper_id", Data.str(paper.get("juanID")));
                exam.put("begin_date", now());
                exam.put("lastupdatetime", now());
                exam.put("submit_date", "");
                exam.put("finished", "0");
                s.store.insert("mnks_exams", exam);
            } else if (examId != null) {
                exam = s.store.first("mnks_exams", Store.where("examID", examId));
                if (exam == null) return StubServer.result(false, "no such exam");
            }
            Map<String, Object> paper = paper(s, exam != null ? Data.str(exam.get("paper_id")) : req.paramOr("", "paper_id"));
            if (paper == null) return StubServer.result(false, "no such paper");
            List<Map<String, Object>> topics = topics(paper);
            int index;
            try {
                index = Integer.parseInt(req.paramOr("", "topicIndex"));
            } catch (NumberFormatException e) {
                index = 0;
            }
            if (index < 1 || index > topics.size()) return StubServer.result(false, "no such topic");
            Map<String, Object> topic = new LinkedHashMap<>(topics.get(index - 1));
            Object options = topic.remove("options");
            topic.put("chooseOption", "");
            Map<String, Object> out = new LinkedHashMap<>();
            if (exam != null) {
                Map<String, Object> answer = s.store.first("mnks_answers",
                        Store.where("examID", Data.str(exam.get("examID")), "tm_id", Data.str(topic.get("TM_ID"))));
                if (answer != null) topic.put("chooseOption", answer.get("option_id"));
                out.put("examID", exam.get("examID"));
                out.put("time", usedSeconds(exam));
            }
            out.put("paper_id", paper.get("juanID"));
            out.put("count", topics.size());
            out.put("examTimeMinute", paper.get("examTimeMinute"));
            out.put("topic", topic);
            out.put("options", options);
            return out;
        });

        // Stores one answer of an attempt (examid, tm_id, option_id); finished=1 hands it in.
        s.on("MNKS_uploadTopic", req -> {
            String examId = req.paramOr("", "examid");
            synchronized (s.store) {
                Map<String, Object> exam = s.store.first("mnks_exams", Store.where("examID", examId));
                if (exam == null) return StubServer.result(false, "no such exam");
                String tmId = req.param("tm_id");
                String optionId = req.param("option_id");
                if (tmId != null && optionId != null) {
                    if (s.store.update("mnks_answers", Store.where("examID", examId, "tm_id", tmId),
                            row -> row.put("option_id", optionId)) == 0) {
                        Map<String, Object> answer = new LinkedHashMap<>();
                        answer.put("examID", examId);
                        answer.put("tm_id", tmId);
                        answer.put("option_id", optionId);
                        s.store.insert("mnks_answers", answer);
                    }
                }
                boolean handIn = "1".equals(req.param("finished"));
                String time = now();
                s.store.update("mnks_exams", Store.where("examID", examId), row -> {
                    row.put("lastupdatetime", time);
                    if (handIn) {
                        row.put("finished", "1");
                        row.put("submit_date", time);
                    }
                });
            }
            return StubServer.result(true, "");
        });

        // {"0": unfinished attempts, "1": finished ones} of yh_id (and zy_id when sent), with counts.
        s.on("MNKS_HistoryList", req -> {
            String yh = req.paramOr("", "yh_id");
            String zy = req.paramOr("", "zy_id");
            List<Map<String, Object>> unfinished = new ArrayList<>();
            List<Map<String, Object>> finished = new ArrayList<>();
            if (!yh.isEmpty()) {
                for (Map<String, Object> exam : s.store.select("mnks_exams", Store.where("yh_id", yh))) {
                    if (!zy.isEmpty() && !zy.equals(Data.str(exam.get("zy_id")))) continue;
                    Map<String, Object> paper = paper(s, Data.str(exam.get("paper_id")));
                    if (paper == null) continue;
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("yh_id", exam.get("yh_id"));
                    row.put("tempExamID", exam.get("examID"));
                    row.put("begin_date", exam.get("begin_date"));
                    row.put("submit_date", exam.get("submit_date"));
                    row.put("lastupdatetime", exam.get("lastupdatetime"));
                    row.put("finished", exam.get("finished"));
                    row.put("examTimeMinute", paper.get("examTimeMinute"));
                    row.putAll(counts(s, exam, paper));
                    ("1".equals(Data.str(exam.get("finished"))) ? finished : unfinished).add(row);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("0", unfinished);
            out.put("1", finished);
            return out;
        });

        // content = "XJ_ID,TM_ID,option@..." (wrong answers, maybe ""); keeps the last wrong option per topic.
        s.on("MNKS_collectErrorTopic", req -> {
            String yh = req.paramOr("", "yh_id");
            Map<String, Object> out = new LinkedHashMap<>();
            if (yh.isEmpty()) {
                out.put("flag", false);
                return out;
            }
            String zy = req.paramOr("", "zy_id");
            String time = now();
            synchronized (s.store) {
                for (String entry : req.paramOr("", "content").split("@")) {
                    String[] f = entry.split(",");
                    if (f.length < 3) continue;
                    s.store.delete("errorTopics", Store.where("yh_id", yh, "zy_id", zy, "xj_id", f[0], "tm_id", f[1]));
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("yh_id", yh);
                    row.put("zy_id", zy);
                    row.put("nf", "");
                    row.put("xj_id", f[0]);
                    row.put("tm_id", f[1]);
                    row.put("option_id", f[2]);
                    row.put("time", time);
                    s.store.insert("errorTopics", row);
                }
            }
            out.put("flag", true);
            return out;
        });
    }

    private static Map<String, Object> paper(StubServer s, String juanId) {
        for (Map<String, Object> p : s.data.list("mnksPapers")) {
            if (Data.str(p.get("juanID")).equals(juanId)) return p;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> topics(Map<String, Object> paper) {
        Object t = paper.get("topics");
        return t instanceof List ? (List<Map<String, Object>>) t : new ArrayList<>();
    }

    /** The counts of an attempt, from its stored answers against the paper's right options. */
    static Map<String, Object> counts(StubServer s, Map<String, Object> exam, Map<String, Object> paper) {
        Map<String, String> right = new LinkedHashMap<>();
        for (Map<String, Object> t : topics(paper)) right.put(Data.str(t.get("TM_ID")), Data.str(t.get("TM_RIGHT_XXID")));
        int answered = 0, wrong = 0;
        for (Map<String, Object> a : s.store.select("mnks_answers", Store.where("examID", Data.str(exam.get("examID"))))) {
            String r = right.get(Data.str(a.get("tm_id")));
            if (r == null) continue;
            answered++;
            if (!r.equals(Data.str(a.get("option_id")))) wrong++;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("t_count", String.valueOf(right.size()));
        out.put("f_count", String.valueOf(answered));
        out.put("undo_count", String.valueOf(right.size() - answered));
        out.put("t_errorcount", String.valueOf(wrong));
        return out;
    }

    private static long usedSeconds(Map<String, Object> exam) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String end = Data.str(exam.get("submit_date"));
            if (end.isEmpty()) return 0;
            return (f.parse(end).getTime() - f.parse(Data.str(exam.get("begin_date"))).getTime()) / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
