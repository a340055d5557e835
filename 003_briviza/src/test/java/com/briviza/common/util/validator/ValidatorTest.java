/*
 * Sets, changes and clears one system property. The checks show that the value is validated, not
 * the name, and that the boolean lets a wildcard value through when false.
 */
package com.briviza.common.util.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ValidatorTest {

    @Test
    void systemPropertyValueIsValidatedNotItsName() throws Exception {
        System.setProperty("validator.test.dir", "/home/user");
        assertEquals("/home/user", Validator.getValidSystemProperty("validator.test.dir", true));
        System.setProperty("validator.test.dir", "/home/*");
        assertThrows(ValidationException.class, () -> Validator.getValidSystemProperty("validator.test.dir", true));
        assertEquals("/home/*", Validator.getValidSystemProperty("validator.test.dir", false));
        System.clearProperty("validator.test.dir");
        assertThrows(ValidationException.class, () -> Validator.getValidSystemProperty("validator.test.dir", false));
    }
}
