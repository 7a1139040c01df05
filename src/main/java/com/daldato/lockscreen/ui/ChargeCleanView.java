/*
 * Plays a cleaning animation made of concentric circles, scan lines, a rotating scan image and
 * turbine, halo pulses and icons that fly to the center. It moves through AnimState in order from
 * IDLE to DONE. transitionTo accepts each state only from the one before it and records the phase
 * start times in SystemClock.elapsedRealtime milliseconds. onDraw reads the clock into now and
 * derives every scale and alpha from it. It also moves INIT to ROTATE and FINISH to DONE by
 * elapsed time, moves CLEAN to FINISH once every particle has flown in, and calls invalidate each
 * frame while a phase is drawn. CLEAN has to be requested from outside, and the particles, pivot
 * and target fields are package-visible.
 */
package com.daldato.lockscreen.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.daldato.lockscreen.R;
import com.daldato.lockscreen.device.TaskExecutor;
import com.nineoldandroids.view.ViewHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ChargeCleanView extends View {

    public static enum AnimState {
        IDLE, // 动画未运行
        INIT, // 初始化，各圆圈与图标弹出显示
        ROTATE, // 扫描图标与涡轮持续旋转
        CLEAN, // 小图标依次飞入并缩小消失，光晕闪动
        FINISH, // 各元素缩小淡出
        /**
         * Reached only from FINISH; onDraw draws nothing in this state and stops requesting new
         * frames.
         */
        DONE
    }

    /**
     * Radii and stroke widths are read once from dimension resources in pixels; each frame
     * multiplies the radii by the scale of the current phase.
     */
    private final float outerRadius;
    private final float middleRadius;
    private final float innerRadius;
    private final float outerLineWidth;
    private final float middleLineWidth;
    private final float innerLineWidth;
    private final float haloRadius;
    private final Bitmap turbineBitmap;
    private final Bitmap scanBitmap;
    /**
     * Half sizes use integer division and serve both as rotation and scale pivots and to center
     * each bitmap on the view center.
     */
    private final int turbineHalfWidth;
    private final int turbineHalfHeight;
    private final int scanHalfWidth;
    private final int scanHalfHeight;

    private Paint fillPaint;
    private Paint scanLinePaint;

    /**
     * Phase start times in elapsed-realtime milliseconds; now is refreshed by transitionTo and
     * onDraw, and every progress helper reads it.
     */
    private long initStartTime;
    private long rotateStartTime;
    private long scanStartTime;
    private long finishStartTime;
    private long now;
    /**
     * Breakpoints of an 800 ms phase as fractions: 0.25, 0.5, 0.75 and 1 mark 200, 400, 600 and
     * 800 ms.
     */
    private float ratio1 = 0.25f;
    private float ratio2 = 0.5f;
    private float ratio3 = 0.75f;
    private float ratio4 = 1;

    /**
     * Last drawn radius of each layer, overwritten every frame.
     */
    private float outerFillRadius;
    private float middleFillRadius;
    private float innerFillRadius;
    private float haloDrawRadius;

    /**
     * One paint per halo ring: two white strokes and one blue fill, whose alpha is rewritten every
     * frame.
     */
    private Paint haloPaints[] = new Paint[3];
    private Path scanPath = new Path();
    private Matrix drawMatrix = new Matrix();

    /**
     * pivot is the point of a particle icon that follows the flight path and about which it scales
     * and spins; target is where every particle ends.
     */
    final PointF pivot = new PointF();
    final PointF target = new PointF();

    /**
     * Start times of the three halo rings, set 400 ms apart when CLEAN begins.
     */
    private long pulseStartTimes[] = new long[3];
    /**
     * Degrees added per drawn frame rather than per millisecond, so the spin speed follows the
     * frame rate.
     */
    private float rotationAngle = 0.f;
    int centerX;
    int centerY;

    private AnimState state = AnimState.IDLE;
    private CleanCallback callback;
    /**
     * Kept in increasing start-time order; onDraw removes each particle 800 ms after it starts.
     */
    LinkedList<CleanParticle> particles = new LinkedList<CleanParticle>();

    /**
     * Fired by transitionTo on DONE, and also when INIT is requested mid-run; it reads and writes
     * HealthChargeSlideView's fields directly.
     */
    public static class CleanCallback {
        final HealthChargeSlideView view;

        CleanCallback(HealthChargeSlideView view) {
            this.view = view;
        }

        public void onFinished() {
            // Hides the slide view's chargeCleanView; when time is left, the completion text is
            // shown holding the formatted time, but with zero horizontal scale and a transparent
            // color, before playCleanCompleteAnimation runs.
            view.chargeCleanView.setVisibility(View.GONE);
            if (view.timeLeft > 0) {
                view.cleanCompleteText.setVisibility(View.VISIBLE);
                ViewHelper.setScaleX(view.cleanCompleteText, 0f);
                view.cleanCompleteText.setTextColor(Color.TRANSPARENT);
                view.cleanCompleteText.setText(view.formatTimeLeft(view.timeLeft));
            }
            HealthChargeSlideView.playCleanCompleteAnimation(view);
        }
    }

    public ChargeCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = context.getResources();
        outerRadius = resources.getDimensionPixelSize(R.dimen.lock_screen_outer_radius_width);
        middleRadius = resources.getDimensionPixelSize(R.dimen.lock_screen_middle_radius_width);
        innerRadius = resources.getDimensionPixelSize(R.dimen.lock_screen_inner_radius_width);
        outerLineWidth = resources.getDimensionPixelSize(R.dimen.lock_screen_outer_line_width);
        middleLineWidth = resources.getDimensionPixelSize(R.dimen.lock_screen_middle_line_width);
        innerLineWidth = resources.getDimensionPixelSize(R.dimen.lock_screen_inner_line_width);
        haloRadius = resources.getDimensionPixelSize(R.dimen.lock_screen_halo_radius_width);
        // Both drawables are cast to BitmapDrawable, so these resources must be bitmap images; all
        // paints are built once here and reused every frame.
        turbineBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.lock_screen_turbine)).getBitmap();
        scanBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.lock_screen_scan)).getBitmap();

        turbineHalfWidth = turbineBitmap.getWidth() / 2;
        turbineHalfHeight = turbineBitmap.getHeight() / 2;
        scanHalfWidth = scanBitmap.getWidth() / 2;
        scanHalfHeight = scanBitmap.getHeight() / 2;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        scanLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanLinePaint.setColor(0xff49a4de);
        scanLinePaint.setStyle(Style.STROKE);
        scanLinePaint.setStrokeWidth(outerLineWidth);

        haloPaints[0] = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloPaints[0].setColor(0xffffffff);
        haloPaints[0].setStyle(Style.STROKE);

        haloPaints[1] = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloPaints[1].setColor(0xffffffff);
        haloPaints[1].setStyle(Style.STROKE);

        haloPaints[2] = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloPaints[2].setColor(0xff21a1f1);
        haloPaints[2].setStyle(Style.FILL);
    }


    public final void setCallback(CleanCallback callback) {
        // DONE clears the callback after firing it, so it has to be set again for each run.
        this.callback = callback;
    }

    // --- 开放接口 ---

    /**
     * 动画状态变迁
     */
    public final void transitionTo(AnimState next) {
        // Repeating the current state is ignored; every other target is accepted only from its
        // predecessor, and a rejected request returns without redrawing.
        if (state == next) {
            return;
        }

        // Every accepted transition stamps its phase with this reading.
        now = SystemClock.elapsedRealtime();
        switch (next) {
            case INIT:
                if (state == AnimState.IDLE) {
                    // A run that went through FINISH left the scan lines faded out.
                    scanLinePaint.setAlpha(255);
                    // With the 800 ms phase, rotateStartTime is now + 200 and scanStartTime is now
                    // + 400; onDraw switches to ROTATE once now - rotateStartTime exceeds 800,
                    // about 1000 ms after INIT.
                    initStartTime = now;
                    rotateStartTime = (long) (initStartTime + ratio1 * 800);
                    scanStartTime = (long) (rotateStartTime + (ratio1) * 800);
                } else {
                    // Asking for INIT during a run ends it: the callback is told it finished and
                    // the view drops to IDLE, skipping the invalidate below.
                    callback.onFinished();
                    state = AnimState.IDLE;
                    return;
                }
                break;
            case ROTATE:
                if (state != AnimState.INIT) {
                    return;
                }
                break;
            case CLEAN:
                if (state != AnimState.ROTATE) {
                    // Before ROTATE, CLEAN is not applied now; instead a RetryTransition for this
                    // view is posted to run after 500 ms.
                    postDelayed(new RetryTransition(this), 500);
                    return;
                }

                // Particle i starts 200 ms after the one before it, at angle -60° times i on the
                // outer circle, shifted by pivot so the icon's pivot sits on the circle; e.g. i =
                // 1 starts at now + 200, up and to the right of center. Index 6 and above reuse
                // the same six angles.
                for (int i = 0; i < particles.size(); i++) {
                    particles.get(i).startTime = now + 200 * i;
                    particles.get(i).origin.set(
                            centerX + (float) (outerRadius * Math.cos(-Math.PI * 2 / 6 * i) - pivot.x),
                            centerY + (float) (outerRadius * Math.sin(-Math.PI * 2 / 6 * i) - pivot.y));
                }

                // Halo rings start at now, now + 400 and now + 800.
                pulseStartTimes[0] = now;
                pulseStartTimes[1] = pulseStartTimes[0] + 400;
                pulseStartTimes[2] = pulseStartTimes[1] + 400;
                break;
            case FINISH:
                if (state != AnimState.CLEAN) {
                    return;
                }
                finishStartTime = now;
                break;
            case DONE:
                if (state != AnimState.FINISH) {
                    return;
                }

                // Clearing the callback after the call means onFinished runs at most once for each
                // callback that is set.
                if (callback != null) {
                    callback.onFinished();
                    callback = null;
                }
                break;
            default:
                return;
        }

        state = next;

        // The new state is drawn from the next frame on.
        invalidate();
    }

    public final void loadParticles(List<Drawable> drawables) {
        // Passes this view and the drawables to a ParticleLoader submitted to TaskExecutor's
        // executor.
        TaskExecutor.getInstance().execute(new ParticleLoader(this, drawables));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The center is half of each side, since w >> 1 equals w / 2 for non-negative sizes.
        centerX = w >> 1;
        centerY = h >> 1;

        // Eight points on the outer circle at 45° steps; joining point i to point i + 4, its
        // opposite, gives four diameters at 0°, 45°, 90° and 135° that form the scan lines.
        PointF pointFs[] = new PointF[8];
        for (int i = 0; i < pointFs.length; i++) {
            pointFs[i] = new PointF(
                    centerX + (float) (outerRadius * Math.cos(Math.PI / 4 * i)),
                    centerY + (float) (outerRadius * Math.sin(Math.PI / 4 * i)));
        }

        // Resetting drops the lines built for the previous size, so a resize does not stack paths.
        scanPath.reset();
        for (int i = 0; i < pointFs.length / 2; i++) {
            scanPath.moveTo(pointFs[i].x, pointFs[i].y);
            scanPath.lineTo(pointFs[pointFs.length / 2 + i].x, pointFs[pointFs.length / 2 + i].y);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While IDLE nothing is drawn and no frame is requested.
        if (state == AnimState.IDLE) {
            return;
        }

        now = SystemClock.elapsedRealtime();
        // These time checks change the state only from INIT or FINISH, because transitionTo
        // rejects ROTATE and DONE from any other state.
        if (now - rotateStartTime > 800) {
            transitionTo(AnimState.ROTATE);
        }
        if (now - finishStartTime > 800) {
            transitionTo(AnimState.DONE);
        }

        // The default branch returns for DONE, which also skips the final invalidate and ends the
        // frame loop.
        switch (state) {
            case INIT:
                // nothing to do here
                break;
            case ROTATE:
                rotationAngle += 8;
                break;
            case CLEAN:
                rotationAngle += 12;
                break;
            case FINISH:
                rotationAngle += 10;
                break;
            default:
                return;

        }

        switch (state) {
            case CLEAN:
                // halo
                for (int i = 0; i < pulseStartTimes.length; i++) {
                    // Each ring repeats every 2000 ms: for 1000 ms it grows from 0 to haloRadius
                    // while fading from opaque to clear, then it stays invisible. Example: 500 ms
                    // in, part 0.25 gives radius 0.5·haloRadius and alpha 127. Before the ring
                    // starts the remainder is negative, so it is drawn at radius 0.
                    float part = ((now - pulseStartTimes[i]) % 2000) / 2000f;
                    double scale = 0, alpha = 0;
                    if (part < 0) scale = 0;
                    else if (part < 0.5) {
                        scale = part * 2 * 1;
                        float ratio = part / 0.5f;
                        alpha = 1 - ratio;
                    } else {
                        alpha = 0;
                    }
                    haloDrawRadius = (float) (scale * haloRadius);
                    haloPaints[i].setAlpha((int) (255 * alpha));
                    canvas.drawCircle(centerX, centerY, haloDrawRadius, haloPaints[i]);
                }

                break;
        }

        // scan line
        switch (state) {
            case FINISH: {
                // The scan lines fade over the first 400 ms of FINISH, then this case falls
                // through to draw them; e.g. 200 ms in, part 0.25 gives alpha 0.5.
                float part = ((now - finishStartTime) / 800f);
                float alpha = 1;
                if (part < 0) {
                    alpha = 0;
                } else if (part <= ratio2) {
                    alpha = part * 1 / ratio2;
                    alpha = 1 - alpha;
                } else {
                    alpha = 0;
                }
                scanLinePaint.setAlpha((int) (255 * alpha));
            }
            case ROTATE:
            case CLEAN:
                canvas.drawPath(scanPath, scanLinePaint);
                break;
        }

        // Shared scratch values; each switch below overwrites them as its state needs.
        float part;
        double scale = 1;
        double alpha = 1;

        // outer fill
        switch (state) {
            case INIT:
                // Over 800 ms from initStartTime the outer circle pops to 1.2, dips to 0.9, rises
                // back to 1.2 and settles at 1.0, each leg taking 200 ms. Example: 300 ms in, part
                // 0.375 gives 1.2 - 0.125·0.3/0.25 = 1.05.
                part = ((now - initStartTime) / 800f);
                if (part < 0) {
                    scale = 0;
                } else if (part < ratio1) {
                    scale = part / ratio1 * 1.2f;
                } else if (part < ratio2) {
                    scale = (1.2f - (part - ratio1) * (1.2f - 0.9f) / (ratio2 - ratio1));
                } else if (part < ratio3) {
                    scale = 0.9f + (part - ratio2) * (1.2f - 0.9f) / (ratio3 - ratio2);
                } else if (part < ratio4) {
                    scale = (1.2f - (part - ratio3) * (1.2f - 1.0f) / (ratio4 - ratio3));
                } else {
                    scale = 1;
                }
                // no break here
            case ROTATE:
            case CLEAN:
                // All four cases fall into one drawing block, and these state checks choose the
                // scale that applies.
                if (state == AnimState.ROTATE || state == AnimState.CLEAN) {
                    scale = 1;
                }
            case FINISH:
                if (state == AnimState.FINISH) {
                    // In FINISH the outer circle holds full size for 400 ms, then shrinks linearly
                    // to 0 at 800 ms; 600 ms in, part 0.75 gives 0.5.
                    part = ((now - finishStartTime) / 800f);
                    scale = 1;
                    if (part <= ratio2) {
                        scale = 1;
                    } else if (part <= ratio4) {
                        scale = 1 - (part - ratio2) * 1 / (ratio4 - ratio2);
                    } else {
                        scale = 0;
                    }
                }

                // Fill and ring share fillPaint, so style, color and width are set again before
                // each draw.
                fillPaint.setStyle(Style.FILL);
                fillPaint.setColor(0x1affffff);
                outerFillRadius = (float) (scale * outerRadius);
                canvas.drawCircle(centerX, centerY, outerFillRadius, fillPaint);

                fillPaint.setStyle(Style.STROKE);
                fillPaint.setColor(0x65ffffff);
                fillPaint.setStrokeWidth(outerLineWidth);
                canvas.drawCircle(centerX, centerY, outerFillRadius, fillPaint);
                break;
        }

        // scan image
        switch (state) {
            case INIT:
                // The scan image fades in over 300 ms from scanStartTime; setAlpha after the last
                // setColor decides how opaque the bitmap is drawn.
                part = ((now - scanStartTime) / 300f);
                if (part < 0) {
                    alpha = 0;
                } else if (part <= 1) {
                    alpha = part;
                } else {
                    alpha = 1;
                }
                fillPaint.setAlpha((int) (255 * alpha));

                drawMatrix.reset();
                drawMatrix.postTranslate(centerX - scanHalfWidth, centerY - scanHalfHeight);
                canvas.drawBitmap(scanBitmap, drawMatrix, fillPaint);
                break;
            case ROTATE:
                drawMatrix.reset();

                // Rotation pivots on the bitmap's own center, and the translation then puts that
                // center on the view center; ROTATE and CLEAN draw with no paint, fully opaque.
                drawMatrix.postRotate(rotationAngle, scanHalfWidth, scanHalfHeight);
                drawMatrix.postTranslate(centerX - scanHalfWidth, centerY - scanHalfHeight);
                canvas.drawBitmap(scanBitmap, drawMatrix, null);
                break;
            case CLEAN:

                drawMatrix.reset();
                drawMatrix.postRotate(rotationAngle, scanHalfWidth, scanHalfHeight);
                drawMatrix.postTranslate(centerX - scanHalfWidth, centerY - scanHalfHeight);
                canvas.drawBitmap(scanBitmap, drawMatrix, null);

                break;
            case FINISH:
                // In FINISH the scan image keeps spinning while fading out over the first 400 ms,
                // in step with the scan lines.
                part = ((now - finishStartTime) / 800f);
                alpha = 0;
                if (part < 0) {
                    alpha = 0;
                } else if (part <= ratio2) {
                    alpha = 1 - part * 1 / ratio2;
                } else {
                    alpha = 0;
                }

                fillPaint.setAlpha((int) (255 * alpha));

                drawMatrix.reset();

                drawMatrix.postRotate(rotationAngle, scanHalfWidth, scanHalfHeight);
                drawMatrix.postTranslate(centerX - scanHalfWidth, centerY - scanHalfHeight);
                canvas.drawBitmap(scanBitmap, drawMatrix, fillPaint);
                break;
        }

        // middle area
        switch (state) {
            case INIT:
                // initProgress is timed from rotateStartTime, so the middle circle starts 200 ms
                // after the outer one and overshoots less on its second bounce.
                scale = initProgress();
            case ROTATE:
            case CLEAN:
                if (state == AnimState.ROTATE || state == AnimState.CLEAN) scale = 1;
            case FINISH:
                if (state == AnimState.FINISH) {
                    // In FINISH the middle circle shrinks from 1 to 0 over the first 400 ms while
                    // the outer one is still full; e.g. 100 ms in, part 0.125 gives 0.75.
                    part = ((now - finishStartTime) / 800f);
                    scale = 1;
                    if (part < 0) {
                        scale = 0;
                    } else if (part <= ratio2) {
                        scale = 1 - (part) * 1 / ratio2;
                    } else {
                        scale = 0;
                    }
                }

                fillPaint.setStyle(Style.FILL);
                fillPaint.setColor(0x1affffff);
                middleFillRadius = (float) (scale * middleRadius);
                canvas.drawCircle(centerX, centerY, middleFillRadius, fillPaint);

                fillPaint.setStyle(Style.STROKE);
                fillPaint.setColor(0x4affffff);
                fillPaint.setStrokeWidth(middleLineWidth);
                canvas.drawCircle(centerX, centerY, middleFillRadius, fillPaint);
                break;
        }

        // inner area
        boolean drawInner = true;
        switch (state) {
            case INIT:
                scale = initProgress();
                alpha = scanProgress();
                break;
            case ROTATE:

            case CLEAN:
                scale = 1;
                alpha = 1;
                break;
            case FINISH:
                scale = finishScale();
                alpha = finishFade();
                break;
            default:
                drawInner = false;
                break;
        }
        if (drawInner) {
            // setAlpha after setColor replaces each color's own alpha, so both the blue fill and
            // the white ring use finalAlpha.
            int finalAlpha = (int) (255 * alpha);

            fillPaint.setStyle(Style.FILL);
            fillPaint.setColor(0xff0072bc);
            fillPaint.setAlpha(finalAlpha);
            innerFillRadius = (float) (scale * innerRadius);
            canvas.drawCircle(centerX, centerY, innerFillRadius, fillPaint);

            fillPaint.setStyle(Style.STROKE);
            fillPaint.setColor(0xd9ffffff);
            fillPaint.setAlpha(finalAlpha);
            fillPaint.setStrokeWidth(innerLineWidth);
            canvas.drawCircle(centerX, centerY, innerFillRadius, fillPaint);
        }

        // turbine image
        switch (state) {
            case INIT:
                // The turbine grows with initProgress and fades in with scanProgress, scaled about
                // its own center before being centered on the view.
                scale = initProgress();
                alpha = scanProgress();

                fillPaint.setAlpha((int) (255 * alpha));

                drawMatrix.reset();

                drawMatrix.setScale((float) scale, (float) scale, turbineHalfWidth, turbineHalfHeight);
                drawMatrix.postTranslate(centerX - turbineHalfWidth, centerY - turbineHalfHeight);
                canvas.drawBitmap(turbineBitmap, drawMatrix, fillPaint);
                break;
            case ROTATE:
                drawMatrix.reset();

                drawMatrix.postRotate(rotationAngle, turbineHalfWidth, turbineHalfHeight);
                drawMatrix.postTranslate(centerX - turbineHalfWidth, centerY - turbineHalfHeight);
                canvas.drawBitmap(turbineBitmap, drawMatrix, null);
                break;
            case CLEAN:
                drawMatrix.reset();

                drawMatrix.postRotate(rotationAngle, turbineHalfWidth, turbineHalfHeight);
                drawMatrix.postTranslate(centerX - turbineHalfWidth, centerY - turbineHalfHeight);
                canvas.drawBitmap(turbineBitmap, drawMatrix, null);
                break;
            case FINISH:

                scale = finishScale();
                alpha = finishFade();

                part = ((now - finishStartTime) / 800f);

                fillPaint.setAlpha((int) (255 * alpha));

                drawMatrix.reset();

                // Scale follows finishScale; rotation continues only for the first 400 ms, after
                // which the turbine is drawn at 0° while it swells to 1.2 and collapses.
                drawMatrix.setScale((float) scale, (float) scale, turbineHalfWidth, turbineHalfHeight);

                if (part <= ratio2) {
                    drawMatrix.postRotate(rotationAngle, turbineHalfWidth, turbineHalfHeight);
                }

                drawMatrix.postTranslate(centerX - turbineHalfWidth, centerY - turbineHalfHeight);
                canvas.drawBitmap(turbineBitmap, drawMatrix, fillPaint);
                break;

        }

        // draw particles
        switch (state) {
            case CLEAN:
                boolean waiting = false;
                // Particles are in start order, so the first one that has not started means no
                // later one has either, and the loop stops there.
                Iterator<CleanParticle> iterator = particles.iterator();
                while (iterator.hasNext()) {
                    CleanParticle particle = iterator.next();
                    if (particle.startTime > now) {
                        waiting = true;
                        break;
                    }
                    // A particle is removed 800 ms after its start, when its flight is over.
                    if (now - particle.startTime > 800) {
                        iterator.remove();
                        continue;
                    }

                    // Position moves linearly from origin to target while the icon shrinks to
                    // nothing and makes one full turn about pivot. Example: progress 0.5 puts it
                    // halfway, at half size, rotated 180°.
                    double progress = particle.getProgress();
                    particle.position.set((float) (particle.origin.x + (target.x - particle.origin.x) * progress),
                            (float) (particle.origin.y + (target.y - particle.origin.y) * progress));

                    PointF position = particle.position;

                    drawMatrix.reset();

                    drawMatrix.setScale((float) (1 - particle.getProgress()), (float) (1 - particle.getProgress()), pivot.x, pivot.y);
                    drawMatrix.postRotate((float) (360 * particle.getProgress()), pivot.x, pivot.y);
                    drawMatrix.postTranslate(position.x, position.y);

                    // save and restore keep the particle's matrix from affecting later draws.
                    canvas.save();
                    canvas.concat(drawMatrix);
                    particle.icon.draw(canvas);
                    canvas.restore();
                }

                // all particles have flown in
                if (!waiting && (particles.isEmpty() || (now - particles.getLast().startTime) > 800)) {
                    // With no particles at all, FINISH comes on the first CLEAN frame.
                    transitionTo(AnimState.FINISH);
                }

                break;
        }

        // Requests the next frame, so drawing repeats for as long as a phase is active.
        invalidate();
    }

    /**
     * One flying icon; getProgress reads the view's now, so it is only current after onDraw has
     * refreshed the clock.
     */
    final class CleanParticle {
        PointF origin = new PointF();
        PointF position = new PointF();
        long startTime;
        Drawable icon;

        /**
         * Elapsed flight time over 800 ms, clamped to 0..1; e.g. 200 ms after start it returns
         * 0.25.
         */
        final double getProgress() {
            float part = ((now - startTime) / 800f);
            double alpha = 0;
            if (part < 0) {
                alpha = 0;
            } else if (part <= 1) {
                alpha = part;
            } else {
                alpha = 1;
            }

            return alpha;
        }
    }

    /**
     * INIT scale for the middle circle, inner circle and turbine, timed from rotateStartTime: 0 up
     * to 1.2, down to 0.9, up to 1.1, then settling at 1.0, each leg 200 ms, and 0 before the
     * start. Example: 500 ms in, part 0.625 gives 0.9 + 0.125·0.2/0.25 = 1.0.
     */
    private double initProgress() {
        double scale = 1;
        float part = ((now - rotateStartTime) / 800f);
        if (part < 0) {
            scale = 0;
        } else if (part < ratio1) {
            scale = part / ratio1 * 1.2f;
        } else if (part < ratio2) {
            scale = (1.2f - (part - ratio1) * (1.2f - 0.9f) / (ratio2 - ratio1));
        } else if (part < ratio3) {
            scale = 0.9f + (part - ratio2) * (1.1f - 0.9f) / (ratio3 - ratio2);
        } else if (part < ratio4) {
            scale = (1.1f - (part - ratio3) * (1.1f - 1.0f) / (ratio4 - ratio3));
        } else {
            scale = 1;
        }

        return scale;
    }

    /**
     * Rises linearly from 0 to 1 over the 300 ms after rotateStartTime, clamped; used as the INIT
     * alpha of the inner circle and turbine.
     */
    private double scanProgress() {
        double alpha;
        float part = ((now - rotateStartTime) / 300f);
        if (part < 0) {
            alpha = 0;
        } else if (part <= 1) {
            alpha = part;
        } else {
            alpha = 1;
        }
        return alpha;
    }

    /**
     * Holds 1 for the first 400 ms of FINISH, swells to 1.2 by 600 ms, then collapses to 0 by 800
     * ms. Example: 700 ms in, part 0.875 gives 1.2 - 0.125·1.2/0.25 = 0.6.
     */
    private double finishScale() {
        double scale;
        float part = ((now - finishStartTime) / 800f);

        if (part < 0) {
            scale = 0;
        } else if (part <= ratio2) {
            scale = 1;
        } else if (part <= ratio3) {
            scale = 1 + (part - ratio2) * (1.2f - 1.0f) / (ratio3 - ratio2);
        } else if (part <= ratio4) {
            scale = (1.2f - (part - ratio3) * 1.2f / (ratio4 - ratio3));
        } else {
            scale = 0;
        }
        return scale;
    }

    /**
     * Stays opaque for 600 ms, then fades linearly to 0 at 800 ms; 700 ms in gives 0.5.
     */
    private double finishFade() {
        double alpha;
        float part = ((now - finishStartTime) / 800f);
        if (part < 0) {
            alpha = 0;
        } else if (part <= ratio3) {
            alpha = 1;
        } else if (part <= ratio4) {
            alpha = 1 - (part - ratio3) * 1 / (ratio4 - ratio3);
        } else {
            alpha = 0;
        }

        return alpha;
    }

}
