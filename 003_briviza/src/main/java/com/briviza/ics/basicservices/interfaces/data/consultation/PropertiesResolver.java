package com.briviza.ics.basicservices.interfaces.data.consultation;

import java.util.Map;

/**
 * PropertiesResolver.
 */
public interface PropertiesResolver
{
   /**
    * Accepts a comma separated ids sequence as parameter.<br>
    * Returns a dictionary of properties for each identifier.<br>
    * @param ids - comma separated identifiers
    * @return the resolved properties
    */
   Map<String, String> resolve(String ids);

}
