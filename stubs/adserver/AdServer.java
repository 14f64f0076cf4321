/*
 * Stand-in for the icon-ad server (an ad service, not rebuilt): a small HTTP server on a free port
 * of 127.0.0.1 that answers the requests of jp.maru.mrd.SpotLoader from the ads in ads.tsv beside
 * this file. Point the loader at it with the system property jp.maru.mrd.baseURL = baseURL().
 */
package adserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class AdServer {
	public static final File FOLDER = new File("stubs/adserver");

	/** One request as it came in. */
	public static class Request {
		public final String uri;
		public final Headers headers;

		Request(String uri, Headers headers) {
			this.uri = uri;
			this.headers = headers;
		}
	}

	private static class Ad {
		String key, title, image, landing, expand, alt, effect;
	}

	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

	private final HttpServer _server;
	private final Map<String, List<Ad>> _adsByMedia = new HashMap<String, List<Ad>>();
	private final Map<String, Integer> _roundsByMedia = new HashMap<String, Integer>();
	private final Map<String, Ad> _servedByMediaAndIdx = new HashMap<String, Ad>();
	private final AtomicInteger _sessions = new AtomicInteger();

	public static AdServer start() throws IOException {
		return new AdServer();
	}

	private AdServer() throws IOException {
		for (String line : Files.readAllLines(new File(FOLDER, "ads.tsv").toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String[] f = line.split("\t");
			Ad ad = new Ad();
			ad.key = f[1];
			ad.title = f[2];
			ad.image = f[3];
			ad.landing = f[4];
			ad.expand = f[5].equals("-") ? null : f[5];
			ad.alt = f[6].equals("-") ? null : f[6];
			ad.effect = f[7].equals("-") ? null : f[7];
			_adsByMedia.computeIfAbsent(f[0], m -> new ArrayList<Ad>()).add(ad);
		}
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		_server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "adserver");
			t.setDaemon(true);
			return t;
		}));
		_server.createContext("/", this::handle);
		_server.start();
	}

	public String baseURL() {
		return "http://127.0.0.1:" + _server.getAddress().getPort() + "/";
	}

	public void stop() {
		_server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
		requests.add(new Request(exchange.getRequestURI().toString(), exchange.getRequestHeaders()));
		String[] parts = path.substring(1).split("/");
		try {
			if (path.equals("/getsess/g")) {
				send(exchange, 200, "text/plain", ("sess" + _sessions.incrementAndGet() + "x"
						+ Long.toHexString(System.nanoTime())).getBytes(StandardCharsets.UTF_8));
			} else if (parts.length == 2 && parts[0].equals("img")) {
				File file = new File(FOLDER, parts[1]);
				String type = parts[1].endsWith(".gif") ? "image/gif" : "image/png";
				send(exchange, 200, type, Files.readAllBytes(file.toPath()));
			} else if (parts.length == 2 && parts[1].equals("mbget.cgi")) {
				send(exchange, 200, "text/xml; charset=UTF-8", bannerList(parts[0], query.get("idx")));
			} else if (parts.length == 2 && parts[1].equals("click.cgi")) {
				Ad ad = servedAd(parts[0], query.get("idx"));
				if (ad == null) {
					send(exchange, 404, "text/plain", new byte[0]);
				} else {
					exchange.getResponseHeaders().set("Location", ad.landing);
					send(exchange, 302, "text/plain", new byte[0]);
				}
			} else if (parts.length == 2 && parts[1].equals("click2nd.cgi")) {
				send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (IOException e) {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	/** The ads for the requested indices, rotated by one on each request of the media. */
	private synchronized byte[] bannerList(String media, List<String> indices) {
		List<Ad> ads = _adsByMedia.getOrDefault(media, Collections.<Ad>emptyList());
		int round = _roundsByMedia.merge(media, 1, Integer::sum) - 1;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<contents>\n");
		xml.append("<imgbase href=\"").append(baseURL()).append("img/\"/>\n");
		for (int i = 0; indices != null && !ads.isEmpty() && i < indices.size(); i++) {
			Ad ad = ads.get((i + round) % ads.size());
			_servedByMediaAndIdx.put(media + "/" + indices.get(i), ad);
			xml.append("<content idx=\"").append(indices.get(i)).append("\" key=\"").append(ad.key).append("\">\n");
			xml.append("<path name=\"imgSmall\">").append(ad.image).append("</path>\n");
			xml.append("<text name=\"title\">").append(escape(ad.title)).append("</text>\n");
			if (ad.expand != null) {
				xml.append("<path name=\"r300x250\">").append(baseURL()).append("img/").append(ad.expand).append("</path>\n");
				if (ad.alt != null) { xml.append("<text name=\"alt\">").append(escape(ad.alt)).append("</text>\n"); }
			}
			if (ad.effect != null) {
				xml.append("<effect class=\"").append(ad.effect).append("\" for=\"spot\"/>\n");
			}
			xml.append("</content>\n");
		}
		return xml.append("</contents>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	private synchronized Ad servedAd(String media, List<String> idx) {
		return idx == null ? null : _servedByMediaAndIdx.get(media + "/" + idx.get(0));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, List<String>> parseQuery(String rawQuery) {
		Map<String, List<String>> query = new HashMap<String, List<String>>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				query.computeIfAbsent(name, n -> new ArrayList<String>()).add(value);
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
