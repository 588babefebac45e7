/*
 * Runs a step-by-step guided tour over views of the host activity, one step per target view. Each
 * step adds a full-screen TutorialHighlight to the content view. That view dims everything except
 * a rounded hole around the target, pulses a ring around it and holds a TutorialBubble with a
 * counter, progress dots, a title, body text and buttons. Next calls advanceStep, which shows the
 * following step and passes over targets that are missing or not VISIBLE. Running past the last
 * step, or pressing Skip, ends in endTutorial, which fades out and stores a flag so startIfNeeded
 * will not start the tour again. The outer fields currentStep and steps are shared with the inner
 * views, which read them when each step's highlight is built.
 */
package com.drarenor.traveller.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tutorial overlay with hollow highlight and smooth animations
 */
public class TutorialOverlay {
    
    /**
     * One tour stop: the id of the view to highlight, the bubble text and a Position that picks
     * both where the bubble sits and which edge its arrow is drawn on.
     */
    public static class TutorialStep {
        int targetId;
        String title;
        String body;
        Position position;
        
        public TutorialStep(int targetId, String title, String body, Position position) {
            this.targetId = targetId;
            this.title = title;
            this.body = body;
            this.position = position;
        }
        
        /**
         * Every value is handled both in createLayoutParams and in buildArrow; the TOP and BOTTOM
         * families put the arrow on the bubble's lower or upper edge, and LEFT and RIGHT put it on
         * the right or left edge.
         */
        public enum Position {
            TOP, BOTTOM, LEFT, RIGHT, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
        }
    }
    
    private Activity activity;
    /**
     * Parent of the highlight view; it is also the coordinate origin used when the target's
     * rectangle is computed.
     */
    private ViewGroup contentView;
    /**
     * At most one highlight is attached at a time, because showStep removes the previous one
     * before adding the next.
     */
    private TutorialHighlight highlightView;
    /**
     * Index into steps for the step on screen; each new bubble reads it to fill the counter,
     * colour the dots and choose between Next and Done.
     */
    private int currentStep = 0;
    /**
     * Set by start and cleared only once the tour has finished ending, so a second start call in
     * between does nothing.
     */
    private boolean running = false;
    
    private List<TutorialStep> steps;
    
    public TutorialOverlay(Activity activity) {
        this.activity = activity;
        this.contentView = activity.findViewById(android.R.id.content);
        // Step texts are resolved from resources here, once, so they reflect the resources in
        // effect when the overlay was constructed.
        buildSteps();
    }
    
    /**
     * The order of the adds is the order of the tour, and because the counter and dots use
     * steps.size(), all eight steps are counted even when some of them are skipped on screen.
     */
    private void buildSteps() {
        steps = new ArrayList<>();
        
        steps.add(new TutorialStep(
            ViewIds.searchBar,
            activity.getString(StringIds.tutorialSearchTitle),
            activity.getString(StringIds.tutorialSearchBody),
            TutorialStep.Position.LEFT
        ));
        
        steps.add(new TutorialStep(
            ViewIds.favoritesBar,
            activity.getString(StringIds.tutorialFavoritesTitle),
            activity.getString(StringIds.tutorialFavoritesBody),
            TutorialStep.Position.LEFT
        ));
        
        steps.add(new TutorialStep(
            ViewIds.destinationButton,
            activity.getString(StringIds.tutorialDestinationTitle),
            activity.getString(StringIds.tutorialDestinationBody),
            TutorialStep.Position.LEFT
        ));
        
        steps.add(new TutorialStep(
            ViewIds.currentLocationButton,
            activity.getString(StringIds.tutorialCurrentLocationTitle),
            activity.getString(StringIds.tutorialCurrentLocationBody),
            TutorialStep.Position.LEFT
        ));
        
        steps.add(new TutorialStep(
            ViewIds.discoverNearbyButton,
            activity.getString(StringIds.tutorialDiscoverNearbyTitle),
            activity.getString(StringIds.tutorialDiscoverNearbyBody),
            TutorialStep.Position.BOTTOM
        ));
        
        steps.add(new TutorialStep(
            ViewIds.serviceInfo,
            activity.getString(StringIds.tutorialServiceInfoTitle),
            activity.getString(StringIds.tutorialServiceInfoBody),
            TutorialStep.Position.TOP
        ));
        
        steps.add(new TutorialStep(
            ViewIds.transitMapButton,
            activity.getString(StringIds.tutorialTransitMapTitle),
            activity.getString(StringIds.tutorialTransitMapBody),
            TutorialStep.Position.BOTTOM_RIGHT
        ));
        
        steps.add(new TutorialStep(
            ViewIds.settingsButton,
            activity.getString(StringIds.tutorialSettingsTitle),
            activity.getString(StringIds.tutorialSettingsBody),
            TutorialStep.Position.BOTTOM_LEFT
        ));
    }
    
