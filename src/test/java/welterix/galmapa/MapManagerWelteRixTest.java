package welterix.galmapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MapManagerWelteRixTest {

    @Test
    public void proxeccionMercatorEASuaInversa() {
        MapManagerWelteRix mapa = new MapManagerWelteRix(0, 0, 300, 300, 0);
        mapa.setZoom(0);
        assertEquals(0, mapa.mapXfromLongitude(-180));
        assertEquals(128, mapa.mapXfromLongitude(0));
        assertEquals(128, mapa.mapYfromLatitude(0));
        assertEquals(0, mapa.mapYfromLatitude(85.0511));
        // Santiago de Compostela at zoom 11
        mapa.setZoom(11);
        assertEquals(249700, mapa.mapXfromLongitude(-8.544365), 1);
        assertEquals(192887, mapa.mapYfromLatitude(42.880616), 1);
        // one screen down is south, and coming back gives the same point
        double sur = mapa.adjustLatitude(42.880616, 11, 150);
        assertTrue(sur < 42.880616);
        assertEquals(42.880616, mapa.adjustLatitude(sur, 11, -150), 1e-6);
        assertEquals(-8.544365 + 360.0 / 2048, mapa.adjustLongitude(-8.544365, 11, 256), 1e-9);
        // metres per pixel at the reference latitude (the equator here)
        assertEquals(76.437, mapa.getResolution(11), 0.001);
    }
}
