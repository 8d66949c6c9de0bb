package com.lorriria.pais.services.objects.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RetailerInfo {

	@JsonProperty("retailerNo")
    private long mRetailerNo;
	
    @JsonProperty("posNo")
    private long mPosNo;
    
	  public void setRetailerNo(long retailer) {
	    	mRetailerNo=retailer;
	    }	
	    public void setPosNo(long pos) {
	    	mPosNo=pos;
	    }
	    
	    /**
	     * Leaves both numbers at 0. Jackson needs this no-argument form to build the object when
	     * reading, then fills the annotated fields.
	     */
	    public RetailerInfo() {
			super();
		}
	    
	    public RetailerInfo(long retailerNo, long posNo) {
			super();
			this.mRetailerNo = retailerNo;
			this.mPosNo = posNo;
		}
	    
	    
}
