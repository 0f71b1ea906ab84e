/*
 * Builds a pull-to-refresh container on FrameLayout that stacks a caller-supplied content view
 * with a header holding a progress circle, and moves them as the user drags down from the top or
 * up from the bottom edge. With SlideonTop the header slides over the still content; with Push the
 * content moves and the header grows in the gap it leaves. onTouchEvent turns the drag distance
 * into a sweep angle reported through Pulling, and past headerheight it starts a spinning rotation
 * and reports OnRefreshingAnimation. On release the views either animate back or settle in a
 * refreshing position, after which Refreshed fires, and the app calls Refresh to animate them back
 * out of sight. Content must be set before a direction or transition setter, or a size change,
 * rebuilds the children.
 */
package com.evdevex.sfpulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

/**
 * A frame layout whose child order, header position and header size all depend on the current
 * transition type and pull direction, and whose touch handling drives every movement.
 */
@SuppressWarnings("SameReturnValue")
public class SfPullToRefresh extends FrameLayout {
    /**
     * sweep is the progress arc in degrees, set from the pull distance while dragging, 180 while
     * spinning and 0 after a return or Refresh. The other values are appearance settings held for
     * the header.
     */
    float sweep = 0, strokeWidth = 6, refreshContentHeight = 50, refreshContentWidth = 50;
    PullDirection pullDirection = PullDirection.Top;
    /**
     * In units scaled by DENSITY, not pixels; getPullingThreshold returns the scaled value.
     */
    float pullingthreshold = 200;
    View pullableContent, refreshContent;
    int progressStrokeColor = Color.parseColor("#039be5"), progressBackGround = Color.WHITE;
    public HeaderView headerView;
    public BackgroundView backgroundView;
    /**
     * Targets, in units scaled by DENSITY, for the content offset and the header height once a
     * full Push pull settles. progressRadius is held for the header's drawing.
     */
    float subViewrefreshedheight = 70, progressRadius = 25.5f, refreshedheight = 70;
    /**
     * Shared by every instance and rewritten by each constructor; it stays -1 until the first
     * instance is created.
     */
    public static float DENSITY = -1;
    TransitionType transitionType = TransitionType.SlideonTop;

    /**
     * Passes null attributes, so this layout is configured only through its setters.
     */
    public SfPullToRefresh(Context context) {
        super(context, null);
        init();
    }

    /**
     * Rebuilds the children at once, so the pullable content should already be set.
     */
    public void setPullDirection(PullDirection pullDirection) {
        this.pullDirection = pullDirection;
        addViews();
    }

    public PullDirection getPullDirection() {
        return pullDirection;
    }

    /**
     * This setter and the ones after it only store values; none of them invalidates or rebuilds
     * the views.
     */
    public void setProgressRadius(float progressRadius) {
        this.progressRadius = progressRadius;
    }

    public float getProgressRadius() {
        return progressRadius;
    }

    public void setProgressBackground(int color) {
        progressBackGround = color;
    }

    public int getProgressBackground() {
        return progressBackGround;
    }

    public void setProgressStrokeColor(int color) {
        progressStrokeColor = color;
    }

    public int getProgressStrokeColor() {
        return progressStrokeColor;
    }

    public void setPullingThreshold(float pullingthreshold) {
        this.pullingthreshold = pullingthreshold;
    }

    /**
     * Scales the stored value: with a display density of 3.0, DENSITY is 2.0, so the default 200
     * becomes 400 pixels.
     */
    float getPullingThreshold() {
        return pullingthreshold * DENSITY;
    }

    public void setProgressStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getProgressStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Rebuilds the children, because the two transition types use a different child order and
     * header size.
     */
    public void setTransitionType(TransitionType transitionType) {
        this.transitionType = transitionType;
        addViews();
    }

    public TransitionType getTransitionType() {
        return transitionType;
    }

    /**
     * Does not add the view; it joins the layout on the next addViews call, from a direction or
     * transition setter or the rebuild posted after a size change.
     */
    public void setPullableContent(View pullableContent) {
        this.pullableContent = pullableContent;
    }

