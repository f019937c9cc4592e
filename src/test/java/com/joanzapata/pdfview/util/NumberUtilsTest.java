/*
 * Checks that NumberUtils.limit clamps a value into [min, max]: 5 stays 5, 15 becomes 10 and -3
 * becomes 0.
 */
package com.joanzapata.pdfview.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberUtilsTest {

    @Test
    public void keepsANumberInsideItsRange() {
        assertEquals(5, NumberUtils.limit(5, 0, 10));
        assertEquals(10, NumberUtils.limit(15, 0, 10));
        assertEquals(0, NumberUtils.limit(-3, 0, 10));
    }
}
