/*
 * Looks up settings by key: sms.properties is loaded from the classpath once, on the first call,
 * and a system property with the same key takes precedence.
 */
package com.albebex.sms;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * classpath上sms.properties中的设置，同名的系统属性优先
 */
public class Config
{
	private static Properties props;

	public static synchronized String getProp(String key)
	{
		if (props == null)
		{
			props = new Properties();
			try (InputStream in = Config.class.getResourceAsStream("/sms.properties"))
			{
				props.load(in);
			}
			catch (IOException e)
			{
				throw new IllegalStateException("sms.properties", e);
			}
		}
		// The file value is only the fallback for System.getProperty, so a key found in neither
		// gives null.
		return System.getProperty(key, props.getProperty(key));
	}
}