    public View getPullableContent() {
        return pullableContent;
    }

    public void setRefreshContent(View refreshContent) {
        this.refreshContent = refreshContent;
    }

    public View getRefreshContent() {
        return refreshContent;
    }

    public void setRefreshContentHeight(float height) {
        this.refreshContentHeight = height;
    }

    public float getRefreshContentHeight() {
        return refreshContentHeight;
    }

    public void setRefreshContentWidth(float width) {
        this.refreshContentWidth = width;
    }

    public float getRefreshContentWidth() {
        return refreshContentWidth;
    }

    private void init() {
        // Divides the display density by 1.5, so on a 3.0 screen 50 units become 100 pixels. Every
        // offset built from DENSITY uses this scale.
        DENSITY = getContext().getResources().getDisplayMetrics().density / 1.5f;
        headerView = new HeaderView(getContext());
        // Gives the header a reference back to this layout.
        headerView.pull = this;
        // Keeps a direct handle on the header's background view, which is redrawn while pulling
        // and spun during refresh.
        backgroundView = headerView.backgroundView;
    }

    /**
     * Set while the object is being constructed, before any layout has run, so it holds 0.
     */
    float viewHeight = getHeight();
    /**
     * touchOffset is the finger's distance from the content's top at ACTION_DOWN; dragOffset is
     * the pull measured at ACTION_UP.
     */
    int touchOffset, dragOffset;

