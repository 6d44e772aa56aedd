/*
 * Lifecycle phases BaseActivity records; UNINITIALIZED also follows onDestroy.
 */
package com.bellano.ui;

public enum ActivityState {
  UNINITIALIZED, CREATED, RESTARTED, STARTED, RUNNING, PAUSED, STOPPED,
}
