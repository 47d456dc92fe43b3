/*
 * Reads the registry definitions stored in the server's administrative configuration and turns
 * them into RegistryConfiguration objects keyed by definition name, then builds a RegistryHelper
 * for one chosen definition. getRegistries runs the listWSRRDefinitions admin command in a new
 * configuration session, then runs showWSRRDefinition on each ObjectName it returns and copies the
 * properties across. createRegistryHelper calls getRegistries on every use, so each helper
 * reflects the configuration at the moment it is created.
 */
package com.ibm.ws.sibx.rest.registry.wsrr.impl;

import com.ibm.websphere.management.cmdframework.AdminCommand;
import com.ibm.websphere.management.cmdframework.CommandMgr;
import com.ibm.websphere.management.cmdframework.CommandResult;
import com.ibm.websphere.management.configservice.ConfigServiceFactory;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryConfiguration;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryConfigurationService;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryConnection;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryHelper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

public class RegistryConfigurationServiceImpl
  implements RegistryConfigurationService
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \nCopyright Example Corporation 2009 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
  public static final String $sccsid = "@(#) 1.7 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/wsrr/impl/RegistryConfigurationServiceImpl.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/27 00:43:24 [7/26/11 00:32:03]";
  private static final String CLASS_NAME = RegistryConfigurationServiceImpl.class.getName();
  private static final SystemLog logger = SystemLog.getLogger(CLASS_NAME);

  /**
   * Synchronized, so concurrent callers on one instance each open and discard their own session in
   * turn. If no definitions are listed, the result is an empty map.
   */
  public synchronized Map<String, RegistryConfiguration> getRegistries()
    throws RegistryConfigurationService.RegistryConfigurationException
  {
    Map result = new HashMap();

    CommandMgr commandMgr = CommandMgr.getCommandMgr();

    com.ibm.websphere.management.Session session = null;
    try {
      session = new com.ibm.websphere.management.Session();
      AdminCommand command1 = commandMgr.createCommand("listWSRRDefinitions");
      command1.setConfigSession(session);
      command1.execute();
      CommandResult result1 = command1.getCommandResult();
      // A failed listing is surfaced as a RegistryConfigurationException that wraps the command's
      // own exception.
      if (!result1.isSuccessful()) {
        Exception e = (Exception)result1.getException();
        throw new RegistryConfigurationService.RegistryConfigurationException(e);
      }
      List objectNames = (List)result1.getResult();
      Iterator iter1 = objectNames.iterator();
      while (iter1.hasNext()) {
        ObjectName objectName = (ObjectName)iter1.next();
        AdminCommand command2 = commandMgr.createCommand("showWSRRDefinition");
        command2.setConfigSession(session);
        // Each definition is shown through its ObjectName, within the same session that listed it.
        command2.setTargetObject(objectName);
        command2.execute();
        CommandResult result2 = command2.getCommandResult();
        Hashtable bindingProps = (Hashtable)result2.getResult();
        RegistryConfiguration registryInfo = new RegistryConfiguration();

        registryInfo.name = ((String)bindingProps.get("name"));
        registryInfo.isDefault = ((Boolean)bindingProps.get("isDefault"));
        registryInfo.soapURL = ((String)bindingProps.get("registryUrl"));
        registryInfo.authAlias = ((String)bindingProps.get("authAlias"));

        // The SSL configuration alias is held under the property key "repertoire".
        registryInfo.sslConfigAlias = ((String)bindingProps.get("repertoire"));

        // Entries are keyed by definition name, so a later definition with the same name replaces
        // an earlier one.
        result.put(registryInfo.name, registryInfo);
      }
      ConfigServiceFactory.getConfigService().discard(session);
    }
    catch (Exception e) {
      // Other failures in the try block, such as a ClassCastException from an unexpected result
      // type, are also wrapped in a RegistryConfigurationException.
      throw new RegistryConfigurationService.RegistryConfigurationException(e);
    } finally {
      // always release the configuration session; failures here are ignored
      try {
        if (session != null)
          ConfigServiceFactory.getConfigService().discard(session);
      }
      catch (Exception e)
      {
      }
    }
    return result;
  }

  /**
   * The alias is matched against definition names. An unknown alias returns null, while a
   * configuration read failure propagates as an exception.
   */
  public RegistryHelper createRegistryHelper(String alias)
    throws RegistryConfigurationService.RegistryConfigurationException
  {
    RegistryConfiguration registryInfo = getRegistries().get(alias);

    if (registryInfo == null) {
      return null;
    }
    // The helper receives a connection built from the matched definition's settings.
    RegistryConnection registryConnection = new RegistryConnectionImpl(registryInfo);

    return new RegistryHelperImpl(registryConnection);
  }
}
