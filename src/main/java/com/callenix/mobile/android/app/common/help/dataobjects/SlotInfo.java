/*
 * Holds one groundedMeaning string for a slot, with a plain getter and setter and no other logic.
 */
package com.callenix.mobile.android.app.common.help.dataobjects;

public class SlotInfo
{
   private String groundedMeaning;

   /**
    * @return the groundedMeaning
    */
   public String getGroundedMeaning()
   {
      return groundedMeaning;
   }

   public void setGroundedMeaning(String groundedMeaning)
   {
      this.groundedMeaning = groundedMeaning;
   }
}
