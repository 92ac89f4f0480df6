/*
 * Tests HttpRequest and AsyncUrlResolver under Robolectric. Requests run on real background
 * threads and post their results to the main looper, so await alternates real sleeps with idling
 * that looper until a callback arrives. GET, POST and a missing file go to AppDriver's server. A
 * local HttpServer chains two redirects to check where the session header is sent.
 */
package com.lanmetra.util.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.util.HttpUtil;
import com.lanmetra.util.resolver.AsyncUrlResolver;
import com.lanmetra.util.resolver.UriResolveCallback;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.message.BasicHeader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every feed, setup answer and upload goes through HttpRequest: GET, POST with a body, and the
 * error path, against the content-server stand-in, with the answer back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest
{
	@Rule
	public TemporaryFolder site = new TemporaryFolder();

	/**
	 * Records what a callback received. A non-null thread marks that an answer has arrived.
	 */
	private static class Answer extends HttpCallback
	{
		byte[] body;
		Exception error;
		Thread thread;

		@Override
		public void onSuccess(byte[] body)
		{
			this.body = body;
			thread = Thread.currentThread();
		}

		@Override
		public void onError(Exception e)
		{
			error = e;
			thread = Thread.currentThread();
		}
	}

	/**
	 * Makes at most 200 rounds of a 25 ms sleep and a 10 ms idle, about 5 s of real time. idleFor
	 * runs the posted delivery. If nothing arrives, thread stays null and the assertion fails.
	 */
	private static Answer await(Answer answer) throws InterruptedException
	{
		for (int i = 0; i < 200 && answer.thread == null; i++)
		{
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertEquals(Looper.getMainLooper().getThread(), answer.thread);
		return answer;
	}

	@Test
	public void getAnswersTheFileAndPostSendsTheBody() throws Exception
	{
		// Files written under the site root are what the driver's server answers with.
		AppDriver app = new AppDriver(site.getRoot());
		new File(site.getRoot(), "feeds").mkdirs();
		Files.write(new File(site.getRoot(), "feeds/a.xml").toPath(), "<data/>".getBytes(StandardCharsets.UTF_8));

		Answer get = new Answer();
		// Neither the api1 host nor the "?device=x" query changes which file answers.
		new HttpRequest(get).get("https://api1.appplatform.example/feeds/a.xml?device=x");
		assertArrayEquals("<data/>".getBytes(StandardCharsets.UTF_8), await(get).body);

		Answer post = new Answer();
		HttpRequestOptions options = new HttpRequestOptions();
		options.contentType = "application/json";
		// A body makes HttpRequest send a POST with this content type instead of a GET.
		options.body = "{\"items\":{\"page\":2}}".getBytes(StandardCharsets.UTF_8);
		new HttpRequest(post).request("http://content.example/feeds/a.xml", null, options);
		assertArrayEquals("<data/>".getBytes(StandardCharsets.UTF_8), await(post).body);
		// posted lists the bodies received for that path; here there is exactly one.
		assertEquals("[{\"items\":{\"page\":2}}]", app.server.posted("/feeds/a.xml").toString());
	}

	@Test
	public void aMissingFileIsAnError() throws Exception
	{
		new AppDriver(site.getRoot());
		Answer missing = new Answer();
		// execute sends the same GET as get. The missing file gives a non-2xx status, so onError
		// is called and body stays null.
		new HttpRequest(missing).execute("https://api.appplatform.example/none.xml");
		assertNotNull(await(missing).error);
		assertNull(missing.body);
	}

	@Test
	public void aRedirectToAnotherHostGetsNoSessionHeaders() throws Exception
	{
		new AppDriver(site.getRoot());
		HttpUtil.replaceHeader(new BasicHeader("sap-session-id", "session-9"));
		final Map<String, String> received = new ConcurrentHashMap<String, String>();
		// Port 0 picks a free port. Both hosts are reached on this one port, so this server also
		// sees the request to /other.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("content.example"), 0), 0);
		final int port = server.getAddress().getPort();
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// String.valueOf turns an absent header into "null", which the asserts look for.
			received.put(path, String.valueOf(exchange.getRequestHeaders().getFirst("sap-session-id")));
			// /start redirects by a relative path on the same host, and /same redirects by an
			// absolute URL to another host, which answers 200.
			String next = path.equals("/start") ? "/same" : path.equals("/same") ? "http://api.appplatform.example:" + port + "/other" : null;
			if (next != null)
			{
				exchange.getResponseHeaders().set("Location", next);
			}
			// A length of -1 means the response has no body.
			exchange.sendResponseHeaders(next != null ? 302 : 200, -1);
			exchange.close();
		});
		server.start();
		try
		{
			Answer answer = new Answer();
			new HttpRequest(answer).get("http://content.example:" + port + "/start");
			assertNotNull(await(answer).body);
			assertEquals("session-9", received.get("/same"));
			assertEquals("null", received.get("/other"));

			// A media address followed to its end (AsyncUrlResolver) keeps to the same rule.
			received.clear();
			final Answer end = new Answer();
			new AsyncUrlResolver(new UriResolveCallback()
			{
				@Override
				public void onResolved(Uri result)
				{
					// Passes the resolved address through Answer so that await can be reused for
					// the resolver.
					end.onSuccess(result.toString().getBytes(StandardCharsets.UTF_8));
				}
			}).resolve("http://content.example:" + port + "/start");
			assertEquals("http://api.appplatform.example:" + port + "/other", new String(await(end).body, StandardCharsets.UTF_8));
			assertEquals("session-9", received.get("/same"));
			assertEquals("null", received.get("/other"));
		}
		finally
		{
			// Stops the server with no delay, also when an assert fails.
			server.stop(0);
		}
	}
}
