package com.callenix.mobile.android.inf.clientconfig;

import java.util.List;
import java.util.Map;

/**
 * Access to stored namespaces, each a hashcode plus a set of property name/value pairs; all values
 * come back as strings.
 */
public interface ClientConfigurationDao {

	/**
	 * Returns a selected Namespace
	 * 
	 * @param namespaceName
	 * @return Namespace
	 */
	public abstract Namespace getNamespace(String namespaceName);

	/**
	 * Returns a TreeMap with the whole contents of the namespace database<br>
	 * (Values retrieved from this method are in String format).
	 * 
	 * @return TreeMap<String,String>
	 */
	public abstract Map<String, String> getNamespaceHashcodeMap();

	/**
	 * Inserts, or updates if already existing, a list of namespaces into the
	 * database
	 * 
	 * @param avNamespaceList
	 *            the ArrayList to be inserted
	 * @return int indicating the number of namespaces inserted
	 */
	public abstract int setNamespaces(List<Namespace> avNamespaceList);

}
