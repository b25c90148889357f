package promosdk.util;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * Sends one JSON line to the promo server at "host:port" and hands the reply line to the handler.
 */
public class HttpTask extends Thread {

	/**
	 * The same 30 s applies to connecting and to waiting for the handler to close the session.
	 */
	static final long TIMEOUT = 30000L;
	// a list reply carries every item on one line
	static final int MAX_LINE = 1 << 20;

	private final String address;
	private final String json;
	private final IoHandlerAdapter handler;

	public HttpTask(String address, String json, IoHandlerAdapter handler) {
		this.address = address;
		this.json = json;
		this.handler = handler;
	}

	@Override
	public void run() {
		NioSocketConnector connector = new NioSocketConnector();
		try {
			connector.setConnectTimeoutMillis(TIMEOUT);
			TextLineCodecFactory codec = new TextLineCodecFactory(StandardCharsets.UTF_8);
			codec.setDecoderMaxLineLength(MAX_LINE);
			connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
			connector.setHandler(handler);
			// The host is everything before the last colon. With no colon, substring(0, -1)
			// throws, and the catch below takes it.
			int colon = address.lastIndexOf(':');
			ConnectFuture future = connector.connect(new InetSocketAddress(
					address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))));
			// This blocks the task's own thread, not the caller's.
			future.awaitUninterruptibly();
			if (!future.isConnected()) {
				// The handler gets a null session here, so its exceptionCaught must not use the
				// session.
				handler.exceptionCaught(null, future.getException());
				return;
			}
			IoSession session = future.getSession();
			session.write(json);
			// the handler closes the session once the reply is in
			if (!session.getCloseFuture().awaitUninterruptibly(TIMEOUT)) {
				// Forces the close when the handler has not closed the session within the timeout.
				session.closeNow();
			}
		} catch (Exception e) {
			// a failed request shows nothing
		} finally {
			// Runs on every path, so the connector's I/O threads are always released.
			connector.dispose();
		}
	}
}
