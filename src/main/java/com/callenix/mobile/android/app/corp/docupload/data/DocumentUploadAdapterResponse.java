/*
 * Holds the string fields of a document upload response and carries them across component
 * boundaries as a Parcel. The Parcel constructor reads the eight strings in exactly the order
 * writeToParcel writes them, so adding, removing or reordering a field means changing both lists
 * together. CREATOR rebuilds instances through that constructor.
 */
package com.callenix.mobile.android.app.corp.docupload.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentUploadAdapterResponse implements Parcelable {
	private String txnId;
	private String message;
	private String result;
	private String returnCode;
	private String  prtyInrcPartyId;
	private String prtyInrcPartyIdType;
	private String prtyInrcCreationThreadId;
	private String prtyInrcCreationPostId;
	
	public String getPrtyInrcCreationThreadId() {
		return prtyInrcCreationThreadId;
	}

	public String getPrtyInrcCreationPostId() {
		return prtyInrcCreationPostId;
	}

	public String getMessage(){
		return message;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Leaves every field null, so each getter returns null until the fields are filled some other
	 * way.
	 */
	public DocumentUploadAdapterResponse(){
		
	}
	
	/**
	 * Fields are read by position only: if this order differs from writeToParcel's, values land in
	 * the wrong fields.
	 */
	public DocumentUploadAdapterResponse(Parcel parcel) {
		txnId  = parcel.readString();
		message  = parcel.readString();
		result  = parcel.readString();
		returnCode  = parcel.readString();
		prtyInrcPartyId  = parcel.readString();
		prtyInrcPartyIdType  = parcel.readString();
		prtyInrcCreationThreadId  = parcel.readString();
		prtyInrcCreationPostId  = parcel.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(txnId);
		dest.writeString(message);
		dest.writeString(result);
		dest.writeString(returnCode);
		dest.writeString(prtyInrcPartyId);
		dest.writeString(prtyInrcPartyIdType);
		dest.writeString(prtyInrcCreationThreadId);
		dest.writeString(prtyInrcCreationPostId);
	}
	
	/**
	 * Android finds this static field by name when unparcelling; newArray supplies typed arrays of
	 * the requested size.
	 */
	public static Parcelable.Creator<DocumentUploadAdapterResponse> CREATOR = new Parcelable.Creator<DocumentUploadAdapterResponse>(){

		@Override
		public DocumentUploadAdapterResponse createFromParcel(Parcel source) {
			return new DocumentUploadAdapterResponse(source);
		}

		@Override
		public DocumentUploadAdapterResponse[] newArray(int size) {
			return new DocumentUploadAdapterResponse[size];
		}
	};
	
	
}
