/*
 * Binds each row of the used-vehicle search options list: a label looked up by the row's title,
 * and a summary of the current choice. getView does all the work. It starts from the first
 * attribute's value, then swaps in one of three things: a count for "details", a "from - to" range
 * for "year", "price" and "mileage", or the previously chosen attribute's value for any other
 * title. Previous choices live in a map shared with the caller, and binding removes entries whose
 * id is no longer among the row's attributes. The search level given at construction greys out the
 * model row at level 0 and the trim row at levels 0 and 1.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_AttributeDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_ListsDO;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.HashMap;

public class CarBuyingUsedVehicleSearchAdapter extends BaseAdapter {

   /**
    * Caches the row's child views in the view's tag, so recycled rows skip findViewById.
    */
   static class ViewHolder {
      TextView txtUsedCarSearchName = null;
      TextView txtUsedCarSearchDescription = null;
      LinearLayout usedCarSearchLinearBackground; 
   }

   private Context context = null;
   private ArrayList<GetUsedVehicleSearchList_ListsDO> carBuyingUsedSearchVehicleObject = null;
   private HashMap<String, String> optionsValuesList;
   private HashMap<String, String>previousSearchOptionsData;
   private ArrayList<String> selectedFeaturesList;
   /**
    * Reassigned on every getView call, so it always refers to the holder of the row being bound at
    * that moment.
    */
   private ViewHolder viewHolder = null;
   private final String SELECTED_VALUE = " Selected";
   /**
    * Compared against 0 and 1 in getView to decide which rows are greyed out.
    */
   private int searchOptionsLevel;
   private int colorBlack;
   private int colorBlue;
   /**
    * The one row whose title equals this string shows its background section; all other rows hide
    * it.
    */
   private String secondSectionTitle = "";
   
   /**
    * The lists and maps are kept by reference, not copied. Later changes by the caller show up on
    * the next bind, and removals made here are seen by the caller.
    */
   public CarBuyingUsedVehicleSearchAdapter (Context context,
         ArrayList<GetUsedVehicleSearchList_ListsDO> carBuyingUsedSearchVehicleObject, HashMap<String, String> optionsValuesList, 
         HashMap<String, String> previousSearchOptionsData, int searchOptionsLevel, ArrayList<String> selectedFeatureList, String secondSectionTitle){
      
      this.context = context;
      this.carBuyingUsedSearchVehicleObject = carBuyingUsedSearchVehicleObject;
      this.optionsValuesList = optionsValuesList;
      this.previousSearchOptionsData = previousSearchOptionsData;
      this.searchOptionsLevel = searchOptionsLevel;
      this.selectedFeaturesList = selectedFeatureList;
      this.secondSectionTitle = secondSectionTitle;
      // Both colours are resolved once here, so getView can restore normal colours on recycled
      // rows without a resource lookup each time.
      colorBlack  = context.getResources().getColor(R.color.black);
      colorBlue   = context.getResources().getColor(R.color.usaa_darkblue_text);
      
   }
   
   public View getView(final int position, View convertView, ViewGroup parent){
         
      View view = convertView;
      if(view == null){
         //  Create a new view for this element in the list
         LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         view = vi.inflate(R.layout.bank_a82_car_buying_used_car_search_item_list, null);
         
         viewHolder = new ViewHolder();
         viewHolder.txtUsedCarSearchName =  (TextView) view.findViewById(R.id.txtUsedCarSearchName);
         viewHolder.txtUsedCarSearchDescription =  (TextView) view.findViewById(R.id.txtUsedCarSearchDescription);
         viewHolder.usedCarSearchLinearBackground = (LinearLayout) view.findViewById(R.id.usedCarSearchLinearBackground);
         view.setTag(viewHolder);
         
      }
      else{
         viewHolder = (ViewHolder) view.getTag();
      }

      GetUsedVehicleSearchList_ListsDO attributeList = carBuyingUsedSearchVehicleObject.get(position);
     
      String title = attributeList.getTitle();
      if(!StringFunctions.isNullOrEmpty(title)){
         // The raw title is a key into optionsValuesList for the displayed label. It is also
         // stored as the view's tag, so code that handles the row can read the key back.
         viewHolder.txtUsedCarSearchName.setText(optionsValuesList.get(title));
         viewHolder.txtUsedCarSearchName.setTag(title);
         viewHolder.txtUsedCarSearchName.setVisibility(View.VISIBLE);
      }
      else{
         viewHolder.txtUsedCarSearchName.setVisibility(View.INVISIBLE);
         viewHolder.txtUsedCarSearchName.setVisibility(View.INVISIBLE);
      }

      GetUsedVehicleSearchList_AttributeDO[] attribute = attributeList.getAttribute();
      // Default summary: the first attribute's value, or empty if there are no attributes, the
      // first is null, or its value is empty.
      String value = "";
      if(attribute != null && attribute.length > 0 && attribute[0] != null && !StringFunctions.isNullOrEmpty(attribute[0].getValue())){
         value = attribute[0].getValue();
      }
      if("details".equals(title)){
         // The features row shows a count instead of a value, e.g. three selected features give "3
         // Selected".
         value = selectedFeaturesList.size() + SELECTED_VALUE;   
          
      } else if("year".equals(title)){
         String previousSelectedValueId = previousSearchOptionsData.get(title);
         if(!StringFunctions.isNullOrEmpty(previousSelectedValueId)){
            String tempYearValue = "";
            String tempYear2Value = "";
            boolean yearCheck = false;
            boolean year2Check = false;
            // Previous range is stored as "fromId-toId"
            String temp[] = previousSelectedValueId.split("-");
            // Scans once for the first attributes whose ids match the stored from-id and to-id.
            // For example, "5-9" with id 5 → "2012" and id 9 → "2016" yields "2012 - 2016". If
            // either id is missing, the default summary stays.
            for(int i=0; i<attribute.length; i++){
               if(temp[0].equals(attribute[i].getId()) && !yearCheck){
                  tempYearValue = attribute[i].getValue();
                  yearCheck = true;
               }
               if(temp[1].equals(attribute[i].getId()) && !year2Check){
                  tempYear2Value = attribute[i].getValue();
                  year2Check = true;
               }
               if(yearCheck && year2Check){
                  value = tempYearValue + " - " + tempYear2Value;
                  break;
               }
            }
         }else if(!StringFunctions.isNullOrEmpty(value)){
            // With no earlier selection, the range is shown as the first value on both ends, e.g.
            // "2010 - 2010".
            value = attribute[0].getValue() + " - " + attribute[0].getValue();
         }
      } else if("price".equals(title)){
         String previousSelectedValueId = previousSearchOptionsData.get(title);
         if(!StringFunctions.isNullOrEmpty(previousSelectedValueId)){
            String tempPriceValue = "";
            String tempPrice2Value = "";
            boolean priceCheck = false;
            boolean price2Check = false;
            // Same "fromId-toId" format as the year range.
            String temp[] = previousSelectedValueId.split("-");
            for(int i=0; i<attribute.length; i++){
               if(temp[0].equals(attribute[i].getId()) && !priceCheck){
                  tempPriceValue = attribute[i].getValue();
                  priceCheck = true;
               }
               if(temp[1].equals(attribute[i].getId()) && !price2Check){
                  tempPrice2Value = attribute[i].getValue();
                  price2Check = true;
               }
               // Stops at the first index where both ends have been found; the order of the two
               // ids in the attribute list does not matter.
               if(priceCheck && price2Check){
                  value = tempPriceValue + " - " + tempPrice2Value;
                  break;
               }
            }
         }else if(!StringFunctions.isNullOrEmpty(value)){
            // No stored price range, so the first price is shown as both ends.
            value = attribute[0].getValue() + " - " + attribute[0].getValue();
         }
      } else if("mileage".equals(title)){
         String previousSelectedValueId = previousSearchOptionsData.get(title);
         if(!StringFunctions.isNullOrEmpty(previousSelectedValueId)){
            String tempMilesValue = "";
            String tempMiles2Value = "";
            boolean milesCheck = false;
            boolean miles2Check = false;
            // Same "fromId-toId" format as the year range.
            String temp[] = previousSelectedValueId.split("-");
            for(int i=0; i<attribute.length; i++){
               if(temp[0].equals(attribute[i].getId()) && !milesCheck){
                  tempMilesValue = attribute[i].getValue();
                  milesCheck = true;
               }
               if(temp[1].equals(attribute[i].getId()) && !miles2Check){
                  tempMiles2Value = attribute[i].getValue();
                  miles2Check = true;
               }
               if(milesCheck && miles2Check){
                  value = tempMilesValue + " - " + tempMiles2Value;
                  break;
               }
            }
         }else if(!StringFunctions.isNullOrEmpty(value)){
            // No stored mileage range, so the first mileage is shown as both ends.
            value = attribute[0].getValue() + " - " + attribute[0].getValue();
         }
         
      } else{
         // Single-choice rows store one attribute id, not a range.
         String previousSelectedValueId = previousSearchOptionsData.get(title);
         if(!StringFunctions.isNullOrEmpty(previousSelectedValueId)){
            boolean hasValue = false;
            for(int i=0; i<attribute.length; i++){
               if(previousSelectedValueId.equals(attribute[i].getId())){
                  hasValue = true;
                  value = attribute[i].getValue();
                  break;
               }
            }
            if(!hasValue){
               // Removes a stored choice whose id is no longer among this row's attributes. This
               // edits the caller's map during binding, and the row falls back to the default
               // summary.
               previousSearchOptionsData.remove(title);
            }
         }
      }
      // INVISIBLE rather than GONE keeps the row height steady when there is no summary.
      if(!StringFunctions.isNullOrEmpty(value)){
         viewHolder.txtUsedCarSearchDescription.setText(value);
         viewHolder.txtUsedCarSearchDescription.setVisibility(View.VISIBLE);
      }
      else{
         viewHolder.txtUsedCarSearchDescription.setVisibility(View.INVISIBLE);
      }
      
      if(secondSectionTitle.equals(title)){
         viewHolder.usedCarSearchLinearBackground.setVisibility(View.VISIBLE);
         // Passing null still leaves the background clickable on Android, so taps on it are taken
         // by the background view.
         viewHolder.usedCarSearchLinearBackground.setOnClickListener(null);
      }
      else{
         viewHolder.usedCarSearchLinearBackground.setVisibility(View.GONE);
      }
      // Grey out options that are not selectable at the current search level
      TextView nameText = (TextView) view.findViewById(R.id.txtUsedCarSearchName);
      TextView descriptionText = (TextView) view.findViewById(R.id.txtUsedCarSearchDescription);
      // At level 0 both model and trim are greyed; at level 1 only trim is. A clickable row
      // handles its own taps, so the ListView's item click does not fire for greyed rows.
      if((searchOptionsLevel == 0 && "model".equals(title)) || ((searchOptionsLevel == 0 || 1 == searchOptionsLevel) && "trim".equals(title))){
         nameText.setTextColor(Color.GRAY);
         descriptionText.setTextColor(Color.GRAY);
         view.setClickable(true);
      }
      else{
         // Colours are reset on every bind because recycled views may still carry grey from an
         // earlier row.
         nameText.setTextColor(colorBlack);
         descriptionText.setTextColor(colorBlue);
         view.setClickable(false);
      }
      
      return view;
   }

   @Override
   public int getCount() {
      // One row per entry in the list passed to the constructor.
      return carBuyingUsedSearchVehicleObject.size();
   }

   @Override
   public long getItemId(int position) {
      // The position doubles as the id; entries have no ids of their own.
      return position;
   }

   @Override
   public Object getItem(int position) {
      return this.carBuyingUsedSearchVehicleObject.get(position);
   }
   
}
