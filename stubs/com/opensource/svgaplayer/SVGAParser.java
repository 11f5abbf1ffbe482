// Stand-in for the SVGAPlayer library (not served): decodeFromAssets opens and reads the asset (a
// missing asset reports onError) and hands over an entity with the movie's fps and frame count read
// from its header (SVGA 2 zlib/protobuf or SVGA 1 zip/JSON); sprites are not decoded.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {

    private static final String TAG = "SVGAParser";

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    /** Reads the asset now and reports the result on the main thread, as the library does. */
    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        // The asset is read and parsed on the calling thread; the library decodes it on a
        // background thread and only then calls back on the main thread.
        final SVGAVideoEntity entity = readAsset(name);
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (entity != null) {
                    callback.onComplete(entity);
                } else {
                    callback.onError();
                }
            }
        });
    }

    private SVGAVideoEntity readAsset(String name) {
        if (context == null || name == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            byte[] bytes = readAll(in);
            return parseHeader(name, bytes);
        } catch (IOException e) {
            Log.e(TAG, "decodeFromAssets failed: " + name, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Movie header: SVGA 1.x is a zip holding movie.spec (JSON); SVGA 2.x is zlib-deflated protobuf. */
    private static SVGAVideoEntity parseHeader(String name, byte[] bytes) {
        int[] params = new int[]{0, 0};
        float[] box = new float[]{0f, 0f};
        try {
            if (bytes.length > 4 && bytes[0] == 'P' && bytes[1] == 'K' && bytes[2] == 3 && bytes[3] == 4) {
                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes));
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    if (entry.getName().endsWith("movie.spec")) {
                        JSONObject movie = new JSONObject(new String(readAll(zip), "UTF-8")).optJSONObject("movie");
                        if (movie != null) {
                            params[0] = movie.optInt("fps");
                            params[1] = movie.optInt("frames");
                            JSONObject viewBox = movie.optJSONObject("viewBox");
                            if (viewBox != null) {
                                box[0] = (float) viewBox.optDouble("width", 0);
                                box[1] = (float) viewBox.optDouble("height", 0);
                            }
                        }
                    } else if (entry.getName().endsWith("movie.binary")) {
                        readMovieParams(readAll(zip), params, box);
                    }
                }
            } else {
                readMovieParams(inflate(bytes), params, box);
            }
        } catch (Exception e) {
            // Here a header that cannot be read still yields an entity with zero fps and frames,
            // and the caller gets onComplete; the library reports onError when a file fails to
            // decode.
            Log.w(TAG, "no movie header in " + name + ", default timing used: " + e);
        }
        return new SVGAVideoEntity(name, params[0], params[1], box[0], box[1]);
    }

    /** MovieEntity field 2 = MovieParams {1 viewBoxWidth float, 2 viewBoxHeight float, 3 fps, 4 frames}. */
    private static void readMovieParams(byte[] movie, int[] params, float[] box) {
        int[] pos = new int[]{0};
        while (pos[0] < movie.length) {
            long key = readVarint(movie, pos);
            int field = (int) (key >>> 3);
            int wire = (int) (key & 7);
            if (field == 2 && wire == 2) {
                int len = (int) readVarint(movie, pos);
                int end = pos[0] + len;
                while (pos[0] < end) {
                    long k = readVarint(movie, pos);
                    int f = (int) (k >>> 3);
                    int w = (int) (k & 7);
                    if (w == 5) {
                        int bits = (movie[pos[0]] & 0xff) | (movie[pos[0] + 1] & 0xff) << 8
                                | (movie[pos[0] + 2] & 0xff) << 16 | (movie[pos[0] + 3] & 0xff) << 24;
                        pos[0] += 4;
                        if (f == 1 || f == 2) {
                            box[f - 1] = Float.intBitsToFloat(bits);
                        }
                    } else if (w == 0) {
                        long v = readVarint(movie, pos);
                        if (f == 3 || f == 4) {
                            params[f - 3] = (int) v;
                        }
                    } else {
                        skip(movie, pos, w);
                    }
                }
                return;
            }
            skip(movie, pos, wire);
        }
    }

    private static void skip(byte[] data, int[] pos, int wire) {
        if (wire == 0) {
            readVarint(data, pos);
        } else if (wire == 1) {
            pos[0] += 8;
        } else if (wire == 2) {
            int len = (int) readVarint(data, pos);
            pos[0] += len;
        } else if (wire == 5) {
            pos[0] += 4;
        } else {
            throw new IllegalStateException("wire type " + wire);
        }
    }

    private static long readVarint(byte[] data, int[] pos) {
        long result = 0;
        int shift = 0;
        while (true) {
            byte b = data[pos[0]++];
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
            shift += 7;
        }
    }

    private static byte[] inflate(byte[] bytes) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buffer, 0, n);
        }
        inflater.end();
        return out.toByteArray();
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
