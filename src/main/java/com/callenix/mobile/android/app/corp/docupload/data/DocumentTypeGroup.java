/*
 * Holds a group's name, optional sort order and list of document types; groups are ordered by
 * their sort orders alone, so two groups with the same order compare equal whatever their names.
 */
package com.callenix.mobile.android.app.corp.docupload.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of document types. Groups sort by their sort order; a group without one goes last.
 */
public class DocumentTypeGroup implements Comparable<DocumentTypeGroup> {

	private String name;
	private Integer sortOrder;
	private List<DocumentType> documentTypeList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public List<DocumentType> getDocumentTypeList() {
		return documentTypeList;
	}

	/**
	 * The list is kept as passed, not copied, so the getter returns that same list.
	 */
	public void setDocumentTypeList(ArrayList<DocumentType> documentTypeList) {
		this.documentTypeList = documentTypeList;
	}

	@Override
	public int compareTo(DocumentTypeGroup another) {
		// A null order counts as Integer.MAX_VALUE; comparing explicitly, unlike subtracting,
		// cannot overflow, e.g. 5 against MAX_VALUE.
		int mine = sortOrder == null ? Integer.MAX_VALUE : sortOrder;
		int theirs = another.sortOrder == null ? Integer.MAX_VALUE : another.sortOrder;
		return mine < theirs ? -1 : (mine == theirs ? 0 : 1);
	}
}
