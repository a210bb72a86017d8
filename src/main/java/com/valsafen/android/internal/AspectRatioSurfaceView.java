/*
 * A SurfaceView that hands its drawing surface to the content player and sizes itself to the
 * content's aspect ratio. Surface lifecycle callbacks give the player a surface when one becomes
 * available and set it to null when it goes away. Measuring is delegated to an AspectRatioHelper
 * bound to this view, which gets its inputs through setSize and setAspectRatio.
 */
package com.valsafen.android.internal;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Pair;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valsafen.android.api.player.AspectRatio;
import com.valsafen.android.core.player.CoreContentPlayer;
import com.valsafen.android.core.player.track.MediaPlayerContainer;

public class AspectRatioSurfaceView
        extends SurfaceView
        implements MediaPlayerContainer, SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
    private static final String TAG = "AspectRatioSurfaceView";

    private final CoreContentPlayer coreContentPlayer;
    private final AspectRatioHelper aspectRatioHelper;

    public AspectRatioSurfaceView(Context context, CoreContentPlayer coreContentPlayer) {
        super(context);
        this.coreContentPlayer = coreContentPlayer;
        this.aspectRatioHelper = new AspectRatioHelper(this);
        // WRAP_CONTENT with centered gravity lets the helper's reduced specs shrink the view
        // inside a FrameLayout parent while keeping it in the middle.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        // Without this registration the surfaceCreated and surfaceDestroyed callbacks would never
        // fire, and the player would get no surface.
        getHolder().addCallback(this);
    }

    @Override
    public void clear() {
        // Toggling the visibility forces a re-render, which clears the
        // content of this view.
        setVisibility(INVISIBLE);
        setVisibility(VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Pair<Integer, Integer> sizes = aspectRatioHelper.getSizes(widthMeasureSpec, heightMeasureSpec);
        // The adjusted specs replace the parent's, so the helper's result decides this view's
        // final size.
        super.onMeasure(sizes.first, sizes.second);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Each call creates a new Surface that wraps the texture.
        coreContentPlayer.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // nothing to do
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        coreContentPlayer.setSurface(null);
        // Returning true lets the framework release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // nothing to do
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        aspectRatioHelper.setAspectRatio(aspectRatio);
    }

    public void setSize(int width, int height) {
        aspectRatioHelper.setSize(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        coreContentPlayer.setSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The holder's surface is invalid once this callback returns, so the player is detached
        // here.
        coreContentPlayer.setSurface(null);
    }
}
