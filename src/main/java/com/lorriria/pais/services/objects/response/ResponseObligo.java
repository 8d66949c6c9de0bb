/*
 * Holds one obligo-style summary as Jackson reads it from JSON: each JSON key named in an
 * @JsonProperty is bound straight to its private field, and the public getters and setters only
 * read or replace that value. Nothing is parsed, checked or computed here, so dates stay raw
 * strings and every total is the number the server sent. A key that is missing leaves its field at
 * the Java default, which is null for the strings and 0.0 for the doubles.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseObligo {

    /**
     * The two date fields and ZachyanDetails are kept as unparsed text, so any formatting or date
     * arithmetic must happen in the caller.
     */
    @JsonProperty("EilLogDate")
    private String eilLogDate;
    /**
     * ErrorCode and ErrorDesc arrive as strings alongside the totals; this class does not look at
     * them, so callers decide whether the totals are usable.
     */
    @JsonProperty("ErrorCode")
    private String errorCode;
    @JsonProperty("ErrorDesc")
    private String errorDesc;
    @JsonProperty("OnlineLogDate")
    private String onlineLogDate;
    /**
     * All totals are doubles, so fractional amounts survive binding, with the usual binary
     * rounding of double.
     */
    @JsonProperty("TotalChecks")
    private double totalChecks;
    @JsonProperty("TotalCreditPaymnents")
    private double totalCreditPaymnents;
    @JsonProperty("TotalEil")
    private double totalEil;
    @JsonProperty("TotalGuar")
    private double totalGuar;
    @JsonProperty("TotalHKeva")
    private double totalHKeva;
    @JsonProperty("TotalHisgadMasav")
    private double totalHisgadMasav;
    @JsonProperty("TotalItraObligo")
    private double totalItraObligo;
    @JsonProperty("TotalOnline")
    private double totalOnline;
    /**
     * TotalTotal is stored as received; the class never adds up the other totals, so it can
     * disagree with their sum.
     */
    @JsonProperty("TotalTotal")
    private double totalTotal;
    @JsonProperty("ZachyanDetails")
    private String zachyanDetails;

    public String getEilLogDate() {
        return eilLogDate;
    }

    public void setEilLogDate(String eilLogDate) {
        this.eilLogDate = eilLogDate;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public String getOnlineLogDate() {
        return onlineLogDate;
    }

    public void setOnlineLogDate(String onlineLogDate) {
        this.onlineLogDate = onlineLogDate;
    }

    public double getTotalChecks() {
        return totalChecks;
    }

    public void setTotalChecks(double totalChecks) {
        this.totalChecks = totalChecks;
    }

    public double getTotalCreditPaymnents() {
        return totalCreditPaymnents;
    }

    public void setTotalCreditPaymnents(double totalCreditPaymnents) {
        this.totalCreditPaymnents = totalCreditPaymnents;
    }

    public double getTotalEil() {
        return totalEil;
    }

    public void setTotalEil(double totalEil) {
        this.totalEil = totalEil;
    }

    public double getTotalGuar() {
        return totalGuar;
    }

    public void setTotalGuar(double totalGuar) {
        this.totalGuar = totalGuar;
    }

    public double getTotalHKeva() {
        return totalHKeva;
    }

    public void setTotalHKeva(double totalHKeva) {
        this.totalHKeva = totalHKeva;
    }

    public double getTotalHisgadMasav() {
        return totalHisgadMasav;
    }

    public void setTotalHisgadMasav(double totalHisgadMasav) {
        this.totalHisgadMasav = totalHisgadMasav;
    }

    public double getTotalItraObligo() {
        return totalItraObligo;
    }

    public void setTotalItraObligo(double totalItraObligo) {
        this.totalItraObligo = totalItraObligo;
    }

    public double getTotalOnline() {
        return totalOnline;
    }

    public void setTotalOnline(double totalOnline) {
        this.totalOnline = totalOnline;
    }

    public double getTotalTotal() {
        return totalTotal;
    }

    public void setTotalTotal(double totalTotal) {
        this.totalTotal = totalTotal;
    }

    public String getZachyanDetails() {
        return zachyanDetails;
    }

    public void setZachyanDetails(String zachyanDetails) {
        this.zachyanDetails = zachyanDetails;
    }

}
