/*
 * Builds an alert dialog holding one or two PickerSpinner widgets, each with previous and next
 * buttons. A tap moves its spinner by one item. A long press starts continuous scrolling and sets
 * that row's held flag, and the row's touch listener stops the scroll when the finger lifts. The
 * single-list constructor passes no second list, which hides the second row and leaves the second
 * spinner null. Callers read the chosen indexes through the getters, because the OK and Cancel
 * buttons carry null listeners.
 */
package com.callenix.mobile.android.app.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.inf.utils.PickerSpinner;

import java.util.ArrayList;

/**
 * This class contains the builder pattern for the dialog with the picker spinner(s). 
 *
 */
public class PickerDialogBuilder extends AlertDialog.Builder
{
    ArrayList<String> itemList1, itemList2 ;
    LinearLayout pickerSpinnerLayout, pickerSpinnerLayoutTwo, pickerWidgetLayoutTwo;
    Button prevButton, nextButton,prevButtonTwo, nextButtonTwo;
    /**
     * Each is set to the first item of its list in the constructor, but the getters report indexes
     * from the widgets rather than these strings.
     */
    String spinnerOneSelection;
    String spinnerTwoSelection;
    PickerSpinner pickerWidget, pickerWidgetTwo;
    /**
     * Set when a long press starts a scroll on the matching spinner and cleared once the touch
     * listener stops it, so releasing after a plain tap does not call stopScrolling.
     */
    private boolean isButtonHeldDown, isButtonHeldDownTwo;
    View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View arg0, MotionEvent motion) 
        {
            // Only the lift that follows a long press stops scrolling. Returning false lets the
            // button still handle the touch for its click and long-click listeners.
            if (motion.getAction() == MotionEvent.ACTION_UP && isButtonHeldDown)
            {
                pickerWidget.stopScrolling();
                isButtonHeldDown = false;
            }
            
            return false;
        }
    };
    
    View.OnTouchListener touchListenerTwo = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View arg0, MotionEvent motion) 
        {
            if (motion.getAction() == MotionEvent.ACTION_UP && isButtonHeldDownTwo)
            {
                pickerWidgetTwo.stopScrolling();
                isButtonHeldDownTwo = false;
            }
            
            return false;
        }
    };
    
	public PickerDialogBuilder(Context context, ArrayList<String> pickerSpinnerOneArrayList, int spinnerOnePositionSelection) 
	{
	    // Passing null as the second list hides the second picker row, so the 0 position is never
	    // applied.
	    this(context, pickerSpinnerOneArrayList, null, spinnerOnePositionSelection, 0);
	}
	
	public PickerDialogBuilder(Context context,
			ArrayList<String> pickerSpinnerOneArrayList,
			ArrayList<String> pickerSpinnerTwoArrayList,
			int spinnerOnePositionSelection, int spinnerTwoPositionSelection) 
	{
		super(context);

		this.itemList1 = pickerSpinnerOneArrayList;
		this.itemList2 = pickerSpinnerTwoArrayList;
		this.setTitle("");
		// With null listeners, OK and Cancel just close the dialog as AlertDialog does by default,
		// with no callback here.
		this.setPositiveButton("OK", null);
		this.setNegativeButton("Cancel", null);
		
		// A null or empty list leaves its selection string null.
		if (itemList1 != null && itemList1.size() > 0)
			spinnerOneSelection = itemList1.get(0);
		if (itemList2 != null && itemList2.size() > 0)
			spinnerTwoSelection = itemList2.get(0);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.picker_dialog, null);
		this.setView(v);

		// Define the buttons and related linear layouts.
		prevButton = (Button) v.findViewById(R.id.prev);
		nextButton = (Button) v.findViewById(R.id.next);
		prevButtonTwo = (Button) v.findViewById(R.id.previous_button_two);
		nextButtonTwo = (Button) v.findViewById(R.id.next_button_two);
		pickerSpinnerLayout = (LinearLayout) v.findViewById(R.id.picker_widget);
		pickerSpinnerLayoutTwo = (LinearLayout) v.findViewById(R.id.picker_widget_two);
		pickerWidgetLayoutTwo = (LinearLayout) v.findViewById(R.id.picker_layout_two);
		
		// isButtonHeldDownTwo is not reset here and starts at the field default of false.
		isButtonHeldDown = false;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// pickerWidget is created further down in this constructor, before any click can
				// reach this listener.
				pickerWidget.moveToPrevious();
			}
		});
		
		prevButtonTwo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickerWidgetTwo.moveToPrevious();
            }
        });
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickerWidget.moveToNext();
			}
		});
		
		nextButtonTwo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickerWidgetTwo.moveToNext();
            }
        });

		// Returning false leaves the long press unconsumed, so Android also runs the click
		// listener on release, after the touch listener has stopped the scroll.
		prevButton.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				pickerWidget.scrollBackward();
				isButtonHeldDown = true;
				return false;
			}
		});

		nextButton.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				pickerWidget.scrollForward();
				isButtonHeldDown = true;
				return false;
			}
		});
		
		
		prevButtonTwo.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                pickerWidgetTwo.scrollBackward();
                isButtonHeldDownTwo = true;
                return false;
            }
        });

        nextButtonTwo.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                pickerWidgetTwo.scrollForward();
                isButtonHeldDownTwo = true;
                return false;
            }
        });
		
		// Both buttons of a row share one touch listener because each row has its own held flag
		// and spinner.
		prevButton.setOnTouchListener(touchListener);
		nextButton.setOnTouchListener(touchListener);
		prevButtonTwo.setOnTouchListener(touchListenerTwo);
		nextButtonTwo.setOnTouchListener(touchListenerTwo);

		pickerWidget = new PickerSpinner(context, itemList1);
		pickerWidget.setSelectedItem(spinnerOnePositionSelection);

		pickerSpinnerLayout.addView(pickerWidget, layoutParams);
		
		if (pickerSpinnerTwoArrayList != null)
		{
    		// Built only when a second list is given; otherwise pickerWidgetTwo stays null, which
    		// getSpinnerTwoSelection checks.
    		pickerWidgetTwo = new PickerSpinner(context, itemList2);
    		pickerWidgetTwo.setSelectedItem(spinnerTwoPositionSelection);
    		pickerSpinnerLayoutTwo.addView(pickerWidgetTwo, layoutParams);
		} else
		{
		    // Remove the second layout because there isn't a second item list
		    pickerWidgetLayoutTwo.setVisibility(View.GONE);
		}
	}
	
	
	/**
	   * Return the currently selected index in picker spinner one.
	   * @return int index
	   */
	  public int getSpinnerOneSelection() {
	    // pickerWidget is always created in the constructor, so unlike spinner two it needs no
	    // null check.
	    return pickerWidget.getSelectedIndex();
	  }
	  
    /**
     * Return the currently selected index in picker spinner two.
     * @return The selected index for spinner two.
     * */
    public int getSpinnerTwoSelection() {
        // -1 marks a one-list dialog that has no second spinner.
        return (pickerWidgetTwo != null) ? pickerWidgetTwo.getSelectedIndex() : -1;
    }
}
