/*
 * Static helpers that save and reload serialized grammar and member-profile data in private
 * SharedPreferences, map an incoming Intent's user action to configured intent strings, take the
 * first prompt texts, build enrichment option lists, and turn relative or absolute date markers
 * into MM/dd/yyyy text. getMessage, getGroundMeaning and getCallIntent all go through
 * decodePairsNative. decodePairsNative derives an action key from the UserAction and AccountType
 * extras and reads three suffixed entries from a table built either from client configuration or
 * from the msrintent.properties asset. getFormattedDate scans its input for key=value markers and
 * hands weekday and day-of-month arithmetic to three package-private helpers, none of which
 * modifies the Calendar passed in. The class has no fields, so the only shared state is the two
 * preference files.
 */
package com.callenix.mobile.android.app.common.help.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callenix.mobile.android.app.common.dataobjects.MemberProfile;
import com.callenix.mobile.android.app.common.help.dataobjects.ActionDict;
import com.callenix.mobile.android.app.common.help.dataobjects.ContextEnrichment;
import com.callenix.mobile.android.app.common.help.dataobjects.EVASolution;
import com.callenix.mobile.android.app.common.help.dataobjects.EVASolutionEnrichmentOption;
import com.callenix.mobile.android.app.common.help.dataobjects.Options;
import com.callenix.mobile.android.app.common.help.dataobjects.Prompt;
import com.callenix.mobile.android.app.core.session.dynamicgrammar.DynamicGrammarDO;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stateless holder of static methods; callers never need an instance or any setup order beyond an
 * initialised BaseApplicationSession for the preference methods.
 */
public class Utils {

