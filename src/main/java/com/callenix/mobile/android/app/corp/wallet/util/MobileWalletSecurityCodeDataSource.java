package com.callenix.mobile.android.app.corp.wallet.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCardEntryDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletMemberEntryDO;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used as a data source for the locally stored member and card information for decrypting their passwords and accessing security codes.  This is not to be used as 
 * an accessor for all data, as this is a subset of a much larger set of data that resides in an external application.  Only data that is sensitive to the application (such as
 * the salt, cipher, and passwords) or non-sensitive data that would allow lookups of the sensitive data is stored within.  To access the data from another process (such
 * as a wallet application), a separate provider will need to be set-up using any data found in this database.
 * 
 */
public class MobileWalletSecurityCodeDataSource {
    private SQLiteDatabase database;
    private MobileWalletSecurityOpenHelper db_helper;
    
    public MobileWalletSecurityCodeDataSource(Context ctx) {
        db_helper = new MobileWalletSecurityOpenHelper(ctx);
    }
    
    /**
     * Open a connection to the SQLite database to use for inserting and retrieving information.
     */
    public void open() {
        database = db_helper.getWritableDatabase();
    }
    
    /**
     * Close the connection used to open the SQLite database.
     */
    public void close() {
        db_helper.close();
    }
    
    /**
     * Creates a database entry for a security code.
     * 
     * @param cardID The database identifier for the card.  This should be the key used to access the card in the Digital Wallet content provider, and should not be used to access data within this DB.
     * @param securityCode  The security code to store.
     * @param memberID The member ID associated with the security code.
     */
    public void createCodeEntry(String cardID, String securityCode, Integer memberID) {
        ContentValues values = new ContentValues();
        values.put(MobileWalletSecurityOpenHelper.COLUMN_CARD_ID, cardID);
        values.put(MobileWalletSecurityOpenHelper.COLUMN_SECURITY_CODE, securityCode);
        values.put(MobileWalletSecurityOpenHelper.COLUMN_MEMBER_ID_FK, memberID);
        database.insert(MobileWalletSecurityOpenHelper.TABLE_CODE, null, values);
    }
    
    /**
     * Creates a database entry for a member.
     * 
     * @param memberKey The member key for the user
     * @param salt The stored salt for the user password, used in the decryption routine
     * @param iv The stored initialization vector, used in the decryption routine
     * @param password The encrypted password for the section of the application specific to EntWallet
     */
    public void createMemberEntry(String memberKey, String salt, String iv, String password) {
        ContentValues values = new ContentValues();
        values.put(MobileWalletSecurityOpenHelper.COLUMN_MEMBER_KEY, memberKey);
        values.put(MobileWalletSecurityOpenHelper.COLUMN_SALT, salt);
        values.put(MobileWalletSecurityOpenHelper.COLUMN_IV, iv);
        values.put(MobileWalletSecurityOpenHelper.COLUMN_PASSWORD, password);
        database.insert(MobileWalletSecurityOpenHelper.TABLE_MEMBER, null, values);
    }
    
    /**
     * Delete a given member from the member database.
     * @param entry The given member to delete.
     * @return  The result of the deletion query.
     */
    public Integer deleteMemberEntry(MobileWalletMemberEntryDO entry) {        
        return database.delete(MobileWalletSecurityOpenHelper.TABLE_MEMBER, 
                MobileWalletSecurityOpenHelper.COLUMN_MEMBER_KEY + " = ?", 
                new String[] { entry.getMemberKey() });
    }
    
    /**
     * Delete a given card from the card database.  THIS SHOULD ONLY BE USED WHEN A CARD IS NO LONGER AVAILABLE!  Use deleteAllAssociatedRowsForMember to properly
     * delete all data when a member is unenrolling.
     * @param entry The card to delete.
     * @return  The result of the deletion query.
     */
    public Integer deleteCodeEntry(MobileWalletCardEntryDO entry) {
        return database.delete(MobileWalletSecurityOpenHelper.TABLE_CODE, 
                MobileWalletSecurityOpenHelper.COLUMN_CARD_ID + " = ?", 
                new String[] { entry.getCardId() });        
    }
    
    /**
     * Delete all cards that are associated with the given member.
     * @param entry The member to use for grabbing the database identifier.
     * @return  The result of the deletion query.
     */
    public Integer deleteAllAssociatedRowsForMember(MobileWalletMemberEntryDO entry) {
        return database.delete(MobileWalletSecurityOpenHelper.TABLE_CODE, 
            MobileWalletSecurityOpenHelper.COLUMN_MEMBER_ID_FK + " = "+ entry.getId(),
                null);
    }
    
