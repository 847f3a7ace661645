/*
 * Uploads each .xml file in the config directory whose SHA-256 is not among the hashes passed in.
 * It posts the file's text, with the service name and file name in the query.
 */
package com.zoho.security.agent;

import com.adventnet.iam.security.SecurityFilterProperties;
import com.adventnet.iam.security.SecurityFrameworkUtil;
import com.adventnet.iam.security.SecurityUtil;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.json.JSONArray;

class SecurityXMLPush
{
	static void pushSecurityXML(JSONArray hashes) throws Exception
	{
		for (File file : LocalConfigurations.getConfDir().toFile().listFiles((dir, name) -> name.endsWith(".xml")))
		{
			byte[] content = Files.readAllBytes(file.toPath());
			// Signum 1 keeps the digest positive, and %064x pads it to 64 lowercase hex digits, so
			// leading zero bytes survive the comparison.
			String hash = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(content)));
			if (!hashes.toList().contains(hash))
			{
				SecurityFrameworkUtil.getURLConnection("http://notifications.example/zsecagent/securityxml?iscsignature=" + SecurityUtil.sign() + "&service=" + SecurityFilterProperties.getServiceName() + "&file=" + file.getName(), new String(content, "UTF-8"), "POST").getInputStream().close();
			}
		}
	}
}
