// Part of the stand-in for the company's servers: the HTTPS server on 127.0.0.1, its routing table and sessions.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Service calls are routed on (last path segment, operationName), so the variants of a path
 * (bk_auto_circle or ent_mobile_services, imco_pub or imco_accountmaint) reach the same handler. Other
 * requests are routed on their path (the longest registered prefix); what is left is a plain page.
 * Requests are handled one at a time, so handlers read and change the data without locks.
 */
public final class Server {

	/** Answers one request. */
	public interface Handler {
		Reply handle(Call call) throws Exception;
	}

	/** One area's handlers: its file registers them and is listed in areas(). */
	public interface Area {
		void register(Server server);
	}

	/** The areas whose operations the server answers; an area's file adds itself here. */
	static Area[] areas() {
		return new Area[] { new Auth(), new QuickLogon(), new Platform(), new Biometrics(), new BankOperations(), new AutoCircleOperations(), new HomeCircleOperations(), new InvestmentOperations(), new InsuranceOperations(), new CorpOperations(), new TransferOperations(), new CommonOperations() };
	}

	private final Data data;
	private final Map<String, Handler> operations = new HashMap<String, Handler>();
	private final Map<String, Handler> paths = new LinkedHashMap<String, Handler>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/** Accepted connections not yet answered; stop() closes them, so a caller still waiting fails at once. */
	private final Set<Socket> connections = Collections.synchronizedSet(new HashSet<Socket>());
	private final SecureRandom random = new SecureRandom();
	private ServerSocket socket;
	private ExecutorService executor;

	Server(Data data) {
		this.data = data;
		for (Area area : areas()) {
			area.register(this);
		}
	}

	/** Starts a server on a free port of 127.0.0.1 with the data of the data file. */
	public static Server start() {
		return start(Data.load());
	}

