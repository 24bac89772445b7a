/*
 * Describes one document subcategory: its type name, confirmation text, config string, and an
 * image upload limit that stays 0 when never set.
 */
package com.callenix.mobile.android.app.corp.docupload.data;

public class SubCategories {

	private int imageMaxUploadCount;
	private String confirmationText;
	private String subCategoryDocumentType;
	private String config;

	public int getImageMaxUploadCount() {
		return imageMaxUploadCount;
	}

	public String getConfirmationText() {
		return confirmationText;
	}

	public String getSubCategoryDocumentType() {
		return subCategoryDocumentType;
	}
	
	public String getConfig(){
		return config;
	}

}
