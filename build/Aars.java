/*
 * Prepares build inputs in the target folder named by the only argument. Artifacts from the main
 * list are unpacked under target/aars, and the .class entries of each aar's classes.jar and libs
 * jars are written into classes. Lifecycle and arch artifacts also get their entry paths and
 * constant-pool strings renamed. Test-list artifacts that are not on the main list go into
 * test-classes without renaming. Last, aapt runs over the app resources plus each non-empty aar
 * res folder, and a nonzero exit fails the build.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step (run by exec-maven-plugin in generate-sources): puts the classes of every aar on the
 * class folders, renames the androidx.lifecycle / androidx.arch.core classes to the android.arch
 * names that support library 28 calls, and runs Debian's aapt for R.java and resources.ap_.
 * Usage: java build/Aars.java TARGET_DIR
 */
public class Aars {
    /**
     * Applied in this order by renamed: the slash forms match internal names and entry paths, and
     * the dot forms match dotted names; e.g. Landroidx/lifecycle/LiveData; becomes
     * Landroid/arch/lifecycle/LiveData;.
     */
    static final String[][] RENAMES = {
            {"androidx/lifecycle/", "android/arch/lifecycle/"}, {"androidx/arch/core/", "android/arch/core/"},
            {"androidx.lifecycle.", "android.arch.lifecycle."}, {"androidx.arch.core.", "android.arch.core."}};

    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]);
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        List<String> main = entries(target.resolve("aars-main.txt"));
        List<String> resDirs = new ArrayList<>();
        for (String file : main) {
            // Decided from the artifact path alone: only paths with an androidx/lifecycle or
            // androidx/arch folder are renamed.
            boolean rename = file.contains("/androidx/lifecycle/") || file.contains("/androidx/arch/");
            if (file.endsWith(".aar")) {
                Path dir = unzipAar(file, target.resolve("aars"));
                copyClasses(dir, classes, rename);
                Path res = dir.resolve("res");
                if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                    resDirs.add(res.toString());
                }
            } else if (rename) {
                // A plain jar is copied into classes only when it needs renaming.
                extract(Files.newInputStream(Path.of(file)), classes, true);
            }
        }
        for (String file : entries(target.resolve("aars-test.txt"))) {
            if (!main.contains(file)) {
                copyClasses(unzipAar(file, target.resolve("aars")), testClasses, false);
            }
        }
        Path gen = target.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        Files.createDirectories(target.resolve("android"));
        // --auto-add-overlay lets the extra -S folders added below bring in resources that
        // src/main/res lacks, and -m puts R.java into package subfolders of the -J folder.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", target.resolve("android/resources.ap_").toString(), "-S", "src/main/res"));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        // aapt also writes an R class for each listed package, so library classes that use their
        // own package's R find these resources.
        cmd.add("--extra-packages");
        cmd.add("android.support.compat:android.support.coordinatorlayout:android.support.design:"
                + "android.support.mediacompat:android.support.transition:android.support.v7.appcompat:"
                + "android.support.v7.cardview:android.support.v7.recyclerview:de.hdodenhof.circleimageview");
        int code = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (code != 0) {
            throw new IllegalStateException("aapt failed: " + code);
        }
    }

    /**
     * Splits on the platform path separator: a.aar:b.jar:a.aar plus a newline gives [a.aar,
     * b.jar], since trim drops the newline and the LinkedHashSet drops repeats while keeping
     * first-seen order; an empty file gives an empty list.
     */
    static List<String> entries(Path listFile) throws IOException {
        Set<String> set = new LinkedHashSet<>();
        for (String s : Files.readString(listFile).trim().split(File.pathSeparator)) {
            if (!s.isEmpty()) {
                set.add(s);
            }
        }
        return new ArrayList<>(set);
    }

    static Path unzipAar(String aar, Path into) throws IOException {
        String name = Path.of(aar).getFileName().toString();
        // Drops the four-character .aar extension, so foo-1.0.aar unpacks into aars/foo-1.0.
        Path dir = into.resolve(name.substring(0, name.length() - 4));
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(Path.of(aar)))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Entries whose normalized path leaves dir, such as ../x, are skipped, and parent
                // folders are created on demand.
                Path out = dir.resolve(e.getName()).normalize();
                if (!e.isDirectory() && out.startsWith(dir)) {
                    Files.createDirectories(out.getParent());
                    Files.write(out, zip.readAllBytes());
                }
            }
        }
        return dir;
    }

    static void copyClasses(Path aarDir, Path into, boolean rename) throws IOException {
        List<Path> jars = new ArrayList<>();
        jars.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) {
            Files.list(libs).filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
        }
        for (Path jar : jars) {
            if (Files.exists(jar)) {
                extract(Files.newInputStream(jar), into, rename);
            }
        }
    }

    /**
     * Only .class entries are written, and a later write to the same path replaces the earlier
     * one, so the last artifact in list order wins.
     */
    static void extract(InputStream in, Path into, boolean rename) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || !e.getName().endsWith(".class")) {
                    continue;
                }
                byte[] bytes = zip.readAllBytes();
                String name = e.getName();
                if (rename) {
                    name = renamed(name);
                    bytes = renameConstants(bytes);
                }
                Path out = into.resolve(name);
                Files.createDirectories(out.getParent());
                Files.write(out, bytes);
            }
        }
    }

    static String renamed(String s) {
        for (String[] r : RENAMES) {
            s = s.replace(r[0], r[1]);
        }
        return s;
    }

    /** Rewrites the Utf8 entries of a class file's constant pool; everything after the pool is copied. */
    static byte[] renameConstants(byte[] classFile) throws IOException {
        // Every pool entry has to be parsed because entry lengths differ by tag; only tag-1 Utf8
        // strings are changed.
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(classFile));
        ByteArrayOutputStream buf = new ByteArrayOutputStream(classFile.length + 256);
        DataOutputStream out = new DataOutputStream(buf);
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // Pool indices start at 1, so count is the number of entries plus one.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // readUTF and writeUTF use the class file's two-byte length prefix and modified
                // UTF-8, so the length is recomputed after renaming.
                case 1: out.writeUTF(renamed(in.readUTF())); break;
                case 3: case 4: out.writeInt(in.readInt()); break;
                // Long and Double take two pool slots, so one index is skipped.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                default: throw new IOException("unknown constant tag " + tag);
            }
        }
        // The rest of the class refers to the pool only by index, and the entry count and order
        // are unchanged, so it is copied raw.
        out.write(in.readAllBytes());
        return buf.toByteArray();
    }
}
