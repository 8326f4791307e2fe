/*
 * Looks up a string for an attribute name from one of three sources chosen by a selector: the
 * native property map, Java system properties, or a static field read by reflection. Callers take
 * the shared instance from getInstance and call resolve, and a missing value or failed lookup
 * yields an empty string rather than null.
 */
package com.solmetro.gd.sysutil;

import com.solmetro.gd.ndkproxy.GDLog;
import com.solmetro.gt.util.OSCheckUtils;

import java.util.Map;

/**
 * Resolves attribute values from native properties, system properties or
 * static fields looked up by reflection
 */
public final class AttributeResolver
{

	private static AttributeResolver instance;

	private String nativeKey;
	private String systemKey;
	private String reflectionKey;

	private AttributeResolver()
	{
		nativeKey = "n";
		systemKey = "s";
		reflectionKey = "j";
	}

	public static AttributeResolver getInstance()
	{
		if (instance == null)
		{
			instance = new AttributeResolver();
		}
		return instance;
	}

	/**
	 * Returns "" when arg matches none of the three keys; arg itself must not be null.
	 */
	public String resolve(String attr, String arg)
	{
		String rv = "";
		if (arg.equals(nativeKey))
		{
			if (attr == null || attr.isEmpty())
			{
				return rv;
			}
			Map<String, String> m = OSCheckUtils.getInstance()
					.getNativeProperties();
			GDLog.DBGPRINTF(19, "CustomLayoutControl attr = "
					+ attr + "\n");
			rv = m.get(attr);

			if (rv == null)
			{
				return "";
			}
		}
		else if (arg.equals(this.systemKey))
		{
			if (attr == null || attr.isEmpty())
			{
				return rv;
			}
			GDLog.DBGPRINTF(19, "CustomLayoutControl attr = "
					+ attr + "\n");

			rv = System.getProperty(attr);
			if (rv == null)
			{
				return "";
			}

		}
		else if (arg.equals(this.reflectionKey))
		{
			GDLog.DBGPRINTF(16, "CustomLayoutControl attr = "
					+ attr + "\n");
			try
			{

				// attr is "<class name>.<static field name>"
				int l = attr.lastIndexOf('.');
				// For "java.io.File.separator" this gives class java.io.File and field separator;
				// with no dot, substring(0, -1) throws and the catch yields "".
				String attrName = attr.substring(l + 1);
				String className = attr.substring(0, l);

				Class clazz = Class.forName(className);
				// get ignores its argument for a static field; an instance field, inaccessible
				// field or null value throws and lands in the catch.
				rv = clazz.getDeclaredField(attrName).get(clazz).toString();
			} catch (Throwable err)
			{
				rv = "";

				GDLog.DBGPRINTF(12, " CustomLayoutControl error  = "
						+ attr + "\n");

			}
			if (rv == null)
			{
				return "";
			}

		}
		return rv;
	}

}
