package com.briviza.awn.utils.log;

import com.briviza.ang.logs.ANGPatternLayout;

import org.apache.log4j.helpers.PatternParser;

/**
 * Extended pattern layout  to support Alteos
 * internal PatternParser.
 * This layout can be parameterized through the <code>ConversionPattern</code> property.
 *
 */
public class AWNPatternLayout extends ANGPatternLayout
{
    /**
     * Create a new instance of this class.
     */
    public AWNPatternLayout()
    {
        // A no-argument instance uses the default conversion pattern.
        this(DEFAULT_CONVERSION_PATTERN);
    }

    
    /**
     * Create a new instance of this class with the given pattern.
     * @param pattern conversion pattern
     */
    public AWNPatternLayout(String pattern)
    {
        super(pattern);    
    }
    
 
    /**
     * Always returns the AWN parser, so the Z and S conversion characters are available.
     */
    @Override
    public PatternParser createPatternParser(String pattern)
    {
        // A null pattern falls back to the default instead of reaching the parser.
        if(pattern != null)
        {
           return new AWNPatternParser(pattern);
        }
        
        return new AWNPatternParser(DEFAULT_CONVERSION_PATTERN);
    }
    
    
}
