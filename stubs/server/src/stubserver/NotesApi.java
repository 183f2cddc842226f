// Replacement for the app's unavailable backend (stub server, JDK only): core notes (复习笔记), mind maps, my summary, note follows.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sample data (data/notes.json): "chapters" (subjects of a profession, zy_id, with chapters "ZJ" and
 * their sections "minutia") and "notes" (bj_id, menu_id = the section's XJ_ID, bj_bt, bj_nr,
 * bj_create_time, bj_update_time; a section's notes in their order, the first being its mind map).
 * Kept while the server runs: "note_follows" (ID, MENU_ID, NOTE_ID, YH_ID, ZY_ID: a user follows a
 * section) and "note_custom" (zdybj_id, bj_id, yh_id, zdybj_nr, bj_bjrq: a user's own note on a
 * note, or with bj_id = XJ_ID the user's summary of that section; at most one per user and bj_id).
 */
final class NotesApi {
    private NotesApi() {
    }

    static void register(StubServer s) {
        // Bare array of the profession's subjects → ZJ → minutia (the practice and notes tree).
        s.on("getChapter", req -> {
            String zy = req.paramOr("", "zy_id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> subject : s.data.list("chapters")) {
                if (zy.equals(Data.str(subject.get("zy_id")))) out.add(subject);
            }
            return out;
        });

        // Bare array of the section's notes start..end-1 (0-based), with the user's follow of the
        // section and custom notes. The first note of every answer carries the user's summary of the
        // section (shown as 我的小结) in place of its own custom note; "-1" = none.
        s.on("FXBJ_NoteList", req -> {
            String xj = req.paramOr("", "xj_id");
            String yh = req.paramOr("", "yh_id");
            List<Map<String, Object>> notes = notesOf(s, xj);
            int start = Math.max(number(req.param("start"), 0), 0);
            int end = Math.min(number(req.param("end"), start + 10), notes.size());
            Map<String, Object> follow = yh.isEmpty() ? null : s.store.first("note_follows", Store.where("YH_ID", yh, "MENU_ID", xj));
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = start; i < end; i++) {
                Map<String, Object> row = new LinkedHashMap<>(notes.get(i));
                row.put("collectflag", follow != null);
                row.put("storNote_id", follow == null ? "-1" : Data.str(follow.get("ID")));
                Map<String, Object> custom = custom(s, yh, i == start ? xj : Data.str(row.get("bj_id")));
                row.put("zdybj_id", custom == null ? "-1" : Data.str(custom.get("zdybj_id")));
                row.put("zdybj_nr", custom == null ? "" : Data.str(custom.get("zdybj_nr")));
                row.put("bj_bjrq", custom == null ? "" : Data.str(custom.get("bj_bjrq")));
                out.add(row);
            }
            return out;
        });

        // Follow a section (storageNote.MENU_ID); following it again gives the same id.
        s.on("FXBJ_CollectNote", req -> {
            String yh = req.paramOr("", "storageNote.YH_ID");
            String menu = req.paramOr("", "storageNote.MENU_ID");
            Map<String, Object> out = StubServer.result(false, "请先登录");
            out.put("storageNoteid", "-1");
            if (yh.isEmpty() || notesOf(s, menu).isEmpty()) return out;
            synchronized (s.store) {
                Map<String, Object> follow = s.store.first("note_follows", Store.where("YH_ID", yh, "MENU_ID", menu));
                if (follow == null) {
                    follow = new LinkedHashMap<>();
                    follow.put("ID", s.store.newId());
                    follow.put("MENU_ID", menu);
                    follow.put("NOTE_ID", req.paramOr("", "storageNote.NOTE_ID"));
                    follow.put("YH_ID", yh);
                    follow.put("ZY_ID", req.paramOr("", "storageNote.ZY_ID"));
                    s.store.insert("note_follows", follow);
                }
                out = StubServer.result(true, "关注成功");
                out.put("storageNoteid", Data.str(follow.get("ID")));
                return out;
            }
        });

        s.on("FXBJ_unCollectNote", req -> {
            int n = s.store.delete("note_follows", Store.where("ID", req.paramOr("", "storNote_id"), "YH_ID", req.paramOr("", "yh_id")));
            return StubServer.result(n > 0, n > 0 ? "取消关注" : "没有这个关注");
        });

        // The user's custom note on bj_id; an empty text is refused, a second add for the same
        // user and bj_id changes the one there is.
        s.on("FXBJ_addCustomNote", req -> {
            String yh = req.paramOr("", "noteCustom.yh_id");
            String bj = req.paramOr("", "noteCustom.bj_id");
            String nr = req.paramOr("", "noteCustom.zdybj_nr");
            Map<String, Object> out = StubServer.result(false, "笔记内容不能为空");
            out.put("zdybj_id", "-1");
            if (yh.isEmpty() || bj.isEmpty() || nr.trim().isEmpty()) return out;
            synchronized (s.store) {
                Map<String, Object> custom = custom(s, yh, bj);
                if (custom == null) {
                    custom = new LinkedHashMap<>();
                    custom.put("zdybj_id", s.store.newId());
                    custom.put("bj_id", bj);
                    custom.put("yh_id", yh);
                    custom.put("zdybj_nr", nr);
                    custom.put("bj_bjrq", now());
                    s.store.insert("note_custom", custom);
                } else {
                    s.store.update("note_custom", Store.where("zdybj_id", Data.str(custom.get("zdybj_id"))), row -> {
                        row.put("zdybj_nr", nr);
                        row.put("bj_bjrq", now());
                    });
                }
                out = StubServer.result(true, "新增自定义笔记成功");
                out.put("zdybj_id", Data.str(custom.get("zdybj_id")));
                return out;
            }
        });

        s.on("FXBJ_updateCustomNote", req -> {
            String nr = req.paramOr("", "noteCustom.zdybj_nr");
            if (nr.trim().isEmpty()) return StubServer.result(false, "笔记内容不能为空");
            int n = s.store.update("note_custom", Store.where("zdybj_id", req.paramOr("", "noteCustom.zdybj_id")), row -> {
                row.put("zdybj_nr", nr);
                row.put("bj_bjrq", now());
            });
            return StubServer.result(n > 0, n > 0 ? "更新自定义笔记成功" : "没有这条自定义笔记");
        });

        // {"note":[...]} the sections the user follows (in the profession, if zy_id is sent): MENU_ID
        // and the follow's ID, and for the favourites list the section as a note (bj_id = MENU_ID,
        // bj_bt = its name) with the user's summary of it.
        s.on("SCJ_getNote", req -> {
            String yh = req.paramOr("", "yh_id");
            String zy = req.paramOr("", "zy_id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> follow : yh.isEmpty() ? new ArrayList<Map<String, Object>>()
                    : s.store.select("note_follows", Store.where("YH_ID", yh))) {
                if (!zy.isEmpty() && !zy.equals(Data.str(follow.get("ZY_ID")))) continue;
                String menu = Data.str(follow.get("MENU_ID"));
                Map<String, Object> custom = custom(s, yh, menu);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("ID", Data.str(follow.get("ID")));
                row.put("MENU_ID", menu);
                row.put("NOTE_ID", Data.str(follow.get("NOTE_ID")));
                row.put("ZY_ID", Data.str(follow.get("ZY_ID")));
                row.put("XJ_MC", sectionName(s, menu));
                row.put("bj_id", menu);
                row.put("bj_bt", sectionName(s, menu));
                row.put("zdybj_id", custom == null ? "-1" : Data.str(custom.get("zdybj_id")));
                row.put("zdybj_nr", custom == null ? "" : Data.str(custom.get("zdybj_nr")));
                out.add(row);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("note", out);
            return result;
        });
    }

    private static List<Map<String, Object>> notesOf(StubServer s, String xj) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> note : s.data.list("notes")) {
            if (xj.equals(Data.str(note.get("menu_id")))) out.add(note);
        }
        return out;
    }

    private static Map<String, Object> custom(StubServer s, String yh, String bj) {
        return yh.isEmpty() ? null : s.store.first("note_custom", Store.where("yh_id", yh, "bj_id", bj));
    }

    @SuppressWarnings("unchecked")
    private static String sectionName(StubServer s, String xj) {
        for (Map<String, Object> subject : s.data.list("chapters")) {
            for (Object zj : (List<Object>) subject.get("ZJ")) {
                for (Object xjRow : (List<Object>) ((Map<String, Object>) zj).get("minutia")) {
                    Map<String, Object> m = (Map<String, Object>) xjRow;
                    if (xj.equals(Data.str(m.get("XJ_ID")))) return Data.str(m.get("XJ_MC"));
                }
            }
        }
        return "";
    }

    private static int number(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
