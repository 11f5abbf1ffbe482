// Stand-in for the SVGAPlayer library (not served): the movie a parser hands over. Only the movie
// header (view box, fps, frame count) is read from the file; sprites and images are not decoded.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final String source;
    private final int fps;
    private final int frames;
    private final float width;
    private final float height;

    SVGAVideoEntity(String source, int fps, int frames, float width, float height) {
        this.source = source;
        this.fps = fps > 0 ? fps : 20;
        this.frames = frames > 0 ? frames : 1;
        this.width = width;
        this.height = height;
    }

    public int getFrames() {
        return frames;
    }

    public float getVideoWidth() {
        return width;
    }

    public float getVideoHeight() {
        return height;
    }

    /** Movie length in milliseconds: frames / fps. */
    long getDurationMillis() {
        return frames * 1000L / fps;
    }

    @Override
    public String toString() {
        return "SVGAVideoEntity{" + source + ", fps=" + fps + ", frames=" + frames + "}";
    }
}
