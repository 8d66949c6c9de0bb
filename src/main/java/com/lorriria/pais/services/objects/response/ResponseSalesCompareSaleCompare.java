/*
 * Holds one brand's comparison row: net sales and two card counts, each with its previous-period
 * counterpart, bound from JSON by Jackson. All values are int, so fractional JSON amounts do not
 * fit these fields.
 */
package com.lorriria.pais.services.objects.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseSalesCompareSaleCompare {

    @JsonProperty("BrandName")
    private String BrandName;

    public String getBrandName() {
        return BrandName;
    }

    public int getNetSalesPrev() {
        return NetSalesPrev;
    }

    public int getCardFixed() {
        return mCardFixed;
    }

    public int getCardFixedPrev() {
        return mCardFixedPrev;
    }

    public int getCardRenewal() {
        return mCardRenewal;
    }

    public int getCardRenewalPrev() {
        return mCardRenewalPrev;
    }

    @JsonProperty("NetSalesPrev")
    private int NetSalesPrev;

    @JsonProperty("BrandId")
    private int BrandId;

    @JsonProperty("NetSales")
    private int NetSales;

    @JsonProperty("CardFixed")
    private int mCardFixed;

    @JsonProperty("CardFixedPrev")
    private int mCardFixedPrev;

    @JsonProperty("CardRenewal")
    private int mCardRenewal;

    @JsonProperty("CardRenewalPrev")
    private int mCardRenewalPrev;

    public int getBrandId() {
        return BrandId;
    }

    public int getNetSales() {
        return NetSales;
    }

    public ResponseSalesCompareSaleCompare() {
    }

    /**
     * Sets only the brand name, NetSalesPrev, BrandId and NetSales. The previous-period value
     * comes before the id, so new ResponseSalesCompareSaleCompare("b", 10, 3, 12) gives
     * NetSalesPrev 10, BrandId 3 and NetSales 12. All four card fields stay 0.
     */
    public ResponseSalesCompareSaleCompare(String brandName, int netSalesPrev, int brandId, int netSales) {
        BrandName = brandName;
        NetSalesPrev = netSalesPrev;
        BrandId = brandId;
        NetSales = netSales;
    }
}
