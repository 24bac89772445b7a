/*
 * Carries an answer string and its Prompt across Parcel boundaries. writeToParcel writes ans and
 * then prompts, and the Parcel constructor reads them back in that order, so the two must change
 * together.
 */
package com.callenix.mobile.android.app.common.help.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class UsaaQNAResponse implements Parcelable

{
   private String ans;
   private Prompt prompts;

   /**
    * @return the ans
    */
   public String getAns()
   {
      return ans;
   }

   public UsaaQNAResponse(Parcel in)
   {
      ans = in.readString();
      // The Prompt class loader is needed to resolve the class named in the parcel; a null prompt
      // reads back as null.
      prompts = in.readParcelable(Prompt.class.getClassLoader());
   }

   @Override
   public int describeContents()
   {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
      dest.writeString(ans);
      dest.writeParcelable(prompts, 0);
   }

   public static final Parcelable.Creator<UsaaQNAResponse> CREATOR = new Parcelable.Creator<UsaaQNAResponse>()
   {
      @Override
      public UsaaQNAResponse createFromParcel(Parcel source)
      {
         return new UsaaQNAResponse(source);
      }

      @Override
      public UsaaQNAResponse[] newArray(int size)
      {
         return new UsaaQNAResponse[size];
      }
   };
}
