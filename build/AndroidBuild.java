import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin, generate-sources). JDK only.
 * 1. Unpacks the classes of each aar that maven-dependency-plugin copied into target/aars/{main,test}
 *    into target/classes or target/test-classes.
 * 2. Extracts each aar's res/, with the pre-pass that Debian's aapt (Android 10) needs, and runs one
 *    aapt package over the project's res and theirs; writes the R classes (the libraries' R with only the
 *    symbols of their R.txt) and the resource apk that Robolectric loads (test_config.properties).
 * Usage: java build/AndroidBuild.java <project dir> <target dir>
 */
public class AndroidBuild {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /** Packages of the project's own code that use R: the manifest's package and these. */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    static final List<String> PROJECT_PACKAGES = List.of("com.valsafen.android.api.hesp.live", "co.garvalor.app.android");

    public static void main(String[] args) throws Exception {
        Path project = Paths.get(args[0]), target = Paths.get(args[1]);
        Path libRes = target.resolve("aar-res");
        deleteTree(libRes);
        Map<String, Path> libs = new TreeMap<>(); // package -> R.txt
        List<Path> resDirs = new ArrayList<>();
        for (String scope : List.of("main", "test")) {
            Path dir = target.resolve("aars").resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            try (Stream<Path> s = Files.list(dir)) {
                for (Path aar : s.sorted().collect(Collectors.toList())) {
                    String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                    if (Files.exists(libRes.resolve(name))) continue; // test scope lists the main aars again
                    Path out = libRes.resolve(name);
                    unpackAar(aar, classes, out);
                    Path manifest = out.resolve("AndroidManifest.xml");
                    Path rtxt = out.resolve("R.txt");
                    if (Files.exists(manifest) && Files.exists(rtxt) && Files.size(rtxt) > 0) {
                        Matcher m = PACKAGE.matcher(Files.readString(manifest));
                        if (m.find()) libs.put(m.group(1), rtxt);
                    }
                    if (Files.isDirectory(out.resolve("res"))) { prepass(out.resolve("res")); resDirs.add(out.resolve("res")); }
                }
            }
        }
        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        if (!Files.exists(manifest)) return;
        String appPackage = pkg(Files.readString(manifest));
        Path gen = target.resolve("generated-sources/r");
        Path raw = target.resolve("aapt-r");
        deleteTree(gen); deleteTree(raw);
        Files.createDirectories(gen); Files.createDirectories(raw);
        Path apk = target.resolve("resources.ap_");
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", raw.toString(), "-F", apk.toString()));
        Path res = project.resolve("src/main/res");
        if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(res.toString()); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = project.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The full R of the app's package, copied to the project's other packages; libraries get their own symbols only.
        Path appR = raw.resolve(appPackage.replace('.', '/')).resolve("R.java");
        String full = Files.readString(appR);
        Map<String, Map<String, String>> symbols = parseR(full);
        write(gen, appPackage, full);
        for (String p2 : PROJECT_PACKAGES) write(gen, p2, full.replace("package " + appPackage + ";", "package " + p2 + ";"));
        for (Map.Entry<String, Path> lib : libs.entrySet()) {
            if (lib.getKey().equals(appPackage) || PROJECT_PACKAGES.contains(lib.getKey())) continue;
            write(gen, lib.getKey(), libraryR(lib.getKey(), lib.getValue(), symbols));
        }
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk + "\nandroid_merged_manifest=" + manifest
                + "\nandroid_merged_assets=" + assets + "\nandroid_custom_package=" + appPackage + "\n");
    }

    static String pkg(String manifest) {
        Matcher m = PACKAGE.matcher(manifest);
        if (!m.find()) throw new IllegalStateException("manifest has no package");
        return m.group(1);
    }

    static void unpackAar(Path aar, Path classes, Path out) throws IOException {
        Files.createDirectories(classes);
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unzip(new ZipInputStream(new ByteArrayInputStream(zin.readAllBytes())), classes);
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    Path f = out.resolve(n);
                    Files.createDirectories(f.getParent());
                    Files.write(f, zin.readAllBytes());
                }
            }
        }
    }

    static void unzip(ZipInputStream zin, Path dir) throws IOException {
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory() || !e.getName().endsWith(".class") || e.getName().startsWith("META-INF/")) continue;
            Path f = dir.resolve(e.getName());
            Files.createDirectories(f.getParent());
            Files.write(f, zin.readAllBytes());
        }
    }

    static final Pattern QUALIFIED_V = Pattern.compile(".*-v(\\d+)(-.*)?$");

    /** Rewrites library resources into a form that aapt 10 reads. */
    static void prepass(Path res) throws IOException {
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path d : dirs.collect(Collectors.toList())) {
                Matcher v = QUALIFIED_V.matcher(d.getFileName().toString());
                if (v.matches() && Integer.parseInt(v.group(1)) >= 29) { deleteTree(d); continue; }
                boolean layout = d.getFileName().toString().startsWith("layout");
                try (Stream<Path> files = Files.list(d)) {
                    for (Path f : files.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                        String s = Files.readString(f, StandardCharsets.UTF_8), t = s;
                        t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                        t = t.replaceAll("<id name=\"([^\"]+)\">[^<]*</id>", "<item type=\"id\" name=\"$1\"/>");
                        if (layout) t = t.replace("\"@id/", "\"@+id/");
                        t = stripAndroidAttrFormats(t);
                        t = t.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+)%</dimen>", "<item type=\"fraction\" name=\"$1\">$2%</item>");
                        if (!t.equals(s)) Files.writeString(f, t, StandardCharsets.UTF_8);
                    }
                }
            }
        }
    }

    /** Drops format= from &lt;attr name="android:..."&gt; tags, whatever the attribute order. */
    static String stripAndroidAttrFormats(String s) {
        Matcher m = Pattern.compile("<attr\\b[^>]*>").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String tag = m.group();
            if (tag.contains("name=\"android:")) tag = tag.replaceAll("\\s+format=\"[^\"]*\"", "");
            m.appendReplacement(sb, Matcher.quoteReplacement(tag));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static final Pattern FIELD = Pattern.compile("public static (final )?(int|int\\[\\]) (\\w+)\\s*=\\s*([^;]*);", Pattern.DOTALL);

    static Map<String, Map<String, String>> parseR(String r) {
        Map<String, Map<String, String>> out = new HashMap<>();
        Matcher cls = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(r);
        while (cls.find()) {
            Map<String, String> fields = new LinkedHashMap<>();
            Matcher f = FIELD.matcher(cls.group(2));
            while (f.find()) fields.put(f.group(3), f.group(2) + "\u0000" + f.group(4));
            out.put(cls.group(1), fields);
        }
        return out;
    }

    static String libraryR(String pkg, Path rtxt, Map<String, Map<String, String>> symbols) throws IOException {
        Map<String, Set<String>> wanted = new TreeMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length >= 3) wanted.computeIfAbsent(parts[1], k -> new LinkedHashSet<>()).add(parts[2]);
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Set<String>> type : wanted.entrySet()) {
            Map<String, String> have = symbols.getOrDefault(type.getKey(), Map.of());
            sb.append("    public static final class ").append(type.getKey()).append(" {\n");
            for (String name : type.getValue()) {
                String v = have.get(name);
                if (v == null) continue;
                String[] tv = v.split("\u0000", 2);
                sb.append("        public static final ").append(tv[0]).append(' ').append(name).append(" = ").append(tv[1]).append(";\n");
            }
            sb.append("    }\n");
        }
        return sb.append("}\n").toString();
    }

    static void write(Path gen, String pkg, String source) throws IOException {
        Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, source);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
