/*
 * Holds an authentication mechanism type with an optional URL, and compares instances by type plus
 * the URL with its query string removed, so equals and hashCode agree and two URLs that differ
 * only after the '?' count as the same mechanism.
 */
package com.callenix.mobile.android.inf.authentication;

/**
 * An authentication mechanism type, optionally paired with the URL it applies
 * to.
 */
class AuthMechanism
{

	private AuthMechanismType mechanismType;

	private String mechanismUrl;

	public AuthMechanism(AuthMechanismType mechanismType)
	{
		this.mechanismType = mechanismType;
	}

	public AuthMechanism(AuthMechanismType mechanismType,
			String mechanismUrl)
	{
		this.mechanismType = mechanismType;
		this.mechanismUrl = mechanismUrl;
	}

	public AuthMechanismType getMechanismType()
	{
		return mechanismType;
	}

	public String getMechanismUrl()
	{
		return mechanismUrl;
	}

	/**
	 * Exclude the query string portion of the URL for comparison purposes
	 * 
	 * @return the URL up to the first '?', or the whole URL
	 */
	public String getMechanismUrlSansQueryString()
	{
		if (mechanismUrl != null && mechanismUrl.contains("?"))
		{
			// For example, "/a/Logon?x=1" becomes "/a/Logon"; everything from the first '?' onward
			// is dropped.
			return mechanismUrl.substring(0, mechanismUrl.indexOf("?"));
		}
		else
		{
			return mechanismUrl;
		}
	}

	public void setMechanismUrl(String mechanismUrl)
	{
		this.mechanismUrl = mechanismUrl;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mechanismType == null) ? 0 : mechanismType.hashCode());
		// Hashes the trimmed URL rather than the raw field to match equals; hashing mechanismUrl
		// directly would put equal instances in different HashSet buckets.
		result = prime * result + ((getMechanismUrlSansQueryString() == null) ? 0 : getMechanismUrlSansQueryString().hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (obj == null)
		{
			return false;
		}

		if (!(obj instanceof AuthMechanism))
		{
			return false;
		}

		AuthMechanism other = (AuthMechanism) obj;
		// Enum constants are singletons, so comparing the types by reference is enough.
		if (this.mechanismType != other.mechanismType)
		{
			return false;
		}
		else
		{
			// Two null URLs count as equal; a null URL against a non-null one does not.
			if (this.getMechanismUrlSansQueryString() == null)
			{
				if (other.getMechanismUrlSansQueryString() != null)
				{
					return false;
				}
			}
			else if (!this.getMechanismUrlSansQueryString().equals(other.getMechanismUrlSansQueryString()))
			{
				return false;
			}
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("AuthMechanism [mechanismType=");
		builder.append(mechanismType);
		builder.append(", mechanismUrl=");
		// Prints the full URL, query string included, although comparisons ignore it.
		builder.append(mechanismUrl);
		builder.append("]");
		return builder.toString();
	}

}
