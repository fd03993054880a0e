/*
 * Keys for FlowStateManager's set of one-time login steps.
 */
package com.ralsatec.global.flow;

public enum FlowState {
    START_LOGIN, SHOW_LOGIN_TIP
}
