/*
 * Prepares an Android build without Gradle, in a fixed order: main reads the lists of main and
 * test AARs, wipes the output directories, unpacks every AAR, patches the unpacked resources, runs
 * aapt once over the app's and the libraries' resources, and only then writes each library's R
 * class. The library R classes must come after aapt because their ids are taken from the
 * target/aapt/R.txt that aapt writes. The fixes in fixResources must come before aapt, since aapt
 * reads the unpacked copies.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step that Gradle's Android plugin would do: unpacks the AAR dependencies (classes into
 * target/classes and target/test-classes, resources into target/aar), links the resources with
 * Debian's aapt into target/aapt/resources.ap_ and the app's R.java, writes an R class for each
 * library package from its R.txt with the app's final ids, and writes Robolectric's
 * test_config.properties. Run as: java tools/AndroidPrep.java BASEDIR FRAMEWORK_RES_APK
 */
public class AndroidPrep {
  static Path base, target;

  public static void main(String[] args) throws Exception {
    base = Paths.get(args[0]).toAbsolutePath();
    target = base.resolve("target");
    String frameworkRes = args[1];
    List<Path> mainAars = readList(target.resolve("aars-main.txt"));
    List<Path> testAars = readList(target.resolve("aars-test.txt"));
    // An AAR on both lists is unpacked only into the main classes, so test-classes gets only the
    // test-only ones.
    testAars.removeAll(mainAars);

    Path classes = target.resolve("classes");
    Path testClasses = target.resolve("test-classes");
    Path aarDir = target.resolve("aar");
    Path rDir = target.resolve("generated-sources/r");
    // Each output directory is deleted and recreated so nothing from an earlier run survives, such
    // as classes of a dependency that was since dropped.
    for (Path p : List.of(classes, testClasses, aarDir, rDir, target.resolve("aapt"))) {
      deleteTree(p);
      Files.createDirectories(p);
    }

    List<String> resDirs = new ArrayList<>();
    Map<String, Path> libRTxt = new LinkedHashMap<>();
    for (Path aar : mainAars) {
      Path out = aarDir.resolve(aar.getFileName().toString().replace(".aar", ""));
      unzip(aar, out);
      unpackClasses(out, classes);
      Path res = out.resolve("res");
      // A res directory goes to aapt only when it has at least one entry.
      if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
        fixResources(res);
        resDirs.add(res.toString());
      }
      Path manifest = out.resolve("AndroidManifest.xml");
      Path rTxt = out.resolve("R.txt");
      // The package comes from the first package="..." attribute in the manifest. An AAR without a
      // non-empty R.txt or such an attribute gets no R class, and a repeated package keeps the
      // last R.txt.
      if (Files.exists(manifest) && Files.exists(rTxt) && Files.size(rTxt) > 0) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (m.find()) {
          libRTxt.put(m.group(1), rTxt);
        }
      }
    }
    for (Path aar : testAars) {
      Path out = aarDir.resolve(aar.getFileName().toString().replace(".aar", ""));
      unzip(aar, out);
      unpackClasses(out, testClasses);
    }

    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
        "-S", base.resolve("src/main/res").toString()));
    for (String r : resDirs) {
      cmd.add("-S");
      cmd.add(r);
    }
    cmd.addAll(List.of("-I", frameworkRes, "-J", rDir.toString(),
        "-F", target.resolve("aapt/resources.ap_").toString(),
        "--output-text-symbols", target.resolve("aapt").toString()));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) {
      throw new IllegalStateException("aapt failed");
    }

    // An R.txt line has four space-separated fields: kind, type, name and value, e.g. "int string
    // app_name 0x7f0a0001". The key "string app_name" lets a library symbol find the app's id. The
    // split limit keeps an array value such as "{ 0x7f01, 0x7f02 }" whole in the fourth field.
    Map<String, String> appSymbols = new HashMap<>();
    for (String line : Files.readAllLines(target.resolve("aapt/R.txt"))) {
      String[] parts = line.split(" ", 4);
      if (parts.length == 4) {
        appSymbols.put(parts[1] + " " + parts[2], line);
      }
    }
    for (Map.Entry<String, Path> lib : libRTxt.entrySet()) {
      // The app's own package is skipped because aapt already wrote its R.java into rDir.
      if (!lib.getKey().equals("com.selsatia.golive")) {
        writeLibraryR(lib.getKey(), lib.getValue(), appSymbols, rDir);
      }
    }

    // Robolectric reads this file from the test classpath to find the manifest, the linked
    // resources and the package of R.
    Path config = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(config.getParent());
    Files.writeString(config,
        "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
            + "android_resource_apk=" + target.resolve("aapt/resources.ap_") + "\n"
            + "android_custom_package=com.selsatia.golive\n");
  }

  static List<Path> readList(Path file) throws IOException {
    if (!Files.exists(file)) {
      return new ArrayList<>();
    }
    // The file holds paths joined by the platform path separator; empty pieces are dropped, so a
    // blank file gives an empty list.
    return Arrays.stream(Files.readString(file).trim().split(File.pathSeparator))
        .filter(s -> !s.isEmpty()).map(Paths::get).collect(Collectors.toCollection(ArrayList::new));
  }

  static void unpackClasses(Path aarOut, Path dest) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(aarOut.resolve("classes.jar"))) {
      jars.add(aarOut.resolve("classes.jar"));
    }
    if (Files.isDirectory(aarOut.resolve("libs"))) {
      try (Stream<Path> s = Files.list(aarOut.resolve("libs"))) {
        s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
      }
    }
    for (Path jar : jars) {
      unzip(jar, dest);
    }
  }

  /** aapt v1 rejects some values that aapt2 accepts; rewrite them in the unpacked copy. */
  static void fixResources(Path res) throws IOException {
    try (Stream<Path> s = Files.walk(res)) {
      for (Path f : s.filter(f -> f.toString().endsWith(".xml")
          && f.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
        String text = Files.readString(f);
        // Turns <id name= into an item of type id, and drops format from attr declarations of
        // android: attributes, whether format stands before or after name.
        String fixed = text.replaceAll("<id name=", "<item type=\"id\" name=")
            .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
            .replaceAll("(<attr name=\"android:[^\"]*\") format=\"[^\"]*\"", "$1");
        if (!fixed.equals(text)) {
          Files.writeString(f, fixed);
        }
      }
    }
  }

  static void writeLibraryR(String pkg, Path rTxt, Map<String, String> appSymbols, Path rDir)
      throws IOException {
    // A TreeMap orders the nested classes by type name, so the output is the same on every run.
    Map<String, StringBuilder> byType = new TreeMap<>();
    for (String line : Files.readAllLines(rTxt)) {
      String[] parts = line.split(" ", 4);
      if (parts.length < 4) {
        continue;
      }
      // A library symbol that aapt gave the app no id for is left out of the library R class.
      String app = appSymbols.get(parts[1] + " " + parts[2]);
      if (app == null) {
        continue;
      }
      String[] a = app.split(" ", 4);
      // For int[] entries the braces are stripped and put back with single spaces, keeping a valid
      // array initializer. Kind, name and value all come from the app's line.
      String value = a[0].equals("int[]") ? "{ " + a[3].replaceAll("[{}]", "").trim() + " }" : a[3];
      byType.computeIfAbsent(parts[1], k -> new StringBuilder())
          .append("    public static ").append(a[0]).append(' ').append(a[2])
          .append(" = ").append(value).append(";\n");
    }
    StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
    for (Map.Entry<String, StringBuilder> e : byType.entrySet()) {
      src.append("  public static final class ").append(e.getKey()).append(" {\n")
          .append(e.getValue()).append("  }\n");
    }
    src.append("}\n");
    Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.writeString(out, src.toString());
  }

  static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        // Entries whose normalized path would leave dest, such as "../x", are skipped.
        Path out = dest.resolve(e.getName()).normalize();
        if (!out.startsWith(dest)) {
          continue;
        }
        if (e.isDirectory()) {
          Files.createDirectories(out);
        } else {
          Files.createDirectories(out.getParent());
          // Files.copy reads only the current entry from the zip stream; REPLACE_EXISTING lets a
          // later jar overwrite an earlier file of the same path.
          Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) {
      return;
    }
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order lists each child before its parent, so every directory is already empty when
      // it is deleted.
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
        Files.delete(f);
      }
    }
  }
}
