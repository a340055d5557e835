/*
 * Orders Container wrappers by container name, ignoring case, so "abc" and "ABC" compare as equal.
 */
package com.briviza.awn.common.api.data.xml;

import java.util.Comparator;

public class ContainerAlphabeticalComparator implements Comparator<Container>
{
    @Override
    public int compare(Container container1, Container container2)
    {
        return String.CASE_INSENSITIVE_ORDER.compare(container1.getContainer()
                .getContainerName(), container2.getContainer()
                .getContainerName());
    }
}
