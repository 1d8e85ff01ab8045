/*
 * Builds the Android side of a plain-JDK build in one fixed order, with each step using the output
 * of the one before. First, each AAR in sorted name order is unpacked into the class directories
 * and a per-library resource folder. Next, the library manifests are spliced into the app's
 * manifest, and aapt turns the merged manifest and every resource folder into R sources and a
 * resource package. Then the R sources are compiled and the Robolectric properties are written.
 * Stamp files under BUILDDIR/android/unpacked are the only state kept between runs, and they only
 * decide whether an AAR's files are extracted again.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android steps of the Maven build, with the JDK alone (run as `java src/build/Tool.java BASEDIR BUILDDIR PACKAGE`):
 * unpacks the classes of the AARs that maven-dependency-plugin copied to BUILDDIR/aars onto the class path,
 * merges their resources and manifests with the app's, runs Debian's aapt to make R and the resource package, compiles R,
 * and writes com/android/tools/test_config.properties for Robolectric.
 */
public class Tool {
    /**
     * Passed to aapt with -I, so resources can refer to the platform's own resources.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Finds an API-level qualifier in a resource folder name. For "values-night-v31" the group is
     * 31, and for "drawable-v21" it is 21.
     */
    static final Pattern QUALIFIED_API = Pattern.compile("-v(\\d+)(-|$)");

