/*
 * Wraps a servlet request so that a named parameter can be read as a parsed JSON object.
 */
package com.adventnet.iam.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.json.JSONObject;

public class SecurityRequestWrapper extends HttpServletRequestWrapper
{
	public SecurityRequestWrapper(HttpServletRequest request)
	{
		super(request);
	}

	public JSONObject getJSONObjectParameter(String name)
	{
		// Malformed parameter text makes org.json throw a JSONException.
		return new JSONObject(getParameter(name));
	}
}
