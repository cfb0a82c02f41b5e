// Stand-in for the maker's network library com.dorrerio.netlib (not served): a small working
// replacement written for this project, not the real library.
package com.dorrerio.netlib.exception;

import android.content.Context;
import android.widget.Toast;

import com.dorrerio.netlib.BaseApiClient;

/**
 * A failed request: the server's code and message (code != 0 in the envelope), or one of the
 * client-side codes below with a readable message.
 */
public class ApiException extends RuntimeException {

    /** Answer code of the server when the login has expired; the token is then cleared. */
    public static final int CODE_LOGIN_EXPIRED = 401;
    public static final int CODE_NETWORK = -1;
    public static final int CODE_HTTP = -2;
    public static final int CODE_PARSE = -3;
    public static final int CODE_UNKNOWN = -4;

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public boolean isLoginExpired() {
        return code == CODE_LOGIN_EXPIRED;
    }

    /**
     * Shows the message as a toast; call it on the main thread.
     */
    public void showError() {
        Context context = BaseApiClient.getAppContext();
        if (context != null && getMessage() != null) {
            Toast.makeText(context, getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
