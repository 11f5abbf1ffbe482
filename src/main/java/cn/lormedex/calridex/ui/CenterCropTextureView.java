/*
 * Center-crops video inside a TextureView by setting a transform matrix. The matrix is recomputed
 * whenever either size changes, from setVideoSize and from onSizeChanged. applyCrop does nothing
 * until both the video size and the view size are positive, so setVideoSize may be called before
 * layout and the crop is applied once the view is measured.
 */
package cn.lormedex.calridex.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

/** A TextureView that fills itself with the video, cropping what overflows (like centerCrop). */
public class CenterCropTextureView extends TextureView {
    /**
     * Both stay 0 until setVideoSize is called, which keeps applyCrop a no-op.
     */
    private int videoWidth;
    private int videoHeight;

    public CenterCropTextureView(Context context) {
        super(context);
    }

    public CenterCropTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        applyCrop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyCrop();
    }

    private void applyCrop() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // The texture is stretched to the view; scale back by the video's aspect, keeping the larger side.
        float scale = Math.max((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
        Matrix matrix = new Matrix();
        // For a 1080x1920 view and a 1280x720 video, scale is max(0.84, 2.67) = 2.67. That gives
        // an x factor of 1280*2.67/1080 ≈ 3.16 and a y factor of 1.0, applied about the view's
        // centre, so the picture keeps its aspect, fills the height, and its sides fall outside
        // the view.
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }
}
