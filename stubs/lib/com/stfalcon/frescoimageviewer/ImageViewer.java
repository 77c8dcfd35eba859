// Stand-in for stfalcon's FrescoImageViewer ImageViewer (not served here): show() opens the images
// full screen in a Dialog, one Fresco SimpleDraweeView per image in a ViewPager with the overlay
// view stacked on top, and calls the image-change and dismiss listeners. No zoom gestures.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Each show() builds a new Dialog from the Builder's settings, and the Builder copies the image
 * array, so later changes to the caller's array don't reach the viewer. Fresco is initialized
 * first if it hasn't been. The start position is clamped into range (with 3 images, 7 opens the
 * third), reported to the image-change listener right after the dialog shows, and each later page
 * selection is reported too. An overlay view is detached from any former parent before it is
 * added.
 */
public class ImageViewer {

    public interface OnImageChangeListener {
        void onImageChange(int position);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Builder builder;

    private ImageViewer(Builder builder) {
        this.builder = builder;
    }

    /**
     * Opens the dialog at the start position (a viewer with no images shows nothing). Back closes
     * it, like any dialog, and the dismiss listener is then called.
     */
    public void show() {
        if (builder.images.length == 0) {
            return;
        }
        final Context context = builder.context;
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context);
        }

        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return builder.images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView draweeView = builder.hierarchyBuilder != null
                        ? new SimpleDraweeView(context, builder.hierarchyBuilder.build())
                        : new SimpleDraweeView(context);
                draweeView.setImageURI(Uri.parse(builder.images[position]));
                container.addView(draweeView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return draweeView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        int start = Math.max(0, Math.min(builder.startPosition, builder.images.length - 1));
        pager.setCurrentItem(start, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (builder.imageChangeListener != null) {
                    builder.imageChangeListener.onImageChange(position);
                }
            }
        });

        FrameLayout root = new FrameLayout(context);
        root.addView(pager, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (builder.overlayView != null) {
            if (builder.overlayView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.overlayView.getParent()).removeView(builder.overlayView);
            }
            root.addView(builder.overlayView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (builder.dismissListener != null) {
                    builder.dismissListener.onDismiss();
                }
            }
        });
        dialog.show();
        if (builder.imageChangeListener != null) {
            builder.imageChangeListener.onImageChange(start);
        }
    }

    public static class Builder {
        private final Context context;
        private final String[] images;
        private int startPosition;
        private OnImageChangeListener imageChangeListener;
        private OnDismissListener dismissListener;
        private GenericDraweeHierarchyBuilder hierarchyBuilder;
        private View overlayView;

        public Builder(Context context, String[] images) {
            this.context = context;
            this.images = images.clone();
        }

        public Builder setStartPosition(int position) {
            this.startPosition = position;
            return this;
        }

        public Builder setImageChangeListener(OnImageChangeListener imageChangeListener) {
            this.imageChangeListener = imageChangeListener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.dismissListener = onDismissListener;
            return this;
        }

        public Builder setCustomDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder hierarchyBuilder) {
            this.hierarchyBuilder = hierarchyBuilder;
            return this;
        }

        public Builder setOverlayView(View view) {
            this.overlayView = view;
            return this;
        }

        public ImageViewer build() {
            return new ImageViewer(this);
        }

        public ImageViewer show() {
            ImageViewer viewer = build();
            viewer.show();
            return viewer;
        }
    }
}
