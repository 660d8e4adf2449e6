/*
 * Stand-in for the CarePortal server (www.careportal.example) and the stats server (stats.example)
 * that the app calls; not the real services. It keeps all it is sent in memory and computes every
 * answer from it. JDK only. stubs/hosts points both names at 127.0.0.1.
 * By hand, as root (port 80): java stubs/careportal/CarePortalServer.java
 *
 * UserService.svc/NewUser (POST), /ICFRecord (POST), /UserInfo (PUT), /WeightAndBMI (POST):
 *   XML bodies from ServerInteraction; the reply is <User><GUID>..</GUID></User>.
 * PremiumUserService.svc/1 POST creates a CarePortal account, PUT modifies one; the reply is
 *   <ResponseItem> with ErrorCode (0 = success), Comment and PremiumUserGUID.
 * StatsRequestService.svc/<name> (GET): the BMI distribution of the stored users in the group the
 *   name asks for (all, male/female, age band, body type), counted in the bands of the app's
 *   User.InterpretBMI, in its order.
 */
package careportal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CarePortalServer {
	/** Users by GUID, each the fields it was last sent (AndroidID, Email, Gender, Height, DateOfBirth, ...). */
	public static final Map<String, Map<String, String>> Users = new ConcurrentHashMap<>();
	public static final List<Map<String, String>> ICFRecords = new CopyOnWriteArrayList<>();
	/** Weights and BMIs in the order they came: GUID, Weight, BMI, DateOfResult. */
	public static final List<Map<String, String>> Results = new CopyOnWriteArrayList<>();
	/** CarePortal accounts by username hash: Email, PremiumUserGUID, UserGUID. */
	public static final Map<String, Map<String, String>> Accounts = new ConcurrentHashMap<>();

	static final String[] BANDS = {"starvation", "underweight", "normal", "overweight", "obese", "morbidly obese"};
	static final String[] BODY_TYPES = {"White", "Indian", "EastAsian", "Other"};
	static final Pattern STATS = Pattern.compile("(Get)?BMIDistribution(Male|Female|Age(\\d+)-(\\d+)|Body(Type)?(White|Indian|EastAsian|Other))?");

	public static void main(String[] args) throws IOException {
		start(80);
		System.out.println("CarePortal and stats stand-in listening on 127.0.0.1:80");
	}

	/** Starts the server on the loopback address; stop it with stop(0). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", CarePortalServer::handle);
		server.start();
		return server;
	}

	static synchronized void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), method = x.getRequestMethod(), reply;
		int status = 200;
		try {
			if (path.startsWith("/StatsRequestService.svc/") && method.equals("GET"))
				reply = stats(path.substring(path.lastIndexOf('/') + 1));
			else if (path.equals("/PremiumUserService.svc/1") && method.equals("POST"))
				reply = createAccount(read(x));
			else if (path.equals("/PremiumUserService.svc/1") && method.equals("PUT"))
				reply = modifyAccount(read(x));
			else if (path.startsWith("/UserService.svc/"))
				reply = user(path.substring(17), method, read(x));
			else
				reply = null;
			if (reply == null) {
				status = 404;
				reply = "<Error>No such service: " + method + " " + path + "</Error>";
			}
		} catch (Exception e) {
			status = 400;
			reply = "<Error>Bad request</Error>";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
		x.sendResponseHeaders(status, body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}

	/** The child elements of the XML body's root, by name. */
	static Map<String, String> read(HttpExchange x) throws Exception {
		byte[] body = x.getRequestBody().readAllBytes();
		Map<String, String> fields = new ConcurrentHashMap<>();
		if (body.length == 0)
			return fields;
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(body)).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				fields.put(n.getNodeName(), n.getTextContent());
		return fields;
	}

	static String user(String operation, String method, Map<String, String> fields) {
		String guid;
		if (operation.equals("NewUser") && method.equals("POST")) {
			guid = UUID.randomUUID().toString();
			fields.put("GUID", guid);
			Users.put(guid, fields);
		} else {
			guid = fields.getOrDefault("GUID", "");
			if (!Users.containsKey(guid))
				return null;
			if (operation.equals("ICFRecord") && method.equals("POST"))
				ICFRecords.add(fields);
			else if (operation.equals("UserInfo") && method.equals("PUT"))
				Users.put(guid, fields);
			else if (operation.equals("WeightAndBMI") && method.equals("POST"))
				Results.add(fields);
			else
				return null;
		}
		return "<User><GUID>" + guid + "</GUID></User>";
	}

	static String createAccount(Map<String, String> fields) {
		String hash = fields.getOrDefault("Username", "");
		if (hash.isEmpty() || Accounts.containsKey(hash))
			return premiumReply(1, "This username is already taken", "");
		Map<String, String> account = new ConcurrentHashMap<>();
		account.put("Email", fields.getOrDefault("Email", ""));
		account.put("UserGUID", fields.getOrDefault("Comment", ""));
		account.put("PremiumUserGUID", UUID.randomUUID().toString());
		Accounts.put(hash, account);
		return premiumReply(0, "Your CarePortal account was created", account.get("PremiumUserGUID"));
	}

	/** Username holds the old hash, Comment the new one. */
	static String modifyAccount(Map<String, String> fields) {
		String oldHash = fields.getOrDefault("Username", ""), newHash = fields.getOrDefault("Comment", "");
		Map<String, String> account = Accounts.get(oldHash);
		if (account == null || !account.get("PremiumUserGUID").equals(fields.get("PremiumUserGUID")))
			return premiumReply(2, "No account matches this username, password and premium ID", "");
		if (newHash.isEmpty() || (!newHash.equals(oldHash) && Accounts.containsKey(newHash)))
			return premiumReply(1, "This username is already taken", "");
		account.put("Email", fields.getOrDefault("Email", ""));
		Accounts.remove(oldHash);
		Accounts.put(newHash, account);
		return premiumReply(0, "Your CarePortal account was modified", account.get("PremiumUserGUID"));
	}

	static String premiumReply(int errorCode, String comment, String premiumGuid) {
		return "<ResponseItem><Comment>" + comment + "</Comment><ErrorCode>" + errorCode + "</ErrorCode>"
				+ "<PremiumUserGUID>" + premiumGuid + "</PremiumUserGUID></ResponseItem>";
	}

	/** Counts each user of the group once, by the last BMI received from them. */
	static String stats(String name) {
		Matcher m = STATS.matcher(name);
		if (!m.matches())
			return null;
		Map<String, String> lastBmi = new ConcurrentHashMap<>();
		for (Map<String, String> r : Results)
			lastBmi.put(r.get("GUID"), r.get("BMI"));
		int[] counts = new int[BANDS.length];
		int total = 0;
		for (Map.Entry<String, String> e : lastBmi.entrySet())
			if (m.group(2) == null || in(Users.get(e.getKey()), m)) {
				counts[band(Float.parseFloat(e.getValue()))]++;
				total++;
			}
		String group = m.group(2) == null ? "all users" : m.group(3) != null ? "users aged " + m.group(3) + "-" + m.group(4)
				: m.group(6) != null ? "body type " + m.group(6) : m.group(2).toLowerCase() + " users";
		StringBuilder xml = new StringBuilder("<StatsServiceResponseClass><Description>BMI distribution of ")
				.append(group).append("</Description><Value>").append(total).append("</Value><myPoints>");
		for (int i = 0; i < BANDS.length; i++)
			xml.append("<PointValue><Name>").append(BANDS[i]).append("</Name><Value>").append(counts[i])
					.append("</Value></PointValue>");
		return xml.append("</myPoints></StatsServiceResponseClass>").toString();
	}

	/** Whether the user is in the group matched: gender 0 is male, body types as Userinfoform lists them. */
	static boolean in(Map<String, String> u, Matcher m) {
		int gender = Integer.parseInt(u.getOrDefault("Gender", "0"));
		if (m.group(2).equals("Male") || m.group(2).equals("Female"))
			return (gender == 0) == m.group(2).equals("Male");
		if (m.group(3) != null) {
			if (!u.containsKey("DateOfBirth"))
				return false;
			int age = Period.between(LocalDate.parse(u.get("DateOfBirth")), LocalDate.now()).getYears();
			return age >= Integer.parseInt(m.group(3)) && age < Integer.parseInt(m.group(4));
		}
		int bodyType = Math.min(Integer.parseInt(u.getOrDefault("BodyType", "0")), BODY_TYPES.length - 1);
		return BODY_TYPES[bodyType].equals(m.group(6));
	}

	/** The index of User.InterpretBMI's band: below 15, 18.5, 25, 30, 40, then the rest. */
	static int band(float bmi) {
		float[] lower = {15, 18.5f, 25, 30, 40};
		int i = 0;
		while (i < lower.length && bmi >= lower[i])
			i++;
		return i;
	}
}
