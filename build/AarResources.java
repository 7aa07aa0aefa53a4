/*
 * Prepares Android resources and classes for a plain Maven build before compilation. It reads two
 * lists of resolved AARs and unzips each one. App AARs add their classes, res directories, assets
 * and R.txt; test-only AARs add only their classes. It then declares every referenced id in a
 * generated values file and links all res directories with aapt into resources.ap_ plus the app's
 * R. From aapt's linked R.txt it writes an R for each AAR package, and finally writes
 * Robolectric's test config. The steps must run in this order, because each R file needs the R.txt
 * that aapt writes.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin in generate-sources): takes the AARs that Maven resolved
 * (lists written by maven-dependency-plugin), puts their classes on the class path, links the app's
 * and the AARs' resources with Debian's aapt, writes R for the app and for each AAR's package, and
 * writes Robolectric's test_config.properties.
 *
 * Arguments: project directory, framework-res.apk.
 */
public class AarResources {

    /**
     * args[0] is resolved to an absolute path, so every path built from it, and the paths written
     * into the test config, are absolute. args[1] is only handed to aapt as -I.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        List<Path> appAars = readList(target.resolve("aars-app.txt"));
        // The test-only list is the full list minus the app list. removeAll compares Path objects,
        // so an AAR counts as shared only if both list files spell its path the same way.
        List<Path> testAars = new ArrayList<>(readList(target.resolve("aars-all.txt")));
        testAars.removeAll(appAars);

        List<Path> resDirs = new ArrayList<>();
        resDirs.add(base.resolve("src/main/res"));
        Path assets = target.resolve("merged-assets");
        Map<String, Path> symbols = new LinkedHashMap<>();
        for (Path aar : appAars) {
            // Each AAR is unpacked in full, keeping every entry, into target/aars under its own
            // file name.
            Path dir = unzip(aar, target.resolve("aars/" + aar.getFileName()), name -> true);
            copyClasses(dir, target.resolve("classes"));
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            if (Files.isDirectory(dir.resolve("assets"))) copyTree(dir.resolve("assets"), assets);
            // The key joins the package with the AAR path, so two AARs declaring the same package
            // keep separate entries. LinkedHashMap keeps them in app-list order.
            if (Files.exists(dir.resolve("R.txt"))) symbols.put(packageOf(dir.resolve("AndroidManifest.xml")) + " " + aar, dir.resolve("R.txt"));
        }
        for (Path aar : testAars) {
            // Test-only AARs give only classes, into a separate directory; their resources are
            // never linked.
            copyClasses(unzip(aar, target.resolve("aars/" + aar.getFileName()), name -> true), target.resolve("aar-test-classes"));
        }
        // The directory is created even when no AAR had assets, because aapt is always given -A.
        Files.createDirectories(assets);

        // aapt v1 fails on @id/x used in a layout before any @+id/x: declare every referenced id first.
        Path ids = target.resolve("generated-res/values");
        Files.createDirectories(ids);
        Set<String> idNames = new TreeSet<>();
        // Matches both references and declarations. For example, "@+id/rv_channel" and
        // "@id/rv_channel" both give rv_channel.
        Pattern idRef = Pattern.compile("@\\+?id/([A-Za-z0-9_]+)");
        for (Path res : resDirs) {
            try (Stream<Path> files = Files.walk(res)) {
                // The walk is collected into a list first, so the loop body can call
                // Files.readString, which throws a checked IOException that a lambda could not.
                for (Path f : files.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher m = idRef.matcher(Files.readString(f));
                    while (m.find()) idNames.add(m.group(1));
                }
            }
        }
        StringBuilder idXml = new StringBuilder("<resources>\n");
        // The TreeSet has already removed duplicates, so each id is declared once, in sorted
        // order.
        for (String id : idNames) idXml.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(ids.resolve("ids.xml"), idXml.append("</resources>\n"));
        // The generated directory goes at index 1: after the app's src/main/res and before every
        // AAR res directory.
        resDirs.add(1, target.resolve("generated-res"));

        Path rDir = target.resolve("generated-sources/r");
        Path rTxt = target.resolve("rtxt");
        Files.createDirectories(rDir);
        Files.createDirectories(rTxt);
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        // -m creates package directories under -J for the app's R. --auto-add-overlay lets
        // resources that appear only in later -S directories be added.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-crunch", "--no-version-vectors", "-M", manifest.toString(), "-I", args[1]));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        cmd.addAll(List.of("-A", assets.toString(), "-J", rDir.toString(), "--output-text-symbols",
                rTxt.toString(), "-F", apk.toString()));
        // inheritIO sends aapt's output to the build log. A non-zero exit stops the build before
        // the missing R.txt would be read.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Each AAR's R holds its own symbols (its R.txt) with the values of the linked table.
        Map<String, String> values = new HashMap<>();
        // Each R.txt line splits into kind, type, name and value. The lookup key is "type name",
        // so "int id rv_channel 0x7f0a0001" is stored under "id rv_channel" as the whole line.
        for (String line : Files.readAllLines(rTxt.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            values.put(p[1] + " " + p[2], line);
        }
        String appPackage = packageOf(manifest);
        Map<String, TreeSet<String>> byPackage = new TreeMap<>();
        for (Map.Entry<String, Path> e : symbols.entrySet()) {
            // The package is the first word of the symbols key.
            String pkg = e.getKey().split(" ")[0];
            // The app's own package is skipped because aapt -J has already written its R.
            if (pkg.equals(appPackage)) continue;
            for (String line : Files.readAllLines(e.getValue())) {
                String[] p = line.split(" ", 4);
                // Lines with fewer than three fields, and symbols that are missing from the linked
                // table, are dropped. The value used is always the linked one, not the AAR's own
                // value.
                String linked = p.length > 2 ? values.get(p[1] + " " + p[2]) : null;
                // The TreeSet removes duplicate lines when several AARs share a package.
                if (linked != null) byPackage.computeIfAbsent(pkg, k -> new TreeSet<>()).add(linked);
            }
        }
        for (Map.Entry<String, TreeSet<String>> e : byPackage.entrySet()) writeR(rDir, e.getKey(), e.getValue());

        Path config = target.resolve("generated-test-resources/com/android/tools");
        Files.createDirectories(config);
        // Robolectric reads the manifest, resources.ap_ and R package from this file; the paths
        // are the absolute ones built above.
        Files.writeString(config.resolve("test_config.properties"),
                "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                        + "\nandroid_custom_package=" + appPackage + "\n");
    }

    static List<Path> readList(Path file) throws IOException {
        // The list is a single line joined by the platform path separator. Trimming removes the
        // trailing newline, and an empty file gives an empty list.
        String text = Files.readString(file).trim();
        if (text.isEmpty()) return List.of();
        return Arrays.stream(text.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    static Path unzip(Path zip, Path dir, Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries are resolved and normalized under dir. Any entry whose path would lie
                // outside dir, any directory entry, and any name the filter rejects is skipped.
                // Directories are created on demand from each file's parent.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir) || e.isDirectory() || !keep.test(e.getName())) continue;
                Files.createDirectories(out.getParent());
                // Copying from the zip stream reads only the current entry. REPLACE_EXISTING lets
                // a rerun, or a later entry with the same path, overwrite.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return dir;
    }

    static void copyClasses(Path aarDir, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        // Classes come from classes.jar and from every .jar directly under libs.
        if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        if (Files.isDirectory(aarDir.resolve("libs"))) {
            try (Stream<Path> libs = Files.list(aarDir.resolve("libs"))) {
                libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            // Only .class entries are extracted, all into one shared directory, so a class in a
            // later jar overwrites one with the same name.
            unzip(jar, classes, name -> name.endsWith(".class"));
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // The relative path is converted to a string before resolving, so it joins onto
                // the target directory as plain text, mirroring the source tree.
                Path out = to.resolve(from.relativize(f).toString());
                Files.createDirectories(out.getParent());
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String packageOf(Path manifest) throws IOException {
        // Takes the first package="..." attribute in the file's raw text. If there is none, it
        // throws.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /** Writes R.java from R.txt lines ("int id name 0x7f..." or "int[] styleable name { ... }"). */
    static void writeR(Path rDir, String pkg, Collection<String> lines) throws IOException {
        Map<String, StringBuilder> classes = new TreeMap<>();
        for (String line : lines) {
            String[] p = line.split(" ", 4);
            // For int[] lines the braces are stripped and put back. For example, "{ 0x1, 0x2 }"
            // becomes "0x1, 0x2" and then "{ 0x1, 0x2 }". Any other value is copied as it is.
            String value = p[0].equals("int[]") ? "{ " + p[3].replaceAll("[{}]", "").trim() + " }" : p[3];
            // One nested class per resource type (p[1], such as id or styleable), kept in sorted
            // order by the TreeMap. Its fields are static but not final.
            classes.computeIfAbsent(p[1], k -> new StringBuilder())
                    .append("    public static ").append(p[0]).append(' ').append(p[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : classes.entrySet()) {
            java.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
        }
        // The output path mirrors the package, so a.b writes a/b/R.java under rDir.
        Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, java.append("}\n"));
    }
}
