package com.callenix.mobile.android.inf.clientconfig;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads and writes through the content resolver using the ClientConfigurationContentProvider URIs,
 * with the application session as context.
 */
public class ClientConfigurationDaoImpl implements ClientConfigurationDao
{

	private Context mCtx = null;

	/**
	 * Constructor
	 */
	public ClientConfigurationDaoImpl()
	{
		mCtx = BaseApplicationSession.getInstance();
	}

	/**
	 * Inserts or updates a namespace into the database
	 * 
	 * @param nameSpace
	 *            the namespace name
	 * @param nameSpaceHash
	 *            the namespace hashcode
	 * @param propertyNameValuePair
	 *            TreeMap<String,String>
	 * @return int 1 if successful, -1 if failed
	 */
	public int setNamespace(String nameSpace, String nameSpaceHash,
			Map<String, String> propertyNameValuePair)
	{
		// Stays -1 for a null name, a null or empty property map, or any exception while
		// inserting.
		int rtn = -1;
		// The old namespace row and its properties are removed first because the primary keys
		// reject duplicate inserts. With an empty map the namespace stays deleted and nothing is
		// written back.
		if (nameSpace != null)
		{
			// Delete any occurrences of the namespace
			removeNamespace(nameSpace);

			// If there is properties to add, add them
			if (propertyNameValuePair != null && !propertyNameValuePair.isEmpty())
			{
				try
				{
					ContentValues initialValues = new ContentValues();

					// Insert namespace into table
					initialValues.put("namespace", nameSpace);
					initialValues.put("hashcode", nameSpaceHash);
					mCtx.getContentResolver().insert(ClientConfigurationContentProvider.CONTENT_URI_NAMESPACE, initialValues);

					// Iterate and insert the properties into the property
					// table
					Iterator<Map.Entry<String, String>> it = propertyNameValuePair.entrySet().iterator();
					while (it.hasNext())
					{
						Map.Entry<String, String> pairs = it.next();
						// One ContentValues is reused; clearing drops the hashcode key before each
						// property row.
						initialValues.clear();
						initialValues.put("namespace", nameSpace);
						initialValues.put("property_name", pairs.getKey());
						initialValues.put("property_value", pairs.getValue());
						mCtx.getContentResolver().insert(ClientConfigurationContentProvider.CONTENT_URI_PROPERTY, initialValues);
					}
					// Reached only after every insert; a failure partway leaves the rows already
					// inserted in place.
					rtn = 1;
				}
				catch (Exception e)
				{
					Logger.e("exception in SetNamespace", e);
				}
			}
		}
		// Logged even when nothing was written.
		Logger.v("Namespace: {} has been written to database.", nameSpace);
		return rtn;
	}

	/**
	 * Inserts or updates a namespace into the database
	 * 
	 * @param avNamespace
	 *            the namespace to be inserted
	 * @return int 1 if successful, -1 if failed
	 */
	public int setNamespace(Namespace avNamespace)
	{
		String nameSpace = avNamespace.getNamespace();
		String nameSpaceHash = avNamespace.getHashcode();

		Map<String, String> propertyNameValuePair = avNamespace.getParameterMap();
		int rtn = setNamespace(nameSpace, nameSpaceHash, propertyNameValuePair);

		return rtn;
	}

	@Override
	public int setNamespaces(List<Namespace> avNamespaceList)
	{
		int rtn = 0;
		Iterator<Namespace> iterator = avNamespaceList.iterator();
		while (iterator.hasNext())
		{
			// Counts only namespaces that returned 1. Example: three namespaces, one with no
			// properties, returns 2.
			if (setNamespace(iterator.next()) == 1)
			{
				rtn++;
			}
		}
		return rtn;
	}

