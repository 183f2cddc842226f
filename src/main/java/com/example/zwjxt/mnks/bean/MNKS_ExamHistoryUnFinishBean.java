/*
 * Carries one exam-history record as eleven String fields with plain getters and setters, each
 * null until a setter runs. The fields match MNKS_ExamHistoryFinishedBean except that useTime is
 * absent. Counts and dates stay as text, so callers parse them before any arithmetic or ordering.
 */
package com.example.zwjxt.mnks.bean;

import com.example.zwjxt.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MNKS_ExamHistoryUnFinishBean extends BaseBean{

    private static final long serialVersionUID = 1L;
    private String yh_id;
    private String t_errorcount;
    private String lastupdatetime;
    /**
     * undo_count, f_count, t_count and t_errorcount are strings, so compared as text "10" sorts
     * before "9"; Integer.parseInt converts them but throws on null or non-numeric input.
     */
    private String undo_count;
    private String examTimeMinute;
    private String tempExamID;
    private String begin_date;
    private String f_count;
    private String submit_date;
    /**
     * Kept as a String like the rest; nothing here ties its value to this class, so a bean of this
     * type can hold any finished text.
     */
    private String finished;
    private String t_count;

    public String getYh_id() {
        return yh_id;
    }

    public void setYh_id(String yh_id) {
        this.yh_id = yh_id;
    }

    public String getT_errorcount() {
        return t_errorcount;
    }

    public void setT_errorcount(String t_errorcount) {
        this.t_errorcount = t_errorcount;
    }

    public String getLastupdatetime() {
        return lastupdatetime;
    }

    public void setLastupdatetime(String lastupdatetime) {
        this.lastupdatetime = lastupdatetime;
    }

    public String getUndo_count() {
        return undo_count;
    }

    public void setUndo_count(String undo_count) {
        this.undo_count = undo_count;
    }

    public String getExamTimeMinute() {
        return examTimeMinute;
    }

    public void setExamTimeMinute(String examTimeMinute) {
        this.examTimeMinute = examTimeMinute;
    }

    public String getTempExamID() {
        return tempExamID;
    }

    public void setTempExamID(String tempExamID) {
        this.tempExamID = tempExamID;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getF_count() {
        return f_count;
    }

    public void setF_count(String f_count) {
        this.f_count = f_count;
    }

    public String getSubmit_date() {
        return submit_date;
    }

    public void setSubmit_date(String submit_date) {
        this.submit_date = submit_date;
    }

    public String getFinished() {
        return finished;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }

    public String getT_count() {
        return t_count;
    }

    public void setT_count(String t_count) {
        this.t_count = t_count;
    }

    @Override
    public void JsonToField(JSONObject obj) throws JSONException {

    }
}
