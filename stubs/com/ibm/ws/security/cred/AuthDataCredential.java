/*
 * Stand-in for the application server's security (host, not rebuilt): a user and password.
 */
package com.ibm.ws.security.cred;

public class AuthDataCredential {

    private final String userName;
    private final String password;

    public AuthDataCredential(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /** 0: the credential holds a user and password. */
    public int getStatus() {
        return 0;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
