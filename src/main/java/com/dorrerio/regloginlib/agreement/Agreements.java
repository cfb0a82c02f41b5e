/*
 * Maps each agreement kind to its screen title, intent code and page URL, and looks them up from a
 * code string.
 */
package com.dorrerio.regloginlib.agreement;

import android.text.TextUtils;

import java.util.Locale;

public interface Agreements {

    enum AgreementType {
        AGREEMENT("用户协议", "AGREEMENT", "https://app.example/gas/html/pluginResource/userAgreement.html"),
        PRIVACY("隐私政策", "PRIVACY", "https://app.example/gas/html/pluginResource/userPrivateAgreement.html");

        private final String title;
        private final String code;
        private final String url;

        AgreementType(String title, String code, String url) {
            this.title = title;
            this.code = code;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        /**
         * This code is what AgreementActivity.start puts into the intent and what both lookups
         * compare against.
         */
        public String getCode() {
            return code;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Matching upper-cases the input with Locale.ROOT, so "privacy" finds PRIVACY regardless
         * of device language. Null or an unmatched code returns an empty string rather than null.
         */
        public static String findTitle(String code) {
            if (code == null) {
                return "";
            }

            for (AgreementType agreementType : AgreementType.values()) {
                if (TextUtils.equals(code.toUpperCase(Locale.ROOT), agreementType.getCode())) {
                    return agreementType.getTitle();
                }
            }

            return "";
        }

        /**
         * Same matching rules as findTitle, returning the URL instead of the title.
         */
        public static String findUrl(String code) {
            if (code == null) {
                return "";
            }

            for (AgreementType agreementType : AgreementType.values()) {
                if (TextUtils.equals(code.toUpperCase(Locale.ROOT), agreementType.getCode())) {
                    return agreementType.getUrl();
                }
            }

            return "";
        }
    }


}
