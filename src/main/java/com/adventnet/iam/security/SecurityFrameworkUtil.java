/*
 * Opens an HTTP connection with the given method and, when body data is supplied, writes it as
 * UTF-8 before returning the connection.
 */
package com.adventnet.iam.security;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class SecurityFrameworkUtil
{
	public static HttpURLConnection getURLConnection(String url, String postData, String method) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		if (postData != null)
		{
			conn.setDoOutput(true);
			conn.getOutputStream().write(postData.getBytes("UTF-8"));
		}
		return conn;
	}
}
