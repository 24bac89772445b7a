/*
 * Holds one payee contact for a P2P payment, together with the sender's chosen funding account,
 * amount and memo, and passes them between components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order. That order is three name and
 * contact strings, the nested P2PCountryDO, the payment type, six selected-account strings, then
 * amount, memo and two display strings. The phone and email lists can be set but are not in that
 * sequence, so an object rebuilt from a parcel has them null.
 */
package com.callenix.mobile.android.app.eft.p2p.dataobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable data object that stores a contact for a P2P payment.
 */
public class P2PContactDO implements Parcelable {

	private String firstName;
	private String lastName;
	private String contactInfo;
	/**
	 * Starts as an empty string, so a new object reports "" until setPaymentType is called; a null
	 * written to a parcel reads back as null.
	 */
	private String _paymentType = "";

	private List<String> _phoneNumbers;
	private List<String> _emailAddresses;
	private P2PCountryDO _country;

	private String _selectedAccountName;
	private String _selectedDisplayAccountNumber;
	private String _selectedAccountNumber;
	private String _selectedAccountTypeCD;
	private String _selectedTransferRtn;
	private String _selectedFundMovementFlag;

	private String _amount;
	private String _memo;
	private String _selectedAccountDisplayName;
	private String _selectedAccountDisplayBalance;
	
	public P2PContactDO() {

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; a new field must go into the
	 * same position in both methods.
	 */
	public P2PContactDO(Parcel in) {
		firstName = in.readString();
		lastName = in.readString();
		contactInfo = in.readString();
		// P2PCountryDO's class loader is used so its CREATOR can be found; a null country written
		// by writeParcelable reads back as null.
		_country = in.readParcelable(P2PCountryDO.class.getClassLoader());
		_paymentType = in.readString();

		_selectedAccountName = in.readString();
		_selectedDisplayAccountNumber = in.readString();
		_selectedAccountNumber = in.readString();
		_selectedAccountTypeCD = in.readString();
		_selectedTransferRtn = in.readString();
		_selectedFundMovementFlag = in.readString();

		_amount = in.readString();
		_memo = in.readString();
		_selectedAccountDisplayName = in.readString();
		_selectedAccountDisplayBalance = in.readString();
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

	public String getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}

	public P2PCountryDO getCountry() {
		return _country;
	}

	public void setCountry(P2PCountryDO country) {
		this._country = country;
	}

	public String getPaymentType() {
		return _paymentType;
	}

	public void setPaymentType(String p_paymentType) {
		this._paymentType = p_paymentType;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through this object.
	 */
	public void setPhoneNumbers(List<String> p_phoneNumbers) {
		_phoneNumbers = p_phoneNumbers;
	}

	public void setEmailAddresses(List<String> p_emailAddresses) {
		_emailAddresses = p_emailAddresses;
	}

	/**
	 * contactInfo appears under the label ContactType; the lists, the display fields, the type and
	 * routing codes and the fund movement flag are left out.
	 */
	public String toString() {
		// A null country is shown as "null".
		return "FirstName = " + firstName + "\nLastName = " + lastName + "\nContactType = " + contactInfo + "\nCountry = " + _country
				+ "\nPayment Type = " + _paymentType + "\nSelected Account Name = " + _selectedAccountName + "\nSelected Account Number = "
				+ _selectedAccountNumber + "\nAmount = " + _amount + "\nMemo = " + _memo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {

		out.writeString(firstName);
		out.writeString(lastName);
		out.writeString(contactInfo);
		// The nested country is written with flags 0, and the flags argument of this method is not
		// used.
		out.writeParcelable(_country, 0);
		out.writeString(_paymentType);

		out.writeString(_selectedAccountName);
		out.writeString(_selectedDisplayAccountNumber);
		out.writeString(_selectedAccountNumber);
		out.writeString(_selectedAccountTypeCD);
		out.writeString(_selectedTransferRtn);
		out.writeString(_selectedFundMovementFlag);

		out.writeString(_amount);
		out.writeString(_memo);
		out.writeString(_selectedAccountDisplayName);
		out.writeString(_selectedAccountDisplayBalance);
	}

	/**
	 * Android uses this static CREATOR to rebuild objects from a parcel; it delegates to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<P2PContactDO> CREATOR = new Parcelable.Creator<P2PContactDO>() {
		public P2PContactDO createFromParcel(Parcel in) {
			return new P2PContactDO(in);
		}

		public P2PContactDO[] newArray(int size) {
			return new P2PContactDO[size];
		}
	};
}
