/*
 * One brand's sales figures within a retailer entry: brand id and name, net sales, card counts,
 * promoter and region averages, and a sales period. Jackson fills every field, and it parses two
 * of them from strings into java.util.Date with a fixed pattern, while UpdateDate stays a raw
 * string. Every field except the two dates also has a setter.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class TotalSalesNewResponseRetailerSalesUserSales {

    @JsonProperty("BrandName")
    private String BrandName;

    @JsonProperty("UpdateDate")
    private String UpdateDate;

    @JsonProperty("PromoterAvg")
    private double PromoterAvg;

    /**
     * Parsed from a string of year-month-day, a literal T, then hour:minute:second, with no zone
     * in the pattern; a string that does not start in this form makes Jackson fail the whole
     * deserialization. Because the annotation sets no timezone, Jackson applies its configured
     * default time zone.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @JsonProperty("SalesDateStart")
    private Date mSalesDateStart;

    /**
     * Follows the same pattern and parsing rules as mSalesDateStart.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @JsonProperty("SalesDateEnd")
    private Date mSalesDateEnd;

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String BrandName) {
        this.BrandName = BrandName;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String UpdateDate) {
        this.UpdateDate = UpdateDate;
    }

    public double getPromoterAvg() {
        return PromoterAvg;
    }

    public void setPromoterAvg(double PromoterAvg) {
        this.PromoterAvg = PromoterAvg;
    }

    public Date getmSalesDateStart() {
        return mSalesDateStart;
    }

    public Date getmSalesDateEnd() {
        return mSalesDateEnd;
    }

    public int getmCardFixed() {
        return CardFixed;
    }

    public void setCardFixed(int CardFixed) {
        this.CardFixed = CardFixed;
    }

    public int getmCardRenewal() {
        return CardRenewal;
    }

    public void setCardRenewal(int CardRenewal) {
        this.CardRenewal = CardRenewal;
    }

    public int getmBrandId() {
        return BrandId;
    }

    public void setBrandId(int BrandId) {
        this.BrandId = BrandId;
    }

    public double getmNetSales() {
        return NetSales;
    }

    public void setNetSales(double NetSales) {
        this.NetSales = NetSales;
    }

    public double getRegionAvg() {
        return RegionAvg;
    }

    public void setRegionAvg(double RegionAvg) {
        this.RegionAvg = RegionAvg;
    }

    @JsonProperty("CardFixed")
    private int CardFixed;

    @JsonProperty("CardRenewal")
    private int CardRenewal;

    @JsonProperty("BrandId")
    private int BrandId;

    @JsonProperty("NetSales")
    private double NetSales;

    @JsonProperty("RegionAvg")
    private double RegionAvg;


    public TotalSalesNewResponseRetailerSalesUserSales() {
    }
}