    /**
     * API to clear/invalidate Dynamic grammer response that is stored in shared preferences.
     *
     * @return true if the clearing/invalidation is done or false otherwise
     */
    public static boolean clearDynamicGrammerCache() {
        // This file holds only the dynamic grammar entry, so clearing the
        // whole file drops the cached grammar and nothing else.
        SharedPreferences prefs =
                BaseApplicationSession.getInstance().getSharedPreferences("DynamicGrammerSharedPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        // commit writes synchronously, and its boolean result is what callers receive, so false
        // means the cleared file could not be saved.
        return editor.commit();
    }

    /**
     * API to cache/persist Dynamic grammer response in shared preferences.
     *
     * @param grammerDO the DynamicGrammarDO instance that needs to be cached
     */
    public static void cacheDynamicGrammerResponseInSharedPref(DynamicGrammarDO grammerDO) {
        Logger.i("cacheDynamicGrammerResponseInSharedPref");
        // A null object is ignored, which leaves any grammar cached earlier in place rather than
        // clearing it.
        if (grammerDO != null) {
            String serializedData = grammerDO.serialize();

            final SharedPreferences preferencesReader = BaseApplicationSession.getInstance()
                    .getSharedPreferences("DynamicGrammerSharedPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferencesReader.edit();
            // This key must match the one read in retrieveDynamicGrammerResponseFromSharedPref;
            // the serialized string is the entire stored payload.
            editor.putString("eva_dynamic_grammar_shared_pref_key", serializedData);
            // commit blocks until the write finishes, but its success flag is discarded here.
            editor.commit();
        }
    }

    /**
     * If you want just the Dynamic Grammar response, use this method which will give you the DynamicGrammarDO object.
     *
     * @return returns the Dynamic Grammar Data Object (DO)
     */
    public static DynamicGrammarDO retrieveDynamicGrammerResponseFromSharedPref() {
        Logger.i("retrieveDynamicGrammerResponseFromSharedPref");
        final SharedPreferences preferencesReader = BaseApplicationSession.getInstance()
                .getSharedPreferences("DynamicGrammerSharedPref", Context.MODE_PRIVATE);
        // getString yields null when nothing was cached or the file was cleared, and that null is
        // passed unchanged to DynamicGrammarDO.create.
        String serializedDataFromPreference = preferencesReader
                .getString("eva_dynamic_grammar_shared_pref_key", null);
        return DynamicGrammarDO.create(serializedDataFromPreference);
    }

    /**
     * Same pattern as the grammar cache but with its own preference file and key; there is no null
     * check, so memberProfile must be non-null.
     */
    public static void persistMemberProfileResponseInSharedPref(MemberProfile memberProfile) {
        Logger.i("persistMemberProfileResponseInSharedPref");
        String serializedData = memberProfile.serialize();

        final SharedPreferences preferencesReader = BaseApplicationSession.getInstance()
                .getSharedPreferences("MemberProfileSharedPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencesReader.edit();
        editor.putString("member_profile_shared_pref_key", serializedData);
        editor.commit();
    }

    /**
     * Returns either an empty map when no user action is present or exactly three entries whose
     * values may be null when the table lacks the matching key.
     */
    public static HashMap<String,String> decodePairsNative(Context context,Intent intent) throws UnsupportedEncodingException {

        HashMap<String, String> contextualActivities=populateActivityInfoPairs(context,intent);
        final HashMap<String, String> parameters = new HashMap<String, String>();

        // Yields the same key that populateActivityInfoPairs computed, so the lookups below
        // address the table chosen for this action.
        String activity = getEVAUserAction(intent);
        Logger.i("value of activity = " + activity);
        if(activity!=null)
        {
            // Keys are the action plus a suffix; for UserAction "Pay{x=1}" with AccountType 3 the
            // action is "Pay3" and this reads "Pay3.nuanceIntent".
            parameters.put("nuanceIntent", contextualActivities.get(activity.concat(".nuanceIntent")));
            parameters.put("callIntent", contextualActivities.get(activity.concat(".callIntent")));
            parameters.put("message", contextualActivities.get(activity.concat(".message")));
        }
        return parameters;
    }

    /**
     * Derives the lookup key: text before the first "{" in the UserAction extra, plus the
     * AccountType extra when present; "Pay{x=1}" with AccountType 3 gives "Pay3", without it
     * "Pay".
     */
    private static String getUserAction(Intent intent)
    {
        String userAction;
        if (intent == null)
        {
            userAction = null;
        }
        else
        {
            if(intent.getStringExtra("UserAction")!=null)
            {
                userAction = intent.getStringExtra("UserAction");
                final int end = userAction.indexOf("{");
                if (end != -1)
                {
                    userAction = userAction.substring(0, end);
                }
                // -1 is the sentinel for a missing extra, so an actual account type of -1 is
                // treated as absent and nothing is appended.
                int accType = intent.getIntExtra("AccountType", -1);

                if (accType != -1)
                {
                    userAction = userAction.concat(accType + "");
                }
            }
            else
            {
                userAction = null;
            }
        }

        return userAction;
    }

    /**
     * Builds the action-to-value table, preferring a per-action JSON entry in the "voip" client
     * configuration section and otherwise loading every pair from the msrintent.properties asset.
     */
    private static HashMap<String, String> populateActivityInfoPairs(Context context, Intent intent)
    {

        final HashMap<String, String> contextualActivities = new HashMap<String, String>();

        final String activity = getUserAction(intent);


        final Resources resources = context.getResources();
        final AssetManager assetManager = resources.getAssets();

        Properties properties = new Properties();
        HashMap<String,String> parameters = null;

        // Use the client configuration value for this activity if present
        ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
        // The configuration is queried by the whole action key, so an action such as "Pay3" needs
        // its own entry; a null action always falls back to the asset file.
        if(activity!=null && ccm.getProperty("voip",activity,null)!=null){

            String cmmproperties = ccm.getProperty("voip",activity,null);
            Gson gson = new Gson();
            Type collectionType = new TypeToken<HashMap<String,String>>(){}.getType();
            // The stored value must be a flat JSON object of string pairs, and its keys must
            // already carry the full "action.suffix" form that decodePairsNative looks up.
            parameters = gson.fromJson(cmmproperties, collectionType);

            Iterator<Map.Entry<String, String>> it = parameters.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry<String,String> pairs = it.next();
                contextualActivities.put(pairs.getKey(), pairs.getValue());
            }
        }else // otherwise get the values from the assets folder
        {

            //Reading values from .properties file and keeping it in contextualActivities map

            InputStream is = null;
            // A missing or unreadable asset is only logged, leaving properties empty so every
            // later lookup returns null.
            try
            {
                is = assetManager.open("msrintent.properties");
                properties.load(is);

            }
            catch (Exception e)
            {
                Logger.e(e);
            }
            finally
            {
                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (Exception e)
                    {
                        Logger.e(e);
                    }
                }
            }
            // The whole file is copied, not just the current action's keys, so the returned table
            // serves any action.
            for (String key : properties.stringPropertyNames())
            {

                String value = properties.getProperty(key);

                contextualActivities.put(key, value);
            }

        }
        return contextualActivities;
    }

    /**
     * Obtains the user action value from enrichment information.
     *
     * @param intent The intent object that contains the enrichment.
     * @return The user action value.
     */
    public static String getEVAUserAction(Intent intent) {
        String userAction;
        if (intent == null) {
            userAction = null;
        } else {
            userAction = intent.getStringExtra("UserAction");
            Logger.i("value of userAction = " + userAction);
            if (userAction == null) {
                userAction = null;
            } else {
                // Same key derivation as getUserAction, with the raw and final values logged.
                final int end = userAction.indexOf("{");
                if (end != -1) {
                    userAction = userAction.substring(0, end);
                }

				int accType = intent.getIntExtra("AccountType", -1);
                if (accType != -1) {
					userAction = userAction.concat(String.valueOf(accType));
                }
                Logger.i("value of userAction = " + userAction);
            }
        }

        return userAction;
    }


    /**
     * Returns null when either argument is null; otherwise the "message" entry for the current
     * action, or null when none is configured.
     */
    public static  String getMessage(Context context, Intent intent)
	{

        String message;
		HashMap<String,String> parameters;
		if(context !=null && intent!=null )
        {
            // The empty map is the fallback if decoding throws, so the lookup below then yields
            // null rather than failing.
            parameters=new HashMap<String,String>();

			try {

				parameters=decodePairsNative(context,intent);

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();

			}

            Logger.i("************* getMessage (msrintent) ******** : "+parameters.get("message"));

            message=parameters.get("message");
        }
        else
		{
            message=null;
		}

        return message;

	}


    /**
     * Unlike getMessage, context and intent are not checked here; a null intent gives an empty
     * map, but context is dereferenced when the table is built, so it must be non-null.
     */
    public static String getGroundMeaning(Context context, Intent intent)
    {

        // Prepare the different options to be sent to the action dispatcher
        String groundMeaning;
        HashMap<String,String> parameters=new HashMap<String,String>();
        try
        {

            parameters=decodePairsNative(context,intent);

        } catch (UnsupportedEncodingException e)
        {

            e.printStackTrace();

        }
        Logger.i("value of parameters = {} "+parameters);
        // Null when the intent has no UserAction or the table has no nuanceIntent entry for it.
        groundMeaning= parameters.get("nuanceIntent");

        return groundMeaning;

    }

    /**
     * Takes the text between the first "=" and the last character; "amount=12.50}" yields "12.50",
     * so the input must contain that trailing character.
     */
    public static String getFormattedAmount(String amount)
    {
        String formattedAmount;

        formattedAmount = amount.substring(amount.indexOf("=")+1,amount.length()-1);

        return formattedAmount;
    }

    /**
     * Only the first TTS string is used; a null Prompt, null array or empty array yields null.
     */
    public static String getTTSText(Prompt prompts)
    {

        String ttsText = null;
        if (prompts != null)
        {
            String[] ttsTextArray = prompts.getTts();
		    if (ttsTextArray != null && ttsTextArray.length > 0) {
			    ttsText = ttsTextArray[0];
            }
        }
		return ttsText;
	}

    /**
     * Mirrors getTTSText for the display text array, taking element 0 or returning null.
     */
    public static String getResponseDisplayText(Prompt prompts)
    {
        String responseDisplayText = null;
        if(prompts != null)
        {
            String[] responseDisplayTextArray = prompts.getText();
            if (responseDisplayTextArray != null && responseDisplayTextArray.length > 0) {
                responseDisplayText = responseDisplayTextArray[0];
            }
        }
        return responseDisplayText;
    }


    /**
     * Produces one option per entry in the action's parameter options, or an empty list when
     * actionDict or its parameters are null.
     */
    public static ArrayList<EVASolution> getEnrichmentOptions(ActionDict actionDict, ContextEnrichment evaSolutionDO)
    {
        //keep accounts list
        ArrayList<EVASolution> enrichmentOptions = new ArrayList<EVASolution>();

        if(actionDict != null && actionDict.getParms() != null)
        {
            Options[] options = actionDict.getParms().getOptions();
            // Each entry maps mn1 to the solution text, dtl1 to the second solution text, mn2 to
            // the description, and its own grounded meaning to the option's ground meaning.
            for( Options account : options)
            {
                //keep account info in the list
                EVASolutionEnrichmentOption option = new EVASolutionEnrichmentOption();
                option.setSolutionText(account.getMn1());
                option.setSolutionText2(account.getDtl1());
                option.setDescription(account.getMn2());
                option.setAgentSlotName(actionDict.getParms().getAgent());
                option.setGroundMeaning(account.getOptionsParams().getGroundedMeaning());

                // The TTS text comes from the action-level prompts, so every option in the list
                // gets the same first TTS string when one exists.
                if(actionDict.getParms().getPrompts() != null
                        && actionDict.getParms().getPrompts().getTts() != null
                        && actionDict.getParms().getPrompts().getTts().length > 0)
                {
                    option.setTTSText(actionDict.getParms().getPrompts().getTts()[0]);
                }
                // All options share the same evaSolutionDO reference passed in.
                option.setEnrichmentDO(evaSolutionDO);
                enrichmentOptions.add(option);
            }
        }
        return enrichmentOptions;
    }


    /**
     * Returns "" for null, otherwise a MM/dd/yyyy date that starts as today and is moved only when
     * a recognised dt_rel or dt_abs marker parses; any parse failure leaves today's date.
     */
    public static String getFormattedDate(String dateStr)
    {
        String dateText="";
        if(dateStr == null)
        {
            dateText="";
        }
        else
        {
            Calendar cal = Calendar.getInstance();
            long dateLong =  cal.getTime().getTime();
            // The date is carried as a millisecond string so each branch just overwrites it and
            // the formatting at the end stays shared.
            String dateInMillis =  Long.valueOf(dateLong).toString();

            if (dateStr.contains("dt_rel="))
            {
                // A dt_rel marker without "count=" keeps today's date.
                int countNdx = dateStr.indexOf("count=");
                if (countNdx >= 0)
                {
                    String countStream = dateStr.substring(countNdx + "count=".length());
                    // Characters other than digits and minus act as delimiters, so "count=3;period=day" yields 3.
                    Scanner scanner = new Scanner(countStream).useDelimiter("[^0-9-]+");
                    // if we had "count=x", we get x as an Integer.
                    int count = scanner.hasNextInt() ? scanner.nextInt() : -1;
                    // A missing or negative count leaves today; note the dow branch below checks
                    // the count but does not use its value.
                    if (count >= 0)
                    {
                        if (dateStr.contains("period=day"))
                        {
                            // For "dt_rel;count=2;period=day" this adds two days to today.
                            cal.add(Calendar.DATE, count);
                            dateLong =  cal.getTime().getTime();
                            dateInMillis =  Long.valueOf(dateLong).toString();

                        }
                        else if (dateStr.contains("dow="))
                        {
                            // Captures the letters after "dow=", e.g. "Tue", as the requested
                            // weekday.
                            Pattern byDOW = Pattern.compile(String.format(".*%s([A-Za-z]+).*", "dow="));
                            Matcher byDOWMatcher = byDOW.matcher(dateStr);
                            if (byDOWMatcher.find())
                            {
                                try
                                {
                                    String reqDOW = byDOWMatcher.group(1);
                                    int daysAway = getDaysUntilDay(reqDOW, cal);
                                    // A request for today's weekday maps to 0 days, which is
                                    // turned into 7 so the result is the same weekday next week.
                                    daysAway = daysAway == 0? 7 : daysAway;
                                    cal.add(Calendar.DATE, daysAway);  // always next week for ?, "next" count omitted
                                    dateLong =  cal.getTime().getTime();
                                    dateInMillis=  Long.valueOf(dateLong).toString();

                                }
                                catch (IllegalStateException mie)
                                {
                                    // fall through, keeping the current date
                                }
                            }
                        }
                    }
                }
            }
            else if (dateStr.contains("dt_abs="))
            {
                // Group 1 is the digits after "d=" and group 2 is the letters or "?" after "m=",
                // e.g. "dt_abs;d=15;m=Mar" gives "15" and "Mar".
                Pattern byMonthDom = Pattern.compile(String.format(".*%s.*%s(\\d+).*%s([A-Za-z\\?]+).*",
                        "dt_abs=", "d=", "m="));
                Matcher byMonthDomMatcher = byMonthDom.matcher(dateStr);

                if (byMonthDomMatcher.find())
                {
                    try
                    {
                        String reqDay = byMonthDomMatcher.group(1);
                        String reqMonth = byMonthDomMatcher.group(2);
                        // "?" means no month was given, so the next occurrence of that day of the
                        // month is chosen; a letter-only value is treated as an English month
                        // abbreviation.
                        if ("?".equals(reqMonth))
                        {
                            // given day with no month, assumed meaning is an upcoming day with no month, generically, so next occurrence
                            cal = resolveToNextDateOccurrence(reqDay, cal);
                            dateLong =  cal.getTime().getTime();
                            dateInMillis = Long.valueOf(dateLong).toString();

                        }
                        else if (reqMonth.matches("[A-Za-z]+"))
                        {
                            // given absolute day, we take it to be an upcoming one
                            cal = resolveToNextMonthDateOccurrence(reqMonth, reqDay, cal);
                            dateLong =  cal.getTime().getTime();
                            dateInMillis= Long.valueOf(dateLong).toString();

                        }

                        else
                        {
                            Log.i("getformatted date transfer funds ", "abs date Ground failed: " + dateStr);
                        }
                    }
                    catch (IllegalStateException mie)
                    {
                        Log.i("getformatted date transfer funds ", "abs date Ground: unable to parse " + dateStr);
                        // fall through, keeping the current date
                    }
                }
                else
                {
                    Log.i("getformatted date transfer funds ", "abs date Ground: unexpected form " + dateStr);
                }
            }

            // Every path reaches here with a valid millisecond string, either today or the
            // adjusted date.
            long millisecond = Long.parseLong(dateInMillis);
            dateText = DateFormat.format("MM/dd/yyyy", new Date(millisecond)).toString();

        }

        return dateText;
    }

    // Return the number of days in the future for the given day of the week to occur, starting from today.
    // If day of week requested is today, return 0. For e.g. return 4 for tuesday, if today is friday.
    static int getDaysUntilDay(String requestedDay, Calendar today)
    {
        // Stays 0 when parsing fails, which no real weekday uses since Calendar numbers Sunday 1
        // through Saturday 7.
        int dowTarget = 0;

        // Parse the date
        SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.US);
        // Parses a US English day name with pattern "E" and reads the weekday of the resulting
        // date.
        try
        {
            Date parsedDate = sdf.parse(requestedDay);
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(parsedDate);
            dowTarget = calendar.get(Calendar.DAY_OF_WEEK);  //1...7
        }
        catch (ParseException pe)
        {
            Log.e("getDaysUntilDay", "Unable to parse requestedDay string " + requestedDay);
        }

        int dowToday = today.get(Calendar.DAY_OF_WEEK);
        // Difference wrapped into 0..6: today Friday (6) and target Tuesday (3) give 3 - 6 = -3,
        // plus 7 = 4.
        int computedResult = dowTarget - dowToday;
        if (computedResult < 0)
        {
            computedResult += 7;
        }
        return computedResult;
    }

