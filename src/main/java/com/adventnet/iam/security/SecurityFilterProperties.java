/*
 * Reads the service name from the zsec.service system property, or null.
 */
package com.adventnet.iam.security;

public class SecurityFilterProperties
{
	public static String getServiceName()
	{
		return System.getProperty("zsec.service");
	}
}
