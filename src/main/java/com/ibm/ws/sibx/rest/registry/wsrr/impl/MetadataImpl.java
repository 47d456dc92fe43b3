/*
 * Wraps one registry object that has already been parsed into JSON and reads it through the
 * RegistryConnection.Metadata accessors. The constructor keeps a reference to the JSON object.
 * Each accessor walks one of its arrays (properties, relationships or classifications) or reads
 * its type field. Each call builds a new collection, so nothing is cached, and later changes to
 * the shared JSON object show up in later calls.
 */
package com.ibm.ws.sibx.rest.registry.wsrr.impl;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.ws.sibx.common.SystemLog;
import com.ibm.ws.sibx.rest.registry.wsrr.RegistryConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MetadataImpl implements RegistryConnection.Metadata 
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n5724-I82 5724-L01 5655-N53 5655-R15 5655-W05 5655-W09           \nCopyright Northwind Systems 2009 All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
    public static final String $sccsid = "@(#) 1.4 SIBXSRVR/ws/code/sibx.policy.rest/src/com/ibm/ws/sibx/rest/registry/wsrr/impl/MetadataImpl.java, WESB.policy.rest, BPM75.SIBXSRVR, o1129.11 09/11/17 07:46:07 [7/26/11 00:32:03]";

    /** Java class name of this class.  */
    private static final String CLASS_NAME = MetadataImpl.class.getName();

    /** Logger for this class. */
    private static final SystemLog logger = SystemLog.getLogger(CLASS_NAME);

    /**
     * The parsed registry object that every accessor reads. It is set once by the constructor and
     * never replaced.
     */
    private JSONObject baseJSONObject = null;

    /**
     * Package-private, so only classes in this package can build an instance from a JSON object
     * they already hold.
     */
    MetadataImpl( JSONObject baseJSONObject )
    {
        this.baseJSONObject = baseJSONObject;
    }

    public Map<String, String> getProperties()
    {
        Map<String,String> properties = new HashMap<String,String>();
        
        // The object must carry a properties array whose entries are JSON objects with string name
        // and value fields, because each one is cast without a check.
        JSONArray baseProperties = (JSONArray) baseJSONObject.get("properties");
        Iterator propIterator = baseProperties.iterator();
        while( propIterator.hasNext() )
        {
            JSONObject property = (JSONObject) propIterator.next();
            
            final String name  = (String) property.get("name");
            final String value = (String) property.get("value");
            // A name that appears more than once keeps its last value. For example, entries a=1
            // and then a=2 give a map with a=2.
            properties.put( name, value );
        }
        return properties;
    }

    public List<String> getRelatedObjects( String relationshipName, String relationshipType )
    {
        List<String> relatedObjects = new ArrayList<String>();
        
        JSONArray baseRelationships = (JSONArray) baseJSONObject.get("relationships");
        Iterator relationshipIterator = baseRelationships.iterator();
        while( relationshipIterator.hasNext() )
        {
            JSONObject relationship = (JSONObject) relationshipIterator.next();
            
            final String name = (String) relationship.get("name");
            final String targetType = (String) relationship.get("targetType");
            // Both the name and the target type must match. equals is called on the arguments, so
            // the arguments must not be null, while an entry without those fields simply fails to
            // match. For example, asking for ("owner", "Service") picks only the entries with
            // exactly that name and targetType.
            final boolean match = (relationshipName.equals(name))&&
                                  (relationshipType.equals(targetType)); 
            if( match )
            {
                final String targetBsrURI  = (String) relationship.get("targetBsrURI");
                // Matches are added in array order and duplicates are kept, so the same URI can
                // appear twice.
                relatedObjects.add( targetBsrURI );
            }
        }
        
        return relatedObjects;
    }

    public List<String> getClassifications()
    {
        List<String> classifications = new ArrayList<String>();
        
        JSONArray baseClassifications = (JSONArray) baseJSONObject.get("classifications");
        Iterator classificationsIterator = baseClassifications.iterator();
        while( classificationsIterator.hasNext() )
        {
            JSONObject classification = (JSONObject) classificationsIterator.next();
            
            // Only the value field of each classification entry is kept, in array order.
            final String uri  = (String) classification.get("value");
            classifications.add( uri );
        }
        
        return classifications;
    }
    
    public String getType()
    {
        String type = (String) baseJSONObject.get("type");
        
        return type;
    }
}
