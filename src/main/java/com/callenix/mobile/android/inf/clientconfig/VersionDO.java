package com.callenix.mobile.android.inf.clientconfig;

/**
 * An application version such as 1.2 or 4.10.3, compared part by part as numbers; missing
 * trailing parts count as 0.
 */
public class VersionDO {

	private final String version;

	private final int[] parts;

	public VersionDO(String version) throws FilteringException {
		if (version == null || !version.trim().matches("[-+]?[0-9]+(\\.[-+]?[0-9]+)*")) {
			throw new FilteringException("Not a version number: " + version);
		}
		this.version = version.trim();
		String[] tokens = this.version.split("\\.");
		parts = new int[tokens.length];
		try {
			for (int i = 0; i < tokens.length; i++) {
				parts[i] = Integer.parseInt(tokens[i]);
			}
		} catch (NumberFormatException e) {
			throw new FilteringException("Version part out of range: " + version);
		}
	}

	/**
	 * @return negative, zero or positive as this version is lower than, equal to or higher than
	 *         the other
	 */
	public int compareTo(VersionDO other) {
		int length = Math.max(parts.length, other.parts.length);
		for (int i = 0; i < length; i++) {
			int mine = i < parts.length ? parts[i] : 0;
			int theirs = i < other.parts.length ? other.parts[i] : 0;
			if (mine != theirs) {
				return mine < theirs ? -1 : 1;
			}
		}
		return 0;
	}

	/** @return true if this version is higher than the other */
	public boolean isGreaterThan(VersionDO other) {
		return compareTo(other) > 0;
	}

	/** @return true if this version is higher than or the same as the other */
	public boolean isGreaterOrEqual(VersionDO other) {
		return compareTo(other) >= 0;
	}

	@Override
	public String toString() {
		return version;
	}
}
