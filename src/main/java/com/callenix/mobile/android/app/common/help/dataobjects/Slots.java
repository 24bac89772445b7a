/*
 * Holds the data of one slot, namely its name, surface meaning, literal, grounded meaning and
 * input mode, plus many SlotInfo references, each named after a specific slot. The SlotInfo fields
 * fall into groups by prefix: AS_, TF_, PB_, the Loan and InspcRentersPayBill pay-bill entries,
 * NAV_ACCOUNT, and the ungrouped INTENTION and account_search. The class is not Parcelable and has
 * no logic. Only INTENTION has a setter, so the class itself never assigns any other field. Every
 * field starts as null, and each getter returns null until a value has been put there.
 */
package com.callenix.mobile.android.app.common.help.dataobjects;

public class Slots
{
   private String slotName;
   private String surfaceMeaning;
   private String literal;
   private String groundedMeaning;
   private String inputMode;
   /**
    * Field names keep their exact spelling and case, such as INTENTION, account_search and
    * AS_Intent. Each getter name repeats that spelling after get.
    */
   private SlotInfo INTENTION;
   private SlotInfo account_search;
   private SlotInfo AS_ACCOUNT;
   private SlotInfo AS_AMTRANGE;
   private SlotInfo AS_CHKRANGE;
   private SlotInfo AS_DATERANGE;
   private SlotInfo AS_Intent;
   private SlotInfo AS_NUM_TXCC;
   private SlotInfo AS_TXACT;
   private SlotInfo AS_CATEGORY;
   /**
    * These are the TF_ slots: to account, from account, date, amount and transfer operation.
    */
   private SlotInfo TF_TO_ACCOUNT;
   private SlotInfo TF_FROM_ACCOUNT;
   private SlotInfo TF_DATE;
   private SlotInfo TF_AMOUNT;
   private SlotInfo TF_INTENT_TRANSFER_OP;
   /**
    * These are the PB_ slots: payee, account, date, amount and bill operation.
    */
   private SlotInfo PB_PAYEE;
   private SlotInfo PB_ACCOUNT;
   private SlotInfo PB_DATE;
   private SlotInfo PB_AMOUNT;
   private SlotInfo PB_INTENT_BILL_OP;
   /**
    * These are the pay-bill slots without a group prefix. Their getters follow the same pattern as
    * the others.
    */
   private SlotInfo LoanHEPayBill;
   private SlotInfo LoanMortgagePayBill;
   private SlotInfo LoanPersonalPayBill;
   private SlotInfo LoanPayBill;
   private SlotInfo InspcRentersPayBill;
   private SlotInfo NAV_ACCOUNT;

   /**
    * @return the slotName
    */
   public String getSlotName()
   {
      return slotName;
   }

   /**
    * @return the surfaceMeaning
    */
   public String getSurfaceMeaning()
   {
      return surfaceMeaning;
   }

   /**
    * @return the groundedMeaning
    */
   public String getGroundedMeaning()
   {
      return groundedMeaning;
   }

   /**
    * @return the inputMode
    */
   public String getInputMode()
   {
      return inputMode;
   }

   public String getLiteral()
   {
      return literal;
   }

   public SlotInfo getINTENTION()
   {
      return INTENTION;
   }

   /**
    * This is the only mutator in the class. It replaces the reference outright and accepts null.
    */
   public void setINTENTION(SlotInfo iNTENTION)
   {
      INTENTION = iNTENTION;
   }

   /**
    * The getter keeps the field's lowercase underscore spelling after get.
    */
   public SlotInfo getAccount_search()
   {
      return account_search;
   }

   public SlotInfo getAS_ACCOUNT()
   {
      return AS_ACCOUNT;
   }

   public SlotInfo getAS_AMTRANGE()
   {
      return AS_AMTRANGE;
   }

   public SlotInfo getAS_CHKRANGE()
   {
      return AS_CHKRANGE;
   }

   public SlotInfo getAS_DATERANGE()
   {
      return AS_DATERANGE;
   }

   public SlotInfo getAS_Intent()
   {
      return AS_Intent;
   }

   public SlotInfo getAS_NUM_TXCC()
   {
      return AS_NUM_TXCC;
   }

   public SlotInfo getAS_TXACT()
   {
      return AS_TXACT;
   }

   public SlotInfo getAS_CATEGORY()
   {
      return AS_CATEGORY;
   }

   public SlotInfo getTF_TO_ACCOUNT()
   {
      return TF_TO_ACCOUNT;
   }

   public SlotInfo getTF_FROM_ACCOUNT()
   {
      return TF_FROM_ACCOUNT;
   }

   public SlotInfo getTF_DATE()
   {
      return TF_DATE;
   }

   public SlotInfo getTF_AMOUNT()
   {
      return TF_AMOUNT;
   }

   public SlotInfo getTF_INTENT_TRANSFER_OP()
   {
      return TF_INTENT_TRANSFER_OP;
   }

   public SlotInfo getPB_ACCOUNT()
   {
      return PB_ACCOUNT;
   }

   public SlotInfo getPB_DATE()
   {
      return PB_DATE;
   }

   public SlotInfo getPB_PAYEE()
   {
      return PB_PAYEE;
   }

   public SlotInfo getPB_AMOUNT()
   {
      return PB_AMOUNT;
   }

   public SlotInfo getPB_INTENT_BILL_OP()
   {
      return PB_INTENT_BILL_OP;
   }

   public SlotInfo getInspcRentersPayBill()
   {
      return InspcRentersPayBill;
   }

   public SlotInfo getLoanHEPayBill()
   {
      return LoanHEPayBill;
   }

   public SlotInfo getLoanMortgagePayBill()
   {
      return LoanMortgagePayBill;
   }

   public SlotInfo getLoanPayBill()
   {
      return LoanPayBill;
   }

   public SlotInfo getLoanPersonalPayBill()
   {
      return LoanPersonalPayBill;
   }

   /**
    * Like every other SlotInfo getter, this returns null when NAV_ACCOUNT was never set.
    */
   public SlotInfo getNAV_ACCOUNT()
   {
      return NAV_ACCOUNT;
   }
}
