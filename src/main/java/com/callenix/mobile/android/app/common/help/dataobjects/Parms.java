/*
 * Holds the parameter values of one help response and moves them across Android Parcel boundaries.
 * The single piece of shared state is the field order: writeToParcel writes every field in a fixed
 * sequence, and the Parcel constructor reads them back in exactly that sequence. Any field that is
 * added, removed or moved must change in both places, or every later value will be read from the
 * wrong position. Nested prompts, options, additionalData, searchResults and loadMoreInfo are
 * written as Parcelables with their class names, so reading them needs the matching class loader.
 * Only amount and date can be changed after construction.
 */
package com.callenix.mobile.android.app.common.help.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Most fields are exposed only through getters; title, isPfmEnabled, accountBalance, changedValue
 * and several others take part only in parceling.
 */
public class Parms implements Parcelable
{
   private Prompt prompts;
   private Options[] options;
   private String dataSourceIndicator;
   private String acctNickName;
   private int cavType;
   private String acctDefaultName;
   private String acctNumber;
   private AdditionalData additionalData;
   private boolean isPfmEnabled;
   private String currBalance;
   private String amount;
   private String date;
   private String toAccountKey;
   private String fromAccountKey;
   private String accountBalance;
   private String acctNum;
   private String billName;
   private boolean changedValue;
   private int adInvalidFundingAccount;
   private String minAmountDue;
   private String notifMain;
   private String payeeKey;
   private String statementBalance;
   private String agent;
   private String groundedMeaning;
   private String title;
   private SearchResults[] searchResults;
   private String[] summary;
   private ASLoadMore loadMoreInfo;

   public SearchResults[] getSearchResults()
   {
      return searchResults;
   }

   public String getAgent()
   {
      return agent;
   }

   /**
    * @return the prompts
    */
   public Prompt getPrompts()
   {
      return prompts;
   }

   /**
    * @return the options
    */
   public Options[] getOptions()
   {
      return options;
   }

   /**
    * @return the dataSourceIndicator
    */
   public String getDataSourceIndicator()
   {
      return dataSourceIndicator;
   }

   /**
    * @return the acctNickName
    */
   public String getAcctNickName()
   {
      return acctNickName;
   }

   /**
    * @return the cavType
    */
   public int getCavType()
   {
      return cavType;
   }

   /**
    * @return the acctDefaultName
    */
   public String getAcctDefaultName()
   {
      return acctDefaultName;
   }

   /**
    * @return the acctNumber
    */
   public String getAcctNumber()
   {
      return acctNumber;
   }

   /**
    * @return the additionalData
    */
   public AdditionalData getAdditionalData()
   {
      return additionalData;
   }

   /**
    * @return the currBalance
    */
   public String getCurrBalance()
   {
      return currBalance;
   }

   /**
    * @return the amount
    */
   public String getAmount()
   {
      return amount;
   }

   /**
    * @param amount
    *           the amount to set
    */
   public void setAmount(String amount)
   {
      this.amount = amount;
   }

   /**
    * @return the date
    */
   public String getDate()
   {
      return date;
   }

   /**
    * @param date
    *           the date to set
    */
   public void setDate(String date)
   {
      this.date = date;
   }

   /**
    * @return the toAccountKey
    */
   public String getToAccountKey()
   {
      return toAccountKey;
   }

   /**
    * @return the fromAccountKey
    */
   public String getFromAccountKey()
   {
      return fromAccountKey;
   }

   public String getAcctNum()
   {
      return acctNum;
   }

   public String getBillName()
   {
      return billName;
   }

   public String getPayeeKey()
   {
      return payeeKey;
   }

