/*
 * Reads and rewrites the agent's single JSON config file, zsecagent.json, in the directory named
 * by the zsec.agent.conf property (default conf). saveToFile reloads the whole file and replaces
 * only one section with current in-memory state, so the other sections survive each save.
 */
package com.zoho.security.agent;

import com.zoho.security.appfirewall.AppFirewallInitializer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;

class LocalConfigurations
{
	static Path getConfDir()
	{
		return Path.of(System.getProperty("zsec.agent.conf", "conf"));
	}

	static JSONObject load()
	{
		try
		{
			return new JSONObject(Files.readString(getConfDir().resolve("zsecagent.json")));
		}
		catch (IOException e)
		{
			// A missing or unreadable file counts as an empty config.
			return new JSONObject();
		}
	}

	static void saveToFile(String key) throws IOException
	{
		JSONObject config = load();
		switch (key)
		{
			case "CSP_PROPERTY2FILE":
				config.put("cspreport", new JSONObject().put("STATUS", ZSecAppSenseNotificationReceiver.isDisabledCSPReport() ? "disable" : "enable").put("REPORT_URI", ZSecAppSenseNotificationReceiver.getReportURI()));
				break;
			case "FILEHASH_PROPETY2FILE":
				config.put("filehash", new JSONObject().put("STATUS", ZSecAppSenseNotificationReceiver.getHashAlgorithm()));
				break;
			case "RULE2FILE":
				config.put("appfirewall", AppFirewallInitializer.getAppFirewallRules());
				break;
		}
		// An unrecognised key falls through the switch and rewrites the file with its content
		// unchanged.
		Files.createDirectories(getConfDir());
		Files.writeString(getConfDir().resolve("zsecagent.json"), config.toString(2));
	}
}
