/*
 * Binds an array of TradeRow objects into list rows, showing each as plain text, an editable box,
 * a counter with arrows or a toggle, plus optional info and action icons. getView reads each row's
 * type, values and actions, then wires listeners that write user edits back into that same array,
 * so the array is state shared with the host activity. The host context is cast to
 * InvestmentPlaceTradeActivity or InvestmentPlaceTradePopUpActivity to report entered text,
 * recheck whether an order can be placed and launch symbol lookup. Two fields carry state across
 * getView calls: the order type text taken from the row of type 5, and the tag of the last focused
 * edit box, which decides which box takes focus again when rows are rebound.
 */
package com.callenix.mobile.android.app.imco.investments.trade.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.app.imco.investments.trade.InvestmentPlaceTradeActivity;
import com.callenix.mobile.android.app.imco.investments.trade.InvestmentPlaceTradePopUpActivity;
import com.callenix.mobile.android.app.imco.investments.trade.dataobjects.TradeRow;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.text.DecimalFormat;

/**
 * An Adapter that adapts Trade Ticket data into a ListView.
 */
public class InvestmentTradeAdapter extends BaseAdapter
{
	// The row data for presentation (Symbol, Buy, Amount...).
	private TradeRow[] rows;
	// A reference to the context of the host Activity.
	private Context context;
	// determines whether or not the items are selectable.
	boolean itemsSelectable = true;
	/**
	 * When true, rows of types 3, 13, 14, 24 and 11 lose the choice background, and rows of types
	 * 13, 14 and 0 lose the link text color.
	 */
	boolean isUpdating = false;
	/**
	 * Copied from the value of any row of type 5 as it is bound, and kept afterwards. Rows bound
	 * earlier use whatever value was stored before. If it contains "%", edit boxes get numeric
	 * input and left values are formatted as percentages instead of dollars.
	 */
	private String orderTypeName;
	/**
	 * The default of -1 keeps the layout's label color, because getView only passes values of zero
	 * or more to getColor.
	 */
	private int labelTextColor = -1;
	/**
	 * Holds the tag of the edit box that focusListener saw last, for example Integer 3 for a
	 * symbol box or "4 inc" for the counter box of a row of type 4. Each bind compares a box's tag
	 * with it to decide whether that box requests focus.
	 */
	private Object focusedViewTag = null;

	/**
	 * Constructor for InvestmentTradeAdapter.
	 * 
	 * @param context The host Activity context.
	 * @param rows The row data (Symbol, Buy, Amount...).
	 */
	public InvestmentTradeAdapter(Context context, TradeRow[] rows)
	{
		// Only the array reference is stored, so the edits made by the listeners change the
		// caller's TradeRow objects directly.
		this.context = context;
		this.rows = rows;
	}

	/**
	 * Constructor for InvestmentTradeAdapter.
	 * 
	 * @param context The host Activity context.
	 * @param rows The row data (Symbol, Buy, Amount...).
	 * @param labelTextColor The color resource for the row labels.
	 */
	public InvestmentTradeAdapter(Context context, TradeRow[] rows, int labelTextColor)
	{
		this.context = context;
		this.rows = rows;
		this.labelTextColor = labelTextColor;
	}

	/**
	 * isUpdating is only settable through this constructor and the one below it, which passes
	 * false.
	 */
	public InvestmentTradeAdapter(Context context, TradeRow[] rows, boolean itemsSelectable, boolean isUpdating)
	{
		this.context = context;
		this.rows = rows;
		this.itemsSelectable = itemsSelectable;
		this.isUpdating = isUpdating;
	}

	public InvestmentTradeAdapter(Context context, TradeRow[] rows, boolean itemsSelectable)
	{
		this(context, rows, itemsSelectable, false);
	}

