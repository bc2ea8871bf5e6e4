package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the account/news ("Sky") server that the app logs in to (a plain sign-in
 * stand-in). JDK only; it decodes and encodes frames itself, apart from the client's classes.
 * <p>
 * Frame: int length (whole frame), int command, short cmdVersion, short serialNum,
 * int sourceSocketHandle, body; big-endian; strings are a short byte length and UTF-8.
 * Replies carry the request's command, version and serial number and the connection's handle
 * (0 until SkyLogin). Pushes carry serial 0 and handle 0.
 * <p>
 * Serves: login (10/1) of a name and password MD5, where "____anonymous" gets a new SJZC_
 * account and a named account keeps the password it was registered or first logged in with;
 * SkyLogin (10/2) of a session, which sends the session update (1003/202) to the account's
 * other connections; algorithm negotiation (10/4, answered "none"); product rights (10/5);
 * subscriptions (10/17); heartbeats (10/161). News (1410/1411), account calls (1703) and usage
 * reports (1010) go to {@link SkyNewsStore}; other commands get no answer.
 * Accounts come from stubs/data/sky-accounts.txt, the server list from sky-servers.txt.
 * Product rights are granted only by {@link #grant}.
 * <p>
 * Start: java -cp target/test-classes stubs.SkyServer [port] (default 18601).
 */
public class SkyServer {
	public static final int DEFAULT_PORT = 18601;

	static final int HEADER = 16;
	static final int LOGIN = (10 << 20) + 1;
	static final int SKY_LOGIN = (10 << 20) + 2;
	static final int NEGO = (10 << 20) + 4;
	static final int PRODUCTS_AUTH = (10 << 20) + 5;
	static final int SUBSCRIBE = (10 << 20) + 17;
	static final int HEARTBEAT = (10 << 20) + 161;
	static final int SESSION_UPDATE = (1003 << 20) + 202;

	/** login status for a wrong password */
	public static final int WRONG_PASSWORD = 2;

	static class Account {
		String name;
		String password;
		int userId;
		Set<String> rights = new LinkedHashSet<String>();
	}

	static final Map<String, Account> accounts = new HashMap<String, Account>();
	private static int nextUserId = 10001;

	public final SkyNewsStore news = new SkyNewsStore();
	private final ServerSocket serverSocket;
	private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();
	private final Map<String, Account> sessions = new HashMap<String, Account>();
	private final List<String[]> servers = new ArrayList<String[]>();
	private int nextHandle = 1;

	public static void main(String[] args) throws IOException {
		SkyServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Sky stand-in on 127.0.0.1:" + server.getPort());
	}

	public static SkyServer start(int port) throws IOException {
		return new SkyServer(port);
	}

	/** grants a product right (e.g. F_MobileF9) to an account, creating the account if needed */
	public static void grant(String loginName, String right) {
		synchronized (accounts) {
			account(loginName).rights.add(right);
		}
	}

	static Account account(String name) {
		Account account = accounts.get(name);
		if (account == null) {
			account = new Account();
			account.name = name;
			account.userId = nextUserId++;
			accounts.put(name, account);
		}
		return account;
	}

	private static List<String[]> readData(String file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get("stubs/data", file), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				rows.add(line.trim().split("\\s+"));
			}
		}
		return rows;
	}

	private SkyServer(int port) throws IOException {
		synchronized (accounts) {
			for (String[] row : readData("sky-accounts.txt")) {
				if (!accounts.containsKey(row[0])) {
					account(row[0]).password = row[1];
				}
			}
		}
		servers.addAll(readData("sky-servers.txt"));
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread("SkyServer-accept") {
			public void run() {
				try {
					while (true) {
						Connection connection = new Connection(serverSocket.accept());
						connections.add(connection);
						connection.start();
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		};
		acceptor.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		for (Connection connection : connections) {
			connection.close();
		}
	}

	class Connection extends Thread {
		final Socket socket;
		final DataOutputStream out;
		int handle;
		Account account;

		Connection(Socket socket) throws IOException {
			super("SkyServer-connection");
			setDaemon(true);
			this.socket = socket;
			out = new DataOutputStream(socket.getOutputStream());
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				while (true) {
					int length = in.readInt();
					int command = in.readInt();
					short version = in.readShort();
					short serial = in.readShort();
					in.readInt();
					byte[] body = new byte[length - HEADER];
					in.readFully(body);
					ByteArrayOutputStream reply = new ByteArrayOutputStream();
					// the handle from before this request: SkyLogin's own answer still carries 0
					int replyHandle = handle;
					if (answer(command, new DataInputStream(new ByteArrayInputStream(body)), new DataOutputStream(reply))) {
						send(command, version, serial, replyHandle, reply.toByteArray());
					}
				}
			} catch (IOException e) {
				// client gone
			} finally {
				close();
			}
		}

		/** writes the answer to command; false when the command gets none */
		boolean answer(int command, DataInputStream in, DataOutputStream out) throws IOException {
			if (command == LOGIN) {
				login(readString(in), readString(in), out);
			} else if (command == SKY_LOGIN) {
				skyLogin(readString(in), out);
			} else if (command == NEGO) {
				out.writeByte(0);
				out.writeByte(0);
				out.writeShort(0);
			} else if (command == PRODUCTS_AUTH) {
				int userId = in.readInt();
				int count = in.readShort();
				Set<String> rights = new LinkedHashSet<String>();
				synchronized (accounts) {
					for (Account a : accounts.values()) {
						if (a.userId == userId) {
							rights.addAll(a.rights);
						}
					}
				}
				out.writeShort(count);
				for (int i = 0; i < count; i++) {
					out.writeByte(rights.contains(readString(in)) ? 1 : 0);
				}
			} else if (command == SUBSCRIBE) {
				out.writeInt(0);
			} else if (command != HEARTBEAT) {
				return news.answer(command >> 20, command & 0xFFFFF, in, out);
			}
			return true;
		}

		void login(String name, String password, DataOutputStream out) throws IOException {
			int status = 0;
			String session = "";
			Account account;
			synchronized (accounts) {
				if (name.equals("____anonymous")) {
					account = account("SJZC_" + nextUserId);
				} else {
					account = account(name);
				}
				if (account.password == null) {
					account.password = password;
				} else if (!account.password.equalsIgnoreCase(password)) {
					status = WRONG_PASSWORD;
				}
			}
			if (status == 0) {
				session = UUID.randomUUID().toString().replace("-", "");
				synchronized (sessions) {
					sessions.put(session, account);
				}
			}
			out.writeInt(status);
			writeString(out, session);
			// AuthData
			out.writeInt(status == 0 ? account.userId : 0);
			writeString(out, account.name);
			List<String> rights;
			synchronized (accounts) {
				rights = status == 0 ? new ArrayList<String>(account.rights) : new ArrayList<String>();
			}
			out.writeShort(rights.size());
			for (String right : rights) {
				writeString(out, right);
			}
			out.writeShort(status == 0 ? servers.size() : 0);
			for (int i = 0; status == 0 && i < servers.size(); i++) {
				String address = servers.get(i)[1];
				writeString(out, servers.get(i)[0]);
				writeString(out, address);
				out.writeInt(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
			}
		}

		void skyLogin(String session, DataOutputStream out) throws IOException {
			Account account;
			synchronized (sessions) {
				account = sessions.get(session);
			}
			if (account == null) {
				out.writeInt(1);
				out.writeInt(0);
				out.writeInt(0);
				return;
			}
			synchronized (sessions) {
				handle = nextHandle++;
			}
			this.account = account;
			out.writeInt(0);
			out.writeInt(handle);
			out.writeInt(account.userId);
			// the account is now in use here: its other connections lose their session
			for (Connection other : connections) {
				if (other != this && other.account == account) {
					other.send(SESSION_UPDATE, (short) 0, (short) 0, 0, new byte[0]);
				}
			}
		}

		void send(int command, short version, short serial, int handle, byte[] body) {
			synchronized (out) {
				try {
					out.writeInt(HEADER + body.length);
					out.writeInt(command);
					out.writeShort(version);
					out.writeShort(serial);
					out.writeInt(handle);
					out.write(body);
					out.flush();
				} catch (IOException e) {
					close();
				}
			}
		}

		void close() {
			connections.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	static String readString(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readShort()];
		in.readFully(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	static void writeString(DataOutputStream out, String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.writeShort(b.length);
		out.write(b);
	}
}
