/*
 * Tests the agent end to end against an in-process HTTP server. System properties route outgoing
 * HTTP calls through that server as a proxy, point the config at a temporary directory and set the
 * service name. The server records the last request's URI and body in request and replies with
 * answer. Notifications are built from a dynamic-proxy request whose every method returns one JSON
 * string.
 */
package com.zoho.security.agent;

import static org.junit.Assert.*;

import com.adventnet.iam.security.SecurityRequestWrapper;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class AppSenseAgentTest
{
	private static String answer;
	private static String request;

	@BeforeClass
	public static void startAppSense() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(0), 0);
		server.createContext("/", exchange ->
		{
			request = exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes());
			// A null answer yields 404, and the body is then the text null.
			exchange.sendResponseHeaders(answer == null ? 404 : 200, 0);
			exchange.getResponseBody().write(("" + answer).getBytes());
			exchange.close();
		});
		server.start();
		System.setProperty("zsec.agent.conf", Files.createTempDirectory("conf").toString());
		System.setProperty("zsec.service", "demo");
		// Plain HTTP calls to notifications.example reach the local server through these proxy
		// settings.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	private static boolean post(String service, String component, String data)
	{
		// Every method call, getParameter included, returns the same lenient JSON, so the receiver
		// sees SERVICE, COMPONENT and DATA whatever parameter it reads.
		return ZSecAppSenseNotificationReceiver.handleAppSenseNotification(new SecurityRequestWrapper((HttpServletRequest) Proxy.newProxyInstance(AppSenseAgentTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> "{SERVICE:" + service + ",COMPONENT:" + component + ",DATA:[" + data + "]}")));
	}

	private static JSONObject saved(String component)
	{
		return LocalConfigurations.load().getJSONObject(component);
	}

	@Test
	public void startReadsTheFileAndFetchesTheRest() throws Exception
	{
		Files.writeString(LocalConfigurations.getConfDir().resolve("zsecagent.json"), "{filehash:{STATUS:MD5}}");
		// The file has no cspreport section, so init fetches it, and this served answer is what
		// gets saved.
		answer = "{STATUS:disable}";
		new AppSenseAgent().init();
		assertEquals("MD5", ZSecAppSenseNotificationReceiver.getHashAlgorithm());
		assertEquals("disable", saved("cspreport").get("STATUS"));
	}

	@Test
	public void notificationsChangeWhatIsSaved() throws Exception
	{
		assertTrue(post("demo", "FILEHASH", "{STATUS:sha-512}"));
		assertFalse(post("other", "FILEHASH", "{STATUS:md5}"));
		assertEquals("SHA-512", saved("filehash").get("STATUS"));
		answer = "{5:{}}";
		assertTrue(post("demo", "APPFIREWALL", "{STATUS:RULE_ADDED,RULE_AUTO_IDS:[5]}"));
		assertTrue(saved("appfirewall").has("5"));
		assertTrue(post("demo", "APPFIREWALL", "{STATUS:RULE_DELETED,RULE_AUTO_IDS:[5]}"));
		assertFalse(saved("appfirewall").has("5"));
		Files.writeString(LocalConfigurations.getConfDir().resolve("a.xml"), "<a/>");
		request = null;
		// This hash is listed as already known for a.xml, so nothing is posted and request stays
		// null.
		assertTrue(post("demo", "SECURITYXML", "{HASH:['29114363f749a0226b6988dda3ca2492a954117ab6b5f382706c20300dabc079']}"));
		assertNull(request);
		assertTrue(post("demo", "SECURITYXML", "{HASH:[]}"));
		assertTrue(request.endsWith("file=a.xml <a/>"));
	}
}
