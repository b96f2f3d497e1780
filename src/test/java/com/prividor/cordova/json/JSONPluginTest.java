/*
 * Runs JSONPlugin's load against a local HTTP server, where /late blocks until the latch is
 * released, /text serves a body that is no JSON, /missing answers 404 and any other path serves
 * one fixed object. Each test gets a fresh server and Page, and the server stops after it. Loads
 * wait up to ten seconds because the answer comes only after the HTTP round trip, later than
 * Page's first pass.
 */
package com.prividor.cordova.json;

import static org.junit.Assert.assertEquals;

import com.garverio.selfie.Page;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JSONPluginTest {
	private HttpServer server;
	private Page page;
	/**
	 * Holds /late's handler until a test counts down; the 10-second await bounds a test that never
	 * does.
	 */
	private final CountDownLatch released = new CountDownLatch(1);

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, which load reads back to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			try {
				if (path.equals("/late")) {
					released.await(10, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			byte[] body = (path.equals("/text") ? "not json" : "{\"name\":\"selfie\",\"size\":2}").getBytes(StandardCharsets.UTF_8);
			// /missing still sends the object body, so its failure below comes from the 404 status
			// alone.
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// A thread pool lets a later request be served while /late's handler is blocked; the
		// default executor would handle exchanges one at a time.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		page = new Page();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private List<String> load(String path, long waitMillis) throws Exception {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
		return page.exec("JSONPlugin", "load", "[{\"url\":\"" + url + "\"}]", waitMillis);
	}

	private List<String> load(String path) throws Exception {
		return load(path, 10000);
	}

	@Test
	public void loadAnswersTheServedObject() throws Exception {
		assertEquals(List.of("S01 {\"name\":\"selfie\",\"size\":2}"), load("/selfie.json"));
	}

	@Test
	public void eachLoadIsAnsweredOnItsOwnCallbackWhileAnEarlierFetchRuns() throws Exception {
		// With no wait, the blocked /late fetch gives nothing yet; as the page's first call its
		// callback id is JSONPlugin1.
		assertEquals(List.of(), load("/late", 0));
		// This second call, JSONPlugin2, is answered while /late still blocks, so one fetch does
		// not hold up another.
		List<String> second = load("/selfie.json");
		released.countDown();
		assertEquals(List.of("S01 {\"name\":\"selfie\",\"size\":2}"), second);
		// Once released, /late's answer reaches the first call's callback id.
		assertEquals(List.of("S01 {\"name\":\"selfie\",\"size\":2}"), page.answers("JSONPlugin1", 10000));
	}

	@Test
	public void loadAnswersFalseForAnotherStatusOrABodyThatIsNoObject() throws Exception {
		// A 404 and a body that is no JSON object both give ERROR (9) with the string false.
		assertEquals(List.of("F09 sfalse"), load("/missing"));
		assertEquals(List.of("F09 sfalse"), load("/text"));
	}

	@Test
	public void noUrlIsAJsonErrorAndAnotherActionIsInvalid() throws Exception {
		// A missing url ends in a JSONException (status 8); an unknown action is refused with
		// status 7.
		assertEquals(List.of("F08 sJSON error"), page.exec("JSONPlugin", "load", "[{}]"));
		assertEquals(List.of("F07 sInvalid action"), page.exec("JSONPlugin", "save", "[{\"url\":\"http://127.0.0.1:1/\"}]"));
	}
}
