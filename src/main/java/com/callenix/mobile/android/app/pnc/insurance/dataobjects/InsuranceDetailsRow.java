/*
 * Parcelable detail row holding detail strings, a nav title, navigation rows, actions, a nav
 * string and extra info. A Parcel is read back by position, so the Parcel constructor and
 * writeToParcel must move the same nine fields in the same order. Adding a field means adding it
 * to both at the same spot. addSectionRow uses these rows as they are, while addDataRow builds new
 * ones through the setters.
 */
package com.callenix.mobile.android.app.pnc.insurance.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class InsuranceDetailsRow implements Parcelable {
	private String dtl1;
    private String dtl2;
    private String mn1;
    private String mn2;
    private String navtitle;
    private NavigationRow[] nav;
    private Action[] actions;

    /**
     * transient keeps this out of Java serialization, yet it is still written to and read from the
     * parcel. addDataRow fills it from a summary row's plain nav string.
     */
    private transient String navString;

    /**
     * Parceled with the other fields, though nothing here reads or sets it.
     */
    private InsuranceDetailsExtraInfo info_mn1;

    public InsuranceDetailsRow() {

    }

    /**
     * Reads in writeToParcel's order; a null array or a null info_mn1 written there comes back
     * here as null.
     */
    public InsuranceDetailsRow(Parcel in) {
        dtl1 = in.readString();
        dtl2 = in.readString();
        mn1 = in.readString();
        mn2 = in.readString();
        navtitle = in.readString();
        // the parcel hands back a plain Parcelable[], so copy into the typed arrays
        Parcelable[] navArray = in.readParcelableArray(NavigationRow.class.getClassLoader());
        nav = navArray != null ? Arrays.copyOf(navArray, navArray.length, NavigationRow[].class) : null;
        Parcelable[] actionArray = in.readParcelableArray(Action.class.getClassLoader());
        actions = actionArray != null ? Arrays.copyOf(actionArray, actionArray.length, Action[].class) : null;

        navString = in.readString();
        info_mn1 =  in.readParcelable(InsuranceDetailsExtraInfo.class.getClassLoader());
    }

    /**
     * Lets Android rebuild rows from a Parcel, including when they are nested in
     * InsuranceDetailsRowItem's parcel.
     */
    public static final Parcelable.Creator<InsuranceDetailsRow> CREATOR = new Parcelable.Creator<InsuranceDetailsRow>() {
        @Override
        public InsuranceDetailsRow createFromParcel(Parcel source) {
            return new InsuranceDetailsRow(source);
        }

        @Override
        public InsuranceDetailsRow[] newArray(int size) {
            return new InsuranceDetailsRow[size];
        }
    };


    public String getNavString() {
        return navString;
    }

    public void setNavString(String navString) {
        this.navString = navString;
    }

    public String getDtl1() {
        return dtl1;
    }

    public void setDtl1(String dtl1) {
        this.dtl1 = dtl1;
    }

    public String getDtl2() {
        return dtl2;
    }

    public void setDtl2(String dtl2) {
        this.dtl2 = dtl2;
    }

    public String getMn1() {
        return mn1;
    }

    public void setMn1(String mn1) {
        this.mn1 = mn1;
    }

    public String getMn2() {
        return mn2;
    }

    public void setMn2(String mn2) {
        this.mn2 = mn2;
    }

    public void setNavtitle(String navtitle) {
        this.navtitle = navtitle;
    }

    public NavigationRow[] getNav() {
        return nav;
    }

    public Action[] getActions() {
        return actions;
    }

    public void setActions(Action[] actions) {
        this.actions = actions;
    }


    /**
     * Returns a string representation of this object;
     * key name-value pairs separated by space, field order is same as defined
     *
     * @return string representation of object
     */
    @Override
    public String toString() {
        // Prints only the five string fields; nav, actions, navString and info_mn1 are left out,
        // and a null field prints as "null".
        StringBuilder textDescription = new StringBuilder(256);

        textDescription.append("dtl1: ");
        textDescription.append(this.dtl1);
        textDescription.append(" dtl2: ");
        textDescription.append(this.dtl2);
        textDescription.append(" mn1: ");
        textDescription.append(this.mn1);
        textDescription.append(" mn2: ");
        textDescription.append(this.mn2);
        textDescription.append(" navtitle: ");
        textDescription.append(this.navtitle);

        return textDescription.toString();
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order fixes the read order in the Parcel constructor. The arrays and the nested
     * parcelable are written with flags 0, not with the flags passed in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dtl1);
        dest.writeString(dtl2);
        dest.writeString(mn1);
        dest.writeString(mn2);
        dest.writeString(navtitle);

        dest.writeParcelableArray(nav, 0);
        dest.writeParcelableArray(actions, 0);
        dest.writeString(navString);
        dest.writeParcelable(info_mn1, 0);
    }
}
