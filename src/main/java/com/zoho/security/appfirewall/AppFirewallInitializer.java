/*
 * Keeps one process-wide JSON object of firewall rules keyed by ID. Notifications merge rules in,
 * overwriting equal IDs, or remove IDs, and getAppFirewallRules returns the live object itself.
 */
package com.zoho.security.appfirewall;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppFirewallInitializer
{
	private static final JSONObject RULES = new JSONObject();

	public static void addAppFirewallRuleOnNotification(JSONObject rules)
	{
		for (String id : rules.keySet())
		{
			RULES.put(id, rules.get(id));
		}
	}

	public static void removeFireWallRulesByID(JSONArray ruleAutoIDs)
	{
		for (Object id : ruleAutoIDs)
		{
			RULES.remove(id.toString());
		}
	}

	public static JSONObject getAppFirewallRules()
	{
		return RULES;
	}
}
