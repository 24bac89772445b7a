package com.callenix.mobile.android.app.corp.docupload.data;

/**
 * A document type from the ent_mobile_doc_upload configuration: its config id, COSA, description
 * and place in its group. Types sort by sort order; a type without one goes last.
 */
public class DocumentType implements Comparable<DocumentType> {

	private String configID;
	private String cosa;
	private String description;
	private Integer sortOrder;

	public String getConfigID() {
		return configID;
	}

	public void setConfigID(String configID) {
		this.configID = configID;
	}

	public String getCosa() {
		return cosa;
	}

	public void setCosa(String cosa) {
		this.cosa = cosa;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public int compareTo(DocumentType another) {
		int mine = sortOrder == null ? Integer.MAX_VALUE : sortOrder;
		int theirs = another.sortOrder == null ? Integer.MAX_VALUE : another.sortOrder;
		return mine < theirs ? -1 : (mine == theirs ? 0 : 1);
	}
}
