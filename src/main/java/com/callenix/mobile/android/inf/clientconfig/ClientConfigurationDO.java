/*
 * Holds a list of Namespace objects; toString returns an empty string when the list is null.
 */
package com.callenix.mobile.android.inf.clientconfig;

import java.util.List;

public class ClientConfigurationDO {

	private List<Namespace> namespaceList;

	public List<Namespace> getNamespaceList() {
		return namespaceList;
	}

	@Override
	public String toString() {
		return (namespaceList != null ? namespaceList.toString() : "");
	}
}
