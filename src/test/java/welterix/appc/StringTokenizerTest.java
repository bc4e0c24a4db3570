/*
 * Checks that the tokenizer splits on any listed delimiter, drops the empty tokens from leading or
 * adjacent delimiters, keeps spaces inside a token, and yields nothing for delimiters only.
 */
package welterix.appc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StringTokenizerTest {

    @Test
    public void separaPorCalquerDelimitadorESaltaOsBaleiros() {
        StringTokenizer tk = new StringTokenizer(",ocio,, praia;casco", ",;");
        assertEquals("ocio", tk.nextToken());
        assertEquals(" praia", tk.nextToken());
        assertEquals("casco", tk.nextToken());
        assertFalse(tk.hasMoreTokens());
        assertFalse(new StringTokenizer(",,", ",").hasMoreTokens());
    }
}