    /**
     * True until markTutorialShown has written the flag; with no stored value the default false
     * makes this true, so a fresh install shows the tour.
     */
    public boolean shouldShowTutorial() {
        SharedPreferences prefs = activity.getSharedPreferences("tutorial_prefs", Activity.MODE_PRIVATE);
        return !prefs.getBoolean("tutorial_shown", false);
    }
    
    /**
     * Does not read the stored flag, so calling start directly replays the tour from the first
     * step even after it was marked shown.
     */
    public void start() {
        if (running) return;
        currentStep = 0;
        running = true;
        showStep();
    }
    
    public void startIfNeeded() {
        if (shouldShowTutorial()) {
            // Runs start 500 ms later on the calling thread's looper; the targets' on-screen
            // positions are read when the step is built, so they need to be laid out by then.
            new Handler().postDelayed(() -> start(), 500);
        }
    }
    
    /**
     * Shows the step at currentStep, or ends the tour once the index has run past the last step.
     */
    private void showStep() {
        if (currentStep >= steps.size()) {
            endTutorial();
            return;
        }
        
        TutorialStep step = steps.get(currentStep);
        View targetView = activity.findViewById(step.targetId);
        
        // A target that is missing or not VISIBLE is passed over by advancing again, which
        // recurses back here; for example, if steps 5 and 6 are hidden, Next on step 4 lands on
        // step 7, and if every remaining step is hidden the tour ends.
        if (targetView == null || targetView.getVisibility() != View.VISIBLE) {
            advanceStep();
            return;
        }
        
        // Remove previous highlight
        if (highlightView != null) {
            // Removing the old highlight detaches it, which cancels its pulse animator in
            // onDetachedFromWindow.
            contentView.removeView(highlightView);
        }
        
        // Create highlight view
        highlightView = new TutorialHighlight(activity, targetView, step);
        contentView.addView(highlightView);
        
        // Animate in with smooth fade
        highlightView.setAlpha(0f);
        // Fades the new highlight from 0 to full opacity over 300 ms.
        highlightView.animate()
            .alpha(1f)
            .setDuration(300)
            .setInterpolator(new AccelerateDecelerateInterpolator())
            .start();
    }
    
    /**
     * Used by the Next and Done buttons and by showStep's skipping; the bound check lives in
     * showStep, so stepping past the end is what ends the tour.
     */
    private void advanceStep() {
        currentStep++;
        showStep();
    }
    