	/**
	 * Turning off itemsSelectable disables every row. Otherwise BaseAdapter's default applies.
	 */
	public boolean isEnabled(int position)
	{
		// disable all rows when the items are not selectable
		if (itemsSelectable)
		{
			return super.isEnabled(position);
		}
		else
		{
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount()
	{
		// A null array is shown as an empty list.
		return rows != null ? rows.length : 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position)
	{
		// Returns the boxed position, not the TradeRow.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position)
	{
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, android.view.ViewGroup parent)
	{
		// Reuses the recycled row when the list supplies one, so every branch below must reset any
		// visibility, text, listener or hint that an earlier row may have set.
		View row = convertView;

		// Reads the order type before anything else, so the type-5 row's own bind and every later
		// bind see the current text.
		if (this.rows != null && this.rows[position] != null && this.rows[position].getRowType() == 5)
		{
			orderTypeName = this.rows[position].getValue();
		}

		ViewHolder holder;

		if (row == null)
		{
			// The first bind of a row view looks up all child views once and keeps them in a
			// ViewHolder, which is stored as the row's default tag.
			Logger.i("convertView is null");
			holder = new ViewHolder();

			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflating with a null parent uses no layout parameters from the ListView.
			row = inflater.inflate(R.layout.investment_trade_row, null);

			// cache views in transaction row
			holder.label = (TextView) row.findViewById(R.id.label);
			holder.subLabel = (TextView) row.findViewById(R.id.subLabel);
			holder.leftArrow = (ImageView) row.findViewById(R.id.leftArrow);
			holder.leftValue = (TextView) row.findViewById(R.id.leftValue);
			holder.leftEditValue = (EditText) row.findViewById(R.id.leftEditValue);
			holder.incrementingEditValue = (EditText) row.findViewById(R.id.incrementingEditValue);
			holder.rightArrow = (ImageView) row.findViewById(R.id.rightArrow);
			holder.valueLayout = (LinearLayout) row.findViewById(R.id.valueLayout);
			holder.value = (TextView) row.findViewById(R.id.value);
			holder.valueDescription = (TextView) row.findViewById(R.id.valueDescription);
			holder.actionIcon = (ImageView) row.findViewById(R.id.actionIcon);
			holder.editValue = (EditText) row.findViewById(R.id.editValue);
			holder.editSymbol = (EditText) row.findViewById(R.id.editSymbol);
			holder.toggleButton = (ToggleButton) row.findViewById(R.id.toggleButton);
			holder.infoIcon = (ImageView) row.findViewById(R.id.infoActionIcon);
			holder.leftValueDesc = (TextView) row.findViewById(R.id.leftValueDesc);

			// Only the default tag holds the holder. The child edit boxes carry their own tags,
			// set during each bind.
			row.setTag(holder);
		}

		else
		{
			holder = (ViewHolder) row.getTag();
		}

		// if there is data to display, display it.
		if ((holder != null) && (rows != null) && (rows.length > position) && (this.rows[position] != null))
		{
			// The guard above skips out-of-range positions and null rows, and the view is then
			// returned as it came.
			Logger.i("ROW: " + this.rows[position].getLabel());
			
			if (!StringFunctions.isNullOrEmpty(orderTypeName) && orderTypeName.contains("%"))
			{
				// Applies only while the stored order type contains "%".
				holder.editValue.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			}

			// set row text as per current row - every row has at least a label
			holder.label.setText(this.rows[position].getLabel());
			holder.label.setVisibility(View.VISIBLE);

			holder.valueLayout.setVisibility(View.VISIBLE);

			// These tags drive focus restoring and the text watcher check. editValue and
			// editSymbol get the Integer row type, and the other two boxes get strings: for a row
			// of type 4 these are "4 left" and "4 inc".
			holder.editValue.setTag(this.rows[position].getRowType());
			holder.editSymbol.setTag(this.rows[position].getRowType());
			holder.leftEditValue.setTag(this.rows[position].getRowType() + " left");
			holder.incrementingEditValue.setTag(this.rows[position].getRowType() + " inc");

			row.setVisibility(View.VISIBLE);

			// In the popup, descendants may take focus, and focusedViewTag is forced to Integer
			// 101 on every bind, so the editValue of a row of type 101 requests focus. That row is
			// hidden when the row before it has getType() 0. Checking the earlier row's toggle
			// sets type 0, so the 101 row disappears after the rebind.
			if (context instanceof InvestmentPlaceTradePopUpActivity)
			{
				((ListView)parent).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

				focusedViewTag = 101;

				if (this.rows[position].getRowType() == 101 && position > 0 &&
						rows[position-1].getType() == 0)
				{
					row.setVisibility(View.GONE);
				}
			}

			// Listeners left on a recycled view would still point at its previous position, so
			// they are cleared before setText and setChecked below. The removed watcher is the one
			// setTextWatcher saved under the R.id.editValue key.
			holder.editValue.setOnFocusChangeListener(null);
			holder.editSymbol.setOnFocusChangeListener(null);
			holder.leftEditValue.setOnFocusChangeListener(null);
			holder.incrementingEditValue.setOnFocusChangeListener(null);
			holder.editValue.setOnEditorActionListener(null);
			holder.editSymbol.setOnEditorActionListener(null);
			holder.leftEditValue.setOnEditorActionListener(null);
			holder.incrementingEditValue.setOnEditorActionListener(null);
			holder.editValue.removeTextChangedListener((TextWatcher) holder.editValue.getTag(R.id.editValue));

			if (labelTextColor >= 0)
			{
				// getColor treats the field as a color resource id.
				holder.label.setTextColor(context.getResources().getColor(labelTextColor));
			}

			// A final copy so the anonymous listeners below can capture the position.
			final int rowPosition = position;

			// set up sublabels
			// if there is a sublabel, display it and make sure it's visible.

			if (!StringFunctions.isNullOrEmpty(this.rows[position].getSubLabel()))
			{
				holder.subLabel.setText(this.rows[position].getSubLabel());
				holder.subLabel.setVisibility(View.VISIBLE);
			}

			else
			{
				// otherwise, don't clutter things – hide the sublabel.
				holder.subLabel.setVisibility(View.GONE);
			}

			// if the first action has a legal glossary, show it when the info icon is clicked.
			if (itemsSelectable && this.rows[position].getAction() != null && this.rows[position].getAction().length > 0 && !StringFunctions.isNullOrEmpty(this.rows[position].getAction()[0].getLegalGlossary()))
			{
				// Shown only for selectable rows whose first action has a legal glossary. A click
				// builds the popup URL at that moment from the row at the captured position.
				holder.infoIcon.setImageResource(android.R.drawable.ic_menu_info_details);
				holder.infoIcon.setVisibility(View.VISIBLE);
				holder.infoIcon.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View view)
						{
							Intent glossaryPopupIntent = new Intent(context, GlossaryPopupActivity.class);
							glossaryPopupIntent.putExtra("GlossaryPopupURL", URLConstructor.buildMobileURL(rows[rowPosition].getAction()[0].getLegalGlossary()));
							context.startActivity(glossaryPopupIntent);
						}
					});
			}

			else
			{
				// INVISIBLE rather than GONE, so the icon's space stays reserved and the columns
				// stay aligned.
				holder.infoIcon.setImageResource(0);
				holder.infoIcon.setVisibility(View.INVISIBLE);
			}

			// Set up optional arrows (null or empty string for value means no
			// arrows are displayed)
			holder.leftArrow.setVisibility(View.GONE);
			// Both arrows start hidden. A left value only reserves the left arrow's space as
			// INVISIBLE, and an incrementing value on a selectable row shows both arrows.
			holder.rightArrow.setVisibility(View.GONE);

			if (!StringFunctions.isNullOrEmpty(this.rows[position].getLeftValue()))
			{
				holder.leftArrow.setVisibility(View.INVISIBLE);
				// Depending on itemsSelectable, shows the left value either as an editable box or
				// as plain text.
				setUpEditText(this.rows[position].getLeftValue(), position, holder.leftValue, holder.leftEditValue);
			}
			else
			{
				holder.leftEditValue.setVisibility(View.GONE);
				holder.leftValue.setVisibility(View.GONE);
			}

			if (!StringFunctions.isNullOrEmpty(this.rows[position].getIncrementingValue()))
			{
				if (itemsSelectable)
				{
					holder.leftArrow.setVisibility(View.VISIBLE);
					holder.rightArrow.setVisibility(View.VISIBLE);
				}
				// The counter uses the shared value TextView when it is read-only, and the
				// incrementingEditValue box when it is editable.
				setUpEditText(this.rows[position].getIncrementingValue(), position, holder.value, holder.incrementingEditValue);

				final EditText valueTextView = holder.incrementingEditValue;
				// One listener serves both arrows and picks the direction by view id. It starts
				// from the row's stored value, not from the box text. For example, "3" becomes 2
				// on the left arrow and 4 on the right arrow, and "0" stays 0 on the left arrow.
				View.OnClickListener incrementListener = new View.OnClickListener()
				{
					public void onClick(View v)
					{
						int value = 0;
						try
						{
							value = Integer.parseInt(rows[rowPosition].getIncrementingValue());
						}
						catch (NumberFormatException e)
						{
							// Text that cannot be parsed counts as 0, so the right arrow turns
							// "abc" into 1.
							Logger.e(e);
						}

						if ((v.getId() == R.id.leftArrow) && (value > 0))
						{
							value--;
						}
						else if (v.getId() == R.id.rightArrow)
						{
							value++;
						}

						// Only a negative value parsed from the row can reach here. For "-2",
						// neither arrow stores a value, but enablePlaceOrder is still called.
						if (value >= 0)
						// Must not be less than zero
						{
							rows[rowPosition].setIncrementingValue(String.valueOf(value));
							valueTextView.setText(String.valueOf(value));
						}
						((InvestmentPlaceTradeActivity) context).enablePlaceOrder(rows);
					}

				};

				// The left arrow can also gain a glossary-free role elsewhere, so the listener is
				// set on every bind of a counter row to replace one from a recycled position.
				holder.leftArrow.setOnClickListener(incrementListener);
				holder.rightArrow.setOnClickListener(incrementListener);
			}
			else
			{
				// The box is hidden, and the value TextView shows the row's value instead.
				holder.incrementingEditValue.setVisibility(View.GONE);
			}

			// get original padding
			int paddingLeft = holder.value.getPaddingLeft();
			// The padding is read before setBackgroundResource, because assigning a background
			// drawable can replace a view's padding with the drawable's own. The values are put
			// back after the background branch below.
			int paddingTop = holder.value.getPaddingTop();
			int paddingRight = holder.value.getPaddingRight();
			int paddingBottom = holder.value.getPaddingBottom();

			// selectable rows align the value column left, the others right
			if (itemsSelectable)
			{
				// These gravities can be overridden below by the hint branches for empty values.
				holder.value.setGravity(Gravity.LEFT);
				holder.valueDescription.setGravity(Gravity.LEFT);
			}
			else
			{
				holder.value.setGravity(Gravity.RIGHT);
				holder.valueDescription.setGravity(Gravity.RIGHT);
			}

			// symbol special case
			holder.editSymbol.setVisibility(View.GONE);

			// An editable row of type 3 on a selectable list shows the symbol box instead of the
			// value text.
			if (itemsSelectable && this.rows[position].getRowType() == 3 && this.rows[position].isEditable())
			{
				holder.editSymbol.setVisibility(View.VISIBLE);

				if (focusedViewTag != null && focusedViewTag.equals(holder.editSymbol.getTag()))
				{
					holder.editSymbol.requestFocus();
					holder.editSymbol.setSelection(holder.editSymbol.getText().length());
				}

				holder.editSymbol.setOnFocusChangeListener(focusListener);

				holder.value.setVisibility(View.GONE);
			}
			else if (itemsSelectable && (this.rows[position].getAction() != null && this.rows[position].getRowType() != 8) &&
					((this.rows[position].getAction().length > 1) ||
							(((this.rows[position].getRowType() == 3) || (this.rows[position].getRowType() == 13) ||
									(this.rows[position].getRowType() == 14) || (this.rows[position].getRowType() == 24) ||
									(this.rows[position].getRowType() == 11)) && !isUpdating
							) || ((this.rows[position].getRowType() == 6) &&
									(StringFunctions.isNullOrEmpty(this.rows[position].getValue()) || !this.rows[position].getValue().contains("Market")))))

			{
				// This branch runs for selectable rows that have actions and are not type 8, when
				// one of these holds: there is more than one action; the type is 3, 13, 14, 24 or
				// 11 while not updating; or the type is 6 and its value is empty or lacks
				// "Market". For example, a type-6 row with "Limit" gets the choice background,
				// while "Market Order" does not unless it has several actions.
				holder.value.setBackgroundResource(R.drawable.investment_trade_choice_background);
				holder.value.setVisibility(View.VISIBLE);

				// Every bind of a row of type 11 also makes the activity recheck whether the order
				// can be placed.
				if (this.rows[position].getRowType() == 11)
				{
					((InvestmentPlaceTradeActivity) context).enablePlaceOrder(rows);
				}
			}
			else
			{
				holder.value.setBackgroundResource(0);
				holder.value.setVisibility(View.VISIBLE);
			}

			// restore padding
			holder.value.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

			// Set up the value text
			if (!StringFunctions.isNullOrEmpty(this.rows[position].getValue()))
			{
				// The same value goes into all three views, since only one of them stays visible
				// for a given row.
				holder.value.setText(this.rows[position].getValue());
				holder.editValue.setText(this.rows[position].getValue());
				holder.editSymbol.setText(this.rows[position].getValue());
			}
			else
			{
				// With an empty value, the plain text is cleared unless the row is read-only with
				// an incrementing value, because then setUpEditText has already placed the count
				// in that view.
				if (StringFunctions.isNullOrEmpty(this.rows[position].getIncrementingValue()) || itemsSelectable)
				{
					holder.value.setText("");
				}
				holder.editValue.setText("");
				holder.editSymbol.setText("");
				if ((this.rows[position].getRowType() == 3) && itemsSelectable)
				{
					// "Symbol"
					holder.value.setHint("SYMBL");
					// Hints fill the empty field: "SYMBL" for a selectable type-3 row, and
					// "Select" for type 24 or for selectable rows without a counter. Otherwise
					// there is no hint and the text is right-aligned.
					holder.editSymbol.setHint("SYMBL");
				}
				else if (this.rows[position].getRowType() == 24)
				{
					holder.value.setHint("Select");
					holder.value.setGravity(Gravity.LEFT);
				}
				else if (StringFunctions.isNullOrEmpty(this.rows[position].getIncrementingValue()) && itemsSelectable)
				{
					holder.value.setHint("Select");
					holder.value.setGravity(Gravity.LEFT);
				}
				else
				{
					holder.value.setHint("");
					holder.value.setGravity(Gravity.RIGHT);
				}
			}

			if (!StringFunctions.isNullOrEmpty(this.rows[position].getValueDescription()))
			{
				// A value description is shown only when the row has one, and is cleared otherwise
				// so a recycled row shows no leftover text.
				holder.valueDescription.setText(this.rows[position].getValueDescription());
				holder.valueDescription.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.valueDescription.setText("");
				holder.valueDescription.setVisibility(View.GONE);
			}

			if (!StringFunctions.isNullOrEmpty(this.rows[position].getLeftValueDescription()))
			{
				// The left value description is handled the same way as the value description.
				holder.leftValueDesc.setText(this.rows[position].getLeftValueDescription());
				holder.leftValueDesc.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.leftValueDesc.setText("");
				holder.leftValueDesc.setVisibility(View.GONE);
			}

			// The image is set even when the id is 0, and visibility is then decided separately.
			holder.actionIcon.setImageResource(this.rows[position].getImageId());

			// show the action icon only for selectable rows that have an image
			if (this.rows[position].getImageId() > 0 && itemsSelectable)
			{
				// Shown only when the image id is positive and the list is selectable.
				holder.actionIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.actionIcon.setVisibility(View.GONE);
			}

			// a tap on the search icon launches the symbol lookup
			final int pos = position;
			// A click has an effect only when the row's image is the system search drawable,
			// checked at click time, and it then opens symbol lookup.
			holder.actionIcon.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						if (rows[pos].getImageId() == android.R.drawable.ic_menu_search)
						{
							((InvestmentPlaceTradeActivity) context).launchSymbolLookup();
						}
					}
				});

			// A toggling row hides the value views and shows the toggle instead.
			if (this.rows[position].isToggling())
			{
				holder.value.setVisibility(View.GONE);
				holder.editValue.setVisibility(View.GONE);
				holder.valueDescription.setVisibility(View.GONE);
				holder.toggleButton.setVisibility(View.VISIBLE);

				// The listener is cleared before setChecked so that restoring the state does not
				// write back into the row. Only "N" or "No", ignoring case, gives unchecked, so an
				// empty value shows as checked.
				holder.toggleButton.setOnCheckedChangeListener(null);
				if ("N".equalsIgnoreCase(this.rows[position].getValue()) ||
						"No".equalsIgnoreCase(this.rows[position].getValue()))
				{
					if (holder.toggleButton.isChecked())
					{
						holder.toggleButton.setChecked(false);
					}
				}
				else
				{
					if (!holder.toggleButton.isChecked())
					{
						holder.toggleButton.setChecked(true);
					}
				}

				// Checking stores "Y" and type 0, and unchecking stores "N" and type 1.
				// notifyDataSetChanged then rebinds every row, so the row after it can be hidden
				// or shown again in the popup.
				holder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{

						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
						{
							if (isChecked)
							{
								rows[rowPosition].setValue("Y");
								rows[rowPosition].setType(0);
							}
							else
							{
								rows[rowPosition].setValue("N");
								rows[rowPosition].setType(1);
							}

							notifyDataSetChanged();
						}
					});
			}
			else
			{
				holder.toggleButton.setVisibility(View.GONE);

				if (this.rows[position].isEditable())
				{
					// hide the value text and show the matching edit box
					holder.value.setVisibility(View.GONE);
					// The list is captured so the editor action can hand focus back to it after
					// entry.
					final ListView list = (ListView) parent;

					if (this.rows[position].getRowType() == 3)
					{
						// The symbol box is made visible here a second time, for editable type-3
						// rows when the list is not selectable.
						holder.editSymbol.setVisibility(View.VISIBLE);
						if (focusedViewTag != null && focusedViewTag.equals(holder.editSymbol.getTag()))
						{
							holder.editSymbol.requestFocus();
							holder.editSymbol.setSelection(holder.editSymbol.getText().length());
						}

						holder.editSymbol.setOnFocusChangeListener(focusListener);
						holder.editValue.setVisibility(View.GONE);
						// Acts on a null event or a key-down event with one of the listed IME
						// actions. It hides the keyboard and sends the text to enterTextItem, but
						// only when the host is the full trade activity. It returns true to
						// consume the action.
						holder.editSymbol.setOnEditorActionListener(new TextView.OnEditorActionListener()
							{

								public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
								{
									boolean handled = false;
									if (((event == null) || (event.getAction() == KeyEvent.ACTION_DOWN)) &&
											((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_GO) ||
											(actionId == EditorInfo.IME_ACTION_NONE) || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED)))
									{
										InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
										inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
										if (context instanceof InvestmentPlaceTradeActivity)
										{
											((InvestmentPlaceTradeActivity) context).enterTextItem(rowPosition, v.getText().toString());
										}

										handled = true;
									}
									return handled;
								}
							});
					}
					else
					{
						holder.editSymbol.setVisibility(View.GONE);
						// All other editable rows use editValue, which the watcher set up below
						// keeps in step with the row's value.
						holder.editValue.setVisibility(View.VISIBLE);
						if (focusedViewTag != null && focusedViewTag.equals(holder.editValue.getTag()))
						{
							holder.editValue.requestFocus();
							holder.editValue.setSelection(holder.editValue.getText().length());
						}
						holder.editValue.setOnFocusChangeListener(focusListener);
						// Attached after setText in the value step, so loading the text does not
						// trigger the new watcher.
						setTextWatcher(holder.editValue, rowPosition);
						holder.editValue.setOnEditorActionListener(new TextView.OnEditorActionListener()
							{

								public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
								{
									boolean handled = false;
									if (((event == null) || (event.getAction() == KeyEvent.ACTION_DOWN)) &&
											((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_GO) ||
											(actionId == EditorInfo.IME_ACTION_NONE) || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED)))
									{
										InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
										inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
										if (context instanceof InvestmentPlaceTradeActivity)
										{
											((InvestmentPlaceTradeActivity) context).enterTextItem(rowPosition, v.getText().toString());
										}
										else if (context instanceof InvestmentPlaceTradePopUpActivity)
										{
											((InvestmentPlaceTradePopUpActivity) context).enterTextItem(rowPosition, v.getText().toString());
										}

										// Returning to FOCUS_BEFORE_DESCENDANTS lets the list take
										// focus ahead of its children again, reversing the popup
										// setting made earlier in this method.
										list.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

										handled = true;
									}
									return handled;
								}
							});
					}
				}
				else
				{
					// just show value
					holder.value.setVisibility(View.VISIBLE);
					// For read-only values, the link color needs a selectable list, a type other
					// than 12, and not type 0 while updating. It also needs one of these: an
					// action count other than exactly one; an empty first action title; type 8
					// with a value other than "No Qualifiers"; type 13 or 14 while not updating;
					// or a type-6 row that is not "Market". Otherwise the plain color is used.
					holder.editValue.setVisibility(View.GONE);

					// pick the value text color from the row's actions, type and value
					if (itemsSelectable &&
							(this.rows[position].getAction() == null || this.rows[position].getAction().length != 1 ||
							StringFunctions.isNullOrEmpty(this.rows[position].getAction()[0].getTitle()) ||
							(this.rows[position].getRowType() == 8 && !"No Qualifiers".equalsIgnoreCase(this.rows[position].getValue())) ||
							((this.rows[position].getRowType() == 13 || this.rows[position].getRowType() == 14) && !isUpdating) ||
							(this.rows[position].getRowType() == 6 && (StringFunctions.isNullOrEmpty(this.rows[position].getValue()) || !this.rows[position].getValue().contains("Market")))) &&
							(this.rows[position].getRowType() != 12) &&
							((this.rows[position].getRowType() != 0) || !isUpdating))
					{
						holder.value.setTextColor(context.getResources().getColor(R.color.trade_link_text_color));

					}
					else
					{
						holder.value.setTextColor(context.getResources().getColor(R.color.trade_plain_text_color));
					}

				}
			}
		}

		// The row is returned even when the guard skipped binding.
		return row;
	}

	/**
	 * The watcher is kept as the box's R.id.editValue tag, so the next bind removes it.
	 */
	private void setTextWatcher(EditText editText, final int position)
	{
		// afterTextChanged writes the text only while the box's tag still equals this position's
		// row type. For example, a watcher made for a row of type 7 stops writing once its box is
		// rebound to a row of another type.
		final EditText editValue = editText;
		TextWatcher watcher = new TextWatcher()
			{

				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// nothing to do
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
					// nothing to do
				}

				public void afterTextChanged(Editable s)
				{
					if ((editValue.getTag() != null) && editValue.getTag().equals(InvestmentTradeAdapter.this.rows[position].getRowType()))
					{
						InvestmentTradeAdapter.this.rows[position].setValue(s.toString());
					}
				}
			};
		editText.addTextChangedListener(watcher);
		// The watcher is stored under the R.id.editValue key, which is the key getView reads to
		// remove it on the next bind.
		editText.setTag(R.id.editValue, watcher);
	}

	/**
	 * On a selectable list, shows an edit box whose edits are formatted back into the row.
	 * Otherwise, shows the value as plain text in textView.
	 */
	private void setUpEditText(String value, int position, TextView textView, EditText editTextView)
	{
		final int rowPosition = position;
		if (itemsSelectable)
		{
			// The previous watcher, stored under the R.id.leftEditValue key, is removed before
			// setText, so loading the new value cannot write into the row the box served before.
			TextWatcher previousWatcher = (TextWatcher) editTextView.getTag(R.id.leftEditValue);
			if (previousWatcher != null)
			{
				editTextView.removeTextChangedListener(previousWatcher);
			}
			editTextView.setText(value);
			editTextView.setVisibility(View.VISIBLE);

			// Focus returns to this box only when its tag, such as "4 inc", matches the last
			// focused tag.
			if (focusedViewTag != null && focusedViewTag.equals(editTextView.getTag()))
			{
				editTextView.requestFocus();
				editTextView.setSelection(editTextView.getText().length());
			}

			editTextView.setOnFocusChangeListener(focusListener);

			textView.setVisibility(View.GONE);

			// A row of type 4 stores the text as its incrementing value and rechecks order
			// placement. Other rows store a formatted left value, as a percentage when the order
			// type contains "%" and otherwise in dollars. Only the row changes, so the box keeps
			// the raw text while typing; for example "12.5" is stored as "$12.50".
			TextWatcher watcher = new TextWatcher()
				{

					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
						// nothing to do
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{
						// nothing to do
					}

					public void afterTextChanged(Editable s)
					{

						if (rows[rowPosition].getRowType() == 4)
						{
							rows[rowPosition].setIncrementingValue(validateNumberString(s.toString()));
							((InvestmentPlaceTradeActivity) context).enablePlaceOrder(rows);
						}
						else if (orderTypeName != null && orderTypeName.contains("%"))
						{
							rows[rowPosition].setLeftValue(validatePercentageString(s.toString()));
						}
						else
						{
							rows[rowPosition].setLeftValue(validateDollarString(s.toString()));
						}

					}
				};
			editTextView.addTextChangedListener(watcher);
			editTextView.setTag(R.id.leftEditValue, watcher);

			// Applies the same formatting as the watcher when an action key is used, then hides
			// the keyboard. Unlike the listeners in getView, it does not check the key event.
			editTextView.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{

					public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
					{
						boolean handled = false;
						if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_GO) ||
								(actionId == EditorInfo.IME_ACTION_NONE) || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED))
						{
							if (rows[rowPosition].getRowType() == 4)
							{
								rows[rowPosition].setIncrementingValue(validateNumberString(v.getText().toString()));
								((InvestmentPlaceTradeActivity) context).enablePlaceOrder(rows);
							}
							else if (orderTypeName != null && orderTypeName.contains("%"))
							{
								rows[rowPosition].setLeftValue(validatePercentageString(v.getText().toString()));
							}
							else
							{
								rows[rowPosition].setLeftValue(validateDollarString(v.getText().toString()));
							}

							InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

							handled = true;
						}
						return handled;
					}
				});
		}
		else
		{
			textView.setText(value);
			editTextView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Returns the input unchanged when it parses as a non-negative number, and "0" otherwise. For
	 * example, "5" stays "5", while "-1", "abc" and an empty string all give "0".
	 */
	private String validateNumberString(String numString)
	{
		String value = "0";
		try
		{
			if (!StringFunctions.isNullOrEmpty(numString) && Double.parseDouble(numString) >= 0)
			{
				value = numString;
			}
		}
		catch (NumberFormatException e)
		{
			Logger.i(e);
		}
		return value;
	}

	/**
	 * On success the result is "$" plus the number formatted with "##.00", or with "##.0000" when
	 * the host activity's quote price is below 1. The pattern requires no integer digit, so 12.5
	 * gives "$12.50" and 0.5 gives "$.50". If the quote price cannot be parsed, the exception is
	 * caught and the input comes back unchanged.
	 */
	private String validateDollarString(String numString)
	{
		String value = numString;
		try
		{
			String decimalFormatStr = "##.00";
			// get 4 decimal places for prices below dollar, else 2 decimal places
			if (context instanceof InvestmentPlaceTradeActivity &&
					!StringFunctions.isNullOrEmpty(((InvestmentPlaceTradeActivity) context).getQuotePrice()) &&
					Double.parseDouble(((InvestmentPlaceTradeActivity) context).getQuotePrice()) < 1.0)
			{
				decimalFormatStr = "##.0000";
			}
			DecimalFormat df = new DecimalFormat(decimalFormatStr);
			String formatedPrice = df.format(Double.parseDouble(validateNumberString(StringFunctions.removeNonNumericChars(numString))));

			value = "$" + formatedPrice;
		}
		catch (NumberFormatException e)
		{
			Logger.i(e);
		}
		return value;
	}

	/**
	 * Cleans the input and checks it with validateNumberString, then formats it with "##", which
	 * rounds to a whole number using DecimalFormat's default half-even mode, and appends "%". For
	 * example, 12.5 gives "12%" and 13.5 gives "14%".
	 */
	private String validatePercentageString(String numString)
	{
		String value = numString;
		try
		{
			String decimalFormatStr = "##";

			DecimalFormat df = new DecimalFormat(decimalFormatStr);
			String formatedPrice = df.format(Double.parseDouble(validateNumberString(StringFunctions.removeNonNumericChars(numString))));

			value = formatedPrice + "%";
		}
		catch (NumberFormatException e)
		{
			Logger.i(e);
		}
		return value;
	}

	/**
	 * Holds the child views looked up once per inflated row, so recycled rows skip findViewById.
	 */
	private static class ViewHolder
	{
		// cache views in transaction row
		TextView label;
		TextView subLabel;
		ImageView leftArrow;
		TextView leftValue;
		EditText leftEditValue;
		EditText incrementingEditValue;
		ImageView rightArrow;
		LinearLayout valueLayout;
		TextView value;
		TextView valueDescription;
		ImageView actionIcon;
		EditText editValue;
		EditText editSymbol;
		ToggleButton toggleButton;
		ImageView infoIcon;
		TextView leftValueDesc;
	}

	/**
	 * Saves the tag on every focus change, whether focus is gained or lost. After a box loses
	 * focus, its tag stays stored until another box reports a change.
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				focusedViewTag = v.getTag();
			}
		};
}
