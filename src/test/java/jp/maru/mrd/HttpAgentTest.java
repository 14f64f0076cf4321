/*
 * Runs a JDK HttpServer on a free local port and checks what HttpAgent's getResult yields after
 * startSending, with the default behaviour and with overridden redirect, status and content hooks.
 * The server answers /text with 200 and "hello", /moved with a 302 to /text, and every other path
 * with 404 and the same body. A last test checks that an interrupted wait returns null and leaves
 * the thread's interrupt flag set.
 */
package jp.maru.mrd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpAgentTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port; its number is only known after binding.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
			if (path.equals("/moved")) {
				// The handler reads base when a request arrives, which is after startServer has
				// set it.
				exchange.getResponseHeaders().set("Location", base + "text");
				// A length of -1 sends the redirect with no body.
				exchange.sendResponseHeaders(302, -1);
			} else {
				// The 404 also carries "hello", so a null result for a missing path shows the
				// agent rejects the response on its status, not on an empty body.
				exchange.sendResponseHeaders(path.equals("/text") ? 200 : 404, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void theResultIsTheContentOfAValidAnswerAndNullOtherwise() {
		assertEquals("hello", send(agent(base + "text")));
		assertNull("404", send(agent(base + "missing")));
		// getResult on an agent that was never started returns null.
		assertNull("nothing started", agent(base + "text").getResult());
	}

	@Test
	public void redirectsAreFollowedUnlessTheAgentTurnsThemOff() {
		assertEquals("hello", send(agent(base + "moved")));

		// Turning off automatic redirects, accepting only a 302 and reading the Location header
		// lets the agent return the redirect target itself.
		HttpAgent<String> location = new HttpAgent<String>() {
			public String getURLString() {
				return base + "moved";
			}

			protected boolean shouldRedirectAutomatically() {
				return false;
			}

			protected boolean isStatusLineValid(StatusLine statusLine) {
				return statusLine.getStatusCode() == 302;
			}

			protected String readContentFromResponse(HttpResponse response) {
				return response.getFirstHeader("Location").getValue();
			}
		};
		assertEquals(base + "text", send(location));
	}

	@Test
	public void anInterruptedWaitGivesNullAndKeepsTheInterrupt() throws IOException {
		// The socket is never accepted from, so the request gets no answer and getResult would
		// wait; the backlog of 1 only needs room for this one connection.
		try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			HttpAgent<String> agent = agent("http://127.0.0.1:" + silent.getLocalPort() + "/");
			agent.startSending();
			// The interrupt is set before getResult, so the wait inside it is interrupted at once.
			Thread.currentThread().interrupt();

			assertNull(agent.getResult());
			// Thread.interrupted both checks the flag and clears it, so the interrupt does not
			// leak into later tests on this thread.
			assertTrue(Thread.interrupted());
		}
	}

	/**
	 * An agent with default hooks and only a URL.
	 */
	private static HttpAgent<String> agent(final String url) {
		return new HttpAgent<String>() {
			public String getURLString() {
				return url;
			}
		};
	}

	private static String send(HttpAgent<String> agent) {
		agent.startSending();
		return agent.getResult();
	}
}