	public static Server start(Data data) {
		Server server = new Server(data);
		try {
			server.socket = Tls.serverContext().getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
		} catch (Exception e) {
			throw new IllegalStateException("cannot start the stand-in server", e);
		}
		server.executor = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "stand-in server");
			thread.setDaemon(true);
			return thread;
		});
		server.executor.execute(server::acceptAll);
		return server;
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// closing only
		}
		executor.shutdownNow();
		synchronized (connections) {
			for (Socket connection : connections) {
				try {
					connection.close();
				} catch (IOException e) {
					// closing only
				}
			}
			connections.clear();
		}
	}

	/** The address to point the app at: https://127.0.0.1:PORT (no trailing slash). */
	public String url() {
		return "https://127.0.0.1:" + socket.getLocalPort();
	}

	public Data data() {
		return data;
	}

	/** What was asked so far, in order: "segment#operationName" for service calls, "METHOD /path" for the rest. */
	public List<String> calls() {
		synchronized (calls) {
			return new ArrayList<String>(calls);
		}
	}

	/** The session of that MobileMemberGlobalSession value, or null. */
	public synchronized Session sessionFor(String id) {
		return id == null ? null : sessions.get(id);
	}

	synchronized Session newSession() {
		Session session = new Session(Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
		sessions.put(session.id, session);
		return session;
	}

	/** Registers a service operation that anybody may call. */
	public void open(String segment, String operationName, Handler handler) {
		operations.put(segment + "#" + operationName, handler);
	}

	/** Registers a service operation that needs a logged-on member (others get the logon redirect). */
	public void member(String segment, String operationName, final Handler handler) {
		open(segment, operationName, call -> {
			call.requireLogon();
			return handler.handle(call);
		});
	}

	/** Registers a handler for every request whose path starts with the prefix (and is no service call of a registered operation). */
	public void path(String prefix, Handler handler) {
		paths.put(prefix, handler);
	}

	private void acceptAll() {
		while (!socket.isClosed()) {
			Socket accepted = null;
			try {
				Socket connection = accepted = socket.accept();
				connections.add(connection);
				executor.execute(() -> serve(connection));
			} catch (IOException | RuntimeException e) {
				// the socket was closed, or one connection failed to open; one accepted as the server stops is closed
				if (accepted != null && executor.isShutdown()) {
					try {
						accepted.close();
					} catch (IOException closing) {
						// closing only
					}
				}
			}
		}
	}

	/**
	 * One HTTP/1.1 exchange per connection (answered with Connection: close). The headers go out as written,
	 * e.g. Set-Cookie, which the app looks up by that exact name in HttpURLConnection.getHeaderFields().
	 */
	private void serve(Socket connection) {
		try (Socket open = connection) {
			open.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(open.getInputStream());
			String[] requestLine = String.valueOf(readLine(in)).split(" ");
			if (requestLine.length < 2) {
				return;
			}
			Map<String, String> headers = new HashMap<String, String>();
			List<String> cookieHeaders = new ArrayList<String>();
			for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					String name = line.substring(0, colon).trim().toLowerCase();
					String value = line.substring(colon + 1).trim();
					headers.put(name, value);
					if ("cookie".equals(name)) {
						cookieHeaders.add(value);
					}
				}
			}
			byte[] body = readBody(in, headers);
			Call call = parse(requestLine[0], URI.create(requestLine[1]), headers, Call.decodeCookies(cookieHeaders), body);
			Reply reply;
			synchronized (this) {
				call.session();
				reply = answer(call);
			}
			if (call.newSession) {
				reply.cookie("MobileMemberGlobalSession", call.session.id);
			}
			write(open.getOutputStream(), reply);
		} catch (IOException | RuntimeException e) {
			System.err.println("stand-in server: " + e);
		} finally {
			connections.remove(connection);
		}
	}

	private void write(OutputStream out, Reply reply) throws IOException {
		byte[] bytes = reply.bytes();
		StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.status).append(' ').append(reason(reply.status)).append("\r\n");
		for (String[] header : reply.headers) {
			String value = header[1];
			if ("Location".equals(header[0]) && value.startsWith("/")) {
				value = url() + value;
			}
			head.append(header[0]).append(": ").append(value).append("\r\n");
		}
		head.append("Content-Type: ").append(reply.contentType).append("\r\n");
		head.append("Content-Length: ").append(bytes.length).append("\r\n");
		head.append("Connection: close\r\n\r\n");
		out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
		out.write(bytes);
		out.flush();
	}

	private static String reason(int status) {
		switch (status) {
			case 200: return "OK";
			case 302: return "Found";
			case 404: return "Not Found";
			default: return "Error";
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) {
				return line.size() == 0 ? null : line.toString("ISO-8859-1");
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString("ISO-8859-1");
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
					size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
				copy(in, body, size);
				readLine(in);
			}
			readLine(in);
		} else if (headers.containsKey("content-length")) {
			copy(in, body, Integer.parseInt(headers.get("content-length")));
		}
		return body.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out, int length) throws IOException {
		byte[] buffer = new byte[8192];
		for (int left = length, n; left > 0; left -= n) {
			n = in.read(buffer, 0, Math.min(buffer.length, left));
			if (n < 0) {
				throw new IOException("the body ended early");
			}
			out.write(buffer, 0, n);
		}
	}

	private Call parse(String method, URI target, Map<String, String> headers, Map<String, String> cookies, byte[] body) {
		String path = target.getRawPath();
		Map<String, String> query = Call.decodeForm(target.getRawQuery());
		String type = headers.containsKey("content-type") ? headers.get("content-type").toLowerCase() : "";
		Map<String, String> form = new HashMap<String, String>();
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		JsonObject request = null;
		if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
			String boundary = headers.get("content-type").substring(type.indexOf("boundary=") + 9).trim();
			parts = Call.decodeMultipart(body, boundary);
			byte[] json = parts.remove("usaaRequest");
			request = json == null ? null : object(new String(json, StandardCharsets.UTF_8));
		} else if (type.startsWith("application/x-www-form-urlencoded")) {
			form = Call.decodeForm(new String(body, StandardCharsets.ISO_8859_1));
		} else if (body.length > 0 && !type.contains("xml")) {
			// JSON requests are sent as ISO-8859-1 (Apache's StringEntity default)
			request = object(new String(body, StandardCharsets.ISO_8859_1));
		}
		return new Call(this, method, path, query, headers, cookies, form, request, parts, body);
	}

	private static JsonObject object(String text) {
		try {
			JsonElement json = JsonParser.parseString(text.trim());
			return json.isJsonObject() ? json.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private Reply answer(Call call) {
		try {
			if (call.request != null && call.request.has("usaaRequests")) {
				calls.add("aggregate " + call.path);
				return aggregate(call);
			}
			if (call.operation() != null) {
				return operation(call);
			}
			calls.add(call.method + " " + call.path);
			Handler handler = pathHandler(call.path);
			return handler != null ? handler.handle(call) : Reply.raw(404, "text/plain", "Not found: " + call.path);
		} catch (Call.Redirect e) {
			return Reply.redirect(e.location);
		} catch (Exception e) {
			System.err.println("stand-in server: " + call.method + " " + call.path + " " + call.operation() + " failed: " + e);
			e.printStackTrace();
			return Reply.raw(500, "text/plain", "The stand-in server failed: " + e);
		}
	}

	private Handler pathHandler(String path) {
		String best = null;
		for (String prefix : paths.keySet()) {
			if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
				best = prefix;
			}
		}
		return best == null ? null : paths.get(best);
	}

	private Reply operation(Call call) throws Exception {
		String segment = call.path.substring(call.path.lastIndexOf('/') + 1);
		calls.add(segment + "#" + call.operation());
		Handler handler = operations.get(segment + "#" + call.operation());
		Reply reply;
		if (handler == null) {
			System.err.println("stand-in server: no operation " + call.operation() + " at " + call.path);
			reply = Reply.fail(1, "The stand-in server has no operation " + call.operation() + " at " + call.path, null);
		} else {
			reply = handler.handle(call);
		}
		if (reply.envelope != null && call.request.has("requestID")) {
			reply.envelope.add("requestID", call.request.get("requestID"));
		}
		return reply;
	}

	/** Answers each request of the batch; the whole batch is redirected to the logon when one of them needs it. */
	private Reply aggregate(Call call) throws Exception {
		call.session();
		JsonArray answers = new JsonArray();
		for (JsonElement each : call.request.getAsJsonArray("usaaRequests")) {
			Reply reply = operation(call.with(each.getAsJsonObject()));
			if (reply.envelope == null) {
				return reply;
			}
			answers.add(reply.envelope);
		}
		JsonObject all = new JsonObject();
		all.add("usaaServiceResponses", answers);
		return Reply.json(all);
	}
}
