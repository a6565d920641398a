package com.gartetix.ui.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.gartetix.R;
import com.gartetix.customview.dotindicator.WormDotsIndicator;
import com.gartetix.ui.home.HomeActivity;

import app.resources.ViewIds;

import g2.BaseActivity;

import i3.DeviceUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import o2.AdPreferences;
import o2.AppKeys;

import p3.IntroSliderAdapter;

/**
 * Onboarding pager; finishing it starts a chain of permission requests, and only the last one
 * leads to goToHome.
 */
public final class IntroActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    private AdPreferences onboardingHelper;
    private int[] layouts;
    private IntroSliderAdapter sliderAdapter;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * On the last page the skip label is shown and next reads "got it"; every other page hides
     * skip. With four layouts, position 3 is the last.
     */
    private ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            if (position == layouts.length - 1) {
                ((AppCompatTextView) findViewCached(ViewIds.tvSkip)).setVisibility(View.VISIBLE);
                ((AppCompatTextView) findViewCached(ViewIds.tvNext))
                        .setText(getString(R.string.str_got_it));
            } else {
                ((AppCompatTextView) findViewCached(ViewIds.tvSkip)).setVisibility(View.GONE);
                ((AppCompatTextView) findViewCached(ViewIds.tvNext))
                        .setText(getString(R.string.str_next));
            }
        }
    };

    private final void setupViewPager() {
        // layouts of all welcome sliders
        layouts = new int[]{
                R.layout.view_slider_three,
                R.layout.view_slider_one,
                R.layout.view_slider_two,
                R.layout.view_slider_four
        };

        // Created before any click listener can run; goToHome still checks it for null.
        onboardingHelper = new AdPreferences(this);

        sliderAdapter = new IntroSliderAdapter(layouts);
        ((ViewPager2) findViewCached(ViewIds.viewPagerActIntro)).setAdapter(sliderAdapter);
        ((ViewPager2) findViewCached(ViewIds.viewPagerActIntro)).registerOnPageChangeCallback(pageChangeListener);
        ((WormDotsIndicator) findViewCached(ViewIds.wormDotsIndicator))
                .setViewPager2((ViewPager2) findViewCached(ViewIds.viewPagerActIntro));
    }

    private static final void onSkipClicked(IntroActivity introActivity, View view) {
        Intrinsics.checkNotNullParameter(introActivity, "this$0");
        introActivity.goToHome();
    }

    /**
     * Next moves one page on; past the last page it starts the permissions. With four pages,
     * clicking next on position 3 gives 4, which is not below 4.
     */
    private static final void onNextClicked(IntroActivity introActivity, View view) {
        Intrinsics.checkNotNullParameter(introActivity, "this$0");
        int nextPage = introActivity.nextPageIndex(1);
        if (nextPage < introActivity.layouts.length) {
            ((ViewPager2) introActivity.findViewCached(ViewIds.viewPagerActIntro))
                    .setCurrentItem(nextPage);
        } else {
            introActivity.requestPermissions();
        }
    }

    // Lets the permission callbacks leave the intro.
    public static final void skipToHome(IntroActivity introActivity) {
        introActivity.goToHome();
    }

    /**
     * The intro is recorded as done before choosing a destination, so the MIUI branch also counts
     * as done.
     */
    private final void goToHome() {
        AdPreferences adPreferences = this.onboardingHelper;
        if (adPreferences != null) {
            adPreferences.setIntroDone(true);
        }

        // On MIUI the info screen replaces home until isMiuiInfoShown reports true.
        if (DeviceUtils.isMiui()) {
            AdPreferences adPreferences2 = this.onboardingHelper;
            if (adPreferences2 != null) {
                Intrinsics.checkNotNull(adPreferences2);
                if (!adPreferences2.isMiuiInfoShown()) {
                    openActivity(MiuiActivity.Companion.createIntent(this));
                    return;
                }
            }
        }

        openActivity(HomeActivity.Companion.newIntent(this,
                false));
    }

    /**
     * Current page plus offset, not clamped; callers compare the result against layouts.length.
     */
    private final int nextPageIndex(int offset) {
        return ((ViewPager2) findViewCached(ViewIds.viewPagerActIntro)).getCurrentItem() + offset;
    }

    private final void requestPermissions() {
        askInitialPermission(new PermissionStartCallback(this));
    }

    private final void setupButtons() {
        IntroActivity introActivity = this;

        ((AppCompatTextView) findViewCached(ViewIds.tvSkip))
                .setOnClickListener(v -> onSkipClicked(introActivity, v));

        ((AppCompatTextView) findViewCached(ViewIds.tvNext))
                .setOnClickListener(v -> onNextClicked(introActivity, v));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before setupViewPager and setupButtons, which find their views
        // in this layout.
        setContentView(R.layout.activity_intro);
        setupViewPager();
        setupButtons();
    }

    public View findViewCached(int viewId) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            if (view != null) {
                cache.put(viewId, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, IntroActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtra(AppKeys.INSTANCE.getBundleKey(), bundle);
            return intent;
        }
    }
}
