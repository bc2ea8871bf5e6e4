/*
 * Keeps one reconnecting socket to the quote server with two daemon threads that share state under
 * the object's monitor. readLoop connects, publishes the output stream, wakes writeLoop and then
 * feeds each frame to the processor until a read fails. writeLoop drains the request queue only
 * while a stream is published. Every change to pause, exit, the queue or the connection calls
 * notifyAll so both loops re-check their conditions.
 */
package network;

import datamodel.network.EncodeData;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

import listener.ITcpListener;
import listener.ITcpProcessorListener;

/*************************************************************
 * 功能：行情服务器的 Socket 连接
 * 说明：连接和读包在一个后台线程, 发送在另一个后台线程; 断线后每隔 RETRY_INTERVAL 重连,
 * 重连成功后通知 ITcpListener. 每个收到的包 [长度][包头][包体] 整个交给 ITcpProcessorListener
 *************************************************************
 */
public class TcpRequest {
	private static final int RETRY_INTERVAL = 1000;
	private static final int CONNECT_TIMEOUT = 5000;

	private String host;
	private int port;
	private ITcpProcessorListener processor;
	private ITcpListener tcpListener;
	private Socket socket;
	private OutputStream out;
	private Vector requests = new Vector();
	private boolean pause = false;
	private boolean exit = false;
	private boolean connected = false;
	private boolean everConnected = false;

	public void setTcpListener(ITcpListener listener) {
		tcpListener = listener;
	}

	/**
	 * @param hostAddress "host:port"
	 */
	public void start(String hostAddress, ITcpProcessorListener listener) {
		// Splits at the last colon; an address without one makes substring throw before any thread
		// starts.
		int i = hostAddress.lastIndexOf(':');
		host = hostAddress.substring(0, i);
		port = Integer.parseInt(hostAddress.substring(i + 1));
		processor = listener;
		Thread reader = new Thread(new Runnable() {
			public void run() {
				readLoop();
			}
		}, "TcpRequest-read");
		reader.setDaemon(true);
		reader.start();
		Thread writer = new Thread(new Runnable() {
			public void run() {
				writeLoop();
			}
		}, "TcpRequest-write");
		writer.setDaemon(true);
		writer.start();
	}

	private void readLoop() {
		while (true) {
			Socket s = null;
			try {
				synchronized (this) {
					while (pause && !exit)
						wait();
					if (exit)
						return;
				}
				s = new Socket();
				s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
				InputStream in = new BufferedInputStream(s.getInputStream());
				// This is re-checked after connecting because a setPause or exit during connect
				// could not close this socket, which was not yet published.
				synchronized (this) {
					// 连接期间暂停或退出了
					if (pause || exit)
						throw new IOException();
					socket = s;
					out = s.getOutputStream();
					connected = true;
					// Wakes writeLoop, which has been waiting for out to become non-null.
					notifyAll();
				}
				if (tcpListener != null) {
					if (everConnected)
						tcpListener.onTcpReconnectSuccess();
					else
						tcpListener.onTcpConnectSuccess();
				}
				everConnected = true;
				byte[] frame;
				while ((frame = readFrame(in)) != null) {
					try {
						// A processor exception is logged for that frame only, so one bad packet
						// does not drop the connection.
						processor.OnTcpProcessorReceived(frame);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
			}
			synchronized (this) {
				connected = false;
				out = null;
				socket = null;
				close(s);
				if (exit)
					return;
				try {
					// Waits before reconnecting; setPause, exit, addRequest or
					// notifyNetworkAvailable end the wait early.
					wait(RETRY_INTERVAL);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * 读一个完整的包, 连接断开时返回 null
	 */
	private byte[] readFrame(InputStream in) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		int len = 0;
		int b;
		do {
			b = in.read();
			if (b < 0)
				return null;
			frame.write(b);
			// Accumulates 7-bit groups, high first, up to the byte with 0x80; the bytes 0x02 0xAC
			// give 2<<7 | 44 = 300.
			len = (len << 7) | (b & 0x7F);
		} while ((b & 0x80) == 0);
		byte[] body = new byte[len];
		int n = 0;
		while (n < len) {
			int r = in.read(body, n, len - n);
			if (r < 0)
				return null;
			n += r;
		}
		// The returned frame keeps the length bytes in front of head and body, which makes 302
		// bytes in the example.
		frame.write(body, 0, len);
		return frame.toByteArray();
	}

	private void writeLoop() {
		while (true) {
			byte[] bytes;
			OutputStream o;
			synchronized (this) {
				while (!exit && (requests.isEmpty() || out == null)) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (exit)
					return;
				bytes = (byte[]) requests.remove(0);
				// Takes out under the lock but writes outside it, so addRequest and setPause are
				// not blocked by a slow socket.
				o = out;
			}
			try {
				// Each request is framed here with its varint byte length.
				o.write(EncodeData.encodeUInt32(bytes.length));
				o.write(bytes);
				o.flush();
			} catch (IOException e) {
				synchronized (this) {
					// Closing the socket makes readLoop's read fail and reconnect; the request
					// that failed is not queued again.
					close(socket);
				}
			}
		}
	}

	private void close(Socket s) {
		try {
			if (s != null)
				s.close();
		} catch (IOException e) {
		}
	}

	/**
	 * 加入发送队列, 未连上时连上后再发
	 */
	public synchronized void addRequest(byte[] bytes) {
		requests.addElement(bytes);
		notifyAll();
	}

	/**
	 * 暂停时断开连接, 恢复后重连
	 */
	public synchronized void setPause(boolean state) {
		pause = state;
		// Closing the socket ends readLoop's read, and readLoop then waits in its pause loop until
		// resumed.
		if (pause)
			close(socket);
		notifyAll();
	}

	public synchronized void exit() {
		exit = true;
		close(socket);
		notifyAll();
	}

	public synchronized boolean isConnect() {
		return connected;
	}

	public String getServerUri() {
		return host + ":" + port;
	}

	/**
	 * 网络恢复, 立即重连
	 */
	public synchronized void notifyNetworkAvailable() {
		notifyAll();
	}
}
