package stubs;

import static stubs.SkyServer.readString;
import static stubs.SkyServer.writeString;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the news service and the account service behind the Sky server (JDK only,
 * written apart from the app's classes). SkyServer hands it each request with appClass 1410/1411
 * (news), 1703 (account) or 1010 (usage reports, kept in {@link #reports}, not answered).
 *
 * News answers are computed from stubs/data/news.txt and the query string of the request
 * (SkyNewsRequest.a_Msg): sections by type, news, bulletin and deal-subject lists filtered by
 * section, code, source, title, contents and dates and paged by pagesize/pageno, content by
 * newsid. The XML formats are the ones wind.android.util.XmlAssist reads.
 *
 * Accounts: register stores the account in SkyServer's accounts, so that it can log in (a taken
 * name is refused), reset password "sends" a new one, change password checks the old one, a valid code
 * is "sent" and then checked by change-phone and bind-email, edit user info is stored. Sent
 * texts are kept in {@link #sent} instead of going out by SMS or mail.
 *
 * Bodies are the ReflectSerialize layout: a model's fields in name order, big-endian; String =
 * short byte length + UTF-8, byte[] = int length + bytes.
 */
public class SkyNewsStore {
	static final String DATA = "stubs/data/news.txt";
	static final List<String> FILTERS = Arrays.asList("type", "section", "windcode", "sourceid", "affichetype",
			"newsid", "subjectid", "followid", "title", "contents");

	final List<Map<String, String>> records = new ArrayList<>();
	/** "name.mp", "name.email", "name.nick" -> value */
	public final Map<String, String> profiles = new HashMap<>();
	final Map<String, String> validCodes = new HashMap<>();
	/** login name -> last text "sent" to the user (new password or valid code) */
	public final Map<String, String> sent = new HashMap<>();
	/** usage reports (appClass 1010) as "commandId:body" */
	public final List<String> reports = new ArrayList<>();
	final Random random = new Random();

	public SkyNewsStore() throws IOException {
		for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\t");
			Map<String, String> r = new LinkedHashMap<>();
			r.put("kind", parts[0]);
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				r.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
			}
			records.add(r);
		}
	}

	/** Writes the answer to one request body; false when it gets none. */
	public synchronized boolean answer(int appClass, int commandId, DataInputStream in, DataOutputStream out)
			throws IOException {
		if (appClass == 1410 || appClass == 1411) {
			byte[] xml = news(readString(in)).getBytes(StandardCharsets.UTF_8);
			out.writeInt(xml.length);
			out.write(xml);
		} else if (appClass == 1703) {
			return account(commandId, in, out);
		} else if (appClass == 1010) {
			reports.add(commandId + ":" + new String(in.readAllBytes(), StandardCharsets.UTF_8));
			return false;
		} else {
			return false;
		}
		return true;
	}

	/** XML for a query "calltype=Csharp&name=<n>&param=<k:v;...>[&pagesize=..&pageno=..&begindate=..&enddate=..]" */
	String news(String msg) {
		Map<String, String> q = new HashMap<>();
		for (String part : msg.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				q.put(part.substring(0, eq), part.substring(eq + 1));
			}
		}
		for (String p : q.getOrDefault("param", "").split(";")) {
			int c = p.indexOf(':');
			if (c > 0) {
				q.put(p.substring(0, c).equals("id") ? "newsid" : p.substring(0, c), p.substring(c + 1));
			}
		}
		String name = q.get("name");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		if ("code".equals(name)) {
			xml.append("<topics>");
			for (Map<String, String> r : select("topic", q)) {
				xml.append("<topic code=\"").append(esc(r.get("code"))).append("\" name=\"").append(esc(r.get("name")))
						.append("\"/>");
			}
			return xml.append("</topics>").toString();
		}
		if ("simplenews".equals(name) || "content".equals(name) || "getcontent".equals(name)) {
			boolean bulletin = "bulletin".equals(q.get("mode"));
			List<Map<String, String>> found = select(bulletin ? "bulletin" : "news", q);
			if ("summary".equals(q.get("ex"))) {
				xml.append("<list>");
				for (Map<String, String> r : found) {
					item(xml, r).append("><content>").append(esc(r.get("contents").replaceAll("<[^>]*>", "")))
							.append("</content></item>");
				}
				return xml.append("</list>").toString();
			}
			if (found.isEmpty()) {
				return xml.append("<news/>").toString();
			}
			xml.append("<news");
			attributes(xml, found.get(0));
			return xml.append("><content>").append(esc(found.get(0).get("contents"))).append("</content></news>")
					.toString();
		}
		String kind = "livenewsnormal".equals(name) ? "news" : "afficheindex".equals(name) ? "bulletin"
				: "dealsubject".equals(name) ? "subject" : null;
		List<Map<String, String>> found = kind == null ? new ArrayList<>() : select(kind, q);
		found.sort((a, b) -> b.get("date").compareTo(a.get("date")));
		int size = Integer.parseInt(q.getOrDefault("pagesize", "20"));
		int page = Integer.parseInt(q.getOrDefault("pageno", "1"));
		xml.append("<list total=\"").append(found.size()).append("\" pageno=\"").append(page).append("\" pagesize=\"")
				.append(size).append("\">");
		for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) {
			item(xml, found.get(i)).append("/>");
		}
		return xml.append("</list>").toString();
	}

	/** Records of a kind that match the query's filters (title and contents: contained) and date range. */
	List<Map<String, String>> select(String kind, Map<String, String> q) {
		List<Map<String, String>> found = new ArrayList<>();
		String begin = day(q.get("begindate")), end = day(q.get("enddate"));
		next: for (Map<String, String> r : records) {
			if (!r.get("kind").equals(kind)) {
				continue;
			}
			for (String key : FILTERS) {
				String want = q.get(key), have = r.get(key);
				if (want == null || want.isEmpty() || have == null) {
					continue;
				}
				if (key.equals("title") || key.equals("contents") ? !have.contains(want) : !have.equals(want)) {
					continue next;
				}
			}
			String date = day(r.get("date"));
			if (date != null && (begin != null && date.compareTo(begin) < 0 || end != null && date.compareTo(end) > 0)) {
				continue;
			}
			found.add(r);
		}
		return found;
	}

	/** "<item" with the record's fields, its source's name and how many items of its kind share its title */
	StringBuilder item(StringBuilder xml, Map<String, String> r) {
		xml.append("<item");
		attributes(xml, r);
		int repeat = 0;
		for (Map<String, String> other : records) {
			if (other.get("kind").equals(r.get("kind")) && other.get("title") != null
					&& other.get("title").equals(r.get("title"))) {
				repeat++;
			}
		}
		return xml.append(" repeatcount=\"").append(repeat).append('"');
	}

	void attributes(StringBuilder xml, Map<String, String> r) {
		for (Map.Entry<String, String> e : r.entrySet()) {
			if (!e.getKey().equals("kind") && !e.getKey().equals("contents")) {
				xml.append(' ').append(e.getKey()).append("=\"").append(esc(e.getValue())).append('"');
			}
		}
		for (Map<String, String> s : records) {
			if (s.get("kind").equals("source") && s.get("sourceid").equals(r.get("sourceid"))) {
				xml.append(" source=\"").append(esc(s.get("name"))).append('"');
			}
		}
	}

	/** yyyyMMdd of a date given as "2026-12-15", "20261215" or with a time; null for none */
	static String day(String date) {
		String digits = date == null ? "" : date.replaceAll("\\D", "");
		return digits.length() < 8 ? null : digits.substring(0, 8);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Account calls 9064-9070, 9074 on SkyServer's accounts: reply a_ret (0 = done, 1 = name taken
	 * or no such account, 2 = wrong password or valid code), b_outMsg[, c_userID]; false for other
	 * commands, which get no answer
	 */
	boolean account(int cmd, DataInputStream in, DataOutputStream out) throws IOException {
		if (cmd < 9064 || cmd > 9070 && cmd != 9074) {
			return false;
		}
		String name = readString(in);
		if (cmd == 9066) {
			// a_userSource, b_loginName, c_oldPass, d_newPass
			name = readString(in);
		}
		short ret = 0;
		String userId = "";
		synchronized (SkyServer.accounts) {
			SkyServer.Account account = SkyServer.accounts.get(name);
			boolean known = account != null && account.password != null;
			if (!known && cmd != 9064 && cmd != 9074) {
				ret = 1;
			} else if (cmd == 9064 || cmd == 9074) {
				in.readInt();
				if (known) {
					ret = 1;
				} else {
					account = SkyServer.account(name);
					account.password = readString(in);
					profiles.put(name + ".mp", readString(in));
					userId = String.valueOf(account.userId);
				}
			} else if (cmd == 9065) {
				String pass = String.valueOf(100000 + random.nextInt(900000));
				account.password = md5(pass);
				sent.put(name, pass);
			} else if (cmd == 9066) {
				String old = readString(in), pass = readString(in);
				if (!old.equalsIgnoreCase(account.password)) {
					ret = 2;
				} else {
					account.password = pass;
				}
			} else if (cmd == 9067) {
				String code = String.valueOf(100000 + random.nextInt(900000));
				validCodes.put(name, code);
				sent.put(name, code);
			} else if (cmd == 9068 || cmd == 9069) {
				String value = readString(in), code = readString(in);
				if (!code.equals(validCodes.get(name))) {
					ret = 2;
				} else {
					validCodes.remove(name);
					profiles.put(name + (cmd == 9068 ? ".mp" : ".email"), value);
				}
			} else if (cmd == 9070) {
				String pass = readString(in);
				if (!pass.isEmpty()) {
					account.password = pass;
				}
				profiles.put(name + ".mp", readString(in));
				profiles.put(name + ".email", readString(in));
				profiles.put(name + ".nick", readString(in));
			}
		}
		out.writeShort(ret);
		writeString(out, ret == 0 ? "ok" : ret == 1 ? "account" : "check");
		if (cmd == 9064 || cmd == 9074) {
			writeString(out, userId);
		}
		return true;
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
