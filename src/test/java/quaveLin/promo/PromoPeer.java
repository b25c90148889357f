/*
 * A loopback socket server for tests that binds to the port of the app's promo_server string and
 * records each request line. A daemon thread serves one connection at a time. Static helpers build
 * item JSON the way the app receives it, read the centre pixel of an ImageView, and poll a
 * condition while running main-looper work.
 */
package quaveLin.promo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test helper: a peer on the promo server's address that answers method 100 with listReply and
 * any other method with itemReply, one line each, and keeps the request lines.
 */
final class PromoPeer implements AutoCloseable {

	/**
	 * The peer thread writes this list while the test thread reads it, so it is a thread-safe
	 * list.
	 */
	final List<String> requests = new CopyOnWriteArrayList<>();
	private final ServerSocket server;

	PromoPeer(Context context, String listReply, String itemReply) throws Exception {
		String address = context.getString(context.getResources().getIdentifier("promo_server", "string", context.getPackageName()));
		server = new ServerSocket(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)), 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			// After close(), accept() throws, the catch swallows it, and this check ends the loop.
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					// If the client closes without sending a line, this is null and is still
					// recorded before the reply fails.
					String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
					requests.add(line);
					Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
					// This is an exact substring test, so the request must contain "method":100
					// with no spaces.
					out.write((line.contains("\"method\":100") ? listReply : itemReply) + "\n");
					out.flush();
					// This blocks until the client sends a byte or closes, so the socket stays
					// open while the reply is read.
					socket.getInputStream().read(); // until the app closes
				} catch (Exception e) {
					// closed
				}
			}
		});
		// As a daemon thread, it does not keep the test JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void close() throws Exception {
		server.close();
	}

	// an item as the server sends it, its images from the stand-in's placeholders
	static String item(int type, String title, String color, String... pages) {
		StringBuilder imgs = new StringBuilder();
		for (String page : pages) {
			// A comma goes before every image but the first, so pages "1","2" give two quoted file
			// URLs.
			imgs.append(imgs.length() == 0 ? "" : ",").append('"').append(image(page)).append('"');
		}
		return "{\"type\":" + type + ",\"title\":\"" + title + "\",\"desc\":\"about " + title + "\",\"icon\":\"" + image("icon" + color)
				+ "\",\"show\":\"" + image("show" + color) + "\",\"imgs\":[" + imgs + "],\"url\":\"https://www.example.com/" + title
				+ "\",\"pack\":\"com.example." + title + "\"}";
	}

	static String image(String name) {
		// The relative path resolves against the working directory.
		return "file://" + new File("stubs/promo-server/images/" + name + ".png").getAbsolutePath();
	}

	// the stand-in's placeholder colours: 1 red, 2 blue, 3 green; pages 1 orange, 2 purple, 3 teal
	static final int RED = 0xFFE53935, BLUE = 0xFF1E88E5, GREEN = 0xFF43A047, ORANGE = 0xFFFB8C00, PURPLE = 0xFF8E24AA;

	static int colour(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// This reads the centre pixel, so a 100x60 bitmap is sampled at (50,30).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// It polls at most 200 times at 50 ms, about 10 s, and idles the main looper each round so
		// posted UI work runs.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
