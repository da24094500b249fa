/*
 * Implements the abstract sprite hooks of SpritesView with one image view per sprite key inside
 * the shared viewGroup. newSprite builds the view and wires its click, long-click and touch
 * listeners back to the base class handlers under the same key. addSpriteToView and
 * removeSpriteFromView then attach or detach that view.
 */
package de.welnedor.library.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * SpritesView that shows its sprites as image views inside the ViewGroup.
 */
public class WidgetSpritesView extends SpritesView {

    public WidgetSpritesView(ViewGroup viewGroup) {
        super(viewGroup);
    }

    public WidgetSpritesView(ViewGroup viewGroup, float width, float height) {
        super(viewGroup, width, height);
    }

    /**
     * Sprite shown as an image view.
     */
    private class SpriteImageView extends AppCompatImageView implements SpritesView.Sprite {

        SpriteImageView(Context context, ViewGroup.LayoutParams layoutParams) {
            super(context);
            this.setSoundEffectsEnabled(false);
            // The group's layout params are copied, so setSize can change this view's width and
            // height without touching the group's own params.
            this.setLayoutParams(new ViewGroup.LayoutParams(layoutParams));
            this.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        @Override
        public void setSize(float width, float height) {
            // Scaled float sizes are rounded to whole pixels, e.g. 10.6 becomes 11. addSprite sets
            // the size before the view is added, so the size is in place at the first layout.
            this.getLayoutParams().width = Math.round(width);
            this.getLayoutParams().height = Math.round(height);
        }

        @Override
        public void setPosition(float left, float top) {
            this.setX(left);
            this.setY(top);
        }

        @Override
        public void showContent(Bitmap drawable) {
            this.setImageBitmap(drawable);
        }

        @Override
        public void showContent(int color) {
            // A color is shown as the background and a bitmap as the image. The base sprite clears
            // one before showing the other.
            super.setBackgroundColor(color);
        }
    }

    @Override
    SpritesView.Sprite newSprite (final int id) {
        SpriteImageView spriteImageView = new SpriteImageView(this.viewGroup.getContext(), this.viewGroup.getLayoutParams());

        spriteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSpriteClick(id);
            }
        });

        spriteImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onSpriteLongClick(id);
                // Returning true consumes the long press, so no ordinary click is reported for it
                // as well.
                return true;
            }
        });

        spriteImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case (MotionEvent.ACTION_DOWN) :
                        onSpriteTouchDown(id);
                        break;
                    case (MotionEvent.ACTION_UP) :
                        onSpriteTouchUp(id);
                        break;
                }
                // Returning false leaves the event unconsumed, so the click and long-click
                // listeners still receive it after the pressed or idle content is switched.
                return false;
            }
        });

        return spriteImageView;
    }

    @Override
    void addSpriteToView(SpritesView.Sprite sprite) {
        // The cast holds only for sprites created by newSprite.
        viewGroup.addView((SpriteImageView) sprite);
    }

    @Override
    void removeSpriteFromView(SpritesView.Sprite sprite) {
        viewGroup.removeView((SpriteImageView) sprite);
    }
}
