package com.gartetix.ui.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.gartetix.R;
import com.google.android.material.button.MaterialButton;

import app.resources.ViewIds;

import g2.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import extensions.ToolbarHelper;

import o2.AppKeys;

/**
 * Activity asking the user to update the app.
 */
public final class ForceUpdateActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Caches views by id so repeated lookups skip findViewById; only non-null results are stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private final void setupClickListeners() {
        ForceUpdateActivity activity = this;

        ((AppCompatImageView) findViewCached(ViewIds.ivBack))
                .setOnClickListener(view -> onBackClicked(activity, view));

        ((MaterialButton) findViewCached(ViewIds.btnUpdate))
                .setOnClickListener(view -> onUpdateClicked(activity, view));
    }

    /**
     * Back only closes this screen; nothing else is finished or changed.
     */
    private static final void onBackClicked(ForceUpdateActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    /**
     * Opens the store page for this app's own package name, so the update target always matches
     * the installed package.
     */
    private static final void onUpdateClicked(ForceUpdateActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        String packageName = activity.getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
        ToolbarHelper.openStorePage(activity, packageName);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before setupClickListeners, which looks up ivBack and btnUpdate
        // in it.
        setContentView(R.layout.activity_force_update);
        ToolbarHelper.setStatusBarColor(this, R.color.colorPrimaryDark);
        setupClickListeners();
    }

    /**
     * Returns null when the id is not in the current layout; a miss is not cached, so later calls
     * search again.
     */
    public View findViewCached(int viewId) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            if (view == null) {
                view = null;
            } else {
                cache.put(viewId, view);
            }
        }
        return view;
    }

    /**
     * Companion object to provide the start method for ForceUpdateActivity.
     * Provides an easy way to start the activity from another component.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Provides an Intent to start the ForceUpdateActivity
         */
        public final Intent createIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, ForceUpdateActivity.class);
            // The extra is an empty Bundle under the shared bundle key; this screen reads nothing
            // from it.
            Bundle bundle = new Bundle();
            intent.putExtra(AppKeys.INSTANCE.getBundleKey(), bundle);
            return intent;
        }
    }
}
