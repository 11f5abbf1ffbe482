// Stand-in for the SVGAPlayer library (com.github.yyued:SVGAPlayer-Android, not served):
// the playback callback of SVGAImageView.
package com.opensource.svgaplayer;

public interface SVGACallback {

    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
