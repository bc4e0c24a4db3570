/*
 * Supplies the application's icons on demand, loading each from the classpath, from the theme
 * Resources given to the constructor, or by scaling another icon, and keeping the result in a
 * field. The getters share one pattern: return the stored image if set, otherwise create, store
 * and return it. Scaled variants call their base getter first, so asking for a small icon also
 * stores the large one. Two mapping methods choose an icon for a Recurso by thumbnail or type, and
 * two more choose a user's avatar with the standard user icon as fallback.
 */
package welterix.gui.atomicos;

import com.sun.lwuit.Image;
import com.sun.lwuit.util.Resources;

import welterix.model.csdm.Recurso;
import welterix.model.csdm.Usuario;

import java.io.IOException;

public final class Iconos {
    /**
     * The image fields start null and are filled lazily, by their getter or, for the 32x32
     * resource icons, inside getImagenRecurso32; the logo is the one set in the constructor, and
     * nothing resets any of them.
     */
    private Image puntoInteres;
    private Image foto;
    private Image ruta;
    private Image video;
    private Image evento;
    private Image servicio;
    private Image patrimonio;
    private Image aloxamento;
    private Image baleiro;
    private Image buscar;
    private Image introducir;
    private Image mapa;
    private Image mapa16;
    private Image datos;
    private Image conf;
    private Image saltar;
    private Image buscarP;
    private Image introducirP;
    private Image mapaP;
    private Image datosP;
    private Image ico24;
    private Image scrollLeft;
    private Image scrollRight;
    private Image arriba;
    private Image abaixo;
    private Image ocio;
    private Image usuario;
    private Image foto24;
    private Image baleiro24;
    private Image puntoInteres32;
    private Image estrela;
    private Image estrelaGris;
    private Image estrela16;
    private Image estrelaGris16;
    private Image ico16;
    private Image foto16;
    private Image carpeta;
    private Image login;
    private Image ok;
    private Image bad;
    private Image apagar;
    private Image aloxamento32;
    private Image ocio32;
    private Image proceso;
    private Image proceso24;
    private Image proceso16;
    private Image rede;
    private Image bombilla24;
    private Image apagarP;
    private Image mapa24;
    private Image usuarioP;
    private Image lblPrincipal;
    private Image zoomp;
    private Image zoomm;
    private Image ubiq;
    private Image volver;
    private Image rede24;
    private Image toSlide;
    private Image toDialog;
    private Image usuarioM;

    /**
     * Theme resource bundle read only by getPuntoInteres, getBaleiro and getIco24; those look up
     * an entry by name instead of a classpath path and need no IOException handling.
     */
    private Resources resources;

