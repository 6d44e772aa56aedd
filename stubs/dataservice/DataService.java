import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the outside services the app calls (pollen forecast, weather, coupon codes and the
 * prescribing information PDF), which can't be had here. Its own program, answering on this
 * machine: HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80; stubs/dataservice/hosts points the
 * app's host names here (-Djdk.net.hosts.file). Answers come from zips.tsv beside this file; an
 * unknown zip gets 404, and the time of day is computed in the zip's time zone.
 *
 * Run: java stubs/dataservice/DataService.java [work dir, default target/stub-service]. At start
 * keytool makes a key for the host names in the work dir, and truststore.jks there trusts it.
 */
public class DataService {

	static final String HOSTS = "pollen-service.example,pollen-forecast.example,allergy-data.example,"
			+ "pollen.example,conditions-data.example,weather.example,coupons.example,www.pdfhost.example";

	static final Map<String, String[]> ZIPS = new HashMap<>();
	static final Map<String, String[]> COUPONS = new HashMap<>();
	static final AtomicInteger MEMBERS = new AtomicInteger();

	public static void main(String[] args) throws Exception {
		for (String line : Files.readAllLines(Path.of("stubs/dataservice/zips.tsv"))) {
			String[] f = line.split("\t");
			if (line.startsWith("#") || f.length < 4) {
				continue;
			}
			if (f[0].equals("coupon")) {
				COUPONS.put(f[1], f);
			} else {
				ZIPS.put(f[0], f);
			}
		}
		File dir = new File(args.length > 0 ? args[0] : "target/stub-service");
		dir.mkdirs();
		char[] pass = "changeit".toCharArray();
		File keys = new File(dir, "keystore.jks");
		if (!keys.exists()) {
			makeKeys(dir);
		}
		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(keys)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		InetAddress local = InetAddress.getByName("127.0.0.1");
		HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", DataService::handle);
		https.start();
		HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 50);
		http.createContext("/", DataService::handle);
		http.start();
		Files.writeString(new File(dir, "pid").toPath(), Long.toString(ProcessHandle.current().pid()));
		System.out.println("stand-in data service on 127.0.0.1:443 and :80, " + ZIPS.size() + " zips");
	}

	static void makeKeys(File dir) throws Exception {
		String san = "SAN=dns:" + HOSTS.replace(",", ",dns:") + ",dns:localhost,ip:127.0.0.1";
		run("keytool", "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=pollen-service.example", "-ext", san, "-keystore", dir + "/keystore.jks",
				"-storepass", "changeit", "-keypass", "changeit");
		run("keytool", "-exportcert", "-alias", "stub", "-keystore", dir + "/keystore.jks", "-storepass", "changeit",
				"-file", dir + "/stub.cer");
		new File(dir, "truststore.jks").delete();
		run("keytool", "-importcert", "-noprompt", "-alias", "stub", "-file", dir + "/stub.cer", "-keystore",
				dir + "/truststore.jks", "-storepass", "changeit");
	}

	static void run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).inheritIO().start();
		if (p.waitFor() != 0) {
			throw new IOException("failed: " + String.join(" ", command));
		}
	}

	static void handle(HttpExchange exchange) throws IOException {
		String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		String[] parts = path.split("/");
		String last = parts.length > 0 ? parts[parts.length - 1] : "";
		String zip = last.replaceFirst("\\.json$", "");
		byte[] body;
		String type = "application/json";
		int status = 200;
		if (path.startsWith("/api/v1/forecast/") && ZIPS.containsKey(zip) && !host.startsWith("weather")
				&& !host.startsWith("conditions")) {
			body = pollen(ZIPS.get(zip)).getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/api/v1/all/") && ZIPS.containsKey(zip)
				&& (host.startsWith("weather") || host.startsWith("conditions"))) {
			body = weather(ZIPS.get(zip)).getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/api/coupon/") && COUPONS.containsKey(last)) {
			body = coupon(COUPONS.get(last)).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/pdf/15percentPI.pdf")) {
			body = pdf("Prescribing Information");
			type = "application/pdf";
		} else {
			status = 404;
			body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** {"city":..,"predominant":..,"levels":["d.d" x4]} */
	static String pollen(String[] z) {
		StringBuilder levels = new StringBuilder();
		for (String level : z[4].split(",")) {
			levels.append(levels.length() > 0 ? "," : "").append(quote(level));
		}
		return "{\"city\":" + quote(z[1]) + ",\"predominant\":" + quote(z[3]) + ",\"levels\":[" + levels + "]}";
	}

	/** {"time":{..},"current":{..},"forecast":[{..} x4]} with the time of day in the zip's zone. */
	static String weather(String[] z) {
		ZonedDateTime now = ZonedDateTime.now(ZoneId.of(z[2]));
		StringBuilder days = new StringBuilder();
		for (String day : z[9].split(";")) {
			String[] d = day.split("/");
			days.append(days.length() > 0 ? "," : "").append("{\"code\":").append(quote(d[0]))
					.append(",\"description\":").append(quote(d[1])).append(",\"high\":").append(quote(d[2]))
					.append(",\"low\":").append(quote(d[3])).append("}");
		}
		return "{\"time\":{\"hours\":" + now.getHour() + ",\"minutes\":" + now.getMinute() + "},"
				+ "\"current\":{\"code\":" + quote(z[5]) + ",\"temperature\":" + quote(z[6]) + ",\"description\":"
				+ quote(z[7]) + ",\"humidity\":" + quote(z[8]) + "},\"forecast\":[" + days + "]}";
	}

	/** A new member id for each card, under the program's BIN, PCN and group. */
	static String coupon(String[] c) {
		String id = String.format("%09d", MEMBERS.incrementAndGet());
		return "{\"status\":\"OK\",\"codes\":{\"RxBIN\":" + quote(c[2]) + ",\"RxPCN\":" + quote(c[3])
				+ ",\"RxGroup\":" + quote(c[4]) + ",\"RxID\":" + quote(id) + ",\"Suf\":\"01\"}}";
	}

	/** A one-page PDF showing the title. */
	static byte[] pdf(String title) {
		String text = "BT /F1 24 Tf 72 720 Td (" + title + ") Tj ET";
		List<String> objects = List.of("<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objects.size(); i++) {
			xref.append(String.format("%010d 00000 n \n", out.size()));
			write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
		}
		int start = out.size();
		write(out, xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
		return out.toByteArray();
	}

	static void write(ByteArrayOutputStream out, String s) {
		out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
	}
}
