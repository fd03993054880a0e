package com.ralsatec.global.flow;

import java.util.EnumSet;

/**
 * Which one-time steps of the login flow have happened in this run.
 */
public class FlowStateManager {
    private static final FlowStateManager sInstance = new FlowStateManager();
    private final EnumSet<FlowState> shown = EnumSet.noneOf(FlowState.class);

    public static FlowStateManager getInstance() {
        return sInstance;
    }

    public synchronized void markShown(FlowState state) {
        shown.add(state);
    }

    public synchronized boolean isShown(FlowState state) {
        return shown.contains(state);
    }
}
