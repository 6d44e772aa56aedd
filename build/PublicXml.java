/*
 * Works in three passes that share two sorted maps. R.java is read line by line into ids, keyed by
 * nested class and then field name. Every file under the res directory is indexed into present,
 * keyed as type/name. Each collected id is then written out if it is of type id or has a match in
 * present, and TreeMap keeps both files sorted by type, then name.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: writes values/public.xml and values/ids.xml so that aapt gives every resource that
 * exists under res/ the id the given R.java holds. Usage: PublicXml R.java resDir outDir
 */
public class PublicXml {

	private static final Pattern CLASS = Pattern.compile("static final class (\\w+)");
	/**
	 * The value may be hex or decimal; a line such as an int array declaration does not match.
	 */
	private static final Pattern FIELD = Pattern.compile("static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");
	private static final Pattern VALUE = Pattern.compile(
			"<(string|color|string-array|integer-array|array|style|attr|dimen|bool|integer)\\s+name=\"([^\"]+)\"");

	public static void main(String[] args) throws IOException {
		Map<String, Map<String, Long>> ids = new TreeMap<>();
		String type = null;
		for (String line : Files.readAllLines(Path.of(args[0]))) {
			Matcher c = CLASS.matcher(line);
			if (c.find()) {
				type = c.group(1);
				continue;
			}
			Matcher f = FIELD.matcher(line);
			// Styleable ints are indexes into attribute arrays rather than resource ids, so they
			// are not collected.
			if (f.find() && !"styleable".equals(type)) {
				String v = f.group(2);
				// For example 0x7f020001 parses to 2130837505.
				long id = v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v);
				ids.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), id);
			}
		}

		Map<String, String> present = new TreeMap<>();
		Path res = Path.of(args[1]);
		List<Path> files = new ArrayList<>();
		if (Files.isDirectory(res)) {
			try (Stream<Path> walk = Files.walk(res)) {
				walk.filter(Files::isRegularFile).forEach(files::add);
			}
		}
		for (Path file : files) {
			// A qualifier suffix is dropped from the folder, so drawable-hdpi gives drawable.
			String dir = file.getParent().getFileName().toString().split("-")[0];
			// Strips the extension and any nine-patch .9, so icon.9.png gives icon.
			String name = file.getFileName().toString().replaceFirst("(\\.9)?\\.[^.]*$", "");
			if (!dir.equals("values")) {
				present.put(dir + "/" + name, name);
				continue;
			}
			Matcher m = VALUE.matcher(Files.readString(file));
			while (m.find()) {
				String t = switch (m.group(1)) {
					case "string-array", "integer-array" -> "array";
					default -> m.group(1);
				};
				// R.java field names use underscores where a resource name has dots, so style
				// Theme.Dark is keyed style/Theme_Dark but keeps Theme.Dark as the name written
				// out.
				present.put(t + "/" + m.group(2).replace('.', '_'), m.group(2));
			}
		}

		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		StringBuilder idx = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (Map.Entry<String, Map<String, Long>> t : ids.entrySet()) {
			for (Map.Entry<String, Long> e : t.getValue().entrySet()) {
				boolean isId = t.getKey().equals("id");
				// Ids are written without needing a matching file; every other type needs an entry
				// in present.
				String name = isId ? e.getKey() : present.get(t.getKey() + "/" + e.getKey());
				if (name == null) {
					continue;
				}
				if (isId) {
					idx.append("  <item type=\"id\" name=\"").append(e.getKey()).append("\"/>\n");
				}
				pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n",
						t.getKey(), name, e.getValue()));
			}
		}
		Path out = Path.of(args[2], "values");
		Files.createDirectories(out);
		Files.writeString(out.resolve("public.xml"), pub.append("</resources>\n"));
		Files.writeString(out.resolve("ids.xml"), idx.append("</resources>\n"));
	}
}
