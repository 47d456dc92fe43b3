/*
 * Stand-in for the application server's admin command framework (host, not rebuilt):
 * listWSRRDefinitions lists one object name per definition of the definitions file, and
 * showWSRRDefinition gives the settings of the target definition.
 */
package com.ibm.websphere.management.cmdframework;

import com.ibm.websphere.management.Session;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.management.ObjectName;

public class AdminCommand {

    private final String name;
    private ObjectName target;
    private CommandResult result;

    AdminCommand(String name) {
        this.name = name;
    }

    /**
     * The session is ignored here. In the server's framework, the command runs against the
     * configuration session set this way.
     */
    public void setConfigSession(Session session) {
    }

    public void setTargetObject(ObjectName target) {
        this.target = target;
    }

    public void execute() {
        try {
            Properties definitions = CommandMgr.readDefinitions();
            if (name.equals("listWSRRDefinitions")) {
                List<ObjectName> names = new ArrayList<ObjectName>();
                for (String definition : definitions.getProperty("definitions", "").split(",")) {
                    if (!definition.trim().isEmpty()) {
                        names.add(new ObjectName("WebSphere", "WSRRDefinition", ObjectName.quote(definition.trim())));
                    }
                }
                result = new CommandResult(names, null);
            } else if (name.equals("showWSRRDefinition")) {
                String definition = ObjectName.unquote(target.getKeyProperty("WSRRDefinition"));
                Hashtable<String, Object> settings = new Hashtable<String, Object>();
                settings.put("name", definition);
                settings.put("isDefault", Boolean.valueOf(definitions.getProperty(definition + ".isDefault")));
                for (String key : new String[] {"registryUrl", "authAlias", "repertoire"}) {
                    String value = definitions.getProperty(definition + "." + key);
                    if (value != null) {
                        settings.put(key, value);
                    }
                }
                result = new CommandResult(settings, null);
            } else {
                // Here an unknown name fails only when the command runs, as a failed result. The
                // server's CommandMgr.createCommand already throws CommandNotFoundException for
                // such a name.
                result = new CommandResult(null, new IllegalArgumentException("Unknown command " + name));
            }
        } catch (Exception e) {
            result = new CommandResult(null, e);
        }
    }

    public CommandResult getCommandResult() {
        return result;
    }
}
