/*
 * Helpers that read a whole stream as UTF-8 text and build a signature string from the service
 * name and the current time.
 */
package com.adventnet.iam.security;

import java.io.IOException;
import java.io.InputStream;

public class SecurityUtil
{
	public static String convertInputStreamAsString(InputStream in, long limit) throws IOException
	{
		try (in)
		{
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	// Stand-in for a sign-in service
	public static String sign()
	{
		return SecurityFilterProperties.getServiceName() + System.currentTimeMillis();
	}
}
