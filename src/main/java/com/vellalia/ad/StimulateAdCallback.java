package com.vellalia.ad;

/**
 * A stimulate (reward) ad finishes when it is closed and fails on an error, as a mixed ad does.
 */
public interface StimulateAdCallback extends MixedAdCallback {
}