    public static void main(String[] args) throws Exception {
        // Expects exactly three arguments: base directory, build directory, and the Java package
        // given to aapt for R.
        Path base = Paths.get(args[0]).toAbsolutePath(), build = Paths.get(args[1]).toAbsolutePath();
        String rPackage = args[2];
        // aars is read as input; android holds the stamps, the merged manifest, the resource
        // package and the per-library resources.
        Path aars = build.resolve("aars"), android = build.resolve("android"), aarRes = android.resolve("aar-res");
        Files.createDirectories(aarRes);
        List<String> resDirs = new ArrayList<>(), extraPackages = new ArrayList<>();
        StringBuilder permissions = new StringBuilder(), components = new StringBuilder();
        Set<String> seenPermissions = new HashSet<>();
        List<Path> files;
        // Sorting by file name makes the order of the -S folders and of the spliced manifest parts
        // the same on every run.
        try (Stream<Path> s = Files.list(aars)) {
            files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : files) {
            // A name like "foo.aar" becomes "foo", which names both the stamp file and the
            // resource folder of that library.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            // AARs named androidx.test.* only give classes, which go to test-classes. Their
            // resources and manifests are not used.
            boolean test = name.startsWith("androidx.test.");
            Path classes = build.resolve(test ? "test-classes" : "classes");
            Path stamp = android.resolve("unpacked").resolve(name);
            Path res = aarRes.resolve(name);
            // When the stamp exists, extraction is skipped. The manifest and R.txt below are still
            // read, so every AAR takes part in the merge on every run.
            boolean fresh = !Files.exists(stamp);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                String manifest = text(zip, "AndroidManifest.xml");
                String pkg = attr(manifest, "package");
                if (fresh) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        // The main jar and any bundled jars under libs/ are all unpacked into the
                        // same class directory.
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            unjar(zip.getInputStream(e), classes);
                        } else if (!test && n.startsWith("res/") && !e.isDirectory()) {
                            // The second path segment is the folder: "res/values-v21/values.xml"
                            // gives "values-v21".
                            String folder = n.split("/")[1];
                            Matcher m = QUALIFIED_API.matcher(folder);
                            // Folders qualified for API 30 or above are left out entirely. For
                            // example, "-v31" is skipped and "-v21" is kept.
                            if (m.find() && Integer.parseInt(m.group(1)) >= 30) continue;
                            byte[] data = zip.getInputStream(e).readAllBytes();
                            // Only XML is rewritten, and rewrite picks its rules from the folder
                            // name. Other files are copied byte for byte.
                            if (n.endsWith(".xml")) data = rewrite(folder, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                            Path out = res.resolve(n.substring(4));
                            Files.createDirectories(out.getParent());
                            Files.write(out, data);
                        }
                    }
                }
                // Test AARs return here, so the stamp has to be written now, because the touch at
                // the end of the loop is never reached.
                if (test) {
                    touch(stamp);
                    continue;
                }
                // Checked on every run, so a folder extracted in an earlier run is still passed to
                // aapt. An AAR whose resources were all skipped adds no -S entry.
                if (Files.isDirectory(res)) resDirs.add(res.toString());
                String rTxt = text(zip, "R.txt");
                // R classes are only generated for library packages that declare resources in
                // R.txt and differ from the app's own R package.
                if (rTxt != null && !rTxt.isBlank() && pkg != null && !pkg.equals(rPackage)) extraPackages.add(pkg);
                if (manifest != null) collectManifest(manifest, pkg, permissions, components, seenPermissions);
            }
            // The stamp is written only after the AAR was fully processed, so an exception
            // part-way leaves no stamp and the next run extracts it again.
            touch(stamp);
        }
        // the merged manifest
        String app = Files.readString(base.resolve("src/main/AndroidManifest.xml"));
        // The app manifest's package attribute becomes the value of ${applicationId} throughout
        // the merged text.
        String appId = attr(app, "package");
        // The app manifest must contain "<application" and "</application>". Library permissions
        // go before the first, and library components go before the last.
        int at = app.indexOf("<application");
        String merged = app.substring(0, at) + permissions + app.substring(at);
        at = merged.lastIndexOf("</application>");
        merged = merged.substring(0, at) + components + merged.substring(at);
        // Strips tools:* attributes together with their leading whitespace. For example, `
        // tools:replace="android:icon"` is removed.
        merged = merged.replace("${applicationId}", appId).replaceAll("\\s+tools:[A-Za-z]+=\"[^\"]*\"", "");
        Path manifest = android.resolve("AndroidManifest.xml");
        Files.writeString(manifest, merged);
        // aapt: R for the app and for every library package, and the resource package
        Path gen = build.resolve("generated-sources/r"), apk = android.resolve("resources.ap_");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", FRAMEWORK, "--custom-package", rPackage));
        Path appRes = base.resolve("src/main/res"), assets = base.resolve("src/main/assets");
        // The app's folder is added before the library folders, and aapt gives earlier -S folders
        // precedence, so app resources override library ones.
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        for (String r : resDirs) cmd.addAll(List.of("-S", r));
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // Packages are joined with ':', so ["a.b","c.d"] becomes "a.b:c.d". With no library
        // packages, the value is an empty string.
        cmd.addAll(List.of("-J", gen.toString(), "--extra-packages", String.join(":", extraPackages), "-F", apk.toString()));
        // inheritIO sends aapt's output to the build log. A non-zero exit aborts before anything
        // is compiled.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // R is compiled here, onto the class path of kotlinc and javac, so that the source roots hold no R.java
        List<String> rSources;
        // Collects every generated R.java, one for the app package and one for each extra package,
        // from the nested package directories.
        try (Stream<Path> s = Files.walk(gen)) {
            rSources = s.map(Path::toString).filter(n -> n.endsWith(".java")).collect(Collectors.toList());
        }
        // R classes are written to BUILDDIR/classes, the same directory the AAR classes were
        // unpacked into.
        List<String> javac = new ArrayList<>(List.of("-nowarn", "-d", build.resolve("classes").toString()));
        javac.addAll(rSources);
        // null streams make the compiler use the process's standard streams. Any non-zero result
        // stops the build.
        if (javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0)
            throw new IllegalStateException("javac failed on R");
        // where Robolectric finds them
        Path config = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Both paths are absolute because base and build were made absolute at the start, so
        // Robolectric finds them from any working directory.
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=" + rPackage + "\n");
    }

    /** Rewrites what aapt v1 refuses in the libraries' resources. */
    static String rewrite(String folder, String xml) {
        // In values folders, an <id> element in either self-closing or empty form becomes <item
        // type="id" .../>. A format attribute on an <attr> that redeclares an android: attribute
        // is dropped, whether it comes before or after the name.
        if (folder.startsWith("values")) {
            xml = xml.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("<id name=\"([^\"]*)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("(<attr name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
        } else {
            // In any other folder, every "@id/ reference becomes "@+id/, so the id is declared
            // where it is used.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    /** Takes a library manifest's permissions and application components, its class names made whole. */
    static void collectManifest(String manifest, String pkg, StringBuilder permissions, StringBuilder components, Set<String> seen) {
        // Matches only self-closing <uses-permission .../> tags. The reluctant match stops at the
        // first "/>", and DOTALL allows the tag to span lines.
        Matcher m = Pattern.compile("<uses-permission[^>]*?/>", Pattern.DOTALL).matcher(manifest);
        while (m.find()) {
            String name = attr(m.group(), "android:name");
            // seen is shared across all libraries, so each permission name is added once, in the
            // first library's form. Tags without android:name all share the null key.
            if (seen.add(name)) permissions.append("    ").append(m.group()).append('\n');
        }
        int start = manifest.indexOf("<application"), end = manifest.indexOf("</application>");
        // Without an application element, a library contributes permissions only.
        if (start < 0 || end < 0) return;
        // Starts after the '>' of the opening tag, so the library's own <application> attributes
        // are not copied, only its child elements.
        String body = manifest.substring(manifest.indexOf('>', start) + 1, end);
        // A relative class name such as ".Foo" in library "a.b" becomes "a.b.Foo". Names already
        // fully written are left alone.
        body = body.replaceAll("android:name=\"\\.", "android:name=\"" + pkg + ".");
        components.append(body).append('\n');
    }

    static String attr(String xml, String name) {
        if (xml == null) return null;
        // Returns the first occurrence anywhere in the text and allows spaces around '='. For
        // example, attr("<manifest package = \"a.b\">", "package") gives "a.b". A null input or no
        // match gives null.
        Matcher m = Pattern.compile(Pattern.quote(name) + "\\s*=\\s*\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static String text(ZipFile zip, String entry) throws IOException {
        ZipEntry e = zip.getEntry(entry);
        // Returns null when the entry is absent, which is how a missing manifest or R.txt is
        // detected above.
        return e == null ? null : new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
    }

    static void unjar(InputStream in, Path dest) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                // Each jar's META-INF/MANIFEST.MF is skipped. Other files with the same path are
                // overwritten by whichever jar is unpacked later.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path out = dest.resolve(e.getName());
                Files.createDirectories(out.getParent());
                // Copying from the ZipInputStream reads only the current entry, up to its end.
                Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Creates the stamp's directory when needed and leaves an existing stamp untouched.
     */
    static void touch(Path p) throws IOException {
        Files.createDirectories(p.getParent());
        if (!Files.exists(p)) Files.createFile(p);
    }
}
