package com.callenix.mobile.android.app.corp.myaccounts.dataobjects;

/**
 * All three ids start null until set, and only draggedElementId can be read back from this class.
 */
public class GroupAccountMoveData {
	
	private String draggedElementId = null;
	private String previousSiblingId = null;
	private String destinationParentId = null;
	
	/**
	 * @return the draggedElementId
	 */
	public String getDraggedElementId() {
		return draggedElementId;
	}
	/**
	 * @param draggedElementId the draggedElementId to set
	 */
	public void setDraggedElementId(String draggedElementId) {
		this.draggedElementId = draggedElementId;
	}
	/**
	 * @param previousSiblingId the previousSiblingId to set
	 */
	public void setPreviousSiblingId(String previousSiblingId) {
		this.previousSiblingId = previousSiblingId;
	}
	/**
	 * @param destinationParentId the destinationParentId to set
	 */
	public void setDestinationParentId(String destinationParentId) {
		this.destinationParentId = destinationParentId;
	}

}
