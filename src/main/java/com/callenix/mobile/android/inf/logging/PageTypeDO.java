/*
 * Plain holder of strings describing a page, with public mutable fields and no checks on null or
 * empty values.
 */
package com.callenix.mobile.android.inf.logging;

public class PageTypeDO {

    public String activityType;
    public String businessUnit;
    public String productLOB;
    public String productOffered;
    public String productQualifier;
    public String flowType;
    public String pageDescription;
    /**
     * Set only by the eight-argument constructor, and null otherwise.
     */
    public String eventName;

    public PageTypeDO(String activityType, String businessUnit, String productLOB, String productOffered, String productQualifier, String flowType, String pageDescription) {
        this.activityType = activityType;
        this.businessUnit = businessUnit;
        this.productLOB = productLOB;
        this.productOffered = productOffered;
        this.productQualifier = productQualifier;
        this.flowType = flowType;
        this.pageDescription = pageDescription;
    }

    /**
     * Same as the seven-argument constructor, but also sets eventName.
     */
    public PageTypeDO(String activityType, String businessUnit, String productLOB, String productOffered, String productQualifier, String flowType, String pageDescription, String eventName) {
        this.activityType = activityType;
        this.businessUnit = businessUnit;
        this.productLOB = productLOB;
        this.productOffered = productOffered;
        this.productQualifier = productQualifier;
        this.flowType = flowType;
        this.pageDescription = pageDescription;
        this.eventName = eventName;
    }
}