    /**
     * Places the content and header for the current mode. If no pullable content is set, the
     * children are still removed and nothing is added back.
     */
    void addViews() {
        // Clearing first lets this run again on every setter and size change; adding a child that
        // already has a parent would throw.
        removeAllViews();
        headerView.showRefreshContent();
        if (getTransitionType() == TransitionType.SlideonTop) {
            if (getPullableContent() != null) {
                // Content goes at index 0 and the header at index 1, so the header draws over the
                // content as it slides in.
                this.addView(getPullableContent(), 0);
                this.addView(headerView, 1);
                headerView.setBackgroundColor(Color.TRANSPARENT);
                // The sliding header keeps a fixed height of 50 units, and only its Y changes
                // during a pull.
                headerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * DENSITY)));
                if (getPullDirection() == PullDirection.Bottom) {
                    // getHeight() is 0 until the first layout. onSizeChanged posts this method
                    // again with the real height.
                    headerView.setY(getHeight() + 50 * DENSITY);
                } else {
                    // Puts the header's bottom edge on the layout's top edge, so it starts out of
                    // sight and slides down into view.
                    headerView.setY(-50 * DENSITY);
                }
            }
        } else {
            // Push adds the content after the header, so the content draws on top and the
            // zero-height header is revealed only as the content moves away.
            if (getPullableContent() != null) {
                this.addView(headerView);
                this.addView(getPullableContent());
                headerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
                headerView.setBackgroundColor(Color.WHITE);
                if (getPullDirection() == PullDirection.Bottom) {
                    headerView.setY(getHeight());
                } else {
                    headerView.setY(0);
                }
            }
        }
    }

    /**
     * A size change rebuilds the children so that positions based on the bottom edge use the new
     * height. The rebuild is posted, so it runs after this layout pass and asks for a new one.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        invalidate();
        // The layout itself is painted white behind both children on every size change.
        setBackgroundColor(Color.WHITE);
        post(runnable);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * isDragging marks a gesture that moved in the pull direction; isNotAnimating gates top pulls;
     * isRefreshing follows the spin animation's own start and end callbacks.
     */
    boolean isDragging = false, isNotAnimating = true, isRefreshing = false;

    /**
     * Posted from onSizeChanged so that the rebuild runs with the new height.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            addViews();
        }
    };
    /**
     * headerheight is the raw pixel pull, not scaled by DENSITY, that fills the circle and starts
     * the spin. The settled values are written by the release-animation listeners; currentHeight
     * is the pull measured on each move.
     */
    float headerheight = 150, subviewYpos = 0, headerYpos = 0, slideHeaderYSettled = 0, headerHeightSettled = 0, currentHeight = 0;

    /**
     * Consumes every event and needs the pullable content to be set, since ACTION_DOWN reads its
     * Y. Moves reposition the views and update the sweep; release picks between returning and
     * settling for refresh.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With the content at Y 0 and the finger at 300, touchOffset is 300, so a later
                // finger Y of 180 means a 120 pixel upward pull.
                touchOffset = (int) (y - getPullableContent().getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // A bottom pull tracks only upward moves; any move at or below the starting point
                // clears isDragging.
                if (getPullDirection() == PullDirection.Bottom) {
                    if (event.getY() < touchOffset) {
                        // A raw 100 pixel limit on the header's Y stops the pull from following
                        // the finger once the header is near the top, but isDragging is still set.
                        if (headerView.getY() > 100) {
                            if (getTransitionType() == TransitionType.Push) {
                                // The content rises by the pull and the header sits in the gap
                                // below it: on a 1000 pixel layout, a 120 pixel pull gives content
                                // Y -120, header Y 880 and header height 120.
                                getPullableContent().setY(event.getY() - touchOffset);
                                float pullableY = getPullableContent().getY();
                                headerView.setY(getHeight() + pullableY);
                                headerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) -pullableY));
                                // getHeight() reports the size from the last layout pass, not the
                                // params set just above.
                                currentHeight = headerView.getHeight();
                                if (currentHeight < headerheight) {
                                    // The arc grows in proportion to the pull: a 75 pixel header
                                    // over headerheight 150 gives a sweep of 180 degrees.
                                    sweep = (360 * (currentHeight / headerheight));
                                    Pulling(sweep);
                                    // Redraws the arc at the new sweep and stops any spin, so the
                                    // circle follows the finger again if the pull shrinks.
                                    headerView.backgroundView.invalidate();
                                    headerView.backgroundView.clearAnimation();
                                } else if (!isRefreshing) {
                                    RefreshingAnimation();
                                    OnRefreshingAnimation();
                                }
                            } else {
                                // The header top follows the finger up from the bottom edge,
                                // offset by 50 pixels: a 60 pixel pull on a 1000 pixel layout puts
                                // it at 990.
                                headerView.setY(getHeight() + event.getY() - touchOffset + 50);
                                // currentHeight here is getHeight() plus the signed pull, for
                                // example 940 for a 60 pixel pull on a 1000 pixel layout.
                                currentHeight = headerView.getY() - 50;
                                if (currentHeight > getHeight() - headerheight) {
                                    // Measures the pull against the content's height: with a 1000
                                    // pixel content and currentHeight 940, sweep is 360 times 60
                                    // over 150, or 144.
                                    sweep = (360 * ((getPullableContent().getHeight() - currentHeight) / headerheight));
                                    Pulling(sweep);
                                    headerView.backgroundView.invalidate();
                                    headerView.backgroundView.clearAnimation();
                                } else if (currentHeight < getHeight() - headerheight) {
                                    if (!isRefreshing) {
                                        RefreshingAnimation();
                                        OnRefreshingAnimation();
                                    }
                                }
                            }
                        }
                        isDragging = true;
                    } else {
                        isDragging = false;
                    }
                } else if (event.getY() > touchOffset && isNotAnimating) {
                    // Movement stops following the finger once the header's Y or height reaches
                    // the scaled threshold, and isDragging keeps its previous value.
                    if (headerView.getY() < getPullingThreshold() && headerView.getHeight() < getPullingThreshold()) {
                        if (getTransitionType() == TransitionType.Push) {
                            getPullableContent().setY(event.getY() - touchOffset);
                            // In Push mode the header height equals the content's drop, so the
                            // header fills the space above the content.
                            headerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (event.getY() - touchOffset)));
                        } else {
                            // The slide header trails the finger by 110 pixels: a 200 pixel pull
                            // puts its Y at 90.
                            headerView.setY(event.getY() - touchOffset - 110);
                        }
                        if (getTransitionType() == TransitionType.Push) {
                            currentHeight = headerView.getHeight();
                        } else {
                            // For the slide, the header's bottom, Y plus 50, is taken as the pull:
                            // a Y of 90 gives 140, and a sweep of 336 degrees.
                            currentHeight = headerView.getY() + 50;
                        }
                        if (currentHeight < headerheight) {
                            sweep = (360 * (currentHeight / headerheight));
                            Pulling(sweep);
                            headerView.backgroundView.invalidate();
                            headerView.backgroundView.clearAnimation();
                        } else if (currentHeight > headerheight) {
                            if (!isRefreshing) {
                                RefreshingAnimation();
                                OnRefreshingAnimation();
                            }
                        }
                        // isDragging is set only when a move step was applied. ACTION_UP runs a
                        // release animation only if it is set.
                        isDragging = true;
                    }
                } else {
                    // Also clears isDragging for any move while a top release animation is
                    // running.
                    isDragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // dragOffset repeats the currentHeight measure for each mode: header height for
                // Push, header Y plus 50 for a top slide, header Y minus 50 for a bottom slide.
                if (getPullDirection() == PullDirection.Top) {
                    if (getTransitionType() == TransitionType.Push) {
                        dragOffset = headerView.getHeight();
                    } else {
                        dragOffset = (int) (headerView.getY() + 50);
                    }
                } else {
                    if (getTransitionType() == TransitionType.Push) {
                        dragOffset = headerView.getHeight();
                    } else {
                        dragOffset = (int) (headerView.getY() - 50);
                    }
                }
                if (isDragging) {
                    // Declared final because the listeners that cancel it capture it.
                    final AnimatorSet animationSet;
                    animationSet = new AnimatorSet();

                    final ValueAnimator pullableAnim, headerHeightAnim, headerYAnim;

                    if (getPullDirection() == PullDirection.Bottom) {
                        if (getTransitionType() == TransitionType.Push) {
                            // A full bottom Push settles with the content raised by 70 units and a
                            // 70 unit header at the bottom: with DENSITY 2, content Y -140 and a
                            // 140 pixel header at getHeight() minus 140.
                            pullableAnim = ValueAnimator.ofInt((int) getPullableContent().getY(), (int) (-subViewrefreshedheight * DENSITY));
                            pullableAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    int val = (Integer) valueAnimator.getAnimatedValue();
                                    getPullableContent().setY(val);
                                }
                            });
                            headerHeightAnim = ValueAnimator.ofInt(headerView.getHeight(), (int) (refreshedheight * DENSITY));
                            headerHeightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    int val = (Integer) valueAnimator.getAnimatedValue();
                                    headerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, val));
                                }
                            });
                            headerYAnim = ValueAnimator.ofInt((int) headerView.getY(), (int) (getHeight() - refreshedheight * DENSITY));
                            headerYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    int val = (Integer) valueAnimator.getAnimatedValue();
                                    headerView.setY(val);
                                }
                            });
                            // The settle motion runs over one second, with all three animators in
                            // step.
                            animationSet.setDuration(1000);
                            animationSet.playTogether(pullableAnim, headerYAnim, headerHeightAnim);
                            animationSet.start();
                            // On end, this listener stores the settled content Y, header height
                            // and header Y for later reads.
                            animationSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    isNotAnimating = false;
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    isNotAnimating = true;
                                    subviewYpos = getPullableContent().getY();
                                    headerHeightSettled = headerView.getHeight();
                                    headerYpos = headerView.getY();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });

                            AnimatorSet set = new AnimatorSet();
                            // A pull shorter than headerheight counts as cancelled. A second set
                            // returns the content to 0, the header to the bottom edge and the
                            // height to 0; the settle set is cancelled first. When it ends it
                            // clears the sweep.
                            if (dragOffset < headerheight) {
                                animationSet.cancel();
                                ValueAnimator pullableAnim2 = ValueAnimator.ofInt((int) getPullableContent().getY(), 0),
                                        headerYAnim2 = ValueAnimator.ofInt((int) headerView.getY(), getHeight()),
                                        headerHeightAnim2 = ValueAnimator.ofInt(headerView.getHeight(), 0);
                                pullableAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                        int val = (Integer) valueAnimator.getAnimatedValue();
                                        getPullableContent().setY(val);
                                    }
                                });
                                headerYAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                        int val = (Integer) valueAnimator.getAnimatedValue();
                                        headerView.setY(val);
                                    }
                                });

                                headerHeightAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                        int val = (Integer) valueAnimator.getAnimatedValue();
                                        headerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, val));
                                    }
                                });
                                set.playTogether(pullableAnim2, headerYAnim2, headerHeightAnim2);
                                set.start();
                                set.setDuration(10000);
                                set.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        sweep = 0;
                                        animationSet.cancel();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                            } else {
                                // A full pull restarts the settle set inside an outer set, whose
                                // end listener fires Refreshed once the settle motion finishes.
                                animationSet.start();
                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.play(animationSet);
                                animatorSet.start();
                                animatorSet.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        // Refresh() later animates back from the same settled
                                        // values.
                                        Refreshed();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                            }
                        } else {
                            // A full bottom slide settles the 50 unit header with its bottom on
                            // the layout's bottom edge.
                            headerYAnim = ValueAnimator.ofInt((int) headerView.getY(), (int) (getHeight() - 50 * DENSITY));
                            headerYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    int val = (Integer) valueAnimator.getAnimatedValue();
                                    headerView.setY(val);
                                }
                            });
                            animationSet.setDuration(1000);
                            animationSet.play(headerYAnim);
                            animationSet.start();
                            animationSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Records where the slide header came to rest.
                                    slideHeaderYSettled = headerView.getY();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                            // Here a short pull has a large header Y: on a 1000 pixel layout, a
                            // header at 960 gives dragOffset 910, above 850, so it returns; a
                            // header at 900 gives 850 and settles.
                            if (dragOffset > getHeight() - headerheight) {
                                animationSet.cancel();
                                AnimatorSet set = new AnimatorSet();
                                // Returns the header to the bottom edge, out of sight below the
                                // content.
                                ValueAnimator headerYAnim2 = ValueAnimator.ofInt((int) headerView.getY(), getHeight());
                                headerYAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                        int val = (Integer) valueAnimator.getAnimatedValue();
                                        headerView.setY(val);
                                    }
                                });
                                set.play(headerYAnim2);
                                set.start();
                                set.setDuration(10000);
                                set.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        sweep = 0;
                                        animationSet.cancel();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                            } else {
                                // Same wrapping as the bottom Push case: Refreshed fires when the
                                // settle motion finishes.
                                animationSet.start();
                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.play(animationSet);
                                animatorSet.start();
                                animatorSet.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        Refreshed();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                            }
                        }
                        // Cleared so that a later release without a tracked move does not animate
                        // again.
                        isDragging = false;
                    } else if (getPullDirection() == PullDirection.Top) {
                        if (getTransitionType() == TransitionType.Push) {
                            // A full top Push settles with the content lowered by 70 units and a
                            // 70 unit header above it at Y 0.
                            pullableAnim = ValueAnimator.ofInt((int) getPullableContent().getY(), (int) (subViewrefreshedheight * DENSITY));
                            pullableAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    int val = (Integer) valueAnimator.getAnimatedValue();
                                    getPullableContent().setY(val);
                                }
                            });
                            headerHeightAnim = ValueAnimator.ofInt(headerView.getHeight(), (int) (refreshedheight * DENSITY));
                            headerHeightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    int val = (Integer) valueAnimator.getAnimatedValue();
                                    headerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, val));
                                }
                            });

                            animationSet.setDuration(1000);
                            animationSet.playTogether(pullableAnim, headerHeightAnim);
                            animationSet.start();
                            animationSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    isNotAnimating = false;
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    isNotAnimating = true;
                                    // Only the content Y and header height are recorded, because
                                    // in Push the header stays at Y 0 for a top pull.
                                    subviewYpos = getPullableContent().getY();
                                    headerHeightSettled = headerView.getHeight();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        } else {
                            // A full top slide brings the header's top to the layout's top edge,
                            // fully visible.
                            headerYAnim = ValueAnimator.ofInt((int) headerView.getY(), 0);
                            headerYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    int val = (Integer) valueAnimator.getAnimatedValue();
                                    headerView.setY(val);
                                }
                            });
                            animationSet.setDuration(1000);
                            animationSet.play(headerYAnim);
                            animationSet.start();
                            animationSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    isNotAnimating = false;
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    isNotAnimating = true;
                                    slideHeaderYSettled = headerView.getY();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        }
                        // Built before the branch: set carries the return motion and animatorSet
                        // wraps the settle motion for the Refreshed callback.
                        AnimatorSet set = new AnimatorSet();
                        AnimatorSet animatorSet = new AnimatorSet();
                        // For a top pull, dragOffset grows with the pull, so anything under
                        // headerheight returns.
                        if (dragOffset < headerheight) {
                            animationSet.cancel();
                            if (getTransitionType() == TransitionType.Push) {
                                ValueAnimator pullableAnim2 = ValueAnimator.ofInt((int) getPullableContent().getY(), 0),
                                        headerHeightAnim2 = ValueAnimator.ofInt(headerView.getHeight(), 0);
                                // One listener drives both the header height and the content Y
                                // from the same value, so the two stay equal as they fall to 0.
                                pullableAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                        int val = (Integer) valueAnimator.getAnimatedValue();
                                        headerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, val));
                                        getPullableContent().setY(val);
                                    }
                                });

                                set.playTogether(pullableAnim2, headerHeightAnim2);
                            } else {
                                // Sends the header back to its hidden spot above the top edge,
                                // where addViews first placed it.
                                ValueAnimator headerYAnim2 = ValueAnimator.ofInt((int) headerView.getY(), (int) (-50 * DENSITY));
                                headerYAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                        int val = (Integer) valueAnimator.getAnimatedValue();
                                        headerView.setY(val);
                                    }
                                });
                                set.play(headerYAnim2);
                            }
                            set.start();
                            set.setDuration(10000);
                            set.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Empties the arc once the return finishes, and stops the
                                    // settle set.
                                    sweep = 0;
                                    animationSet.cancel();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        } else {
                            // Same as the other full-pull cases: Refreshed fires when the settle
                            // motion finishes.
                            animationSet.start();
                            animatorSet.play(animationSet);
                            animatorSet.start();
                            animatorSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    Refreshed();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        }
                        isDragging = false;
                    }
                }
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Notified each time the move handler starts the spin.
     */
    RefreshingListener mRefreshingListener;

    public void setOnRefreshingListener(RefreshingListener listener) {
        this.mRefreshingListener = listener;
    }

    /**
     * Public and forwarding only; the move handler calls it right after RefreshingAnimation.
     */
    public void OnRefreshingAnimation() {
        if (mRefreshingListener != null) {
            mRefreshingListener.OnRefreshingAnimation();
        }
    }

    /**
     * Hides the header after a refresh for the current mode, clearing the sweep and stopping the
     * spin when done. The start values are the settled targets from a full pull, not the current
     * positions, so calling it in another state makes the views jump to those values first.
     */
    public void Refresh() {
        if (getPullDirection() == PullDirection.Top) {
            if (getTransitionType() == TransitionType.Push) {
                final ValueAnimator pullableAnim, headerHeightAnim;
                final AnimatorSet pushAnimationSet;
                pushAnimationSet = new AnimatorSet();
                // Moves the content from its 70 unit settled offset back to 0 while the header
                // shrinks to 0.
                pullableAnim = ValueAnimator.ofInt((int) (subViewrefreshedheight * DENSITY), 0);
                pullableAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        getPullableContent().setY(val);
                    }
                });
                headerHeightAnim = ValueAnimator.ofInt((int) (refreshedheight * DENSITY), 0);
                headerHeightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        headerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, val));
                    }
                });
                pushAnimationSet.playTogether(pullableAnim, headerHeightAnim);
                // No duration is set, so each animator runs for the framework's default length.
                pushAnimationSet.start();
                pushAnimationSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        sweep = 0;
                        // Stops the spin on the background view once the header is gone.
                        headerView.backgroundView.clearAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            } else {
                // Slides the header from its settled Y of 0 back to -50 units, above the top edge.
                ValueAnimator headerYAnim = ValueAnimator.ofInt(0, (int) (-50 * DENSITY));
                headerYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        headerView.setY(val);
                    }
                });
                headerYAnim.start();
                headerYAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                        sweep = 0;
                        headerView.backgroundView.clearAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        } else if (getPullDirection() == PullDirection.Bottom) {
            if (getTransitionType() == TransitionType.Push) {
                final ValueAnimator pullableAnim, headerHeightAnim, headerYAnim;
                final AnimatorSet pushbottomset;
                pushbottomset = new AnimatorSet();
                // Lowers the content from its raised settled Y back to 0.
                pullableAnim = ValueAnimator.ofInt((int) (-subViewrefreshedheight * DENSITY), 0);
                pullableAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        getPullableContent().setY(val);
                    }
                });
                headerHeightAnim = ValueAnimator.ofInt((int) (refreshedheight * DENSITY), 0);
                headerHeightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        headerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, val));
                    }
                });
                // Moves the header from its settled Y down to the bottom edge; this listener also
                // sets the header height to 0 on each frame.
                headerYAnim = ValueAnimator.ofInt((int) (getHeight() - refreshedheight * DENSITY), getHeight());
                headerYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        headerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
                        headerView.setY(val);
                    }
                });
                pushbottomset.playTogether(pullableAnim, headerYAnim, headerHeightAnim);
                pushbottomset.start();
                pushbottomset.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        sweep = 0;
                        headerView.backgroundView.clearAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            } else if (getTransitionType() == TransitionType.SlideonTop) {
                ValueAnimator slideBottomAnimation;
                // Slides the 50 unit header from its settled place at the bottom back to
                // getHeight(), below the edge.
                slideBottomAnimation = ValueAnimator.ofInt((int) (getHeight() - 50 * DENSITY), getHeight());
                slideBottomAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        headerView.setY(val);
                    }
                });
                slideBottomAnimation.start();
                slideBottomAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        sweep = 0;
                        headerView.backgroundView.clearAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        }
    }

    /**
     * Shows a half arc and spins the background view around its center, one turn every 500 ms,
     * until clearAnimation is called on it. This is a view animation, separate from the property
     * animators that move the views.
     */
    public void RefreshingAnimation() {
        sweep = 180;
        RotateAnimation CircleAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        CircleAnimation.setInterpolator(new LinearInterpolator());
        CircleAnimation.setRepeatCount(Animation.INFINITE);
        CircleAnimation.setDuration(500);
        CircleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // isRefreshing is set in the animation's start callback rather than here, and the
                // move handler checks it before starting another spin.
                isRefreshing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isRefreshing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        headerView.backgroundView.startAnimation(CircleAnimation);
    }

    /**
     * Notified when a full pull's settle animation ends.
     */
    RefreshedListener mRefreshedListener;

    public void setOnRefreshedListener(RefreshedListener listener) {
        this.mRefreshedListener = listener;
    }

    /**
     * Package-private; only the release animations call it.
     */
    void Refreshed() {
        if (mRefreshedListener != null) {
            mRefreshedListener.Refreshed();
        }
    }

    PullingListener mPullingListener;

    public void setOnPullingListener(PullingListener listener) {
        this.mPullingListener = listener;
    }

    /**
     * Forwards the sweep from the move handler: 360 times the pull over headerheight, computed
     * only while the pull is under headerheight.
     */
    void Pulling(float value) {
        if (mPullingListener != null) {
            mPullingListener.Pulling(value);
        }
    }


    /**
     * Fired when a full pull has settled in the refreshing position.
     */
    public interface RefreshedListener {
        void Refreshed();
    }

    /**
     * Receives the arc angle in degrees on each tracked move before the spin starts.
     */
    public interface PullingListener {
        void Pulling(float value);
    }

    /**
     * Fired when a pull passes headerheight and the spin starts.
     */
    public interface RefreshingListener {
        void OnRefreshingAnimation();
    }
}
