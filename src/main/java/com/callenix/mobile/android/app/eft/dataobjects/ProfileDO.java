package com.callenix.mobile.android.app.eft.dataobjects;

import java.io.Serializable;

/**
 * Profile data object
 */
public class ProfileDO implements Serializable {
     
    /**
     * This fixed serialVersionUID lets serialized ProfileDO objects still be read after the class
     * changes. Changing the value makes previously serialized objects fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -9220984407785408214L;
    /**
     * Every field stays null until its setter is called, so callers must handle null from any
     * getter.
     */
    private String memberFirstName;
    private String memberLastName;
    /**
     * Default Java serialization also writes the three nested objects. Each one needs to stay
     * Serializable, or serializing a profile throws NotSerializableException.
     */
    private MemberEmailId memberEmailId;
    private PrimaryPhoneNumber primaryPhoneNumber;
    private SecondaryPhoneNumber secondaryPhoneNumber;

    /**
     * @return the memberFirstName
     */
    public String getMemberFirstName() {
        return memberFirstName;
    }
    
    /**
     * @param memberFirstName the memberFirstName to set
     */
    public void setMemberFirstName(String memberFirstName) {
        this.memberFirstName = memberFirstName;
    }
    
    /**
     * @return the memberLastName
     */
    public String getMemberLastName() {
        return memberLastName;
    }
    
    /**
     * @param memberLastName the memberLastName to set
     */
    public void setMemberLastName(String memberLastName) {
        this.memberLastName = memberLastName;
    }
    
    /**
     * @return the memberEmailId
     */
    public MemberEmailId getMemberEmailId() {
        return memberEmailId;
    }
    
    /**
     * @param memberEmailId the memberEmailId to set
     */
    public void setMemberEmailId(MemberEmailId memberEmailId) {
        this.memberEmailId = memberEmailId;
    }
    
    /**
     * @return the primaryPhoneNumber
     */
    public PrimaryPhoneNumber getPrimaryPhoneNumber() {
        return primaryPhoneNumber;
    }
    
    /**
     * @param primaryPhoneNumber the primaryPhoneNumber to set
     */
    public void setPrimaryPhoneNumber(PrimaryPhoneNumber primaryPhoneNumber) {
        this.primaryPhoneNumber = primaryPhoneNumber;
    }
    
    /**
     * @return the secondaryPhoneNumber
     */
    public SecondaryPhoneNumber getSecondaryPhoneNumber() {
        return secondaryPhoneNumber;
    }
    
    /**
     * @param secondaryPhoneNumber the secondaryPhoneNumber to set
     */
    public void setSecondaryPhoneNumber(SecondaryPhoneNumber secondaryPhoneNumber) {
        this.secondaryPhoneNumber = secondaryPhoneNumber;
    }
    
    /**
     * Inner class for member's email
     */
    public static class MemberEmailId implements Serializable {
        
        /**
         * This class has its own serialVersionUID, so its serialized form is versioned separately
         * from ProfileDO's.
         */
        private static final long serialVersionUID = 3130527416040876064L;
        /**
         * Default serialization matches stored values by field name. Renaming these capitalized
         * fields drops their values when older serialized objects are read.
         */
        private String PrimaryEMailAddress;
        private String SecondaryEMailAddress;
        
        /**
         * @return the primaryEMailAddress
         */
        public String getPrimaryEMailAddress() {
            return PrimaryEMailAddress;
        }
        
        /**
         * @param primaryEMailAddress the primaryEMailAddress to set
         */
        public void setPrimaryEMailAddress(String primaryEMailAddress) {
            PrimaryEMailAddress = primaryEMailAddress;
        }
        
        /**
         * @return the secondaryEMailAddress
         */
        public String getSecondaryEMailAddress() {
            return SecondaryEMailAddress;
        }
        
        /**
         * @param secondaryEMailAddress the secondaryEMailAddress to set
         */
        public void setSecondaryEMailAddress(String secondaryEMailAddress) {
            SecondaryEMailAddress = secondaryEMailAddress;
        }

    }
    
    /**
     * Inner class for primary phone number
     */
    public static class PrimaryPhoneNumber implements Serializable {
        
        private static final long serialVersionUID = -6685904754615250727L;
        /**
         * All three numbers are independent and may each be null. Nothing here picks a preferred
         * number.
         */
        private String PrimaryHomePhone;
        private String PrimaryCellPhone;
        private String PrimaryWorkPhone;
        
        /**
         * @return the primaryHomePhone
         */
        public String getPrimaryHomePhone() {
            return PrimaryHomePhone;
        }
        
        /**
         * @param primaryHomePhone the primaryHomePhone to set
         */
        public void setPrimaryHomePhone(String primaryHomePhone) {
            PrimaryHomePhone = primaryHomePhone;
        }
        
        /**
         * @return the primaryCellPhone
         */
        public String getPrimaryCellPhone() {
            return PrimaryCellPhone;
        }
        
        /**
         * @param primaryCellPhone the primaryCellPhone to set
         */
        public void setPrimaryCellPhone(String primaryCellPhone) {
            PrimaryCellPhone = primaryCellPhone;
        }
        
        /**
         * @return the primaryWorkPhone
         */
        public String getPrimaryWorkPhone() {
            return PrimaryWorkPhone;
        }
        
        /**
         * @param primaryWorkPhone the primaryWorkPhone to set
         */
        public void setPrimaryWorkPhone(String primaryWorkPhone) {
            PrimaryWorkPhone = primaryWorkPhone;
        }
    }
    
    /**
     * Inner class for secondary phone number
     */
    public static class SecondaryPhoneNumber implements Serializable {
        
        /**
         * This class has its own version ID. Changing it breaks reading previously serialized
         * SecondaryPhoneNumber objects.
         */
        private static final long serialVersionUID = 441482177457497463L;
        /**
         * Field names are part of the serialized form. Keep them unchanged even though they do not
         * match the getter casing.
         */
        private String SecondaryHomePhone;
        private String SecondaryCellPhone;
        private String SecondaryWorkPhone;
        
        /**
         * @return the secondaryCellPhone
         */
        public String getSecondaryCellPhone() {
            return SecondaryCellPhone;
        }
        
        /**
         * @param secondaryCellPhone the secondaryCellPhone to set
         */
        public void setSecondaryCellPhone(String secondaryCellPhone) {
            SecondaryCellPhone = secondaryCellPhone;
        }
        
        /**
         * @return the secondaryHomePhone
         */
        public String getSecondaryHomePhone() {
            return SecondaryHomePhone;
        }
        
        /**
         * @param secondaryHomePhone the secondaryHomePhone to set
         */
        public void setSecondaryHomePhone(String secondaryHomePhone) {
            SecondaryHomePhone = secondaryHomePhone;
        }
        
        /**
         * @return the secondaryWorkPhone
         */
        public String getSecondaryWorkPhone() {
            return SecondaryWorkPhone;
        }
        
        /**
         * @param secondaryWorkPhone the secondaryWorkPhone to set
         */
        public void setSecondaryWorkPhone(String secondaryWorkPhone) {
            SecondaryWorkPhone = secondaryWorkPhone;
        }
    }
}
