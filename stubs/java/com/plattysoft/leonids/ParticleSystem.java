// Stand-in for Leonids' ParticleSystem (com.plattysoft.leonids, not served): only the members this app
// calls. oneShot throws the drawable from the centre of the emitter view in a burst drawn over its window.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

public class ParticleSystem {

    private final Drawable image;
    private final int maxParticles;
    private final long timeToLive;
    private final Random random = new Random();
    private float speedMin, speedMax;// px per ms
    private int angleMin, angleMax;// degrees, 0 = right, 90 = down
    private float rotationSpeed;// degrees per second
    private float acceleration;// px per ms²
    private int accelerationAngle;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        this.image = activity.getResources().getDrawable(drawableRedId, activity.getTheme()).mutate();
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = minAngle;
        this.angleMax = maxAngle;
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    /** Emits numParticles (at most maxParticles) at once; they fly, turn and fade out over timeToLive ms. */
    public void oneShot(View emiter, int numParticles) {
        final View root = emiter.getRootView();
        int[] at = new int[2];
        emiter.getLocationInWindow(at);
        final float x0 = at[0] + emiter.getWidth() / 2f, y0 = at[1] + emiter.getHeight() / 2f;
        final int n = Math.min(numParticles, maxParticles);
        final float[] vx = new float[n], vy = new float[n], turn0 = new float[n];
        for (int i = 0; i < n; i++) {
            double speed = speedMin + random.nextFloat() * (speedMax - speedMin);
            double angle = Math.toRadians(angleMin + random.nextFloat() * (angleMax - angleMin));
            vx[i] = (float) (speed * Math.cos(angle));
            vy[i] = (float) (speed * Math.sin(angle));
            // Each particle starts at a random angle from 0 to 360 degrees here; in Leonids the
            // start angle is 0 unless setInitialRotationRange sets a range.
            turn0[i] = random.nextFloat() * 360;
        }
        final float ax = (float) (acceleration * Math.cos(Math.toRadians(accelerationAngle)));
        final float ay = (float) (acceleration * Math.sin(Math.toRadians(accelerationAngle)));
        final int w = image.getIntrinsicWidth() > 0 ? image.getIntrinsicWidth() : 24;
        final int h = image.getIntrinsicHeight() > 0 ? image.getIntrinsicHeight() : 24;
        final float[] now = new float[1];
        final Drawable burst = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                float t = now[0];
                // Fades all particles together, linearly from opaque to transparent over
                // timeToLive; in Leonids particles stay opaque unless setFadeOut is called.
                image.setAlpha((int) (255 * (1 - t / timeToLive)));
                for (int i = 0; i < n; i++) {
                    canvas.save();
                    canvas.translate(x0 + vx[i] * t + ax * t * t / 2, y0 + vy[i] * t + ay * t * t / 2);
                    canvas.rotate(turn0[i] + rotationSpeed * t / 1000);
                    image.setBounds(-w / 2, -h / 2, w / 2, h / 2);
                    image.draw(canvas);
                    canvas.restore();
                }
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
        burst.setBounds(0, 0, root.getWidth(), root.getHeight());
        root.getOverlay().add(burst);
        ValueAnimator animator = ValueAnimator.ofFloat(0, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                now[0] = (Float) animation.getAnimatedValue();
                burst.invalidateSelf();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.getOverlay().remove(burst);
            }
        });
        animator.start();
    }
}
