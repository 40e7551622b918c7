/*
 * Stand-in for the Twitter API, which can't be reached here: an HTTP server on localhost with the
 * OAuth login steps and the status update that TwitterUtil uses. Signatures are not checked.
 * start() runs one server and points twitter4j at it through its system properties, which twitter4j
 * reads once, before its first use.
 */
package twitterstandin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import twitter4j.JSONObject;

public class TwitterStandIn {
	private static TwitterStandIn server = null;

	/** The texts of the statuses posted, oldest first. */
	public final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
	// Touched only on the server's one thread.
	private final Map<String, String> callbacks = new HashMap<>(); // request token -> oauth_callback
	private final Map<String, String> verifiers = new HashMap<>(); // request token -> oauth_verifier
	private final Set<String> accessTokens = new HashSet<>();

	public static synchronized TwitterStandIn start() throws IOException {
		if (server == null) {
			server = new TwitterStandIn();
		}
		return server;
	}

	private TwitterStandIn() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.start();
		String base = "http://localhost:" + http.getAddress().getPort() + "/";
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
		System.setProperty("twitter4j.restBaseURL", base + "1.1/");
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = params(exchange);
		String path = exchange.getRequestURI().getPath();
		String token = params.get("oauth_token");
		String verifier = params.get("oauth_verifier");
		int status = 200;
		String body = "";
		if (path.equals("/oauth/request_token")) {
			String requestToken = newToken();
			callbacks.put(requestToken, params.get("oauth_callback"));
			body = "oauth_token=" + requestToken + "&oauth_token_secret=" + newToken()
					+ "&oauth_callback_confirmed=true";
		} else if (path.equals("/oauth/authorize") && callbacks.containsKey(token)) {
			// The user allows the app: the browser goes back to its callback with a new verifier.
			verifier = newToken();
			verifiers.put(token, verifier);
			status = 302;
			exchange.getResponseHeaders().set("Location",
					callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
		} else if (path.equals("/oauth/access_token") && verifier != null
				&& verifier.equals(verifiers.remove(token))) {
			callbacks.remove(token);
			String accessToken = newToken();
			accessTokens.add(accessToken);
			// Twitter's access token response also carries user_id and screen_name; this stub
			// sends only the token and its secret.
			body = "oauth_token=" + accessToken + "&oauth_token_secret=" + newToken();
		} else if (path.equals("/1.1/statuses/update.json") && accessTokens.contains(token)) {
			String text = params.get("status");
			statuses.add(text);
			// Twitter answers with the full tweet object; this stub sends only the text and a
			// running count as id, 1 for the first status.
			body = "{\"id\":" + statuses.size() + ",\"text\":" + JSONObject.quote(text) + "}";
		} else {
			// Every unmatched request, including an unknown path, gets 401 with an empty body,
			// whereas Twitter sends 404 for unknown paths and a JSON error body.
			status = 401;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The OAuth header's, the query's and the form body's parameters, decoded. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		String header = exchange.getRequestHeaders().getFirst("Authorization"); // OAuth k="v", ...
		String all = (header == null ? "" : header.replaceFirst("^OAuth ", "").replace("\"", ""))
				+ "&" + exchange.getRequestURI().getRawQuery()
				+ "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = new HashMap<>();
		for (String pair : all.split("[,&]")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq).trim(), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