    /**
     * running stays true until the fade-out ends, so a start call during the fade is ignored.
     */
    private void endTutorial() {
        if (highlightView != null) {
            highlightView.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Cleanup and the stored flag wait for the fade-out to finish, so the
                        // dimmed layer stays visible until it has faded.
                        contentView.removeView(highlightView);
                        highlightView = null;
                        running = false;
                        markTutorialShown();
                    }
                })
                .start();
        } else {
            // Reached when no highlight was ever shown, for example when no target was visible, so
            // there is nothing to fade and the tour still counts as shown.
            running = false;
            markTutorialShown();
        }
    }
    
    private void markTutorialShown() {
        SharedPreferences prefs = activity.getSharedPreferences("tutorial_prefs", Activity.MODE_PRIVATE);
        // apply writes the flag in the background; shouldShowTutorial sees the new value right
        // away through the same preferences.
        prefs.edit().putBoolean("tutorial_shown", true).apply();
    }
    
    /**
     * Highlight view with hollow center and pulse animation
     */
    private class TutorialHighlight extends FrameLayout {
        private View target;
        private TutorialStep step;
        private Paint dimPaint;
        private Paint clearPaint;
        private Paint highlightPaint;
        /**
         * Target bounds in the content view's coordinates grown by 20 px on each side; both the
         * hole in onDraw and the bubble placement use it.
         */
        private Rect targetRect;
        private TutorialBubble bubble;
        private ValueAnimator pulseAnimator;
        /**
         * Current ring scale, moved between 1 and 1.15 by the pulse animator and read on every
         * draw.
         */
        private float pulseScale = 1f;
        
        /**
         * The order of calls matters: computeTargetRect must run before addBubble, because the
         * bubble and its layout params read targetRect.
         */
        public TutorialHighlight(Context context, View target, TutorialStep step) {
            super(context);
            this.target = target;
            this.step = step;
            
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            );
            setLayoutParams(layoutParams);
            
            // A FrameLayout skips onDraw by default; this turns drawing on so the dim layer and
            // hole appear.
            setWillNotDraw(false);
            // Together with onTouchEvent returning true, this makes the overlay take every touch
            // that its children do not handle, so the screen underneath cannot be tapped during
            // the tour.
            setClickable(true);
            // The bubble's arrow lies outside the bubble's bounds, so children are not clipped.
            setClipChildren(false);
            
            initPaints();
            computeTargetRect();
            addBubble();
            startPulseAnimation();
        }
        
        private void initPaints() {
            // Semi-transparent dark overlay
            dimPaint = new Paint();
            dimPaint.setColor(Color.parseColor("#B3000000")); // 70% black
            dimPaint.setAntiAlias(true);
            
            // Clear paint for hole
            clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            clearPaint.setAntiAlias(true);
            
            // Highlight border paint
            highlightPaint = new Paint();
            highlightPaint.setColor(Color.parseColor("#FF2196F3"));
            highlightPaint.setAntiAlias(true);
        }
        
        private void computeTargetRect() {
            // Get target position in screen coordinates
            int[] targetLocation = new int[2];
            target.getLocationOnScreen(targetLocation);
            
            // Get our view position
            int[] ourLocation = new int[2];
            // Positions are measured from the screen origin of the content view, which this view
            // fills once attached. The padding of 20 is in pixels, not dp. Example: a 50x40
            // target at (100,200) gives the rect (80,180,170,260).
            contentView.getLocationOnScreen(ourLocation);
            
            // Calculate target rect in our coordinate space
            int left = targetLocation[0] - ourLocation[0];
            int top = targetLocation[1] - ourLocation[1];
            
            targetRect = new Rect(
                left - 20,
                top - 20,
                left + target.getWidth() + 20,
                top + target.getHeight() + 20
            );
        }
        
        private void startPulseAnimation() {
            // One cycle goes from 1 to 1.15 and back over 2000 ms and repeats without end; each
            // frame stores the value and invalidates, which reruns onDraw.
            pulseAnimator = ValueAnimator.ofFloat(1f, 1.15f, 1f);
            pulseAnimator.setDuration(2000);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            pulseAnimator.addUpdateListener(animation -> {
                pulseScale = (float) animation.getAnimatedValue();
                invalidate();
            });
            pulseAnimator.start();
        }
        
        private void addBubble() {
            // Only the bubble's layout params depend on the target's position; the bubble itself
            // is always a child of this full-screen view.
            bubble = new TutorialBubble(getContext(), step, targetRect);
            FrameLayout.LayoutParams params = createLayoutParams();
            bubble.setLayoutParams(params);
            addView(bubble);
        }
        
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Stops the endless animator once the view leaves the window, so it stops invalidating
            // a removed view.
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
            }
        }
        
        /**
         * Places the bubble with gravity and margins. With density 2 and a 1080 px wide screen:
         * padding is 40, spacing is 120 and the width is min(1000, 640) = 640. For LEFT, a target
         * whose padded rect starts at x 900 gives a left margin of 900 - 120 - 640 = 140, so the
         * bubble sits beside the target and is centred vertically. A target starting at x 500
         * gives -260, which is below 40, so the bubble moves below the target instead.
         */
        private FrameLayout.LayoutParams createLayoutParams() {
            float density = getResources().getDisplayMetrics().density;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            );
            
            // Each size here is given in dp and turned into pixels with the density, unlike the 20
            // px added around the target, which is not scaled.
            int padding = (int)(20 * density);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            int spacing = (int)(60 * density);
            
            // Bubble width: screen width minus padding, at most 320dp
            int maxWidth = screenWidth - (padding * 2);
            int optimalWidth = (int)(320 * density);
            int bubbleWidth = Math.min(maxWidth, optimalWidth);
            params.width = bubbleWidth;
            
            switch (step.position) {
                case TOP:
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    // Sets the bubble's top edge spacing plus 140dp above the padded target, never
                    // closer than padding to the top; for example, top 800 at density 2 gives
                    // max(40, 800 - 120 - 280) = 400.
                    params.topMargin = Math.max(padding, targetRect.top - spacing - (int)(140 * density));
                    break;
                case BOTTOM:
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    // Mirrors the TOP rule from the bottom edge: the margin is the distance from
                    // the padded target's bottom to the screen bottom, less spacing and 140dp, and
                    // at least padding.
                    params.bottomMargin = Math.max(padding, screenHeight - targetRect.bottom - spacing - (int)(140 * density));
                    break;
                case LEFT:
                    params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                    // Puts the bubble's right edge spacing pixels left of the target. Where that
                    // comes closer than padding to the screen edge, the bubble goes below it.
                    params.leftMargin = targetRect.left - spacing - bubbleWidth;
                    if (params.leftMargin < padding) {
                        params.gravity = Gravity.START | Gravity.TOP;
                        params.topMargin = targetRect.bottom + spacing;
                        params.leftMargin = padding;
                    }
                    break;
                case RIGHT:
                    params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                    // Puts the bubble's left edge spacing pixels right of the target; if that
                    // leaves less than padding on the right, the bubble moves below the target and
                    // is kept padding away from the right edge.
                    params.rightMargin = screenWidth - targetRect.right - spacing - bubbleWidth;
                    if (params.rightMargin < padding) {
                        params.gravity = Gravity.END | Gravity.TOP;
                        params.topMargin = targetRect.bottom + spacing;
                        params.rightMargin = padding;
                    }
                    break;
                case TOP_LEFT:
                    params.gravity = Gravity.START | Gravity.TOP;
                    // The corner positions pin the bubble padding away from one side edge and
                    // compute only the vertical margin from the target, using the same formula as
                    // TOP or BOTTOM.
                    params.leftMargin = padding;
                    params.topMargin = Math.max(padding, targetRect.top - spacing - (int)(140 * density));
                    break;
                case TOP_RIGHT:
                    params.gravity = Gravity.END | Gravity.TOP;
                    params.rightMargin = padding;
                    params.topMargin = Math.max(padding, targetRect.top - spacing - (int)(140 * density));
                    break;
                case BOTTOM_LEFT:
                    params.gravity = Gravity.START | Gravity.BOTTOM;
                    params.leftMargin = padding;
                    params.bottomMargin = Math.max(padding, screenHeight - targetRect.bottom - spacing - (int)(140 * density));
                    break;
                case BOTTOM_RIGHT:
                    params.gravity = Gravity.END | Gravity.BOTTOM;
                    params.rightMargin = padding;
                    params.bottomMargin = Math.max(padding, screenHeight - targetRect.bottom - spacing - (int)(140 * density));
                    break;
            }
            
            return params;
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            
            int width = getWidth();
            int height = getHeight();
            
            // Bitmap.createBitmap throws for a zero width or height, which this view has before
            // its first layout.
            if (width <= 0 || height <= 0) return;
            
            // Create off-screen bitmap
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas offCanvas = new Canvas(bitmap);
            
            // Draw dim overlay
            offCanvas.drawRect(0, 0, width, height, dimPaint);
            
            // Draw pulse ring around target
            offCanvas.save();
            offCanvas.scale(pulseScale, pulseScale, targetRect.centerX(), targetRect.centerY());
            RectF pulseRect = new RectF(targetRect);
            // Grows the ring 8 px beyond the padded target before scaling; a 90x80 padded rect
            // becomes 106x96, and reaches about 122x110 at the 1.15 peak, scaled about the
            // target's centre.
            pulseRect.inset(-8, -8);
            Paint pulsePaint = new Paint();
            pulsePaint.setColor(Color.parseColor("#4D2196F3"));
            pulsePaint.setStyle(Paint.Style.STROKE);
            pulsePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 3f);
            pulsePaint.setAntiAlias(true);
            offCanvas.drawRoundRect(pulseRect, 16f, 16f, pulsePaint);
            offCanvas.restore();
            
            // Clear the target area (hollow it out)
            Paint clearPaintLocal = new Paint();
            clearPaintLocal.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            clearPaintLocal.setAntiAlias(true);
            RectF clearRect = new RectF(targetRect);
            // The hole uses the unscaled padded rect with a 12 px corner radius, so the target and
            // its 20 px margin stay fully clear while the ring pulses outside it.
            offCanvas.drawRoundRect(clearRect, 12f, 12f, clearPaintLocal);
            
            // Draw bitmap to screen
            canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap.recycle();
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Child views such as the bubble's buttons receive their touches first; any touch that
            // reaches this view is consumed here.
            return true;
        }
    }
    
    /**
     * Bubble with round edges, shadow, and arrow
     */
    private class TutorialBubble extends LinearLayout {
        private TutorialStep step;
        private Rect targetRect;
        private Paint fillPaint;
        private Paint shadowPaint;
        /**
         * Outline of the bubble body plus its arrow; it is null until the first size change, and
         * until then onDraw draws no background.
         */
        private Path arrowPath;
        
        public TutorialBubble(Context context, TutorialStep step, Rect targetRect) {
            super(context);
            this.step = step;
            this.targetRect = targetRect;
            
            setOrientation(VERTICAL);
            // LinearLayout also skips onDraw by default; it is turned on so the bubble's shape is
            // painted behind its children.
            setWillNotDraw(false);
            
            initPaints();
            buildContent();
        }
        
        private void initPaints() {
            // Fill paint
            fillPaint = new Paint();
            fillPaint.setColor(Color.WHITE);
            fillPaint.setAntiAlias(true);
            
            // Apply elevation for Material Design shadow
            setElevation(8 * getResources().getDisplayMetrics().density);
            
            // Subtle shadow paint
            shadowPaint = new Paint();
            shadowPaint.setColor(Color.parseColor("#15000000"));
            shadowPaint.setAntiAlias(true);
        }
        
        /**
         * Stacks the progress row, title, body and buttons vertically inside 20dp of padding on
         * every side.
         */
        private void buildContent() {
            float density = getResources().getDisplayMetrics().density;
            int padding = (int)(20 * density);
            setPadding(padding, padding, padding, padding);
            
            // Progress indicator with step number
            addProgressIndicator();
            
            // Title
            TextView titleText = new TextView(getContext());
            titleText.setText(step.title);
            titleText.setTextColor(Color.parseColor("#212121"));
            titleText.setTextSize(20);
            titleText.setTypeface(null, Typeface.BOLD);
            titleText.setLetterSpacing(0.01f);
            
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            );
            titleParams.topMargin = (int)(12 * density);
            titleText.setLayoutParams(titleParams);
            
            addView(titleText);
            
            // Body
            TextView bodyText = new TextView(getContext());
            bodyText.setText(step.body);
            bodyText.setTextColor(Color.parseColor("#616161"));
            bodyText.setTextSize(16);
            // Adds 8 px to each line and scales the line height by 1.3.
            bodyText.setLineSpacing(8f, 1.3f);
            bodyText.setLetterSpacing(0.005f);
            // Matches the inner width of a full 320dp bubble: 320 minus 20dp of padding on each
            // side leaves 280dp.
            bodyText.setMaxWidth((int)(280 * density));
            
            LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            );
            bodyParams.topMargin = (int)(16 * density);
            bodyText.setLayoutParams(bodyParams);
            
            addView(bodyText);
            
            // Buttons
            addButtons();
        }
        
        private void addProgressIndicator() {
            LinearLayout progressLayout = new LinearLayout(getContext());
            progressLayout.setOrientation(HORIZONTAL);
            progressLayout.setGravity(Gravity.CENTER_VERTICAL);
            
            // Step counter
            TextView stepCounter = new TextView(getContext());
            // Shows the one-based step number against the total; at index 2 with eight steps it
            // reads 3/8.
            stepCounter.setText(String.format("%d/%d", currentStep + 1, steps.size()));
            stepCounter.setTextColor(Color.WHITE);
            stepCounter.setTextSize(12f);
            stepCounter.setTypeface(null, Typeface.BOLD);
            stepCounter.setPadding((int)(8 * getResources().getDisplayMetrics().density), 
                                  (int)(4 * getResources().getDisplayMetrics().density),
                                  (int)(8 * getResources().getDisplayMetrics().density),
                                  (int)(4 * getResources().getDisplayMetrics().density));
            
            GradientDrawable counterBg = new GradientDrawable();
            counterBg.setCornerRadius(12 * getResources().getDisplayMetrics().density);
            counterBg.setColor(Color.parseColor("#2196F3"));
            stepCounter.setBackground(counterBg);
            
            progressLayout.addView(stepCounter);
            
            // Progress dots
            LinearLayout dotsLayout = new LinearLayout(getContext());
            dotsLayout.setOrientation(HORIZONTAL);
            dotsLayout.setGravity(Gravity.CENTER);
            
            LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            );
            dotsParams.leftMargin = (int)(12 * getResources().getDisplayMetrics().density);
            dotsLayout.setLayoutParams(dotsParams);
            
            // Draws one dot per step, with the dot at currentStep in blue, so a skipped step still
            // has its own dot.
            for (int i = 0; i < steps.size(); i++) {
                View dot = new View(getContext());
                int size = (int)(6 * getResources().getDisplayMetrics().density);
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(size, size);
                if (i > 0) {
                    dotParams.leftMargin = (int)(4 * getResources().getDisplayMetrics().density);
                }
                dot.setLayoutParams(dotParams);
                
                GradientDrawable dotDrawable = new GradientDrawable();
                dotDrawable.setShape(GradientDrawable.OVAL);
                dotDrawable.setColor(i == currentStep ? 
                    Color.parseColor("#2196F3") : 
                    Color.parseColor("#E0E0E0"));
                dot.setBackground(dotDrawable);
                
                dotsLayout.addView(dot);
            }
            
            progressLayout.addView(dotsLayout);
            
            addView(progressLayout);
        }
        
        private void addButtons() {
            LinearLayout buttonLayout = new LinearLayout(getContext());
            buttonLayout.setOrientation(HORIZONTAL);
            buttonLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.topMargin = (int)(24 * getResources().getDisplayMetrics().density);
            buttonLayout.setLayoutParams(layoutParams);
            
            // Skip button
            if (currentStep < steps.size() - 1) {
                TextView skipBtn = createButton(getContext().getString(StringIds.tutorialSkip), false);
                skipBtn.setOnClickListener(v -> endTutorial());
                
                LinearLayout.LayoutParams skipParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                );
                skipParams.rightMargin = (int)(12 * getResources().getDisplayMetrics().density);
                skipBtn.setLayoutParams(skipParams);
                
                buttonLayout.addView(skipBtn);
            }
            
            // Next or finish button
            String btnText = currentStep == steps.size() - 1 ? 
                getContext().getString(StringIds.tutorialDone) : 
                getContext().getString(StringIds.tutorialNext);
                
            TextView nextBtn = createButton(btnText, true);
            nextBtn.setOnClickListener(v -> advanceStep());
            
            buttonLayout.addView(nextBtn);
            
            addView(buttonLayout);
        }
        
        /**
         * Both button styles share padding and 48x64dp minimum sizes and differ only in colours
         * and elevation.
         */
        private TextView createButton(String text, boolean isPrimary) {
            TextView button = new TextView(getContext());
            button.setText(text);
            button.setTextSize(14);
            button.setTypeface(null, Typeface.BOLD);
            button.setLetterSpacing(0.08f);
            button.setAllCaps(true);
            button.setGravity(Gravity.CENTER);
            button.setClickable(true);
            button.setFocusable(true);
            
            float density = getResources().getDisplayMetrics().density;
            int hPadding = (int)(24 * density);
            int vPadding = (int)(12 * density);
            button.setPadding(hPadding, vPadding, hPadding, vPadding);
            
            // Minimum touch target size
            button.setMinHeight((int)(48 * density));
            button.setMinWidth((int)(64 * density));
            
            if (isPrimary) {
                button.setTextColor(Color.WHITE);
                
                GradientDrawable bg = new GradientDrawable();
                bg.setCornerRadius(8 * density);
                bg.setColor(Color.parseColor("#2196F3"));
                
                // Add elevation for depth
                button.setElevation(2 * density);
                // Clearing the state list animator drops the default pressed-state animation, so
                // only the fixed 2dp elevation and the colour swap show.
                button.setStateListAnimator(null);
                button.setBackground(bg);
                
                // Pressed color on touch
                button.setOnTouchListener((v, event) -> {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            bg.setColor(Color.parseColor("#1976D2"));
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            bg.setColor(Color.parseColor("#2196F3"));
                            break;
                    }
                    return false;
                });
            } else {
                button.setTextColor(Color.parseColor("#2196F3"));
                
                GradientDrawable bg = new GradientDrawable();
                bg.setCornerRadius(8 * density);
                bg.setColor(Color.parseColor("#F5F5F5"));
                
                button.setBackground(bg);
                
                // Pressed color on touch
                button.setOnTouchListener((v, event) -> {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            bg.setColor(Color.parseColor("#EEEEEE"));
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            bg.setColor(Color.parseColor("#F5F5F5"));
                            break;
                    }
                    return false;
                });
            }
            
            return button;
        }
        
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            updateOutline(w, h);
        }
        
        private void updateOutline(int width, int height) {
            arrowPath = new Path();
            float radius = 12 * getResources().getDisplayMetrics().density;
            RectF rect = new RectF(0, 0, width, height);
            // Corner radius 12dp; the rounded body covers the view's whole bounds.
            arrowPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            
            // Add arrow
            buildArrow(width, height, radius);
        }
        
        /**
         * The arrow is centred on one edge of the bubble, not aligned with the target. Its base is
         * 1.2 times 12dp wide and its curve's control point lies 0.8 times 12dp beyond the edge,
         * so the tip reaches half of that. At density 2 this gives a 28.8 px base and a tip 9.6 px
         * outside the bounds.
         */
        private void buildArrow(int width, int height, float radius) {
            // Create arrow path that points to target
            Path arrow = new Path();
            float arrowSize = 12 * getResources().getDisplayMetrics().density;
            float arrowWidth = arrowSize * 1.2f;
            float curveSize = arrowSize * 0.8f;
            
            switch (step.position) {
                case TOP:
                case TOP_LEFT:
                case TOP_RIGHT:
                    // Arrow pointing down to target
                    float arrowCenterX = width / 2f;
                    arrow.moveTo(arrowCenterX - arrowWidth/2, height);
                    arrow.quadTo(arrowCenterX, height + curveSize, 
                               arrowCenterX + arrowWidth/2, height);
                    arrow.close();
                    break;
                case BOTTOM:
                case BOTTOM_LEFT:
                case BOTTOM_RIGHT:
                    // Arrow pointing up to target
                    arrowCenterX = width / 2f;
                    arrow.moveTo(arrowCenterX - arrowWidth/2, 0);
                    arrow.quadTo(arrowCenterX, -curveSize, 
                               arrowCenterX + arrowWidth/2, 0);
                    arrow.close();
                    break;
                case LEFT:
                    // Arrow pointing right to target
                    float arrowCenterY = height / 2f;
                    arrow.moveTo(width, arrowCenterY - arrowWidth/2);
                    arrow.quadTo(width + curveSize, arrowCenterY, 
                               width, arrowCenterY + arrowWidth/2);
                    arrow.close();
                    break;
                case RIGHT:
                    // Arrow pointing left to target
                    arrowCenterY = height / 2f;
                    arrow.moveTo(0, arrowCenterY - arrowWidth/2);
                    arrow.quadTo(-curveSize, arrowCenterY, 
                               0, arrowCenterY + arrowWidth/2);
                    arrow.close();
                    break;
            }
            
            // Appends the arrow to the body so that one drawPath call fills both shapes.
            arrowPath.addPath(arrow);
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            // Draw shadow first
            if (arrowPath != null) {
                canvas.save();
                // Draws the faint shadow copy 2 px lower first, so the white fill covers all of it
                // except a thin band along the bottom.
                canvas.translate(0, 2);
                canvas.drawPath(arrowPath, shadowPaint);
                canvas.restore();
                
                // Draw bubble
                canvas.drawPath(arrowPath, fillPaint);
            }
            
            // Called last so the background is already painted when the children are drawn over
            // it.
            super.onDraw(canvas);
        }
    }
}
