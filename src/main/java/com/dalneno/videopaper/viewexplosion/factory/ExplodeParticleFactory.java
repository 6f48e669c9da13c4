/*
 * Samples a view's bitmap on a 10x10 grid and turns each cell into a particle with the colour at
 * the cell's centre. Each particle gets a start point in field coordinates, a radius and a
 * velocity pointing away from the centre and biased upward. Particle.draw places the dot by the
 * animation fraction, adds a fall that grows with the square of the fraction, and fades and
 * shrinks it.
 */
package com.dalneno.videopaper.viewexplosion.factory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Breaks a view's picture into a grid of dots, each of the colour under it, that fly outward
 * from the view's centre, fall and fade.
 */
public class ExplodeParticleFactory {

    /**
     * Each explosion makes GRID x GRID = 100 particles.
     */
    private static final int GRID = 10;
    private final Random random = new Random();

    public List<Particle> createParticles(Bitmap bitmap, Rect bound) {
        List<Particle> particles = new ArrayList<>();
        float cellW = bound.width() / (float) GRID;
        float cellH = bound.height() / (float) GRID;
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                // px and py are cell centres relative to the bound. They serve both as bitmap
                // coordinates and as offsets from bound.left and bound.top.
                int px = (int) ((col + 0.5f) * cellW);
                int py = (int) ((row + 0.5f) * cellH);
                Particle p = new Particle();
                // Samples are clamped to the last pixel so that bitmap coordinates outside the
                // bitmap are never read.
                p.color = bitmap.getPixel(Math.min(px, bitmap.getWidth() - 1),
                        Math.min(py, bitmap.getHeight() - 1));
                p.x = bound.left + px;
                p.y = bound.top + py;
                // Radius is half the smaller cell side, but at least 2 px. A 200x100 bound gives
                // 20x10 cells and radius 5.
                p.radius = Math.max(2f, Math.min(cellW, cellH) / 2f);
                float speed = 1.5f + random.nextFloat() * 1.5f;
                // The velocity is the offset from the centre times a random 1.5 to 3. In a 200x100
                // bound the top-left particle (10,5) gets dx = -90·speed and dy = -45·speed - 50.
                // The extra -height/2 throws all particles upward first.
                p.dx = (px - bound.width() / 2f) * speed;
                p.dy = (py - bound.height() / 2f) * speed - bound.height() / 2f;
                particles.add(p);
            }
        }
        return particles;
    }

    /** One dot; drawn at fraction 0..1 of the explosion. */
    public static class Particle {
        float x, y, dx, dy, radius;
        int color;

        public void draw(Canvas canvas, Paint paint, float fraction) {
            paint.setColor(color);
            // Alpha falls linearly from the colour's own alpha to 0 at the end.
            paint.setAlpha((int) (Color.alpha(color) * (1f - fraction)));
            // The fall grows with the square of the fraction, like gravity. With radius 5 it
            // reaches 200 px at fraction 1.
            float fall = fraction * fraction * radius * 40f;
            // The radius shrinks to half by the end.
            canvas.drawCircle(x + dx * fraction, y + dy * fraction + fall,
                    radius * (1f - fraction / 2f), paint);
        }
    }
}
