package com.briviza.awn.common.api.util.validator;

import com.briviza.common.util.validator.ValidationException;
import com.briviza.common.util.validator.Validator;

/**
 * Validator/Encoder class to clean parameters.
 */
public final class AWNValidator
{

    /**
     * Instantiates a new aWN validator.
     */
    private AWNValidator()
    {

    }

    /**
     * Validate a environment variable.
     * 
     * @param input
     *            String value to validate
     * @param allowNull
     *            whether null is accepted
     * @return String validated data
     * @throws ValidationException
     *             the validation exception
     */
    public static String getValidEnvVariable(String input, boolean allowNull) throws ValidationException
    {
        // allowNull is passed through unchanged. Input that fails is reported by the
        // ValidationException from Validator.
        return Validator.getValidEnvVariable(input, allowNull);
    }

    /**
     * Validate a system property.
     * 
     * @param input
     *            String value to validate
     * @param allowNull
     *            whether null is accepted
     * @return String validated data
     * @throws ValidationException
     *             the validation exception
     */
    public static String getValidSystemProperty(String input, boolean allowNull) throws ValidationException
    {
        return Validator.getValidSystemProperty(input, allowNull);
    }

    /**
     * Validate for Http's HTTPHeader rules.
     * 
     * @param input
     *            String header to validate
     * @return true if the header is valid
     */
    public static boolean isValidHTTPHeader(String input)
    {
        // Pure delegation, so the rules of isValidHTTPHeader decide the result.
        return Validator.isValidHTTPHeader(input);
    }

    /**
     * Validate a file path.
     * 
     * @param input
     *            String file path
     * @return true if the path is valid
     */
    public static boolean isValidPath(String input)
    {
        // This delegates to the generic isValidInput check with true as its second argument. This
        // class adds no path-specific rule.
        return Validator.isValidInput(input, true);
    }

}
