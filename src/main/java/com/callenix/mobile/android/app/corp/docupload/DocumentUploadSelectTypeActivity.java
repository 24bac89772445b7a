package com.callenix.mobile.android.app.corp.docupload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.corp.docupload.data.DocumentType;
import com.callenix.mobile.android.app.corp.docupload.data.DocumentTypeGroup;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This shows a list of document types, organized into groups, that the user can
 * select one from for document upload.
 */
public class DocumentUploadSelectTypeActivity extends BaseActivity {
	/**
	 * This value is not read anywhere in this class.
	 */
	private final int AUTHENTICATION_REQUEST = 99;
	
	private Context context;
	private String selectedConfigID;
	
	private ListView documentTypeList;
	private DocumentTypeListAdapter documentTypeListAdapter;
	private LayoutInflater inflater;
	
	private List<DocumentTypeGroup> groupList;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.documentuploadselecttype);
		
		getActivity().getActionBar().setTitle("Select Document Type");
		
		context = this;
		
		// The selected ID may be null when nothing was chosen yet. equalsIgnoreCase(null) returns
		// false, so then no row is checked.
		selectedConfigID = getIntent().getStringExtra("configID");

		defineViews();				
	}
	
	private void defineViews(){
		// Each entry describes one document type. Its value is a '#'-separated list of name=value
		// pairs, for example "group=A#groupSortOrder=1#config=X#desc=Y#sortOrder=2".
		Map<String, String> documentTypeMap = ClientConfigurationManager.getInstance().getProperties("ent_mobile_doc_upload");	

		if (documentTypeMap == null){
			// We failed to get the map CC so go back to doc upload activity.
			Intent docUploadActivityIntent = new Intent(context, DocumentUploadActivity.class);
			// Result code 2 is the failure code every activity in this package returns to
			// DocumentUploadActivity.
			setResult(2, docUploadActivityIntent);
			finish();
			return;
		}
		
		// Build the groups and their lists based on the CC data.
		try{
			buildGroupList(documentTypeMap);
		} catch (Exception e){
			// Unable to build the document list, something is wrong with the CC Mapping.
			Intent docUploadActivityIntent = new Intent(context, DocumentUploadActivity.class);
			setResult(2, docUploadActivityIntent);
			finish();
		}
		
		documentTypeList = (ListView)findViewById(R.id.documenttypelistview);
		
		inflater = LayoutInflater.from(context);
		
		View footer = inflater.inflate(R.layout.documentuploadselecttypecontactfooter, null);
		// isSelectable is false, so the footer is never delivered as a list item and is not
		// counted by the adapter. The contact row gets its own click listener below.
		documentTypeList.addFooterView(footer, null, false);
		
		documentTypeListAdapter = new DocumentTypeListAdapter(context, groupList);
		
		documentTypeList.setAdapter(documentTypeListAdapter);
		
		LinearLayout contactUs = (LinearLayout)findViewById(R.id.documenttypecontactusrow);
		
		contactUs.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				DialogHelper.showCallDialog(context, "tel:1-800-555-0100");
			}
		});
	}		
	
	/**
	 * Throws on an empty pair or a pair without '='. defineViews catches it and returns failure
	 * code 2. Non-numeric sort orders throw NumberFormatException the same way. Unknown parameter
	 * names are ignored.
	 */
	private void buildGroupList(Map<String, String> documentTypeMap) throws Exception{
		// Build the group list based on the CC object.
		groupList = new ArrayList<DocumentTypeGroup>();
		
		Iterator<String> iterator = documentTypeMap.keySet().iterator();
		
		while (iterator.hasNext()){
			String key = iterator.next();
			String value = documentTypeMap.get(key);
			
			// A fresh group and document type are made for each entry. The group is kept only if
			// its name is new. If the name already exists, any groupSortOrder from this entry is
			// lost, so a group keeps the sort order from the first entry that created it. An entry
			// with no "group" pair adds nothing.
			DocumentTypeGroup currentGroup = new DocumentTypeGroup();
			DocumentType docType = new DocumentType();
			
			StringTokenizer strTok = new StringTokenizer(value, "#");
			while (strTok.hasMoreTokens()){
				String parameterString = strTok.nextToken();
				
				if (StringFunctions.isNullOrEmpty(parameterString))
					throw new Exception();
				
				int delimIndex = parameterString.indexOf('=');
				
				if (delimIndex == -1)
					throw new Exception();
				
				// Key = parameter before the delimiter. Value = parameter after the delimiter.
				String paramName = parameterString.substring(0, delimIndex);
				// Only the first '=' splits the pair, so a value may itself contain '='.
				String paramValue = parameterString.substring(delimIndex + 1);

	            if (paramName.equals("group")){
	            	// Check if the group already exists.
	            	boolean groupExists = false;
	            	DocumentTypeGroup existingGroup = null;
	            	
	            	for (DocumentTypeGroup group : groupList){
	            		if (group.getName().equals(paramValue)){
	            			groupExists = true;
	            			existingGroup = group;
	            			break;
	            		}
	            	}
	            	
	            	// Okay at this point, if we didn't find the group then we'll need to create it.
	            	if (groupExists){
	            		// Already have this group, we'll add the current document to it.
	            		existingGroup.getDocumentTypeList().add(docType);
	            	} else {
	            		// Didn't find the group, we'll need to add it to the group list. 
	            		// Also add the current document to the new group.
	            		currentGroup.setDocumentTypeList(new ArrayList<DocumentType>());
	            		// docType is added before its later pairs are parsed. That still works
	            		// because the same object is filled in afterwards, so pair order within an
	            		// entry does not matter except for groupSortOrder.
	            		currentGroup.getDocumentTypeList().add(docType);
	            		currentGroup.setName(paramValue);
	            		
	            		groupList.add(currentGroup);
	            	}
	            } else if (paramName.equals("groupSortOrder")){
	            	// Group sort order.
	            	currentGroup.setSortOrder(Integer.valueOf(paramValue));
	            } else if (paramName.equals("config")){
	            	// Config ID
	            	docType.setConfigID(paramValue);
	            } else if (paramName.equals("cosa")){
	            	// COSA
	            	docType.setCosa(paramValue);
	            } else if (paramName.equals("desc")){
	            	// Description
	            	docType.setDescription(paramValue);
	            } else if (paramName.equals("sortOrder")){
	            	// Sort Order
	            	docType.setSortOrder(Integer.valueOf(paramValue));
	            }
			}
		}
		
		// Now that the group list has been built, we can sort it and sort each groups document list.
		for (DocumentTypeGroup group : groupList){
			// Sort the individual group's list.
			Collections.sort(group.getDocumentTypeList());
		}

		// The adapter flattens groups in this sorted order, so list positions depend on both
		// sorts.
		Collections.sort(groupList);
	}

	private class DocumentTypeListAdapter extends BaseAdapter {
    	LayoutInflater inflater;
    	List<DocumentTypeGroup> groupList;
    	
    	private OnClickListener documentTypeClickListener = new OnClickListener(){
			@Override
			public void onClick(View v){
				// The tag is the flat list position stored by getView.
				int position = (int)(Integer)v.getTag();
				
				// Get the document type at the specified position based on the sorted list.
				DocumentType documentType = (DocumentType)documentTypeListAdapter.getItem(position);
					
				String configID = documentType.getConfigID();
				String description = documentType.getDescription();
				String cosa = documentType.getCosa();
				
				Intent docUploadActivityIntent = new Intent(context, DocumentUploadActivity.class);

				docUploadActivityIntent.putExtra("configID", configID);
				docUploadActivityIntent.putExtra("description", description);
				docUploadActivityIntent.putExtra("cosa", cosa);
				docUploadActivityIntent.putExtra("isEditable", true);
				
				setResult(RESULT_OK, docUploadActivityIntent);
				finish();
			}
		};
	
		public DocumentTypeListAdapter(Context context, List<DocumentTypeGroup> groupList) {
			inflater = LayoutInflater.from(context);
			this.groupList = groupList;
		}
		
		@Override
		public int getCount(){
			// Need to sum all the group list counts.
			int count = 0;
			// A group with a null list contributes nothing to the row count.
			for (DocumentTypeGroup group : groupList){
				if (group.getDocumentTypeList() != null){
					count += group.getDocumentTypeList().size();
				}
			}
			
			return count;
		}
	
		@Override
		public long getItemId(int position){
			return position;
		}
	
		@Override
		public Object getItem(int position){
			// Need to find the Document type in the list matching the position requested.
			// Because the items are spread over several groups, we keep track of the
			// count until it matches our requested position.
			
			int count = position;
			DocumentType item = null;
			// Walks the groups, subtracting each size until the position falls inside one. With
			// sizes 3 and 2, position 4 becomes 4-3=1 and returns the second group's item at index
			// 1. A position at or beyond getCount returns null.
			for (DocumentTypeGroup group : groupList){
				// Get the document type list.
				List<DocumentType> documentTypeList = group.getDocumentTypeList();
				
				if (documentTypeList == null)
					// No list in this group so no use caring about it, continue to the next one.
					continue;
								
				if (count < documentTypeList.size()){
					// If the Count is less than the current group size then we have found the item we're looking for.
					item = documentTypeList.get(count);
					break;
				} else {
					// Not in current group list, deduct it's size from the count.
					count -= documentTypeList.size();
				}
			}
			
			return item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			// Check to see if we don't have a row created yet.
			View v = convertView;
			if (v == null){
				v = inflater.inflate(R.layout.documentuploadselecttyperow, null);
			}
			
			DocumentType documentType = (DocumentType)getItem(position);
			
			LinearLayout documentTypeSelectRow = (LinearLayout)v.findViewById(R.id.documenttypeselectrow);
			// Tags must be reset on every bind because recycled rows still carry the position of
			// their previous item.
			documentTypeSelectRow.setTag((Integer)position);
			
			TextView documentTypeText = (TextView)v.findViewById(R.id.documenttypedescriptiontextview);
			documentTypeText.setText(documentType.getDescription());

			RadioButton documentTypeRadioButton = (RadioButton)v.findViewById(R.id.documenttyperadiobutton);
			documentTypeRadioButton.setTag((Integer)position);

			// Need to only set the one associated with the selectedConfigID.
			if (documentType.getConfigID().equalsIgnoreCase(selectedConfigID)){
				if (!documentTypeRadioButton.isChecked()){
					documentTypeRadioButton.toggle();
				}
			} else {
				if (documentTypeRadioButton.isChecked()){
					documentTypeRadioButton.setChecked(false);
				}
			}
			
			documentTypeSelectRow.setOnClickListener(documentTypeClickListener);
			documentTypeRadioButton.setOnClickListener(documentTypeClickListener);

			return v;
		}
    }
}
