/*
 * Carries one vocabulary entry as plain public fields with no logic; RegistryHelper.getVocabulary
 * returns a list of these for a named underlying vocabulary.
 */
package com.ibm.ws.sibx.rest.registry.wsrr;

/**
 *
 * Java bean used for persisting information about a vocabulary Item in the
 * registry
 *
 *
 **/
public class VocabularyItem {
	public static final String $sccsid = "@(#) 1.2 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/wsrr/VocabularyItem.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:46:04 [7/26/11 00:32:03]";
    public static final String COPYRIGHT = "\n\n"
            + "Licensed Materials - Property of Examplesoft\n"
            + "5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \n"
            + "Copyright Examplesoft 2009 All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

    /**
     * All three String fields start as null, and nothing in the class fills or validates them, so
     * callers must handle null.
     */
    public String name;

    public String group;

    public String type;

}
