package com.ralsatec.global.global;

import java.util.EnumSet;

/**
 * Which init steps have completed: Start (init ran), Config (the server's login config arrived),
 * Init_Req_Succ (the init request succeeded).
 */
public class GlobalInitState {
    public enum GlobalInitStep {
        Start, Config, Init_Req_Succ
    }

    private static final EnumSet<GlobalInitStep> sDone = EnumSet.noneOf(GlobalInitStep.class);

    public static synchronized void setStep(GlobalInitStep step) {
        sDone.add(step);
    }

    public static synchronized boolean isCompleted(GlobalInitStep step) {
        return sDone.contains(step);
    }

    public static boolean isInitialized() {
        return isCompleted(GlobalInitStep.Start);
    }
}
