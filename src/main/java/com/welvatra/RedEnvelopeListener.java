/*
 * Callback contract between RedEnvelopeHelper and the game layer: each method receives one JSON
 * string, either a result object or an {"error": ...} object. Default is a stateless no-op that
 * the helper uses until a real listener is supplied.
 */
package com.welvatra;

public interface RedEnvelopeListener {
    void redEnvelopeTools_onLogin(String result);

    void initializeListener_onFinished(String result);

    void claimRedEnvelope(String result);

    void claimMultipleRedEnvelope(String result);

    void openRedEnvelope(String result);

    void doubleRedEnvelope(String result);

    void applyForWithdrawal(String result);

    void getAllWithdrawalRecords(String result);

    /**
     * Interface fields are implicitly public static final, so Default is one shared instance, and
     * every one of its methods ignores its argument.
     */
    static RedEnvelopeListener Default = new RedEnvelopeListener() {
        @Override
        public void redEnvelopeTools_onLogin(String result) {

        }

        @Override
        public void initializeListener_onFinished(String result) {

        }

        @Override
        public void claimRedEnvelope(String result) {

        }

        @Override
        public void claimMultipleRedEnvelope(String result) {

        }

        @Override
        public void openRedEnvelope(String result) {

        }

        @Override
        public void doubleRedEnvelope(String result) {

        }

        @Override
        public void applyForWithdrawal(String result) {

        }

        @Override
        public void getAllWithdrawalRecords(String result) {

        }
    };
}
