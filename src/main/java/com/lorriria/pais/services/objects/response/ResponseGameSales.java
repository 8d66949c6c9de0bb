/*
 * A Jackson-bound record of sales figures for one brand over a date window, read from a JSON
 * response. The window start and end are parsed from strings of the form yyyy-MM-dd'T'HH:mm:ss
 * into Date objects. UpdateDate and SalesByType stay as raw strings, exposed through getters
 * without the m prefix. The remaining fields have plain getters and most have setters.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class ResponseGameSales {
    @JsonProperty("BrandId")
    private int mBrandId;

    @JsonProperty("BrandName")
    private String mBrandName;

    /**
     * A double, so fractional sales amounts keep their decimals.
     */
    @JsonProperty("NetSales")
    private double mNetSales;

    @JsonProperty("CardFixed")
    private int mCardFixed;

    @JsonProperty("CardRenewal")
    private int mCardRenewal;

    /**
     * The pattern has no zone offset or fractional seconds, so input carrying milliseconds or a
     * zone suffix fails to parse. Jackson reads the value in its default time zone, UTC, unless
     * the mapper is configured otherwise.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @JsonProperty("SalesDateStart")
    private Date mSalesDateStart;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @JsonProperty("SalesDateEnd")
    private Date mSalesDateEnd;

    /**
     * Left as text, unlike the sales window dates, so no format is enforced on it.
     */
    @JsonProperty("UpdateDate")
    private String mUpdateDate;

    @JsonProperty("SalesByType")
    private String mSalesByType;

    public String getUpdateDate() {
        return mUpdateDate;
    }

    public String getSalesByType() {
        return mSalesByType;
    }

    /**
     * BrandId has no setter; Jackson fills it through the annotated field.
     */
    public int getmBrandId() {
        return mBrandId;
    }


    public String getmBrandName() {
        return mBrandName;
    }

    public void setmBrandName(String mBrandName) {
        this.mBrandName = mBrandName;
    }

    public double getmNetSales() {
        return mNetSales;
    }

    public void setmNetSales(double mNetSales) {
        this.mNetSales = mNetSales;
    }

    public int getmCardFixed() {
        return mCardFixed;
    }

    public void setmCardFixed(int mCardFixed) {
        this.mCardFixed = mCardFixed;
    }

    public int getmCardRenewal() {
        return mCardRenewal;
    }

    public void setmCardRenewal(int mCardRenewal) {
        this.mCardRenewal = mCardRenewal;
    }

    public Date getmSalesDateStart() {
        return mSalesDateStart;
    }

    public void setmSalesDateStart(Date mSalesDateStart) {
        this.mSalesDateStart = mSalesDateStart;
    }

    public Date getmSalesDateEnd() {
        return mSalesDateEnd;
    }

    public void setmSalesDateEnd(Date mSalesDateEnd) {
        this.mSalesDateEnd = mSalesDateEnd;
    }
}
