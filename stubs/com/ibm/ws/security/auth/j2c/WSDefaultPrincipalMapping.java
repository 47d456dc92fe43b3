/*
 * Stand-in for the application server's security (host, not rebuilt): an authentication alias's
 * user and password come from the registry definitions file, as alias.NAME.user and
 * alias.NAME.password.
 */
package com.ibm.ws.security.auth.j2c;

import com.ibm.websphere.management.cmdframework.CommandMgr;
import com.ibm.ws.security.cred.AuthDataCredential;

import java.io.IOException;
import java.util.Properties;

public class WSDefaultPrincipalMapping {

    /** The alias's credential, or null where the file has no such alias. */
    public static AuthDataCredential getAuthData(String alias) throws IOException {
        Properties definitions = CommandMgr.readDefinitions();
        String user = definitions.getProperty("alias." + alias + ".user");
        String password = definitions.getProperty("alias." + alias + ".password");
        if (user == null || password == null) {
            return null;
        }
        return new AuthDataCredential(user, password);
    }
}
