/*
 * Fetches firewall rules with a signed GET that carries the service name and a URL-encoded JSON
 * array of rule IDs, then parses the whole response as a JSON object.
 */
package com.zoho.security.appfirewall;

import com.adventnet.iam.security.SecurityFrameworkUtil;
import com.adventnet.iam.security.SecurityUtil;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppFirewallPolicyLoader
{
	public static JSONObject getAppFireWallJSONObject(String url, String serviceName, JSONArray ruleAutoIDs) throws IOException
	{
		// For IDs [5] the parameter becomes ruleids=%5B5%5D.
		String query = "?iscsignature=" + SecurityUtil.sign() + "&service=" + serviceName + "&ruleids=" + URLEncoder.encode(ruleAutoIDs.toString(), "UTF-8");
		return new JSONObject(SecurityUtil.convertInputStreamAsString(SecurityFrameworkUtil.getURLConnection(url + query, null, "GET").getInputStream(), -1L));
	}
}
