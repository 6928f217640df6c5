/*
 * Gson target for the login data object, whose accessToken holds the token and its exp as a long.
 */
package com.dravevel.resource.resource.investigation.bean;

public class TokenBean {
    public AccessToken accessToken;

    public static class AccessToken {
        public String token;
        public long exp;
    }
}
