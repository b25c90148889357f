/*
 * Stand-in for the promo server, for running the app here (see README); not the real service.
 * JDK only:  java stubs/promo-server/PromoServer.java [port] [items.json]
 *
 * It listens on 127.0.0.1 and answers each request line by its "method": 100 with all items of the
 * data file as one JSON array line, 200 with one item (the next in turn) as one JSON object line,
 * and "none" when the file holds no items or the method is another. In the data file, ${dir}
 * stands for the file's own folder, so that image URLs can point at the images beside it.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PromoServer {

	static final Pattern METHOD = Pattern.compile("\"method\"\\s*:\\s*(\\d+)");

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9339;
		Path file = Paths.get(args.length > 1 ? args[1] : "stubs/promo-server/items.json").toAbsolutePath();
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
				.replace("${dir}", file.getParent().toString());
		List<String> items = splitArray(text);
		AtomicInteger next = new AtomicInteger();
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("promo stand-in on 127.0.0.1:" + port + " with " + items.size() + " items");
			while (true) {
				Socket socket = server.accept();
				new Thread(() -> answer(socket, items, next)).start();
			}
		}
	}

	static void answer(Socket socket, List<String> items, AtomicInteger next) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			String line = in.readLine();
			if (line == null) {
				return; // a connection that asked nothing
			}
			Matcher m = METHOD.matcher(line);
			String method = m.find() ? m.group(1) : "";
			String reply = "none";
			if (!items.isEmpty() && method.equals("100")) {
				reply = "[" + String.join(",", items) + "]";
			} else if (!items.isEmpty() && method.equals("200")) {
				reply = items.get(Math.floorMod(next.getAndIncrement(), items.size()));
			}
			System.out.println("method " + method + " -> " + reply.length() + " chars");
			out.write(reply + "\n");
			out.flush();
		} catch (Exception e) {
			System.out.println("request failed: " + e);
		}
	}

	// the top-level items of a JSON array, each on one line (white space outside strings dropped)
	static List<String> splitArray(String json) {
		List<String> items = new ArrayList<>();
		StringBuilder item = new StringBuilder();
		int depth = 0;
		boolean inString = false, escaped = false;
		for (char c : json.toCharArray()) {
			if (inString) {
				inString = escaped || c != '"';
				escaped = !escaped && c == '\\';
			} else if (Character.isWhitespace(c)) {
				continue;
			} else if (c == '"') {
				inString = true;
			} else if (c == '[' || c == '{') {
				depth++;
				if (depth == 1) continue;
			} else if (c == ']' || c == '}') {
				depth--;
				if (depth == 0) break;
			}
			if (depth == 1 && !inString && c == ',') {
				items.add(item.toString());
				item.setLength(0);
			} else if (depth >= 1) {
				item.append(c);
			}
		}
		if (item.length() > 0) items.add(item.toString());
		return items;
	}
}
