// Stand-in for ARouter (com.alibaba:arouter-api; no generated route index here): builds the route
// table from the @Route annotations in the class files. It walks the class-path roots that hold the
// app's classes (the directory or jar holding ARouter itself, plus the directory roots of the app's
// class loader), reads each .class file, and only for files whose bytes name
// Lcom/alibaba/android/arouter/facade/annotation/Route; reads the annotation's path (it has CLASS
// retention, so it is read from the class file) and loads the class through the app's class loader.
package com.alibaba.android.arouter.core;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class LogisticsCenter {

    private static final String TAG = "ARouter::";
    private static final String ROUTE_DESCRIPTOR = "Lcom/alibaba/android/arouter/facade/annotation/Route;";
    private static final byte[] ROUTE_BYTES = ROUTE_DESCRIPTOR.getBytes();
    private static final String SELF = "com/alibaba/android/arouter/launcher/ARouter.class";

    private static Map<String, Class<?>> routes;

    private LogisticsCenter() {
    }

    /** path -> routed class; scanned once. */
    public static synchronized Map<String, Class<?>> routes(ClassLoader loader) {
        // The scan runs on the first call and its table is kept even when empty, so classes that
        // appear later are never routed. The real ARouter fills its table from generated index
        // classes during init.
        if (routes == null) {
            routes = scan(loader);
        }
        return routes;
    }

    private static Map<String, Class<?>> scan(ClassLoader loader) {
        Map<String, String> found = new HashMap<>();
        for (Object root : roots(loader)) {
            try {
                if (root instanceof File) {
                    walk((File) root, found);
                } else {
                    scanJar((JarFile) root, found);
                }
            } catch (IOException e) {
                Log.w(TAG, "cannot scan " + root + ": " + e);
            }
        }
        Map<String, Class<?>> table = new HashMap<>();
        for (Map.Entry<String, String> route : found.entrySet()) {
            try {
                table.put(route.getKey(), Class.forName(route.getValue(), false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                Log.w(TAG, "cannot load route " + route.getKey() + " -> " + route.getValue() + ": " + e);
            }
        }
        Log.i(TAG, "route table: " + table.size() + " routes");
        return table;
    }

    /** Directories and the jar that hold the app's classes. */
    private static Set<Object> roots(ClassLoader loader) {
        Set<Object> roots = new LinkedHashSet<>();
        try {
            URL self = loader.getResource(SELF);
            if (self != null && "file".equals(self.getProtocol())) {
                String path = URLDecoder.decode(self.getPath(), "UTF-8");
                roots.add(new File(path.substring(0, path.length() - SELF.length())));
            } else if (self != null && "jar".equals(self.getProtocol())) {
                roots.add(((JarURLConnection) self.openConnection()).getJarFile());
            }
            Enumeration<URL> dirs = loader.getResources("");
            while (dirs.hasMoreElements()) {
                URL dir = dirs.nextElement();
                if ("file".equals(dir.getProtocol())) {
                    File file = new File(URLDecoder.decode(dir.getPath(), "UTF-8"));
                    if (file.isDirectory()) {
                        roots.add(file);
                    }
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot find the class-path roots: " + e);
        }
        Set<Object> unique = new LinkedHashSet<>();
        Set<String> seen = new LinkedHashSet<>();
        for (Object root : roots) {
            String key = root instanceof File ? ((File) root).getAbsoluteFile().toURI().normalize().toString() : ((JarFile) root).getName();
            if (seen.add(key)) {
                unique.add(root);
            }
        }
        return unique;
    }

    private static void walk(File dir, Map<String, String> found) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                walk(child, found);
            } else if (child.getName().endsWith(".class")) {
                InputStream in = new FileInputStream(child);
                try {
                    check(readAll(in), found);
                } finally {
                    in.close();
                }
            }
        }
    }

    private static void scanJar(JarFile jar, Map<String, String> found) throws IOException {
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            if (entry.getName().endsWith(".class")) {
                InputStream in = jar.getInputStream(entry);
                try {
                    check(readAll(in), found);
                } finally {
                    in.close();
                }
            }
        }
    }

    private static void check(byte[] bytes, Map<String, String> found) {
        if (!contains(bytes, ROUTE_BYTES)) {
            return;
        }
        try {
            String[] route = readRoute(bytes);
            if (route != null && !found.containsKey(route[1])) {
                found.put(route[1], route[0]);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "unreadable class file: " + e);
        }
    }

    /** {binary class name, @Route path} from a class file, or null when the class has no @Route. */
    private static String[] readRoute(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        if (in.readInt() != 0xCAFEBABE) {
            return null;
        }
        in.skipBytes(4);
        int count = in.readUnsignedShort();
        String[] utf8 = new String[count];
        int[] classNames = new int[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 1:
                    utf8[i] = in.readUTF();
                    break;
                case 7:
                    classNames[i] = in.readUnsignedShort();
                    break;
                case 5:
                case 6:
                    in.skipBytes(8);
                    i++;
                    break;
                case 3:
                case 4:
                case 9:
                case 10:
                case 11:
                case 12:
                case 17:
                case 18:
                    in.skipBytes(4);
                    break;
                case 15:
                    in.skipBytes(3);
                    break;
                case 8:
                case 16:
                case 19:
                case 20:
                    in.skipBytes(2);
                    break;
                default:
                    throw new IOException("constant pool tag " + tag);
            }
        }
        in.skipBytes(2);
        String className = utf8[classNames[in.readUnsignedShort()]].replace('/', '.');
        in.skipBytes(2);
        in.skipBytes(2 * in.readUnsignedShort());
        for (int members = 0; members < 2; members++) {
            int n = in.readUnsignedShort();
            for (int i = 0; i < n; i++) {
                in.skipBytes(6);
                skipAttributes(in);
            }
        }
        int attributes = in.readUnsignedShort();
        for (int i = 0; i < attributes; i++) {
            String name = utf8[in.readUnsignedShort()];
            int length = in.readInt();
            if ("RuntimeInvisibleAnnotations".equals(name) || "RuntimeVisibleAnnotations".equals(name)) {
                int annotations = in.readUnsignedShort();
                for (int a = 0; a < annotations; a++) {
                    String type = utf8[in.readUnsignedShort()];
                    int pairs = in.readUnsignedShort();
                    String path = null;
                    for (int p = 0; p < pairs; p++) {
                        String element = utf8[in.readUnsignedShort()];
                        if (ROUTE_DESCRIPTOR.equals(type) && "path".equals(element)) {
                            int valueTag = in.readUnsignedByte();
                            if (valueTag != 's') {
                                throw new IOException("@Route path is not a string");
                            }
                            path = utf8[in.readUnsignedShort()];
                        } else {
                            skipElementValue(in);
                        }
                    }
                    if (path != null) {
                        return new String[]{className, path};
                    }
                }
            } else {
                in.skipBytes(length);
            }
        }
        return null;
    }

    private static void skipAttributes(DataInputStream in) throws IOException {
        int n = in.readUnsignedShort();
        for (int i = 0; i < n; i++) {
            in.skipBytes(2);
            in.skipBytes(in.readInt());
        }
    }

    private static void skipElementValue(DataInputStream in) throws IOException {
        int tag = in.readUnsignedByte();
        switch (tag) {
            case 'e':
                in.skipBytes(4);
                break;
            case '@':
                in.skipBytes(2);
                int pairs = in.readUnsignedShort();
                for (int i = 0; i < pairs; i++) {
                    in.skipBytes(2);
                    skipElementValue(in);
                }
                break;
            case '[':
                int values = in.readUnsignedShort();
                for (int i = 0; i < values; i++) {
                    skipElementValue(in);
                }
                break;
            default:
                in.skipBytes(2);
                break;
        }
    }

    private static boolean contains(byte[] haystack, byte[] needle) {
        outer:
        for (int i = 0; i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
