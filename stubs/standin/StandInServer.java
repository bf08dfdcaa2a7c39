/*
 * Stand-in for the app's backend servers, which can't be had here: a small JDK-only server on
 * 127.0.0.1. Over HTTP it serves the files of a folder (update description, apks, downloads),
 * stores a POSTed body under a new name in the folder's upload/ and answers that name (picture
 * upload), and keeps the push tokens POSTed to /info_push/AddUserServlet. On a second port it
 * answers DATAService's data socket: a frame of a 16-digit length and the Base64 text.
 * Run alone: java -cp target/classes standin.StandInServer FOLDER [HTTP_PORT] [DATA_PORT]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
	private final File root;
	private final HttpServer http;
	private ServerSocket data;
	private final AtomicInteger uploads = new AtomicInteger();
	private final Map<String, Set<String>> tokens = new HashMap<>();
	/** The texts that arrived in well-formed data frames, decoded. */
	public final List<String> dataReceived = Collections.synchronizedList(new ArrayList<>());

	private StandInServer(File root, int httpPort) throws IOException {
		this.root = root;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
	}

	/** Port 0 takes any free port; a negative dataPort opens no data socket. */
	public static StandInServer start(File root, int httpPort, int dataPort) throws IOException {
		StandInServer s = new StandInServer(root, httpPort);
		s.http.start();
		if (dataPort >= 0) {
			s.data = new ServerSocket(dataPort, 50, InetAddress.getLoopbackAddress());
			new Thread(s::acceptData, "standin-data").start();
		}
		return s;
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + httpPort();
	}

	public synchronized int tokenCount(String proId) {
		Set<String> set = tokens.get(proId);
		return set == null ? 0 : set.size();
	}

	public void stop() {
		http.stop(0);
		try {
			if (data != null)
				data.close();
		} catch (IOException e) {
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		int code = 200;
		if (ex.getRequestMethod().equals("POST") && path.equals("/info_push/AddUserServlet")) {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			synchronized (this) {
				tokens.computeIfAbsent(q.get("pro_id"), k -> new HashSet<>()).add(q.get("token"));
				body = String.valueOf(tokenCount(q.get("pro_id"))).getBytes(StandardCharsets.UTF_8);
			}
		} else if (ex.getRequestMethod().equals("POST")) {
			String name = System.currentTimeMillis() + "_" + uploads.incrementAndGet();
			File dir = new File(root, "upload");
			dir.mkdirs();
			Files.write(new File(dir, name).toPath(), ex.getRequestBody().readAllBytes());
			body = name.getBytes(StandardCharsets.UTF_8);
		} else {
			File file = new File(root, path);
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			} else {
				code = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private void acceptData() {
		while (!data.isClosed()) {
			try {
				Socket s = data.accept();
				new Thread(() -> talk(s), "standin-data-link").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	// Each frame gets one Base64 line back: RECODE 0 when well formed, 1 when not.
	private void talk(Socket s) {
		try (Socket link = s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(link.getOutputStream(), true);
			String line;
			while ((line = in.readLine()) != null) {
				String recode = "1";
				if (line.matches("\\d{16}.*") && Long.parseLong(line.substring(0, 16)) == line.length() - 16) {
					try {
						dataReceived.add(new String(Base64.getDecoder().decode(line.substring(16)), StandardCharsets.UTF_8));
						recode = "0";
					} catch (IllegalArgumentException e) {
					}
				}
				String reply = "{\"ORDER\":\"1\",\"RECODE\":\"" + recode + "\"}";
				out.println(Base64.getEncoder().encodeToString(reply.getBytes(StandardCharsets.UTF_8)));
			}
		} catch (IOException e) {
		}
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8031,
				args.length > 2 ? Integer.parseInt(args[2]) : 9907);
		System.out.println("stand-in server: " + s.baseUrl() + ", data socket on port "
				+ (args.length > 2 ? args[2] : "9907") + ", files from " + args[0]);
	}
}
