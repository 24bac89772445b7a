package com.callenix.mobile.android.inf.authentication.utils;

import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.authentication.bio.vo.BiometricUserPreferenceDetails;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.BASE64EncodeUtils;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * Stores the primary quick-logon choice and the consecutive-attempt counter in shared preferences;
 * this object keeps no state of its own beyond the singleton.
 */
public class QuickLogonUserPreferenceManager
{
	/**
	 * Created lazily by getInstance on first use.
	 */
	private static QuickLogonUserPreferenceManager preferenceCoordinator = null;

	/**
	 * Static instance method to create and return QuickLogonUserPreferenceManager singleton instance
	 * 
	 * @return QuickLogonUserPreferenceManager singleton instance
	 */
	public static final QuickLogonUserPreferenceManager getInstance()
	{
		// Create singleton instance if needed
		if (preferenceCoordinator == null)
		{
			preferenceCoordinator = new QuickLogonUserPreferenceManager();
		}

		// Return singleton instance
		return preferenceCoordinator;
	}

	/**
	 * Saves the primary QuickLogon pref into shared prefs
	 * 
	 * @param primaryPreference - QuickLogonType for the primary preference
	 * @return boolean
	 */
	public boolean createOrUpdateQuickLogonUserPreference(QuickLogonType primaryPreference)
	{
		Logger.d("Inside createOrUpdateQuickLogonUserPreference");
		// The enum's toString is stored Base64-encoded under "QuickLogonPrimaryPref";
		// retrieveQuickLogonUserPreference decodes it the same way, so both sides must change
		// together.
		return SharedPrefsHelper.writeStringSharedPref("QuickLogonPrimaryPref",
				BASE64EncodeUtils.encode(primaryPreference.toString().getBytes()));
	}

	/**
	 * Retrieve the primary QuickLogon preference
	 * 
	 * @return String value of the primary QuickLogon pref (PIN, FACE, or VOICE)
	 */
	public String retrieveQuickLogonUserPreference()
	{
		Logger.d("Inside retrieveQuickLogonUserPreference");
		String quickLogonUserPref = new String(BASE64EncodeUtils.decode(SharedPrefsHelper.retrieveStringSharedPref("QuickLogonPrimaryPref")));
		// An empty decoded value falls back to PIN, so callers always get a type name.
		if(StringFunctions.isNullOrEmpty(quickLogonUserPref))
			quickLogonUserPref = QuickLogonType.PIN.name();
		return quickLogonUserPref;
	}

	/**
	 * Delete the user primary QuickLogon pref from shared prefs
	 */
	public void clearQuickLogonSharedPrefs()
	{
		Logger.d("Inside clearQuickLogonSharedPrefs");
		// Quick logon is switched off before the stored preference is cleared.
		AuthenticationManager.getInstance().setQuickLogonEnabled(false);
		SharedPrefsHelper.writeStringSharedPref("QuickLogonPrimaryPref", null);
	}

	/**
	 * Method to increase QuickLogon consecutive attempts value
	 */
	public void increaseQuickLogonAttempts()
	{
		// Read then write: an unset counter reads as 0, so the first call stores 1.
		int consecutiveInvalidQuickLogonAttempts = getQuickLogonAttempts();
		++consecutiveInvalidQuickLogonAttempts;
		SharedPrefsHelper.writeIntSharedPref("QuickLogon", "QuickLogonConsecutiveAttempts", consecutiveInvalidQuickLogonAttempts);
	}

	/**
	 * Sets the consecutive QuickLogon attempts to 3
	 */
	public void maxQuickLogonAttempts()
	{
		// Writes 3 regardless of the current count.
		SharedPrefsHelper.writeIntSharedPref("QuickLogon", "QuickLogonConsecutiveAttempts", 3);
	}

	/**
	 * Method to retrieve consecutive QuickLogon attempts
	 * 
	 * @return int
	 */
	public int getQuickLogonAttempts()
	{
		return SharedPrefsHelper.retrieveIntSharedPref("QuickLogon", "QuickLogonConsecutiveAttempts", 0);
	}

	/**
	 * Resets the consecutive QuickLogon attempts to 0
	 */
	public void resetQuickLogonAttempts()
	{
		Logger.d("Inside resetQuickLogonAttempts");
		SharedPrefsHelper.writeIntSharedPref("QuickLogon", "QuickLogonConsecutiveAttempts", 0);
	}

	/**
	 * Return preference details as a BiometricUserPreferenceDetails object
	 * 
	 * @return BiometricUserPreferenceDetails object
	 */
	public BiometricUserPreferenceDetails getBiometricUserPreferenceDetails()
	{
		// Enabled only when the stored pref maps to a QuickLogonType; when getQuickLogonType
		// returns null, details are disabled with a null primary preference.
		BiometricUserPreferenceDetails userPreferenceDetails = new BiometricUserPreferenceDetails();

		// Retrieve pref from shared preferences
		String bioPref = SharedPrefsHelper.retrieveStringSharedPref("BiometricSecurityPref");
		// A missing or empty pref is replaced with FACE and written back, so later reads find it
		// set.
		if (bioPref == null || bioPref.length() == 0)
		{
			bioPref = QuickLogonType.FACE.name();
			// Reset prefs
			SharedPrefsHelper.writeStringSharedPref("BiometricSecurityPref", bioPref);
		}

		// Convert to quick logon type
		QuickLogonType primaryModality = QuickLogonType.getQuickLogonType(bioPref);

		// If primary modality returns valid biometric enum
		if (primaryModality != null)
		{
			// Indicate pref is enabled
			userPreferenceDetails.setEnabled(true);

			// Store primary preference
			switch (primaryModality)
			{
				case FACE:
					userPreferenceDetails.setPrimaryPreference(QuickLogonType.FACE);
					break;
				case VOICE:
					userPreferenceDetails.setPrimaryPreference(QuickLogonType.VOICE);
					break;
				// Any other recognised type, such as PIN, is reported as FACE; only FACE and VOICE
				// are kept as primary.
				default:
					Logger.w("Did not pick up primary preference from settings, defaulting to FACE!");
					userPreferenceDetails.setPrimaryPreference(QuickLogonType.FACE);
			}
		}
		else
		{
			// Indicate pref is not enabled
			userPreferenceDetails.setEnabled(false);
			// Set primary preference in case saved
			userPreferenceDetails.setPrimaryPreference(primaryModality);
		}

		// Return userPreferenceDetails
		return userPreferenceDetails;
	}
	
}
