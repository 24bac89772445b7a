/*
 * Represents one search result row as a set of strings plus one flag, and flattens it to a Parcel.
 * The optional nested AdditionalData is written inline after a presence byte rather than as a
 * separate Parcelable, so the outer constructor reads its two strings directly. The write order in
 * writeToParcel and the read order in the Parcel constructor must stay identical.
 */
package com.callenix.mobile.android.app.common.help.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResults implements Parcelable
{

   private String date;
   private String descriptionLine1;
   private String descriptionLine2;
   private String amount;
   private String balance;
   private String categoryName;
   private boolean isPFMTransaction;
   private String status;
   private String accountIndex;
   private String accountName;
   private String transCode;
   private String transactionType;
   private AdditionalData additionalData;

   public AdditionalData getAdditionalData()
   {
      return additionalData;
   }

   /**
    * Because this is an inner class, each instance needs an enclosing SearchResults. It has no
    * CREATOR, so it is rebuilt only by the outer constructor.
    */
   public class AdditionalData implements Parcelable
   {

      private String checkImageUrl;
      private String secondsSinceEpoch;

      public String getCheckImageUrl()
      {
         return checkImageUrl;
      }

      @Override
      public int describeContents()
      {
         return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags)
      {
         // The order here, checkImageUrl then secondsSinceEpoch, must match the two reads in the
         // SearchResults constructor.
         dest.writeString(checkImageUrl);
         dest.writeString(secondsSinceEpoch);
      }
   }

   public String getDate()
   {
      return date;
   }

   public String getDescriptionLine1()
   {
      return descriptionLine1;
   }

   public String getDescriptionLine2()
   {
      return descriptionLine2;
   }

   public String getAmount()
   {
      return amount;
   }

   public String getAccountName()
   {
      return accountName;
   }

   public SearchResults(Parcel in)
   {
      date = in.readString();
      descriptionLine1 = in.readString();
      descriptionLine2 = in.readString();
      amount = in.readString();
      balance = in.readString();
      categoryName = in.readString();
      isPFMTransaction = (in.readByte() != 0);
      status = in.readString();
      accountIndex = in.readString();
      accountName = in.readString();
      transCode = in.readString();
      transactionType = in.readString();
      // A non-zero presence byte means two more strings follow for additionalData; otherwise
      // additionalData stays null.
      if (in.readByte() != 0)
      {
         additionalData = new AdditionalData();
         additionalData.checkImageUrl = in.readString();
         additionalData.secondsSinceEpoch = in.readString();
      }
   }

   /**
    * Leaves all fields null and isPFMTransaction false.
    */
   public SearchResults()
   {
   }

   @Override
   public int describeContents()
   {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
      dest.writeString(date);
      dest.writeString(descriptionLine1);
      dest.writeString(descriptionLine2);
      dest.writeString(amount);
      dest.writeString(balance);
      dest.writeString(categoryName);
      dest.writeByte((byte) (isPFMTransaction ? 1 : 0));
      dest.writeString(status);
      dest.writeString(accountIndex);
      dest.writeString(accountName);
      dest.writeString(transCode);
      dest.writeString(transactionType);
      // The presence byte is written first so the reader knows whether the nested strings follow;
      // when additionalData is null, only the 0 byte is written.
      dest.writeByte((byte) (additionalData != null ? 1 : 0));
      if (additionalData != null)
      {
         additionalData.writeToParcel(dest, flags);
      }
   }

   /**
    * Android uses this CREATOR to rebuild SearchResults, including the elements that Parms reads
    * with readParcelableArray.
    */
   public static final Parcelable.Creator<SearchResults> CREATOR = new Parcelable.Creator<SearchResults>()
   {
      @Override
      public SearchResults createFromParcel(Parcel source)
      {
         return new SearchResults(source);
      }

      @Override
      public SearchResults[] newArray(int size)
      {
         return new SearchResults[size];
      }
   };
}
