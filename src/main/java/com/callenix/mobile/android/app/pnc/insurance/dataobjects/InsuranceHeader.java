/*
 * Five display lines for an insurance screen header, built from a policy summary or restored from
 * a Parcel. detail1 holds the policy number, and detail2 and detail3 hold either the address or an
 * issued-by label and the issuer. detail4 holds a formatted coverage line. getSubtitleForType maps
 * a row tag to its section display name.
 */
package com.callenix.mobile.android.app.pnc.insurance.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;

public class InsuranceHeader implements Parcelable {
	public String title;
    public String detail1;
    public String detail2;
    public String detail3;
    public String detail4;

    public InsuranceHeader() {
    }

    /**
     * Reads the title and the four detail strings in the same order writeToParcel writes them.
     */
    public InsuranceHeader(Parcel in) {
        title = in.readString();
        detail1 = in.readString();
        detail2 = in.readString();
        detail3 = in.readString();
        detail4 = in.readString();
    }

    /**
     * details and its summary must be non-null. Lines left unset stay null; with no address,
     * coverage or issuer, only title and detail1 are filled.
     */
    public InsuranceHeader(String title, InsuranceDetails details) {
        this.title = title;
        detail1 = details.getSummary().getPolicyNo();

        if (details.getSummary().getAddr() != null) {
            this.detail2 = details.getSummary().getAddr().getStreet();
            this.detail3 = details.getSummary().getAddr().getCsz();
        }
        // The coverage text is inserted into a resource format string; with no coverage, detail4
        // stays null.
        if (details.getSummary().getCoverage() != null)
            this.detail4 = BaseApplicationSession.getInstance().getString(R.string.insurance_header_coverage_format, details.getSummary().getCoverage());

        // Runs after the address step, so an issuer replaces any address: detail2 becomes the
        // issued-by label and detail3 the issuer, and the street and csz are discarded.
        if (details.getSummary().getIssuedBy() != null) {
            this.detail2 = BaseApplicationSession.getInstance().getString(R.string.insurance_header_issued_by_label);
            this.detail3 = details.getSummary().getIssuedBy();
        }
    }

    /**
     * Linear search over InsuranceRowTypes by tag. "coverages" returns the coverages display name,
     * while "summary", null or an unknown tag returns null because no constant matches.
     */
    public static String getSubtitleForType(String type) {
        String out = null;
        for (InsuranceDetailsRowItem.InsuranceRowTypes inputType : InsuranceDetailsRowItem.InsuranceRowTypes.values()) {
            if (inputType.getAbbr().equals(type)) {
                out = inputType.getDisplayName();
                break;
            }
        }
        return out;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same order as the Parcel constructor reads: title, then detail1 through detail4.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(detail1);
        dest.writeString(detail2);
        dest.writeString(detail3);
        dest.writeString(detail4);
    }

    public static final Parcelable.Creator<InsuranceHeader> CREATOR = new Parcelable.Creator<InsuranceHeader>() {
        @Override
        public InsuranceHeader createFromParcel(Parcel source) {
            return new InsuranceHeader(source);
        }

        @Override
        public InsuranceHeader[] newArray(int size) {
            return new InsuranceHeader[size];
        }
    };
}
