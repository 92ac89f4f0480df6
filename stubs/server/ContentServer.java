package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's content servers (api*.appplatform.example, content.example): a small
 * JDK HTTP server on the address that the hosts file gives those names (HTTPS on 443, HTTP on 80) that serves a site folder. GET answers
 * the file at the request's path (the query is ignored); POST records the body it received and
 * answers the file at the path, if there is one. The hosts file and the trust store beside this
 * file point the fixed names at this machine (see surefire's argLine in pom.xml).
 *
 * It also stands in for two outside services, by the Host of the request:
 * - api.twitter.com: POST /oauth/access_token signs in with the form's x_auth_username and
 *   x_auth_password, accepted when the site's file api.twitter.com/users has the line
 *   "username password"; it answers oauth_token=..&oauth_token_secret=..&screen_name=username, or
 *   401. POST /1.1/statuses/update.json accepts a status (recorded like every POST) from a request
 *   whose Authorization header carries a token it gave out, or answers 401.
 * - api.bit.ly: GET /shorten?longUrl=.. gives each long URL a short one (the same one when asked
 *   again), as {"results":{"<longUrl>":{"shortUrl":"http://bit.ly/<code>"}}}.
 *
 * Run alone: java -cp target/classes server.ContentServer [site folder]
 */
public class ContentServer
{
	public static final File DEFAULT_SITE = new File("stubs/server/site");

	private static ContentServer instance;

	private final List<String[]> posts = new ArrayList<String[]>();
	private final Map<String, String> twitterTokens = new HashMap<String, String>();
	private final Map<String, String> shortUrls = new HashMap<String, String>();
	private volatile File site = DEFAULT_SITE;

	/** Starts the server once per JVM, and serves the given folder from now on. */
	public static synchronized ContentServer start(File site) throws Exception
	{
		if (instance == null)
		{
			ContentServer server = new ContentServer();
			server.listen();
			instance = server;
		}
		instance.site = site;
		return instance;
	}

	public static void main(String[] args) throws Exception
	{
		start(args.length > 0 ? new File(args[0]) : DEFAULT_SITE);
		System.out.println("content server: https://127.0.0.1:443 and http://127.0.0.1:80");
	}

	/** The bodies POSTed to this path so far, oldest first. */
	public synchronized List<String> posted(String path)
	{
		List<String> bodies = new ArrayList<String>();
		for (String[] post : posts)
		{
			if (post[0].equals(path))
			{
				bodies.add(post[1]);
			}
		}
		return bodies;
	}

	public synchronized void clearPosts()
	{
		posts.clear();
	}

	private void listen() throws Exception
	{
		// the address the hosts file gives the app's server names (127.0.0.1 unless a run picks another)
		InetAddress loopback = InetAddress.getByName("api.appplatform.example");
		HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		for (HttpServer server : new HttpServer[] { https, http })
		{
			server.createContext("/", this::handle);
			server.start();
		}
	}

	private static SSLContext sslContext() throws Exception
	{
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(DEFAULT_SITE.getParentFile(), "server.p12")))
		{
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
		byte[] request = exchange.getRequestBody().readAllBytes();
		if ("POST".equals(exchange.getRequestMethod()))
		{
			synchronized (this)
			{
				posts.add(new String[] { path, new String(request, StandardCharsets.UTF_8) });
			}
			System.out.println("content server: POST " + path + " " + new String(request, StandardCharsets.UTF_8));
		}
		String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).split(":")[0];
		if ("api.twitter.com".equals(host))
		{
			twitter(exchange, path, new String(request, StandardCharsets.UTF_8));
			return;
		}
		if ("api.bit.ly".equals(host) && "/shorten".equals(path))
		{
			shorten(exchange);
			return;
		}
		File file = new File(site, path);
		boolean found = file.isFile() && file.getCanonicalPath().startsWith(site.getCanonicalPath());
		byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
		int status = found || "POST".equals(exchange.getRequestMethod()) ? 200 : 404;
		String contentType = found ? URLConnection.guessContentTypeFromName(file.getName()) : null;
		if (contentType != null)
		{
			exchange.getResponseHeaders().set("Content-Type", contentType);
		}
		if ("HEAD".equals(exchange.getRequestMethod()))
		{
			body = new byte[0];
		}
		respond(exchange, status, body);
	}

	private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	/** The sign-in and the status update of Twitter's API (see the class comment). */
	private synchronized void twitter(HttpExchange exchange, String path, String form) throws IOException
	{
		String answer = null;
		if ("/oauth/access_token".equals(path))
		{
			Map<String, String> fields = decodeForm(form);
			String username = fields.get("x_auth_username");
			File users = new File(site, "api.twitter.com/users");
			if (username != null && users.isFile() && Files.readAllLines(users.toPath()).contains(username + " " + fields.get("x_auth_password")))
			{
				String token = UUID.randomUUID().toString();
				twitterTokens.put(token, username);
				// Twitter's xAuth answer also carries the user's id, which this stub leaves out.
				answer = "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&screen_name=" + username;
			}
		}
		else if ("/1.1/statuses/update.json".equals(path))
		{
			String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
			for (Map.Entry<String, String> token : twitterTokens.entrySet())
			{
				// Only the token is matched; Twitter also verifies the request's OAuth signature,
				// which this stub never checks.
				if (authorization.contains("oauth_token=\"" + token.getKey() + "\""))
				{
					// Twitter answers with the whole posted tweet, while this stub gives only the
					// user's screen name.
					answer = "{\"user\":{\"screen_name\":\"" + token.getValue() + "\"}}";
				}
			}
		}
		byte[] body = (answer != null) ? answer.getBytes(StandardCharsets.UTF_8) : new byte[0];
		respond(exchange, (answer != null) ? 200 : 401, body);
	}

	/** bit.ly's shorten call: the same short URL for the same long one. */
	private synchronized void shorten(HttpExchange exchange) throws IOException
	{
		String longUrl = decodeForm(exchange.getRequestURI().getRawQuery()).get("longUrl");
		if (longUrl == null)
		{
			respond(exchange, 400, new byte[0]);
			return;
		}
		if (!shortUrls.containsKey(longUrl))
		{
			shortUrls.put(longUrl, "http://bit.ly/" + Integer.toString(shortUrls.size() + 1, 36));
		}
		String key = longUrl.replace("\\", "\\\\").replace("\"", "\\\"");
		String answer = "{\"errorCode\":0,\"results\":{\"" + key + "\":{\"shortUrl\":\"" + shortUrls.get(longUrl) + "\"}}}";
		respond(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
	}

	/** The fields of a URL-encoded form or query ("a=1&b=2"). */
	private static Map<String, String> decodeForm(String form) throws IOException
	{
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : String.valueOf(form).split("&"))
		{
			String[] parts = pair.split("=", 2);
			if (parts.length == 2)
			{
				fields.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
			}
		}
		return fields;
	}
}
