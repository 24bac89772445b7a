/*
 * A serializable record for one offered member service: a name, an effective timestamp kept as a
 * string, tooltip text and four free-form attribute detail strings. Each has a getter and setter
 * that store and return the value unchanged.
 */
package com.callenix.mobile.android.app.bank.storefront.data;

import java.io.Serializable;

/** 
 * This is the model object corresponding to a member service offering
 *
 */
public class MemberServiceOfferredVO implements Serializable {

	/**
	 * Fixed serial version; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1l;
	
	/**
	 * Kept as raw text, with no parsing or format check here, so callers own any date
	 * interpretation.
	 */
	private String memberServiceEffectiveTS;
	private String memberServiceName;
	private String memberServiceTooltipTxt;
	/**
	 * The four detail fields are untyped slots. StoreFrontLocatorHelper.createListOfService reads
	 * only the second one and maps it against the service name, so changing which slot holds that
	 * value changes that map.
	 */
	private String mememberServiceAttributeDetail1;
	private String mememberServiceAttributeDetail2;
	private String mememberServiceAttributeDetail3;
	private String mememberServiceAttributeDetail4;
	
	public String getMemberServiceEffectiveTS() {
		return memberServiceEffectiveTS;
	}
	public void setMemberServiceEffectiveTS(String memberServiceEffectiveTS) {
		this.memberServiceEffectiveTS = memberServiceEffectiveTS;
	}
	public String getMemberServiceName() {
		return memberServiceName;
	}
	public void setMemberServiceName(String memberServiceName) {
		this.memberServiceName = memberServiceName;
	}
	public String getMemberServiceTooltipTxt() {
		return memberServiceTooltipTxt;
	}
	public void setMemberServiceTooltipTxt(String memberServiceTooltipTxt) {
		this.memberServiceTooltipTxt = memberServiceTooltipTxt;
	}
	public String getMememberServiceAttributeDetail1() {
		return mememberServiceAttributeDetail1;
	}
	public void setMememberServiceAttributeDetail1(
			String mememberServiceAttributeDetail1) {
		this.mememberServiceAttributeDetail1 = mememberServiceAttributeDetail1;
	}
	public String getMememberServiceAttributeDetail2() {
		return mememberServiceAttributeDetail2;
	}
	public void setMememberServiceAttributeDetail2(
			String mememberServiceAttributeDetail2) {
		this.mememberServiceAttributeDetail2 = mememberServiceAttributeDetail2;
	}
	public String getMememberServiceAttributeDetail3() {
		return mememberServiceAttributeDetail3;
	}
	public void setMememberServiceAttributeDetail3(
			String mememberServiceAttributeDetail3) {
		this.mememberServiceAttributeDetail3 = mememberServiceAttributeDetail3;
	}
	public String getMememberServiceAttributeDetail4() {
		return mememberServiceAttributeDetail4;
	}
	public void setMememberServiceAttributeDetail4(
			String mememberServiceAttributeDetail4) {
		this.mememberServiceAttributeDetail4 = mememberServiceAttributeDetail4;
	}

	
}