    public Iconos(Resources resources) {
        this.resources = resources;

        //A imaxe do logo cárgase ao crear a instancia
        try {
            // Only the logo is loaded eagerly; if this fails the field stays null, and since
            // getLogo never retries, it returns null for the life of the instance.
            login = Image.createImage("/srcImg/login.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    //<editor-fold desc="RECURSOS NON DO THEME">
    public final Image getToSlide() {
        // Lazy load: the first call reads the image from the classpath and stores it, and later
        // calls return the stored image.
        try {
            if (toSlide == null) {
                // The assignment inside the return stores the image and yields it in one step.
                return toSlide = Image.createImage("/srcImg/toSlide.png");
            }
            return toSlide;
        } catch (IOException ex) {
            ex.printStackTrace();
            // On IOException the trace is printed and null returned while the field stays null, so
            // the next call tries to load again; each getter below that uses Image.createImage
            // behaves the same way.
            return null;
        }
    }

    public final Image getToDialog() {
        try {
            if (toDialog == null) {
                return toDialog = Image.createImage("/srcImg/toDialog.png");
            }
            return toDialog;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getVolver() {
        try {
            if (volver == null) {
                // Unlike the /srcImg/ icons, this one and the ubiq, zoom and saltar icons are read
                // from the classpath root.
                return volver = Image.createImage("/volver.png");
            }
            return volver;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getUbiq() {
        try {
            if (ubiq == null) {
                return ubiq = Image.createImage("/ubiq.png");
            }
            return ubiq;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getZoomm() {
        try {
            if (zoomm == null) {
                return zoomm = Image.createImage("/zoomm.png");
            }
            return zoomm;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getZoomp() {
        try {
            if (zoomp == null) {
                return zoomp = Image.createImage("/zoomp.png");
            }
            return zoomp;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getSaltar() {
        try {
            if (saltar == null) {
                return saltar = Image.createImage("/saltar.png");
            }
            return saltar;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getLblPrincipal() {
        try {
            if (lblPrincipal == null) {
                return lblPrincipal = Image.createImage("/srcImg/lblPrincipal.png");
            }
            return lblPrincipal;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getBad() {
        try {
            if (bad == null) {
                return bad = Image.createImage("/srcImg/bad.png");
            }
            return bad;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    //</editor-fold>

    //<editor-fold desc="MANEXADORES PRINCIPAIS">
    /**
     * Devolve un icono estándar de usuario.
     * @return icono 16x16
     */
    public final Image getUsuarioM() {
        if (usuarioM == null) {
            // Copy of the standard user icon scaled to fit 16x16; calling getUsuario also stores
            // the full-size icon for later use.
            return usuarioM = getUsuario().scaledSmallerRatio(16, 16);
        }
        return usuarioM;
    }

    /**
     * Devolve unha imaxe de usuario.
     * Se non existe, devolve o icono estándar.
     * @param u usuario.
     * @return imaxe pequena do usuario
     */
    public final Image getImagenUsuarioP(Usuario u) {
        // A null user, or one without avatar, gets the shared 32x32 standard icon.
        Image ico = u == null ? null : u.getAvatarP();
        if (ico == null) {
            ico = getUsuarioP();
        }
        return ico;
    }

    /**
     * Devolve unha imaxe de usuario.
     * Se non existe, devolve o icono estándar.
     *
     * @param u usuario.
     * @return imaxe do usuario
     */
    public final Image getImagenUsuario(Usuario u) {
        // u must not be null here, because its avatar is read before any check, unlike
        // getImagenUsuarioP; a missing avatar falls back to the full-size standard icon.
        Image ico = u.getAvatar();
        if (ico == null) {
            ico = getUsuario();
        }
        return ico;
    }

    /**
     * Devolve o logo da aplicación.
     * @return imaxe do logo
     */
    public final Image getLogo() {
        return login;
    }

    public final Image getFoto16() {
        if (foto16 == null) {
            // The size-suffixed getters that call scaledSmallerRatio keep the base image's aspect
            // ratio, so the result fits inside the given box rather than filling it.
            return foto16 = getFoto().scaledSmallerRatio(16, 16);
        }
        return foto16;
    }

    public final Image getBaleiro24() {
        if (baleiro24 == null) {
            // Derived from the theme's empty icon; getImagenRecurso32 returns this 24x24 copy for
            // the empty resource.
            return baleiro24 = getBaleiro().scaledSmallerRatio(24, 24);
        }
        return baleiro24;
    }

    public final Image getIco16() {
        if (ico16 == null) {
            // Two-step chain: ico24 comes from the theme resources and is stored, then scaled
            // again here to fit 16x16.
            return ico16 = getIco24().scaledSmallerRatio(16, 16);
        }
        return ico16;
    }

    public final Image getMapa16() {
        if (mapa16 == null) {
            return mapa16 = getMapa().scaledSmallerRatio(16, 16);
        }
        return mapa16;
    }

    public final Image getEstrela16() {
        if (estrela16 == null) {
            // Both 16x16 stars are scaled from getEstrela and getEstrelaGris, whose full-size
            // images are loaded once and reused.
            return estrela16 = getEstrela().scaledSmallerRatio(16, 16);
        }
        return estrela16;
    }

    public final Image getEstrelaGris16() {
        if (estrelaGris16 == null) {
            return estrelaGris16 = getEstrelaGris().scaledSmallerRatio(16, 16);
        }
        return estrelaGris16;
    }
    //</editor-fold>

    public final Image getEstrela() {
        try {
            if (estrela == null) {
                return estrela = Image.createImage("/srcImg/estrelaAmarela.png");
            }
            return estrela;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getEstrelaGris() {
        try {
            if (estrelaGris == null) {
                return estrelaGris = Image.createImage("/srcImg/estrelaGris.png");
            }
            return estrelaGris;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getOcio() {
        try {
            if (ocio == null) {
                return ocio = Image.createImage("/srcImg/ptoInteresOcio.png");
            }
            return ocio;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getPropietario() {
        // Owners share the standard user icon and its stored field.
        return getUsuario();
    }

    public final Image getUsuario() {
        try {
            if (usuario == null) {
                return usuario = Image.createImage("/srcImg/usuarios48.png");
            }
            return usuario;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getUsuarioP() {
        if (usuarioP == null) {
            // Standard user icon fitted into 32x32; it is the fallback used by getImagenUsuarioP.
            return usuarioP = getUsuario().scaledSmallerRatio(32, 32);
        }
        return usuarioP;
    }

    /**
     * Devolve un icono para listas estándar.
     * @param rec recurso
     * @param b true para miniaturas
     * @return icono 32x32
     */
    public final Image getImagenRecurso32(Recurso rec, boolean b) {
        // A null resource gets the empty icon.
        if (rec != null) {
            Image img = null;
            // The thumbnail path needs both b true and a thumbnail, and it returns getThumb32
            // rather than getThumb; otherwise the icon is chosen by type.
            if ((rec.getThumb() != null) && b) {
                img = rec.getThumb32();
            } else {
                // ALOXAMENTO and OCIO match getImagenRecurso's accommodation and leisure cases. The
                // 32x32 copies are cached here, not by a getter.
                if (rec.getTipo() == Recurso.ALOXAMENTO) {
                    if (aloxamento32 == null) {
                        // Kept in a field that only this method sets, so the scaling runs once
                        // however many resources are drawn.
                        aloxamento32 = getAloxamento().scaledSmallerRatio(32, 32);
                    }
                    img = aloxamento32;
                } else if (rec.getTipo() == Recurso.OCIO) {
                    if (ocio32 == null) {
                        ocio32 = getOcio().scaledSmallerRatio(32, 32);
                    }
                    img = ocio32;
                } else if (rec.equals(Recurso.RECURSO_BALEIRO)) {
                    // The empty resource gets the 24x24 empty icon, while the other branches fit
                    // 32x32.
                    img = getBaleiro24();
                } else {
                    if (puntoInteres32 == null) {
                        // Every remaining type gets the generic point-of-interest icon at 32x32,
                        // whereas getImagenRecurso gives PATRIMONIO, EVENTOS, RUTAS, FOTOS and
                        // VIDEOS icons of their own.
                        puntoInteres32 = getPuntoInteres().scaledSmallerRatio(32, 32);
                    }
                    img = puntoInteres32;
                }
            }
            return img;
        } else {
            // A null resource gets the full-size empty icon, not the 24x24 copy used for
            // RECURSO_BALEIRO.
            return getBaleiro();
        }
    }

    /**
     * Devolve unha imaxe representativa do recurso.
     * @param recurso recurso
     * @param thumb miniatura
     * @return icono do recurso
     */
    public final Image getImagenRecurso(Recurso recurso, boolean thumb) {
        // The default value is the empty icon, for a null recurso and for SERVICIOS.
        Image img = getBaleiro();
        if (recurso != null) {
            // With thumb true and a thumbnail present, the full thumbnail is returned unscaled;
            // otherwise the switch chooses by type.
            if ((recurso.getThumb() != null) && thumb) {
                img = recurso.getThumb();
            } else {
                // For example, a FOTOS resource with thumb false, or with no thumbnail, yields
                // getFoto's image.
                switch (recurso.getTipo()) {
                    case Recurso.PATRIMONIO:
                        img = getPatrimonio();
                        break;
                    case Recurso.ALOXAMENTO:
                        img = getAloxamento();
                        break;
                    case Recurso.SERVICIOS:
                        //mantense a imaxe de baleiro
                        break;
                    case Recurso.OCIO:
                        img = getOcio();
                        break;
                    case Recurso.EVENTOS:
                        img = getEvento();
                        break;
                    // PEREGRINOS and any unknown code fall to the default point-of-interest icon.
                    case Recurso.RUTAS:
                        img = getRuta();
                        break;
                    case Recurso.FOTOS:
                        img = getFoto();
                        break;
                    case Recurso.VIDEOS:
                        img = getVideo();
                        break;
                    default:
                        img = getPuntoInteres();
                }
            }
        }
        return img;
    }

    public final Image getAloxamento() {
        try {
            if (aloxamento == null) {
                return aloxamento = Image.createImage("/srcImg/ptoInteresAloxamento.png");
            }
            return aloxamento;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getEvento() {
        try {
            if (evento == null) {
                return evento = Image.createImage("/srcImg/ptoInteresEvento.png");
            }
            return evento;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getFoto() {
        try {
            if (foto == null) {
                return foto = Image.createImage("/srcImg/foto.png");
            }
            return foto;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getPatrimonio() {
        try {
            if (patrimonio == null) {
                return patrimonio = Image.createImage("/srcImg/ptoInteresHistorico.png");
            }
            return patrimonio;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getPuntoInteres() {
        if (puntoInteres == null) {
            // Read from the theme Resources by entry name; if the lookup gives null the field
            // stays null and the next call looks it up again.
            return puntoInteres = resources.getImage("recursos.PNG");
        }
        return puntoInteres;
    }

    public final Image getRuta() {
        try {
            if (ruta == null) {
                return ruta = Image.createImage("/srcImg/ptoInteresRuta.png");
            }
            return ruta;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getServicio() {
        try {
            if (servicio == null) {
                return servicio = Image.createImage("/srcImg/ptoInteresServicios.png");
            }
            return servicio;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getVideo() {
        try {
            if (video == null) {
                return video = Image.createImage("/srcImg/video.png");
            }
            return video;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Devolve unha imaxe de baleiros.
     * @return icono de baleiro
     */
    public final Image getBaleiro() {
        if (baleiro == null) {
            // Also from the theme Resources; it is the starting value in getImagenRecurso and the
            // null-resource result of getImagenRecurso32.
            return baleiro = resources.getImage("baleiro.PNG");
        }
        return baleiro;
    }

    public final Image getBuscar() {
        try {
            if (buscar == null) {
                return buscar = Image.createImage("/srcImg/buscar48.png");
            }
            return buscar;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getConf() {
        try {
            if (conf == null) {
                return conf = Image.createImage("/srcImg/conf48.png");
            }
            return conf;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getDatos() {
        try {
            if (datos == null) {
                return datos = Image.createImage("/srcImg/datos48.png");
            }
            return datos;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getIntroducir() {
        try {
            if (introducir == null) {
                return introducir = Image.createImage("/srcImg/introducir48.png");
            }
            return introducir;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getMapa() {
        try {
            if (mapa == null) {
                return mapa = Image.createImage("/srcImg/mapas48.png");
            }
            return mapa;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getScrollLeft() {
        try {
            if (scrollLeft == null) {
                return scrollLeft = Image.createImage("/srcImg/esquerda.png");
            }
            return scrollLeft;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getScrollRight() {
        try {
            if (scrollRight == null) {
                return scrollRight = Image.createImage("/srcImg/dereita.png");
            }
            return scrollRight;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getAbaixo() {
        try {
            if (abaixo == null) {
                return abaixo = Image.createImage("/srcImg/abaixo.png");
            }
            return abaixo;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getArriba() {
        try {
            if (arriba == null) {
                return arriba = Image.createImage("/srcImg/arriba.png");
            }
            return arriba;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getBuscarP() {
        if (buscarP == null) {
            // The P variants of buscar, datos and introducir fit 24x24, while getMapaP fits 32x32
            // and getMapa24 covers the 24x24 map.
            return buscarP = getBuscar().scaledSmallerRatio(24, 24);
        }
        return buscarP;
    }

    public final Image getDatosP() {
        if (datosP == null) {
            return datosP = getDatos().scaledSmallerRatio(24, 24);
        }
        return datosP;
    }

    public final Image getIntroducirP() {
        if (introducirP == null) {
            return introducirP = getIntroducir().scaledSmallerRatio(24, 24);
        }
        return introducirP;
    }

    public final Image getMapaP() {
        if (mapaP == null) {
            // Fits 32x32 despite the P suffix, like getUsuarioP.
            return mapaP = getMapa().scaledSmallerRatio(32, 32);
        }
        return mapaP;
    }

    public final Image getMapa24() {
        if (mapa24 == null) {
            return mapa24 = getMapa().scaledSmallerRatio(24, 24);
        }
        return mapa24;
    }

    public final Image getIco24() {
        if (ico24 == null) {
            return ico24 = resources.getImage("ico24.png");
        }
        return ico24;
    }

    public final Image getFoto24() {
        if (foto24 == null) {
            // getFoto16 and getFoto24 scale the same base photo icon, each into its own field.
            return foto24 = getFoto().scaledSmallerRatio(24, 24);
        }
        return foto24;
    }

    public final Image getCarpeta() {
        try {
            if (carpeta == null) {
                return carpeta = Image.createImage("/srcImg/carpeta.png");
            }
            return carpeta;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Devolve unha imaxe de carpeta anterior (o icono de datos rotado).
     * @return icono de carpeta anterior
     */
    public final Image getCarpetaAnterior() {
        // Not stored: each call rotates the datos icon by 90 degrees into a new image.
        return getDatos().rotate(90);
    }

    public final Image getOk() {
        try {
            if (ok == null) {
                return ok = Image.createImage("/srcImg/ok.png");
            }
            return ok;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getApagar() {
        try {
            if (apagar == null) {
                return apagar = Image.createImage("/srcImg/sair48.png");
            }
            return apagar;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getApagarP() {
        try {
            if (apagarP == null) {
                // Read from its own file rather than scaled from getApagar, so the larger icon
                // need not be loaded.
                return apagarP = Image.createImage("/srcImg/sair32.png");
            }
            return apagarP;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getProceso() {
        try {
            if (proceso == null) {
                return proceso = Image.createImage("/srcImg/proceso.png");
            }
            return proceso;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getProceso24() {
        if (proceso24 == null) {
            // getProceso24 and getProceso16 scale the same base image, so whichever runs first
            // stores it for the other.
            return proceso24 = getProceso().scaledSmallerRatio(24, 24);
        }
        return proceso24;
    }

    public final Image getProceso16() {
        if (proceso16 == null) {
            return proceso16 = getProceso().scaledSmallerRatio(16, 16);
        }
        return proceso16;
    }

    public final Image getBombilla24() {
        try {
            if (bombilla24 == null) {
                // Loaded at its final size from its own file; there is no base bombilla getter.
                return bombilla24 = Image.createImage("/srcImg/bombilla24.png");
            }
            return bombilla24;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final Image getRede() {
        try {
            if (rede == null) {
                return rede = Image.createImage("/srcImg/rede.png");
            }
            return rede;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Devolve un icono de rede.
     * @return icono 24x24
     */
    public final Image getRede24() {
        // Same lazy storage written as a conditional: scaled once from getRede to fit 24x24, then
        // reused.
        rede24 = rede24 == null ? getRede().scaledSmallerRatio(24, 24) : rede24;
        return rede24;
    }
}
