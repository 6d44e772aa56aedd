package com.bellano.medaallergy;

/**
 * The screen the inactivity check in onResume opens when a logged-in user was away longer than
 * the set inactivity time: the Login screen, so that the user logs in again.
 */
public class BaseActivity extends Login {
}
