package com.ralsatec.global;

/**
 * Result of a Facebook share: state 0 shared, otherwise msg says why not.
 */
public interface FBShareListener {
    void onResult(int state, String msg);
}
