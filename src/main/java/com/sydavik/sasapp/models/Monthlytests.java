/*
 * Holds one monthly test entry as eight strings set by the constructor and returned unchanged by
 * the getters.
 */
package com.sydavik.sasapp.models;

public class Monthlytests {
    /**
     * Dates and percentage are kept as raw text, so sorting, date arithmetic or numeric comparison
     * needs the caller to parse them first.
     */
    String srno,id,title,dateFrom,dateTo,status,attemptDate,percentage;
    /**
     * All eight parameters are strings, so swapping dateFrom and dateTo, or status and
     * attemptDate, still compiles and is stored as passed.
     */
    public Monthlytests(String srno, String id, String title, String dateFrom, String dateTo, String status, String attemptDate,String percentage) {
        this.srno = srno;
        this.id = id;
        this.title = title;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.status = status;
        this.attemptDate = attemptDate;
        this.percentage = percentage;
    }
    public String getSrno() {
        return srno;
    }
    public String getId() {
        return id;
    }
    public String getTitle() {
        return title;
    }
    public String getDateFrom() {
        return dateFrom;
    }
    public String getDateTo() {
        return dateTo;
    }
    public String getStatus() {
        return status;
    }
    public String getAttemptDate() {
        return attemptDate;
    }
    public String getPercentage() {
        return percentage;
    }
}