    /**
     * Resolve the parameters into a Calendar instance, assuming the reqDay is an upcoming one.
     *
     * @param requestedDate the day of the month
     * @param today the reference date
     * @return the upcoming occurrence of the given day of the month
     */
    static Calendar resolveToNextDateOccurrence(String requestedDate, Calendar today)
    {
        // Works on a clone so the caller's Calendar is untouched.
        Calendar result = (Calendar)today.clone();
        int reqDom = Integer.valueOf(requestedDate);
        // Skips months too short for the requested day: from 10 Feb in a non-leap year, day 30
        // exceeds 28, so it moves to 10 Mar and then sets 30 Mar.
        while (reqDom <= result.getMaximum(Calendar.DATE)
                && reqDom > result.getActualMaximum(Calendar.DATE))
        {
            result.add(Calendar.MONTH, 1);
        }
        result.set(Calendar.DATE, reqDom);

        // compareTo includes the time of day carried over by the clone, so today's own date
        // compares equal and is kept instead of moving ahead.
        int c = result.compareTo(today);
        if (c < 0)
        {
            // this date is in the past, choose the same date, next month, implicitly.
            result.add(Calendar.MONTH, 1);
        }
        return result;
    }


    /**
     * Resolve the parameters into a Calendar instance, assuming the reqDay is an upcoming one.
     *
     * @param requestedMonth the abbreviated month name
     * @param requestedDate the day of the month
     * @param today the reference date
     * @return the upcoming day of the given month and date
     */
    static  Calendar resolveToNextMonthDateOccurrence(String requestedMonth, String requestedDate, Calendar today)
    {
        // Cloned so the caller's Calendar is not modified.
        Calendar result = (Calendar)today.clone();
        int reqDom = Integer.valueOf(requestedDate);

        int requestedMonthInt = -1;
        SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.US);
        try
        {
            // Parses a US English month abbreviation such as "Mar", which gives month index 2.
            Date date = sdf.parse(requestedMonth);
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            requestedMonthInt = calendar.get(Calendar.MONTH);  // Jan is 0
        }
		catch (ParseException pe)
        {
            Log.e("resolveToNextMonthDateOccurrence","Unable to parse requestedDay string " + requestedMonth);
        }
        // When the month cannot be parsed the clone is returned unchanged, so the caller formats
        // today's date.
        if (requestedMonthInt >= 0)
        {
            result.set(Calendar.DATE, reqDom);
            result.set(Calendar.MONTH, requestedMonthInt);
            // From 15 Jun, "Mar" with day 3 gives 3 Mar of this year, which is past, so a year is
            // added; today's own date compares equal and stays.
            int c = result.compareTo(today);
            if (c < 0)
            {
                // this date is in the past, choose the same date, next year, implicitly.
                result.add(Calendar.YEAR, 1);
            }
        }
        return result;
    }

    /**
     *  API to Get String value of Call Intent
     * @param   context Current application context
     * @param   intent Current intent received by application
     * @return Call Intent string
     */

    public static  String getCallIntent(Context context,Intent intent)
    {

        // Same flow as getGroundMeaning, reading the "callIntent" entry; context must be non-null
        // for the table to be built.
        String callIntent;
        HashMap<String,String> parameters=new HashMap<String,String>();
        try
        {

            parameters=decodePairsNative(context,intent);
        } catch (UnsupportedEncodingException e)
        {

            e.printStackTrace();

        }
        Logger.i("value of parameters = {} "+parameters);
        // Null when no user action is present or no callIntent entry exists for it.
        callIntent= parameters.get("callIntent");

        return callIntent;

    }

}
