/*
 * Wraps the main document type array; the getter returns it unchanged.
 */
package com.callenix.mobile.android.app.corp.docupload.data;

public class DocumentsInfo {
	private MainDocumentTypes[] mainDocumentTypes;

	public MainDocumentTypes[] getMainDocumentTypes() {
		return mainDocumentTypes;
	}

}
