/*
 * Forwards lifecycle events to AppOpenManager, calling its onStart only on ON_START and only when
 * the event has not already been marked as invoked.
 */
package com.gartetix;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated adapter for AppOpenManager.
 */
public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
  final AppOpenManager appOpenManager;

  AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
    this.appOpenManager = appOpenManager;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean isInvoked,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (isInvoked) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // With no logger the call always proceeds; otherwise the logger must approve the onStart
      // call first.
      if (!hasLogger || logger.approveCall("onStart", 1)) {
        appOpenManager.onStart();
      }
    }
  }
}
