/*
 * Holds the input for one Send Money transfer: the recipient's name and contact lists, the amount
 * with its limit and two verification flags, the from and to account fields, and extra strings
 * such as a photo URI and a digest. Screens fill it through setters and pass it between components
 * as a Parcelable. writeToParcel and the Parcel constructor must process the fields in the same
 * order and with the same types. setAmount normalizes the amount text, and getContactInfo returns
 * one contact value chosen from the two lists.
 */
package com.callenix.mobile.android.app.eft.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable data object holding the details of a Send Money transfer
 */
public class SendMoneyDetailsDO implements Parcelable {

    /**
     * Android finds this field by the name CREATOR to unparcel instances; it calls the Parcel
     * constructor and newArray allocates an empty typed array.
     */
    public static final Parcelable.Creator<SendMoneyDetailsDO> CREATOR = new Parcelable.Creator<SendMoneyDetailsDO>() {
        public SendMoneyDetailsDO createFromParcel(Parcel in) {
            return new SendMoneyDetailsDO(in);
        }

        public SendMoneyDetailsDO[] newArray(int size) {
            return new SendMoneyDetailsDO[size];
        }
    };

    /**
     * Default limit used by the no-argument constructor and by setAmountLimit() with no argument;
     * the Parcel constructor instead takes whatever limit was written.
     */
    public static final Double DEFAULT_AMOUNT_LIMIT = 120.00;

    private String firstName;
    private String lastName;
    private List<String> emailAddresses;
    private List<String> phoneNumbers ;
    /**
     * This initial "0.0" does not pass through setAmount, so it keeps one decimal digit until
     * setAmount is called.
     */
    private String amount = "0.0";
    /**
     * amountLimit is never null under the shown code: the initializer, both setters and the Parcel
     * constructor all assign a value, and writeToParcel relies on this when it unboxes the Double.
     */
    private Double amountLimit = DEFAULT_AMOUNT_LIMIT;

    /*
     * Amount status flags
     */
    private boolean amountRangeVerified;
    /**
     * Both flags start false and change only through their setters; they are parcelled together as
     * one two-element boolean array.
     */
    private boolean amountBalVerified;

    private String memo = "";
    private String FTfrmAcctnNbr;
    private String FTfrmAcctnTypeCd;
    private String FTfrmTrnfrRtn;
    private String FTtoAcctnNbr;
    private String FTtoAcctnTypeCd;
    private String FTtoTrnfrRtn;
    private String FTprcessngTrfnrDt;
    /**
     * Starts at 3 until setProcessType is called and is parcelled as an int.
     */
    private int processType = 3;
    private String FTfndMvmntFlg;
    private String EncryptedFTacctnNbr;
    private String FTacctBal;
    private String photoUri;
    private boolean FTisUsaaSavingsAcct;
    private String depositoryAgreementURL;
    private String Rdigest;


    /**
     * @return the rdigest
     */
    public String getRdigest() {
        return Rdigest;
    }

    /**
     * @param rdigest the rdigest to set
     */
    public void setRdigest(String rdigest) {
        Rdigest = rdigest;
    }

