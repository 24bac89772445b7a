/*
 * Describes one main document category: a cosa value, its category type name and the subcategories
 * under it.
 */
package com.callenix.mobile.android.app.corp.docupload.data;

public class MainDocumentTypes {
	
	private String cosa ;
	private String mainCategoryDocumentType;
	private SubCategories[] subCategories;
	
	public String getCosa() {
		return cosa;
	}


	public String getMainCategoryDocumentType() {
		return mainCategoryDocumentType;
	}
	
	public SubCategories[] getSubCategories(){
		return subCategories;
	}


}
