/*
 * Keeps the latest active-view event together with a visibility flag and a timestamp. While
 * resumed, it sends a JSON form of that state to the attached web view's AFMA_updateActiveView
 * call through the executor. Events that arrive while paused still update the state, and resume
 * pushes the current state at once.
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import logging.AdLogger;

import time.Clock;

public final class ActiveViewNotifier implements ActiveViewListener {

    private final Executor executor;
    private final ActiveViewJsonFactory jsonFactory;
    private AdWebView webView;
    private final Clock clock;

    private boolean active = false;
    private boolean suppressed = false;
    private final ActiveViewState viewState = new ActiveViewState();

    public ActiveViewNotifier(Executor executor, ActiveViewJsonFactory jsonFactory, Clock clock) {
        this.executor = executor;
        this.jsonFactory = jsonFactory;
        this.clock = clock;
    }

    private final void notifyWebView() {
        try {
            JSONObject receivedPayload = this.jsonFactory.toJson(this.viewState);
            if (this.webView != null) {
                this.executor.execute(() -> this.webView.invokeJs("AFMA_updateActiveView", receivedPayload));
            }
        } catch (JSONException e) {
            // A serialization failure is logged and dropped, and no call is made.
            AdLogger.log("Failed to call video active view js", e);
        }
    }

    @Override
    public final void onActiveViewChanged(ActiveViewEvent receivedPayload) {
        // Suppression forces visible to false whatever the event says.
        boolean visible = suppressed ? false : receivedPayload.visible;
        ActiveViewState viewState = this.viewState;
        viewState.visible = visible;
        viewState.timestamp = this.clock.now();
        this.viewState.event = receivedPayload;
        if (this.active) {
            notifyWebView();
        }
    }

    /**
     * This stops pushes only; onActiveViewChanged keeps recording state while paused.
     */
    public final void pause() {
        this.active = false;
    }

    public final void resume() {
        this.active = true;
        notifyWebView();
    }

    public final void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public final void setWebView(AdWebView webView) {
        this.webView = webView;
    }
}
