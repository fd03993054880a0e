package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;

/**
 * Answer of /config/getContractUrl: the pages of the user agreement, the privacy policy and the
 * sign agreement.
 */
public class ContractUrlResponse extends TimeBasicResponse {
    private Contract data;

    public Contract getData() {
        return data;
    }

    public static class Contract {
        private String userAgreementUrl;
        private String privacyPolicyUrl;
        private String signAgreementUrl;

        public String getUserAgreementUrl() {
            return userAgreementUrl;
        }

        public String getPrivacyPolicyUrl() {
            return privacyPolicyUrl;
        }

        public String getSignAgreementUrl() {
            return signAgreementUrl;
        }
    }
}
