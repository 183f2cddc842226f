// Replacement for the app's unavailable backend (stub server, JDK only): lectures, their chapters,
// slides, likes, follows and comments.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lectures come from data/lecture.json ("lectures", "lectureChapters", "lectureComments",
 * "lectureReplies"); what the app writes is kept in the store: "jt_stars" (JT_ID), "storageJT"
 * (ID, JT_ID, YH_ID, ZY_ID), "jt_comments", "jt_replies" and "jt_comment_stars" (PL_ID).
 * File names in the data (covers, slides) are given as addresses under this server's /files/img/.
 */
final class LectureApi {
    private LectureApi() {
    }

    static void register(StubServer s) {
        // Lecture list of a profession (KJJT_ListFragment).
        s.on("getJT", req -> {
            String zy = req.param("zy_id");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> jt : s.data.list("lectures")) {
                if (zy == null || zy.isEmpty() || zy.equals(Data.str(jt.get("ZY_ID")))) rows.add(lecture(s, req, jt));
            }
            return page(rows);
        });
        // Chapters of a lecture (KJJT_Vedio.getVuData): page/rows as sent.
        s.on("getJTVE", req -> {
            String jt = req.paramOr("", "jt_id");
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> c : s.data.list("lectureChapters")) {
                if (jt.equals(Data.str(c.get("JT_ID")))) {
                    Map<String, Object> row = new LinkedHashMap<>(c);
                    row.remove("slides");
                    all.add(row);
                }
            }
            int rows = number(req.param("rows"), 48), from = (number(req.param("page"), 1) - 1) * rows;
            Map<String, Object> out = page(all.subList(Math.min(from, all.size()), Math.min(from + rows, all.size())));
            out.put("total", all.size());
            return out;
        });
        // Slide images of a chapter, "*"-separated in the order of the chapter's times.
        s.on("getJTVEBT", req -> {
            Map<String, Object> c = find(s.data.list("lectureChapters"), "JTVE_ID", req.param("vu_id"));
            if (c == null) return StubServer.result(false, "no such chapter");
            StringBuilder bt = new StringBuilder();
            for (String name : Data.str(c.get("slides")).split("\\*")) {
                if (bt.length() > 0) bt.append('*');
                bt.append(file(req, name));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("jtve_bt", bt.toString());
            return out;
        });
        s.on("JT_Star", req -> {
            String jt = req.param("postid");
            if (find(s.data.list("lectures"), "JT_ID", jt) == null) return StubServer.result(false, "no such lecture");
            s.store.insert("jt_stars", row("JT_ID", jt));
            return StubServer.result(true, "");
        });
        // Followed lectures of a user (in the profession, when one is sent).
        s.on("SCJ_getJT", req -> {
            String yh = req.paramOr("", "yh_id"), zy = req.param("zy_id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : s.store.select("storageJT", Store.where("YH_ID", yh))) {
                if (zy != null && !zy.isEmpty() && !zy.equals(Data.str(f.get("ZY_ID")))) continue;
                Map<String, Object> jt = find(s.data.list("lectures"), "JT_ID", Data.str(f.get("JT_ID")));
                Map<String, Object> row = jt == null ? new LinkedHashMap<>() : lecture(s, req, jt);
                row.putAll(f);
                out.add(row);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("jt1", out);
            return m;
        });
        s.on("SCJ_CollectJT", req -> {
            String jt = req.param("storageJT.JT_ID"), yh = req.param("storageJT.YH_ID");
            if (find(s.data.list("lectures"), "JT_ID", jt) == null || yh == null || yh.isEmpty()) {
                return StubServer.result(false, "收藏失败");
            }
            synchronized (s.store) {
                if (s.store.first("storageJT", Store.where("JT_ID", jt, "YH_ID", yh)) == null) {
                    s.store.insert("storageJT", row("ID", s.store.newId(), "JT_ID", jt, "YH_ID", yh,
                            "ZY_ID", req.paramOr("", "storageJT.ZY_ID")));
                }
            }
            return StubServer.result(true, "");
        });
        s.on("SCJ_unCollectJT", req -> {
            int n = s.store.delete("storageJT", Store.where("ID", req.paramOr("", "storjt_id"), "YH_ID", req.paramOr("", "yh_id")));
            return StubServer.result(n > 0, n > 0 ? "" : "no such follow");
        });
        // Comments of a lecture, newest first, each with its replies.
        s.on("Comment_List_jt", req -> page(comments(s, req.paramOr("", "jt_id"))));
        s.on("Comment_Submit_jt", req -> {
            String jt = req.param("comment.ps_id"), yh = req.param("comment.cm_yhid"), nr = req.param("comment.cm_nr");
            if (find(s.data.list("lectures"), "JT_ID", jt) == null || yh == null || yh.isEmpty() || nr == null || nr.isEmpty()) {
                return StubServer.result(false, "评论失败");
            }
            s.store.insert("jt_comments", row("PL_ID", s.store.newId(), "JT_ID", jt, "YH_ID", yh,
                    "YH_NAME", req.paramOr("", "comment.cm_username"), "YH_IMG", req.paramOr("", "comment.cm_yhimg"),
                    "PL_NR", nr, "PL_DATE", now(), "STAR_COUNT", "0"));
            return StubServer.result(true, "");
        });
        // A reply: CommentVO2.jt_id names the comment it answers.
        s.on("JTComment_Submit", req -> {
            String pl = req.param("CommentVO2.jt_id"), yh = req.param("CommentVO2.cm_yhid"), nr = req.param("CommentVO2.cm_nr");
            if (comment(s, pl) == null || yh == null || yh.isEmpty() || nr == null || nr.isEmpty()) {
                return StubServer.result(false, "回复失败");
            }
            Map<String, Object> user = s.store.first("users", Store.where("yh_id", yh));
            s.store.insert("jt_replies", row("PLHF_ID", s.store.newId(), "PL_ID", pl, "YH_ID", yh,
                    "YH_NAME", user == null ? "" : Data.str(user.get("username")),
                    "YH_IMG", user == null ? "" : Data.str(user.get("yh_img")),
                    "PLHF_NR", nr, "PLHF_DATE", now(), "STAR_COUNT", "0"));
            return StubServer.result(true, "");
        });
        s.on("Comment_Star_jt", req -> {
            String pl = req.param("pl_id");
            if (comment(s, pl) == null) return StubServer.result(false, "no such comment");
            s.store.insert("jt_comment_stars", row("PL_ID", pl));
            return StubServer.result(true, "");
        });
    }

    /** A lecture row as the app reads it: cover as an address, counts as kept here. */
    private static Map<String, Object> lecture(StubServer s, Request req, Map<String, Object> jt) {
        Map<String, Object> row = new LinkedHashMap<>(jt);
        String id = Data.str(jt.get("JT_ID"));
        row.put("JT_BTTP", file(req, Data.str(jt.get("JT_BTTP"))));
        row.put("JT_STAR_COUNT", String.valueOf(number(Data.str(jt.get("JT_STAR_COUNT")), 0)
                + s.store.select("jt_stars", Store.where("JT_ID", id)).size()));
        row.put("JT_SAID_COUNT", String.valueOf(comments(s, id).size()));
        return row;
    }

    private static List<Map<String, Object>> comments(StubServer s, String jt) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> c : s.data.list("lectureComments")) {
            if (jt.equals(Data.str(c.get("JT_ID")))) all.add(new LinkedHashMap<>(c));
        }
        all.addAll(s.store.select("jt_comments", Store.where("JT_ID", jt)));
        Collections.reverse(all);
        for (Map<String, Object> c : all) {
            String pl = Data.str(c.get("PL_ID"));
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Map<String, Object> r : s.data.list("lectureReplies")) {
                if (pl.equals(Data.str(r.get("PL_ID")))) replies.add(new LinkedHashMap<>(r));
            }
            replies.addAll(s.store.select("jt_replies", Store.where("PL_ID", pl)));
            for (Map<String, Object> r : replies) {
                r.put("HFDX_YHNAME", c.get("YH_NAME"));
                r.put("HFDX_NR", c.get("PL_NR"));
                r.put("IS_ELITE", 0);
            }
            c.put("STAR_COUNT", String.valueOf(number(Data.str(c.get("STAR_COUNT")), 0)
                    + s.store.select("jt_comment_stars", Store.where("PL_ID", pl)).size()));
            c.put("HF_COUNT", String.valueOf(replies.size()));
            Map<String, Object> last = replies.isEmpty() ? null : replies.get(replies.size() - 1);
            c.put("HF_LAST", last == null ? "" : Data.str(last.get("YH_NAME")) + "：" + Data.str(last.get("PLHF_NR")));
            c.put("IS_ELITE", 0);
            c.put("cmhfList", replies);
        }
        return all;
    }

    private static Map<String, Object> comment(StubServer s, String pl) {
        Map<String, Object> c = find(s.data.list("lectureComments"), "PL_ID", pl);
        return c != null ? c : s.store.first("jt_comments", Store.where("PL_ID", pl == null ? "" : pl));
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        for (Map<String, Object> r : rows) {
            if (value != null && value.equals(Data.str(r.get(key)))) return r;
        }
        return null;
    }

    private static Map<String, Object> page(List<Map<String, Object>> rows) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total", rows.size());
        out.put("rows", rows);
        return out;
    }

    private static String file(Request req, String name) {
        return name.isEmpty() || name.contains("://") ? name : req.baseUrl() + "/files/img/" + name;
    }

    private static int number(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static Map<String, Object> row(String... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < keyValues.length; k += 2) m.put(keyValues[k], keyValues[k + 1]);
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
