package com.callenix.mobile.android.app.imco.investments.charts;

/**
 * Turns a data range into axis bounds, tick spacing and decimals that fall on steps of 1, 2 or 5
 * times a power of ten.
 */
public class AxisAttributes {
	    /** Minimum axis value*/
	    private  double niceMin;
	    /** Maximum axis value*/
	    private  double niceMax;
	    /** Spacing between tick marks*/
	    private  double spacing;
	    /** Number of tick intervals on the axis*/
	    private  int actualTicks;
	    /** Number of decimals to format the ticks with*/
	    private  int numDecimals;

	    /** Nice range of the axis*/
	    private  double range;

	    /** Preferred minimum of the axis*/
	    private  double myMin;
	    /** Preferred maximum of the axis*/
	    private  double myMax;
	    /** Preferred number of ticks marks*/
	    private  int myPreferredTicks;


	    public double getNiceMin() {
	        return niceMin;
	    }

	    public double getNiceMax() {
	        return niceMax;
	    }

	    public double getSpacing() {
	        return spacing;
	    }


	    public int getActualTicks(){
	        return actualTicks;
	    }


	    public int getNumDecimals() {
	        return numDecimals;
	    }


	    /** Convenience method for calculating a "nice" number.    */
	    public double niceNum(double niceRange, boolean round) {
	    	
	        double exponent = Math.floor(Math.log10(niceRange)); // exponent of range
	        double fraction = niceRange / Math.pow(10,exponent); // fractional part of range
	        double niceFraction; // nice, rounded fraction
	        if (round){
	            if (fraction < 1.5)
	                niceFraction = 1;
	            else if (fraction < 3)
	                niceFraction = 2;
	            else if (fraction < 7)
	                niceFraction = 5;
	            else
	                niceFraction = 10;
	        } else{
	            if (fraction <= 1)
	                niceFraction = 1;
	            else if (fraction <= 2)
	                niceFraction = 2;
	            else if (fraction <= 5)
	                niceFraction = 5;
	            else
	                niceFraction = 10;
	        }
	        return niceFraction * Math.pow(10,exponent);
	    }

	     /** Calculate and update values for nice scaling.    */
	     public void calculateAxisAttributes() {
	     // handle constant data
		     if (myMin == myMax){
		        myMin -= myMin == 0 ? 1 : Math.pow(10,Math.floor(Math.log10(Math.abs(myMin))));
		        myMax += myMax == 0 ? 1 : Math.pow(10,Math.floor(Math.log10(Math.abs(myMax))));
		      }
		     // Example: min 12, max 87, 5 ticks. The range becomes 100 and the spacing
		     // niceNum(25)=20. The bounds are 0 and 100, with 5 intervals and 0 decimals.
		     range = niceNum(myMax - myMin, false); // range without rounding
		     spacing = niceNum(range / (myPreferredTicks - 1), true); // spacing between tick marks
		     niceMin = (Math.floor(myMin / spacing)) * spacing; // nice minimum value
		     niceMax = (Math.ceil(myMax / spacing)) * spacing; // nice maximum value

		     // small dampening factor to prevent floating point precision errors from messing up the calculation
		     actualTicks = (int)((niceMax - niceMin)/spacing+.000001); // number of tick intervals this range is going to need
	         // A spacing of 0.05 gives floor(log10)=-2, so 2 decimals. Spacings of 1 or more give
	         // 0.
	         numDecimals = (int)Math.max( -Math.floor( Math.log10(spacing) ), 0);
	     } // method calculateAxisAttributes


	     /**
	      * AxisAttributes - constructor for main class (calculates all the needed values)
	      * @param min - initial minimum of axis (data value, will be adjusted to nice value)
	      * @param max - initial maximum of axis (data value, will be adjusted to nice value)
	      * @param preferredTicks - number of ticks this chart really likes to have.
	      */
	     public AxisAttributes(double min, double max, int preferredTicks){
	         // Bounds given in reverse order are swapped.
	         if(max < min){
	             myMin = max;
	             myMax = min;
	         }else{
	             myMin = min;
	             myMax = max;
	         }

	         // A count of 1 or less would make the divisor (ticks-1) zero or negative, so 5 is
	         // used instead.
	         if(preferredTicks<=1)
	             myPreferredTicks = 5;
	         else
	             myPreferredTicks = preferredTicks;

	         calculateAxisAttributes();

	     }
}