    /**
     * Get a member entry given a specified member key.
     * @param memberKey The key to use as the search identifier
     * @return  The MobileWalletMemberEntryDO representing the data stored in the database, or an empty entry if no rows exist with the specified member key
     */
    public MobileWalletMemberEntryDO getMemberEntry(String memberKey) {
        MobileWalletMemberEntryDO entry = new MobileWalletMemberEntryDO();    
        String[] columns = { MobileWalletSecurityOpenHelper.COLUMN_MEMBER_ID, 
                             MobileWalletSecurityOpenHelper.COLUMN_SALT,
                             MobileWalletSecurityOpenHelper.COLUMN_IV,
                             MobileWalletSecurityOpenHelper.COLUMN_PASSWORD };
        
        Cursor cursor = database.query(MobileWalletSecurityOpenHelper.TABLE_MEMBER, 
                columns, 
                MobileWalletSecurityOpenHelper.COLUMN_MEMBER_KEY + " =  ?", 
                new String[] {memberKey}, 
                null, null, null, null);
        
        cursor.moveToFirst();
        // If the cursor reached the end of the result set, there were no rows to return.
        if (!cursor.isAfterLast()) {
            entry.setId(cursor.getInt(0));
            entry.setMemberKey(memberKey);
            entry.setSalt(cursor.getString(1));
            entry.setIV(cursor.getString(2));
            entry.setPassword(cursor.getString(3));
        }
        cursor.close();
        return entry;
    }
    
    /**
     * Return a list of all cards associated with a given member ID.  This ID is looked up after calling getMemberEntry with a given member key.
     * @param memberId The member keyed from the previous member entry lookup.
     * @return  A list of all card entries for the member.
     */
    public List<MobileWalletCardEntryDO> getCodeEntriesForMember(Integer memberId) {
        List<MobileWalletCardEntryDO> entryList = new ArrayList<MobileWalletCardEntryDO>();
        String[] columns = {    MobileWalletSecurityOpenHelper.COLUMN_CARD_ID,
                                MobileWalletSecurityOpenHelper.COLUMN_SECURITY_CODE};
        
        Cursor cursor = database.query(MobileWalletSecurityOpenHelper.TABLE_CODE, 
                columns, 
                MobileWalletSecurityOpenHelper.COLUMN_MEMBER_ID_FK + " = " + memberId, 
                null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MobileWalletCardEntryDO entry = new MobileWalletCardEntryDO();
            entry.setCardId(cursor.getString(0));
            entry.setSecurityCode(cursor.getString(1));
            entryList.add(entry);
            cursor.moveToNext();
        }
        cursor.close();
        return entryList;
    }
    
    /**
     * Class used to create and interact with the SQLite database.
     * 
     */
    public class MobileWalletSecurityOpenHelper extends SQLiteOpenHelper {         
        public static final String COLUMN_MEMBER_ID = "m_id";
        public static final String COLUMN_MEMBER_KEY = "member_key";
        public static final String COLUMN_SALT = "salt";
        public static final String COLUMN_IV = "iv";
        public static final String COLUMN_PASSWORD = "password";
        
        public static final String COLUMN_CODE_ID = "c_id";
        public static final String COLUMN_CARD_ID = "card_id";
        public static final String COLUMN_SECURITY_CODE = "security_code";
        public static final String COLUMN_MEMBER_ID_FK = "cm_id";

        public static final String TABLE_MEMBER = "member";
        public static final String TABLE_CODE = "code";
        
        private static final String DATABASE_NAME = "security.db";
        private static final int DATABASE_VERSION = 1;
        
        // SQL statement used to create the member table resembled as a sample below.
        //  m_id  member_key             salt            iv              password
        // |  1  | 1234ABCD5678|    SaltBlahBlah   |  InitVectorAlpha  | EncryptedPassword |
        private static final String DATABASE_CREATE_MEMBER = "create table "+ TABLE_MEMBER  + " ("
                                                            + COLUMN_MEMBER_ID + " integer primary key autoincrement, " 
                                                            + COLUMN_MEMBER_KEY + " text, "
                                                            + COLUMN_SALT + " text not null, "
                                                            + COLUMN_IV + " text not null, "
                                                            + COLUMN_PASSWORD + " text not null"
                                                            + ");";
        
        // SQL statement used to create the codes table resembled as a sample below.
        //  c_id  card_id  security_code  cm_id
        // |  2  | 42  |      123   |  1  |
        // |  3  | 53  |      456   |  1  |
        // |  4  | 64  |      777   |  2  |
        private static final String DATABASE_CREATE_CODES = "create table "+ TABLE_CODE  + " ("
                                                            + COLUMN_CODE_ID + " integer primary key autoincrement, " 
                                                            + COLUMN_CARD_ID + " text not null, "
                                                            + COLUMN_SECURITY_CODE + " text not null, "
                                                            + COLUMN_MEMBER_ID_FK + " integer"
                                                            + ", FOREIGN KEY (cm_id) REFERENCES member(m_id)"
                                                            + ");";
        
        public MobileWalletSecurityOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(DATABASE_CREATE_MEMBER);
            database.execSQL(DATABASE_CREATE_CODES);
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        }
    }
    
}
