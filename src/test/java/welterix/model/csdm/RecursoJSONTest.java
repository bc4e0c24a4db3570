/*
 * Writes an accented resource that has no location to JSON with toString, then reads it back
 * through populateFromJSON. The name and description must survive UTF-8 encoding, and latitude
 * must come back as 0.0.
 */
package welterix.model.csdm;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** A resource's JSON text, written and read back from a stream. */
public class RecursoJSONTest {

    @Test
    public void senLocalizacionETextoUtf8() throws Exception {
        Recurso r = new Recurso();
        r.setName("Igrexa de Santa Mar\u00eda");
        r.setDescription("\u00c1 beira do r\u00edo");
        // Encoding to UTF-8 bytes makes the reader decode multibyte characters from the stream.
        byte[] texto = r.toString().getBytes("UTF-8");

        Recurso lido = new Recurso();
        lido.populateFromJSON(new ByteArrayInputStream(texto), true);
        assertEquals("Igrexa de Santa Mar\u00eda", lido.getName());
        assertEquals("\u00c1 beira do r\u00edo", lido.getDescription());
        assertEquals(0.0, lido.getLatitude(), 0);
    }
}