   /**
    * Rebuilds an instance from a Parcel by reading in the same order that writeToParcel wrote,
    * starting with title and ending with loadMoreInfo.
    */
   public Parms(Parcel in)
   {
      title = in.readString();
      // The Prompt class loader lets the framework find the class named in the parcel; if null was
      // written, null comes back.
      prompts = in.readParcelable(Prompt.class.getClassLoader());
      // readParcelableArray yields Parcelable[], so copy into a typed array
      Object[] temp = in.readParcelableArray(Options.class.getClassLoader());
      // A null array written by writeParcelableArray reads back as null, so options stays null;
      // otherwise the elements are copied into a typed array, e.g. 3 entries give an Options[3],
      // and a non-Options element would throw ArrayStoreException.
      if (temp != null)
         options = Arrays.copyOf(temp, temp.length, Options[].class);
      dataSourceIndicator = in.readString();
      acctNickName = in.readString();
      cavType = in.readInt();
      acctDefaultName = in.readString();
      acctNumber = in.readString();
      additionalData = in.readParcelable(AdditionalData.class.getClassLoader());
      // Booleans travel as one byte, and any non-zero value reads as true.
      isPfmEnabled = (in.readByte() != 0);
      currBalance = in.readString();
      amount = in.readString();
      date = in.readString();
      toAccountKey = in.readString();
      fromAccountKey = in.readString();
      accountBalance = in.readString();
      acctNum = in.readString();
      billName = in.readString();
      changedValue = (in.readByte() != 0);
      adInvalidFundingAccount = in.readInt();
      minAmountDue = in.readString();
      notifMain = in.readString();
      payeeKey = in.readString();
      statementBalance = in.readString();
      agent = in.readString();
      groundedMeaning = in.readString();
      // This uses the same null check and typed copy as options, so a null searchResults array
      // survives the round trip as null.
      Object[] searchTemp = in.readParcelableArray(SearchResults.class
            .getClassLoader());
      if (searchTemp != null)
         searchResults = Arrays.copyOf(searchTemp, searchTemp.length,
               SearchResults[].class);
      // This yields null when a null array was written, or a new String[] otherwise.
      summary = in.createStringArray();
      loadMoreInfo = in.readParcelable(ASLoadMore.class.getClassLoader());
   }

   /**
    * Leaves every field at its default: null references, 0 for cavType and
    * adInvalidFundingAccount, and false for both booleans.
    */
   public Parms()
   {
   }

   /*
    * (non-Javadoc)
    * 
    * @see android.os.Parcelable#describeContents()
    */
   @Override
   public int describeContents()
   {
      // A value of 0 means that no file descriptors are part of the flattened data.
      return 0;
   }

   /*
    * (non-Javadoc)
    * 
    * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
    */
   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
      dest.writeString(title);
      // Nested Parcelables get flags 0 rather than the caller's flags.
      dest.writeParcelable(prompts, 0);
      dest.writeParcelableArray(options, 0);
      dest.writeString(dataSourceIndicator);
      dest.writeString(acctNickName);
      dest.writeInt(cavType);
      dest.writeString(acctDefaultName);
      dest.writeString(acctNumber);
      dest.writeParcelable(additionalData, 0);
      // This writes 1 for true and 0 for false, matching the byte check in the constructor.
      dest.writeByte((byte) (isPfmEnabled ? 1 : 0));
      dest.writeString(currBalance);
      dest.writeString(amount);
      dest.writeString(date);
      dest.writeString(toAccountKey);
      dest.writeString(fromAccountKey);
      dest.writeString(accountBalance);
      dest.writeString(acctNum);
      dest.writeString(billName);
      dest.writeByte((byte) (changedValue ? 1 : 0));
      dest.writeInt(adInvalidFundingAccount);
      dest.writeString(minAmountDue);
      dest.writeString(notifMain);
      dest.writeString(payeeKey);
      dest.writeString(statementBalance);
      dest.writeString(agent);
      dest.writeString(groundedMeaning);
      // Each element is written with its class name through SearchResults.writeToParcel, so the
      // constructor must read it at this same point in the order.
      dest.writeParcelableArray(searchResults, 0);
      dest.writeStringArray(summary);
      dest.writeParcelable(loadMoreInfo, 0);
   }

   /**
    * Android finds this public static field by the name CREATOR to rebuild Parms objects from a
    * Parcel.
    */
   public static final Parcelable.Creator<Parms> CREATOR = new Parcelable.Creator<Parms>()
   {
      @Override
      public Parms createFromParcel(Parcel source)
      {
         return new Parms(source);
      }

      @Override
      public Parms[] newArray(int size)
      {
         // Returns an array of the requested size with every slot still null.
         return new Parms[size];
      }
   };

}
