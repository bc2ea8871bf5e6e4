/*
 * Each connect starts a receiver thread and a sender thread bound to that one socket. Both threads
 * end once the socket field no longer equals that socket, so closeConnect alone shuts a connection
 * down. The send queue also serves as the lock and wait monitor for socket changes, pausing and
 * posting.
 */
package network.sky;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedList;

import network.sky.data.ProxyInfo;
import network.sky.data.SkyMessage;
import network.sky.intf.ISkyMessageProcessor;

/**
 * 到 Sky 服务器的 TCP 连接。connect 后接收线程按帧头的长度读出每一帧交给 owner.onSkyMessage，
 * 发送线程依次发出队列中的消息；连接意外断开时通知 owner.onSkyClientDisconnect。
 * 帧按明文收发：算法协商的结果为不加密、不压缩。
 */
public class SkyConnection {
	private static final int CONNECT_TIME_OUT = 10 * 1000;

	private ISkyMessageProcessor owner;
	private volatile Socket socket;
	private LinkedList<SkyMessage> sendQueue = new LinkedList<SkyMessage>();
	private boolean pause;

	public SkyConnection(ISkyMessageProcessor owner) {
		this.owner = owner;
	}

	public void initialize() {
		synchronized (sendQueue) {
			sendQueue.clear();
			pause = false;
		}
	}

	/** @return 0 连接成功，-1 失败 */
	public int connect(String host, int port) {
		// Any earlier connection is closed first, which also empties its queue and stops its
		// threads.
		closeConnect();
		final Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host, port), CONNECT_TIME_OUT);
			s.setTcpNoDelay(true);
		} catch (IOException e) {
			return -1;
		}
		socket = s;
		Thread receiver = new Thread("SkyReceive") {
			public void run() {
				receive(s);
			}
		};
		Thread sender = new Thread("SkySend") {
			public void run() {
				send(s);
			}
		};
		receiver.setDaemon(true);
		sender.setDaemon(true);
		receiver.start();
		sender.start();
		return 0;
	}

	private void receive(Socket s) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			while (true) {
				// The 4-byte big-endian length counts itself, so a length of 20 means 16 more
				// bytes follow.
				int length = in.readInt();
				if (length < SkyMessage.HEADER_LENGTH) {
					throw new IOException("bad frame length " + length);
				}
				byte[] frame = new byte[length];
				// The length bytes are put back at the front so unSerialize gets the whole frame.
				frame[0] = (byte) (length >>> 24);
				frame[1] = (byte) (length >>> 16);
				frame[2] = (byte) (length >>> 8);
				frame[3] = (byte) length;
				in.readFully(frame, 4, length - 4);
				SkyMessage msg = new SkyMessage();
				// Frames that fail to unSerialize are skipped, and reading goes on.
				if (msg.unSerialize(frame, length)) {
					owner.onSkyMessage(msg);
				}
			}
		} catch (IOException e) {
			// 不是本方关闭的连接才算断线
			if (socket == s) {
				closeConnect();
				owner.onSkyClientDisconnect();
			}
		}
	}

	private void send(Socket s) {
		try {
			OutputStream out = s.getOutputStream();
			while (true) {
				SkyMessage msg;
				synchronized (sendQueue) {
					// While paused or empty, the sender waits, and the queue is kept during a
					// pause.
					while (socket == s && (pause || sendQueue.isEmpty())) {
						sendQueue.wait();
					}
					if (socket != s) {
						return;
					}
					msg = sendQueue.removeFirst();
				}
				// Writes outside the lock so posting is not blocked by the socket.
				out.write(msg.getSerializedData(), 0, msg.getLength());
				out.flush();
			}
		} catch (IOException e) {
			// 断线由接收线程报告
		} catch (InterruptedException e) {
		}
	}

	public boolean isConnected() {
		Socket s = socket;
		return s != null && !s.isClosed();
	}

	/** 放入发送队列；未连接时返回 false */
	public boolean postMessage(SkyMessage msg) {
		synchronized (sendQueue) {
			// This is checked under the queue lock, so no message is added after closeConnect has
			// cleared the queue.
			if (!isConnected()) {
				return false;
			}
			sendQueue.add(msg);
			sendQueue.notifyAll();
		}
		return true;
	}

	public void closeConnect() {
		Socket s;
		synchronized (sendQueue) {
			s = socket;
			// Setting the field to null before closing lets the receiver tell this close apart
			// from a remote drop.
			socket = null;
			sendQueue.clear();
			// Wakes the sender so it sees the changed socket and returns.
			sendQueue.notifyAll();
		}
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** 关闭连接；之后仍可再次 connect */
	public void terminate() {
		closeConnect();
	}

	public void setThreadsPause(boolean pause) {
		synchronized (sendQueue) {
			this.pause = pause;
			sendQueue.notifyAll();
		}
	}

	/** 没有调用方设置代理，总是直连 */
	public void setProxyInfo(ProxyInfo proxyInfo) {
	}
}
