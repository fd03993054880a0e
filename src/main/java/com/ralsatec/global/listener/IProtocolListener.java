/*
 * Callback handing over three addresses: user agreement, privacy policy and game rules.
 */
package com.ralsatec.global.listener;

public interface IProtocolListener {
    void onProtocol(String userAgreementUrl, String privacyUrl, String gameRuleUrl);
}
