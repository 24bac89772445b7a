/*
 * Records how many times a menu entry with a given title and alias was chosen, and moves it
 * through a Parcel as title, count, alias. Equality and hashing depend on the title alone, so in a
 * set or as map keys two records with the same title but different counts or aliases count as one
 * entry.
 */
package com.callenix.mobile.android.app.common.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a menu item's title, alias and how often it was selected.
 * Two instances are equal when their titles match.
 *
 */
public class MenuMonitoringDO implements Parcelable {

	private String title;
	private int selectedCount;
	private String alias;
	
	/**
	 * @return the alias
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * @return the selectedCount
	 */
	public int getSelectedCount() {
		return selectedCount;
	}
	
	/**
	 * The count can change in place without losing a record already stored in a hash set or map,
	 * because it takes no part in equals or hashCode.
	 */
	public void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
	}

	public MenuMonitoringDO(){}
	
	public MenuMonitoringDO(String title, int selectedCount, String alias){
		this.title = title;
		this.selectedCount = selectedCount;
		this.alias = alias;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeInt(selectedCount);
		out.writeString(alias);
	}
	
	  public static final Parcelable.Creator<MenuMonitoringDO> CREATOR = new Parcelable.Creator<MenuMonitoringDO>() {
		  
	        @Override
	        public MenuMonitoringDO createFromParcel(Parcel source) {
	            return new MenuMonitoringDO(source);
	        }

	        @Override
	        public MenuMonitoringDO[] newArray(int size) {
	            return new MenuMonitoringDO[size];
	        }

	    };
	    
	    /**
	     * Reads title, count and alias in the same order writeToParcel writes them.
	     */
	    public MenuMonitoringDO(Parcel in) {
	    	title = in.readString();
	    	selectedCount = in.readInt();
	    	alias = in.readString();
	    }

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			MenuMonitoringDO other = (MenuMonitoringDO) obj;
			// Two null titles are equal; a null title and a non-null title are not.
			if (title == null) {
				if (other.title != null)
					return false;
			} else if (!title.equals(other.title))
				return false;
			return true;
		}

		/**
		 * Derived from title only, matching equals.
		 */
		@Override
		public int hashCode() {
			// A null title hashes to 0, so two records with null titles share a hash as well as
			// being equal.
			return title == null ? 0 : title.hashCode();
		}
	
}
