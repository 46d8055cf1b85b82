/*
 * Volley error type whose constructors pass an optional network response or cause straight to
 * VolleyError.
 */
package com.android.volley;

public class UnAuthorizedException extends VolleyError {

    public UnAuthorizedException() {
    }

    public UnAuthorizedException(NetworkResponse response) {
        super(response);
    }

    public UnAuthorizedException(Throwable cause) {
        super(cause);
    }
}
