/*
 * Flattens an InsuranceDetails tree into one list of display rows. Each row carries the header,
 * footer, premium and actions of the section it came from, plus its row and a rowType tag.
 * convertToRows adds the summary rows first, then each topic section in a fixed order, so
 * getSection can later pull one topic's rows back out by tag. Summary-style sections go through
 * addDataRow, which copies each row and resolves a glossary text, while addSectionRow reuses the
 * section's row objects. Items are Parcelable, and the constructor and writeToParcel share one
 * field order.
 */
package com.callenix.mobile.android.app.pnc.insurance.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class InsuranceDetailsRowItem implements Parcelable {

    /**
     * Maps each section tag used as a rowType to a display string. The strings are read from
     * resources once, when the enum class is first loaded. BaseApplicationSession must already
     * have an instance by then, and later resource changes are not picked up.
     */
    public enum InsuranceRowTypes {

        DRVVEHS("drvvehs", BaseApplicationSession.getInstance().getString(R.string.insurance_section_drivers_vehicles)),
        COVERAGES("coverages", BaseApplicationSession.getInstance().getString(R.string.insurance_section_coverages)),
        DEDUCTIBLES("deductibles", BaseApplicationSession.getInstance().getString(R.string.insurance_section_deductibles)),
        SAVINGS("savings", BaseApplicationSession.getInstance().getString(R.string.insurance_section_savings)),
        CHARS("chars", BaseApplicationSession.getInstance().getString(R.string.insurance_section_characteristics)),
        PERSONS("persons", BaseApplicationSession.getInstance().getString(R.string.insurance_section_persons)),
        ITEMS("items", BaseApplicationSession.getInstance().getString(R.string.insurance_section_items)),
        PAYACCT("payacct", BaseApplicationSession.getInstance().getString(R.string.insurance_section_payment_account));

        private String abbr;
        private String displayName;

        InsuranceRowTypes(String abbr, String displayName) {
            this.abbr = abbr;
            this.displayName = displayName;
        }

        public String getAbbr() {
            return abbr;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    public String hdr;
    public String footer;
    public String totalPremium;
    public String rowType;
    public Action[] actions;

    public String glossaryDef;
    public String glossaryDefTitle;

    /**
     * The conversion here sets neither flag; both default to false and survive parceling.
     */
    public boolean isSubRow = false;
    public boolean isShowingDetails = false;

    public InsuranceDetailsRow row;

    public InsuranceDetailsRowItem() {

    }

    /**
     * Reads fields in writeToParcel's order; a null actions array stays null.
     */
    public InsuranceDetailsRowItem(Parcel in) {
        hdr = in.readString();
        footer = in.readString();
        totalPremium = in.readString();
        rowType = in.readString();
        glossaryDef = in.readString();
        glossaryDefTitle = in.readString();
        Parcelable[] candidate = in.readParcelableArray(Action.class.getClassLoader());

        if (candidate != null) {
            actions = Arrays.copyOf(candidate, candidate.length, Action[].class);
        }
        // A boolean travels as one byte where 0 means true: writeToParcel writes 0 when isSubRow
        // is true, and 0 == 0 reads back true, while byte 1 reads back false.
        isSubRow = in.readByte() == 0;
        isShowingDetails = (in.readByte() == 0) ? true : false;
        row = in.readParcelable(InsuranceDetailsRow.class.getClassLoader());
    }

    public static final Parcelable.Creator<InsuranceDetailsRowItem> CREATOR = new Parcelable.Creator<InsuranceDetailsRowItem>() {
        @Override
        public InsuranceDetailsRowItem createFromParcel(Parcel source) {
            return new InsuranceDetailsRowItem(source);
        }

        @Override
        public InsuranceDetailsRowItem[] newArray(int size) {
            return new InsuranceDetailsRowItem[size];
        }
    };

    /**
     * input must be non-null. Rows come out in this order: summary, drvvehs, coverages,
     * deductibles, savings, chars, persons, items, payacct; a null or empty topic adds nothing.
     * For example, two coverage sections of three rows each, and nothing else, yield six
     * "coverages" rows.
     */
    public static ArrayList<InsuranceDetailsRowItem> convertToRows(InsuranceDetails input) {
        ArrayList<InsuranceDetailsRowItem> out = new ArrayList<>();
        Map<String, String> terminology = input.getGloss();
        Logger.i("value of gloss = {} " + terminology);

        if (input.getSummary() != null)
            addDataRow(out, input.getSummary().getData(), terminology, "summary");
        addSectionRow(out, input.getDrvvehs(), InsuranceRowTypes.DRVVEHS.getAbbr());
        addSectionRow(out, input.getCoverages(), InsuranceRowTypes.COVERAGES.getAbbr());
        addSectionRow(out, input.getDeductibles(), InsuranceRowTypes.DEDUCTIBLES.getAbbr());
        addSectionRow(out, input.getSavings(), InsuranceRowTypes.SAVINGS.getAbbr());
        addSectionRow(out, input.getChars(), InsuranceRowTypes.CHARS.getAbbr());
        addSectionRow(out, input.getPersons(), InsuranceRowTypes.PERSONS.getAbbr());
        // With null terminology, every items row that has info_dtl1 takes the key-and-title
        // fallback instead of a glossary lookup.
        addDataRow(out, input.getItems(), null, InsuranceRowTypes.ITEMS.getAbbr());
        addSectionRow(out, input.getPayacct(), InsuranceRowTypes.PAYACCT.getAbbr());

        return out;
    }

    /**
     * Keeps list order and matches the tag with equals, e.g. "coverages" from
     * InsuranceRowTypes.COVERAGES.getAbbr(), or "summary". Rows built by convertToRows all have a
     * non-null rowType.
     */
    public static ArrayList<InsuranceDetailsRowItem> getSection(String type, ArrayList<InsuranceDetailsRowItem> list) {
        ArrayList<InsuranceDetailsRowItem> out = new ArrayList<>();
        for (InsuranceDetailsRowItem item : list) {
            if (item.rowType.equals(type))
                out.add(item);
        }
        return out;
    }

    /**
     * For each section, an empty rows array with both hdr and footer present yields one
     * header-only item. Otherwise each summary row becomes one item with a fresh
     * InsuranceDetailsRow, and the row's nav string is stored as navString.
     */
    private static void addDataRow(ArrayList<InsuranceDetailsRowItem> out, InsuranceDetailsSummarySection[] input, Map<String, String> terminology, String rowType) {
        // validate we've got stuff to work with
        if (input == null || input.length == 0)
            return;
        for (InsuranceDetailsSummarySection item : input) {
            // The header-only item keeps the raw footer, whereas the per-row path below turns an
            // HTML footer into plain text.
            if (item.getRows().length == 0 && item.getHdr() != null && item.getFooter() != null) {
                InsuranceDetailsRowItem rowItem = new InsuranceDetailsRowItem();
                rowItem.hdr = item.getHdr();
                rowItem.footer = item.getFooter();
                rowItem.rowType = "summary";
                out.add(rowItem);
            }
            for (InsuranceDetailsSummaryRow row : item.getRows()) {
                //obtain glossary definition if the info key matches
                InsuranceDetailsRowItem rowItem = new InsuranceDetailsRowItem();
                rowItem.hdr = item.getHdr();
                // A null or empty footer leaves rowItem.footer null; otherwise Html.fromHtml
                // strips the markup, so "<b>Due</b>" becomes "Due".
                if (!TextUtils.isEmpty(item.getFooter()))
                    rowItem.footer = Html.fromHtml(item.getFooter()).toString();
                rowItem.row = new InsuranceDetailsRow();
                rowItem.row.setDtl1(row.getDtl1());
                rowItem.row.setDtl2(row.getDtl2());
                rowItem.row.setMn1(row.getMn1());
                rowItem.row.setMn2(row.getMn2());
                rowItem.row.setNavString(row.getNav());
                rowItem.row.setNavtitle(row.getNavtitle());
                rowItem.row.setActions(row.getActions());
                if (row.getInfo_dtl1() != null) {
                	 Logger.i("value of dtl1 = " + row.getInfo_dtl1());
                }
                // If gloss has the info key, its definition becomes glossaryDef and
                // glossaryDefTitle stays null; e.g. key "ded" with gloss {"ded": "Paid first"}
                // gives "Paid first". Without a match, the key itself and the info title are kept
                // instead.
                if(row.getInfo_dtl1()!=null && terminology!=null && terminology.containsKey(row.getInfo_dtl1().key)) {
               	 rowItem.glossaryDef = terminology.get(row.getInfo_dtl1().key);
                } else if(row.getInfo_dtl1()!=null) {
               	 rowItem.glossaryDef = row.getInfo_dtl1().key;
               	 rowItem.glossaryDefTitle = row.getInfo_dtl1().title;
                }
                rowItem.rowType = rowType;
                out.add(rowItem);
            }
        }
    }

    /**
     * Each row of a section becomes one item that shares the section's hdr, footer, totalPremium
     * and actions; the row object is reused, not copied. A section with null rows adds one
     * row-less item, but only when hdr, footer or totalPremium is non-empty. A section with an
     * empty rows array adds nothing.
     */
    private static void addSectionRow(ArrayList<InsuranceDetailsRowItem> out, InsuranceDetailsSection[] input, String rowType) {
        // validate we've got stuff to work with
        if (input == null || input.length == 0)
            return;
        for (InsuranceDetailsSection item : input) {
            if (item.getRows() != null) {
                for (InsuranceDetailsRow row : item.getRows()) {
                    InsuranceDetailsRowItem rowItem = new InsuranceDetailsRowItem();
                    rowItem.hdr = item.getHdr();
                    rowItem.footer = item.getFooter();
                    rowItem.totalPremium = item.getTotalPremium();
                    rowItem.rowType = rowType;
                    rowItem.actions = item.getActions();
                    rowItem.row = row;
                    out.add(rowItem);
                }
            } else {
                InsuranceDetailsRowItem rowItem = new InsuranceDetailsRowItem();
                rowItem.hdr = item.getHdr();
                rowItem.footer = item.getFooter();
                rowItem.totalPremium = item.getTotalPremium();
                rowItem.actions = item.getActions();
                rowItem.rowType = rowType;

                if (!TextUtils.isEmpty(rowItem.hdr) || !TextUtils.isEmpty(rowItem.footer) || !TextUtils.isEmpty(rowItem.totalPremium)) {
                    out.add(rowItem);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the Parcel constructor's read order; changing one side alone misreads every field
     * after the change.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hdr);
        dest.writeString(footer);
        dest.writeString(totalPremium);
        dest.writeString(rowType);
        dest.writeString(glossaryDef);
        dest.writeString(glossaryDefTitle);
        dest.writeParcelableArray(actions, flags);
        // 0 stands for true and 1 for false, matching the == 0 test on read.
        dest.writeByte((byte) ((isSubRow == true) ? 0 : 1));
        dest.writeByte((byte) ((isShowingDetails == true) ? 0 : 1));
        dest.writeParcelable(row, flags);
    }
}
