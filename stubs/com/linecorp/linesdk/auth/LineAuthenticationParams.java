/*
 * Stand-in for the LINE SDK's login parameters: the scopes asked for and the nonce for the id
 * token.
 */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.ArrayList;
import java.util.List;

public class LineAuthenticationParams {
    final List<Scope> scopes;
    final String nonce;

    private LineAuthenticationParams(List<Scope> scopes, String nonce) {
        this.scopes = scopes;
        this.nonce = nonce;
    }

    public static class Builder {
        private List<Scope> scopes = new ArrayList<>();
        private String nonce;

        public Builder scopes(List<Scope> scopes) {
            this.scopes = new ArrayList<>(scopes);
            return this;
        }

        public Builder nonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams(scopes, nonce);
        }
    }
}