	/**
	 * Returns a TreeMap with all the properties for the given namespace
	 * (Values retrieved from this method are in String format).
	 * 
	 * @param namespaceName
	 * @return TreeMap<String,String>
	 */
	public Map<String, String> getPropertyNameValuePair(String namespaceName)
	{
		// Sorted by property name; on error the map is returned empty or partial instead of
		// throwing.
		Map<String, String> rtn = new TreeMap<String, String>();
		Cursor c = null;
		try
		{
			c = mCtx.getContentResolver().query(ClientConfigurationContentProvider.CONTENT_URI_PROPERTY,
					new String[] { "property_name", "property_value" }, "namespace=?", new String[] { namespaceName },
					null);
			if (c != null && c.getColumnCount() > 0)
			{
				while (c.moveToNext())
				{
					String pName = c.getString(0);
					String pValue = c.getString(1);

					rtn.put(pName, pValue);
				}
			}
		}
		catch (Exception e)
		{
			Logger.e("Exception in getPropertyNameValuePair", e);
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
		Logger.v("Map for NameSpace: {} has been returned.", namespaceName);
		return rtn;
	}

	@Override
	public Namespace getNamespace(String namespaceName)
	{
		Namespace rtn = new Namespace();
		String hash = getNameSpaceHash(namespaceName);
		// getNameSpaceHash returns "" when the namespace is absent or the query fails; the
		// Namespace is then returned with no fields set, never null.
		if (!"".equals(hash))
		{
			rtn.setNamespace(namespaceName);
			rtn.setHashcode(hash);
			rtn.setParameterMap(getPropertyNameValuePair(namespaceName));
		}
		return rtn;
	}

	/**
	 * Clears the namespace name out of the table and all properties associated
	 * with it
	 * 
	 * @param namespace
	 *            the namespace name
	 * @return boolean indicating if successfully delete or not
	 */
	public boolean removeNamespace(String namespace)
	{
		boolean rtn = false;
		try
		{
			String[] whereArgs = new String[] { namespace };
			rtn = (mCtx.getContentResolver().delete(ClientConfigurationContentProvider.CONTENT_URI_NAMESPACE,
					"namespace= ?", whereArgs) > 0);
			// Both deletes always run; the result is true only when each table lost at least one
			// row, so a namespace without properties reports false.
			rtn = (mCtx.getContentResolver().delete(ClientConfigurationContentProvider.CONTENT_URI_PROPERTY,
					"namespace= ?", whereArgs) > 0)
					& rtn;
		}
		catch (Exception e)
		{
			Logger.e("exception in removeNamespace", e);
		}
		Logger.v("NameSpace: {} has been removed.", namespace);
		return rtn;
	}

	/**
	 * Returns the hashcode of the requested namespace
	 * 
	 * @param namespaceName
	 *            the namespace
	 * @return String
	 */
	public String getNameSpaceHash(String namespaceName)
	{
		Cursor c = null;
		String rtn = "";
		try
		{
			c = mCtx.getContentResolver().query(ClientConfigurationContentProvider.CONTENT_URI_NAMESPACE,
					new String[] { "hashcode" }, "namespace=?", new String[] { namespaceName }, null);
			if (c != null && c.getColumnCount() > 0)
			{
				// Namespace is the primary key, so at most one row matches; the last row read
				// would win.
				while (c.moveToNext())
				{
					rtn = c.getString(0);
				}
			}
		}
		catch (Exception e)
		{
			Logger.e("exception in getNamespaceHash", e);
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
		Logger.v("Hash: {} for NameSpace: {}  has been returned.", rtn, namespaceName);
		return rtn;
	}

	@Override
	public Map<String, String> getNamespaceHashcodeMap()
	{
		// Keys are namespace names in sorted order, values their hashcodes.
		Map<String, String> rtnMap = new TreeMap<String, String>();
		Cursor c = null;
		try
		{
			c = mCtx.getContentResolver().query(ClientConfigurationContentProvider.CONTENT_URI_NAMESPACE,
					new String[] { "namespace", "hashcode" }, null, null, null);
			if (c != null && c.getColumnCount() > 0)
			{
				while (c.moveToNext())
				{
					String key = c.getString(0);
					String value = c.getString(1);
					rtnMap.put(key, value);
				}
			}
		}
		catch (Exception e)
		{
			Logger.e("exception in getNamespaceHashcodeMap", e);
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
		Logger.v("Map for the whole namespace has been returned.");
		return rtnMap;
	}
}
