package com.adventnet.iam.security;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

public class SecurityUtil
{
	public static String convertInputStreamAsString(InputStream in, long limit) throws IOException
	{
		return new String(in.readAllBytes(), "UTF-8");
	}

	// Stand-in for a sign-in service's signature
	public static String sign()
	{
		return Base64.getUrlEncoder().encodeToString((SecurityFilterProperties.getServiceName() + System.currentTimeMillis()).getBytes());
	}
}
