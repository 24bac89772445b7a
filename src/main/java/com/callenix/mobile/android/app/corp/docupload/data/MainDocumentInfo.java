/*
 * Outer wrapper holding one DocumentsInfo, in a field named like its type.
 */
package com.callenix.mobile.android.app.corp.docupload.data;

public class MainDocumentInfo {

	private DocumentsInfo DocumentsInfo;

	public DocumentsInfo getDocumentsInfo() {
		return DocumentsInfo;
	}
	

}
