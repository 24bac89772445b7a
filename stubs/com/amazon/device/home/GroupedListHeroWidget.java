// Stand-in for the Fire hero widget API's GroupedListHeroWidget: keeps its groups and their entries as data.
package com.amazon.device.home;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class GroupedListHeroWidget {

	public enum VisualStyle {
		DEFAULT, PEEKABLE
	}

	public static class IllegalIncrementalChangeException extends Exception {
		public IllegalIncrementalChangeException(String message) {
			super(message);
		}
	}

	public static class Group {
		private String groupName;
		private List<ListEntry> listEntries = new ArrayList<ListEntry>();

		public Group setGroupName(String groupName) {
			this.groupName = groupName;
			return this;
		}

		public Group setListEntries(List<ListEntry> listEntries) {
			this.listEntries = listEntries;
			return this;
		}
	}

	public static class ListEntry {
		private final Context context;
		private HeroWidgetIntent contentIntent;
		private Uri primaryIcon;
		private String primaryText;
		private String secondaryText;
		private String tertiaryText;
		private boolean tertiaryContentCanPeek;
		private VisualStyle visualStyle = VisualStyle.DEFAULT;

		public ListEntry(Context context) {
			this.context = context;
		}

		public ListEntry setContentIntent(HeroWidgetIntent contentIntent) {
			this.contentIntent = contentIntent;
			return this;
		}

		public ListEntry setPrimaryIcon(Uri primaryIcon) {
			this.primaryIcon = primaryIcon;
			return this;
		}

		public ListEntry setPrimaryText(String primaryText) {
			this.primaryText = primaryText;
			return this;
		}

		public ListEntry setSecondaryText(String secondaryText) {
			this.secondaryText = secondaryText;
			return this;
		}

		public ListEntry setTertiaryText(String tertiaryText) {
			this.tertiaryText = tertiaryText;
			return this;
		}

		public ListEntry setTertiaryContentCanPeek(boolean tertiaryContentCanPeek) {
			this.tertiaryContentCanPeek = tertiaryContentCanPeek;
			return this;
		}

		public ListEntry setVisualStyle(VisualStyle visualStyle) {
			this.visualStyle = visualStyle;
			return this;
		}
	}

	private final List<Group> groups = new ArrayList<Group>();

	/**
	 * Groups are numbered from 0 without gaps: a group goes in at an existing position or right
	 * after the last one.
	 */
	public void addGroup(int groupId, Group group) throws IllegalIncrementalChangeException {
		if (groupId < 0 || groupId > groups.size()) {
			throw new IllegalIncrementalChangeException("group " + groupId + " would leave a gap after " + groups.size() + " groups");
		}
		groups.add(groupId, group);
	}
}