    /**
     * @return the first e-mail address, else the first phone number, else an empty string
     */
    public String getContactInfo() {
        // Email takes priority over phone. For example, with a null or empty email list and a
        // phone list holding one number, that number is returned; with both lists null or empty
        // the result is "".
        if (emailAddresses != null && emailAddresses.size() > 0) {
            return emailAddresses.get(0);
        } else if (phoneNumbers != null && phoneNumbers.size() > 0) {
            return phoneNumbers.get(0);
        }else {
            return "";
        }

    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public List<String> getEmailAddresses() {
        return emailAddresses;
    }

    public void setEmailAddresses(List<String> addresses) {
        this.emailAddresses = addresses;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<String> phoneNumber) {
        this.phoneNumbers = phoneNumber;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        // A null or empty input is replaced by "0.0", which the check below then pads, so the
        // stored value is "0.00".
        if (StringFunctions.isNullOrEmpty(amount))
            amount = "0.0";
        // Pads only when the first dot is followed by exactly one character: "12.5" has its dot at
        // index 2 and length 4, so it becomes "12.50"; "12" has no dot and "12.50" has its dot at
        // index 2, not 3, so both are stored unchanged.
        if ((amount.indexOf(".") > -1) && (amount.indexOf(".") == (amount.length() - 2))) {
            amount += "0";
        }
        this.amount = amount;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getFTfrmAcctnNbr() {
        return FTfrmAcctnNbr;
    }

    public void setFTfrmAcctnNbr(String fTfrmAcctnNbr) {
        this.FTfrmAcctnNbr = fTfrmAcctnNbr;
    }

    public String getFTfrmAcctnTypeCd() {
        return FTfrmAcctnTypeCd;
    }

    public void setFTfrmAcctnTypeCd(String fTfrmAcctnTypeCd) {
        this.FTfrmAcctnTypeCd = fTfrmAcctnTypeCd;
    }

    public String getFTfrmTrnfrRtn() {
        return FTfrmTrnfrRtn;
    }

    public void setFTfrmTrnfrRtn(String fTfrmTrnfrRtn) {
        this.FTfrmTrnfrRtn = fTfrmTrnfrRtn;
    }

    public String getFTtoAcctnNbr() {
        return FTtoAcctnNbr;
    }

    public void setFTtoAcctnNbr(String fTtoAcctnNbr) {
        this.FTtoAcctnNbr = fTtoAcctnNbr;
    }

    public String getFTtoAcctnTypeCd() {
        return FTtoAcctnTypeCd;
    }

    public void setFTtoAcctnTypeCd(String fTtoAcctnTypeCd) {
        this.FTtoAcctnTypeCd = fTtoAcctnTypeCd;
    }

    public String getFTtoTrnfrRtn() {
        return FTtoTrnfrRtn;
    }

    public void setFTtoTrnfrRtn(String fTtoTrnfrRtn) {
        this.FTtoTrnfrRtn = fTtoTrnfrRtn;
    }

    public String getFTprcessngTrfnrDt() {
        return FTprcessngTrfnrDt;
    }

    public void setFTprcessngTrfnrDt(String fTprcessngTrfnrDt) {
        this.FTprcessngTrfnrDt = fTprcessngTrfnrDt;
    }

    /**
     * @param type the processType to set
     */
    public void setProcessType(int type) {
        processType = type;
    }

    /**
     * @return the processType
     */
    public int getProcessType() {
        return processType;
    }

    /**
     * @param fTfndMvmntFlg the fTfndMvmntFlg to set
     */
    public void setFTfndMvmntFlg(String fTfndMvmntFlg) {
        this.FTfndMvmntFlg = fTfndMvmntFlg;
    }

    /**
     * @return the fTfndMvmntFlg
     */
    public String getFTfndMvmntFlg() {
        return FTfndMvmntFlg;
    }

    /**
     * Set the encrypted account number
     * 
     * @param acctnNbr
     */
    public void setEncryptedFTacctnNbr(String acctnNbr) {
        EncryptedFTacctnNbr = acctnNbr;
    }

    /**
     * @return the EncryptedFTacctnNbr
     */
    public String getEncryptedFTacctnNbr() {
        return EncryptedFTacctnNbr;
    }

    /**
     * @param amountLimitStr the amountLimit to set
     */
    public void setAmountLimit(String amountLimitStr) {
        // Double.parseDouble throws NumberFormatException on text that is not a number and
        // NullPointerException on null, and the old limit is kept in both cases.
        this.amountLimit = Double.parseDouble(amountLimitStr);
    }

    /**
     * @return the amountLimit
     */
    public Double getAmountLimit() {
        return amountLimit;
    }

    /**
     * @param fTacctBal the fTacctBal to set
     */
    public void setFTacctBal(String fTacctBal) {
        this.FTacctBal = fTacctBal;
    }

    /**
     * @return the fTacctBal
     */
    public String getFTacctBal() {
        return FTacctBal;
    }

    /**
     * @param amountRangeVerified the amountRangeVerified to set
     */
    public void setAmountRangeVerified(boolean amountRangeVerified) {
        this.amountRangeVerified = amountRangeVerified;
    }

    /**
     * @return the amountRangeVerified
     */
    public boolean isAmountRangeVerified() {
        return amountRangeVerified;
    }

    /**
     * @param amountBalVerified the amountBalVerified to set
     */
    public void setAmountBalVerified(boolean amountBalVerified) {
        this.amountBalVerified = amountBalVerified;
    }

    /**
     * @return the amountBalVerified
     */
    public boolean isAmountBalVerified() {
        return amountBalVerified;
    }

    /**
     * @return the photoUri
     */
    public String getPhotoUri() {
        return photoUri;
    }

    /**
     * @param photoUri the photoUri to set
     */
    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    /**
     * A new instance starts with the default limit, an amount of "0.0", an empty memo and process
     * type 3.
     */
    public SendMoneyDetailsDO() {
        amountLimit = DEFAULT_AMOUNT_LIMIT;
    }

    /**
     * Resets the amount limit to the default
     */
    public void setAmountLimit() {
        // Puts the limit back to DEFAULT_AMOUNT_LIMIT after an earlier setAmountLimit(String).
        amountLimit = DEFAULT_AMOUNT_LIMIT;
    }

    /**
     * @return the fTisUsaaSavingsAcct
     */
    public boolean isFTisUsaaSavingsAcct() {
        return FTisUsaaSavingsAcct;
    }

    /**
     * @param isUsaaSavings the fTisUsaaSavingsAcct to set
     */
    public void setFTisUsaaSavingsAcct(boolean isUsaaSavings) {
        FTisUsaaSavingsAcct = isUsaaSavings;
    }

    /**
     * @return the depositoryAgreementURL
     */
    public String getDepositoryAgreementURL() {
        return depositoryAgreementURL;
    }

    /**
     * @param depositoryAgreementURL the depositoryAgreementURL to set
     */
    public void setDepositoryAgreementURL(String depositoryAgreementURL) {
        this.depositoryAgreementURL = depositoryAgreementURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order and type of each write here must match the reads in the Parcel constructor,
        // since the Parcel keeps no field names.
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeList(emailAddresses);
        dest.writeList(phoneNumbers);
        dest.writeString(amount);
        dest.writeDouble(amountLimit);
        // The two amount flags go out as one boolean array, and the reader allocates an array of
        // the same length, two.
        dest.writeBooleanArray(new boolean[] { amountRangeVerified, amountBalVerified });
        dest.writeString(memo);
        dest.writeString(FTfrmAcctnNbr);
        dest.writeString(FTfrmAcctnTypeCd);
        dest.writeString(FTfrmTrnfrRtn);
        dest.writeString(FTtoAcctnNbr);
        dest.writeString(FTtoAcctnTypeCd);
        dest.writeString(FTtoTrnfrRtn);
        dest.writeString(FTprcessngTrfnrDt);
        dest.writeInt(processType);
        dest.writeString(FTfndMvmntFlg);
        dest.writeString(EncryptedFTacctnNbr);
        dest.writeString(FTacctBal);
        dest.writeString(photoUri);
        // The boolean is written as one byte, 1 for true and 0 for false, and the reader turns it
        // back into a boolean by comparing with 1.
        dest.writeByte((byte) (FTisUsaaSavingsAcct ? 1 : 0));
        dest.writeString(depositoryAgreementURL);
        dest.writeString(Rdigest);
    }

    public SendMoneyDetailsDO(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        // The lists are read into new ArrayLists, so after unparcelling both list fields are
        // non-null even though the setters also accept null.
        emailAddresses = new ArrayList<String>();
        in.readList(emailAddresses, null);
        phoneNumbers = new ArrayList<String>();
        in.readList(phoneNumbers, null);
        amount = in.readString();
        amountLimit = in.readDouble();
        // Reads both flags in the same order they were packed: range check first, balance check
        // second.
        boolean[] booleans = new boolean[2];
        in.readBooleanArray(booleans);
        amountRangeVerified = booleans[0];
        amountBalVerified = booleans[1];
        memo = in.readString();
        FTfrmAcctnNbr = in.readString();
        FTfrmAcctnTypeCd = in.readString();
        FTfrmTrnfrRtn = in.readString();
        FTtoAcctnNbr = in.readString();
        FTtoAcctnTypeCd = in.readString();
        FTtoTrnfrRtn = in.readString();
        FTprcessngTrfnrDt = in.readString();
        processType = in.readInt();
        FTfndMvmntFlg = in.readString();
        EncryptedFTacctnNbr = in.readString();
        FTacctBal = in.readString();
        photoUri = in.readString();
        // Any byte other than 1 gives false, which matches the 1 or 0 that writeToParcel writes.
        FTisUsaaSavingsAcct = (in.readByte() == 1 ? true : false);
        depositoryAgreementURL = in.readString();
        Rdigest = in.readString();
    }

}
