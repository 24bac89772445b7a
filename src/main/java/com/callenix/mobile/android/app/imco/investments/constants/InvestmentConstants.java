/*
 * Groups fixed values for investment screens: a page size kept as text, enums that pair display
 * titles with lowercase keys, and a set of security type names.
 */
package com.callenix.mobile.android.app.imco.investments.constants;

public class InvestmentConstants
{

    /**
     * Stored as the string "50" rather than an int, so callers get text, not a number.
     */
    public static final String INVESTMENT_ITEMS_PER_PAGE = Integer.toString(50);

    public enum grades
    {
        /**
         * Each constant carries a capitalized title and a lowercase key; Upgrades.getType()
         * returns "upgrades".
         */
        Upgrades("Upgrades", "upgrades"), Downgrades("Downgrades", "downgrades"), Initiations("Initiations", "initiations");
        private String title;
        private String type;

        private grades(String title, String type)
        {
            this.title = title;
            this.type = type;
        }

        public String getType()
        {
            return type;
        }

        public String getTitle()
        {
            return title;
        }
    }
    
    public enum types
    {
        gainers("Gainers"), losers("Losers");
        private String title;

        private types(String title)
        {
            this.title = title;
        }

        public String getTitle()
        {
            return title;
        }
        
 
    }
    public enum typeIdentifier
    {
      /**
       * The constant names are lowercase, so name() yields text such as "mutual_fund" directly.
       */
      stock, mutual_fund, etf, index, option 
    }

}
