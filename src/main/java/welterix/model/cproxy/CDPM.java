package welterix.model.cproxy;

import com.sun.lwuit.Image;
import com.sun.lwuit.RGBImage;
import com.sun.lwuit.util.Log;

import welterix.model.csdm.Localizacion;
import welterix.model.csdm.Recurso;
import welterix.model.csdm.Tag;
import welterix.model.csdm.Usuario;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import net.sourceforge.mobilebio.png.Encoder;

/**
 * Manages the dialog with the model to persist local data
 */
public final class CDPM {


    private Vector tipos;
    /**
     * Resources read by loadRecursos()
     */
    private Vector recursosLeidos = new Vector();

    /**
     * Resources pending for save
     */
    private Stack pendientes = new Stack();

    private RecordStore recordStore;

    /**
     * Shared by all callers; holds the byte count of the last file read by loadImageBytes.
     */
    private static int bytesReaded = 0;

    /**
     * Creates the manager with the default resource types
     */
    public CDPM()
    {
        tipos = new Vector();
        tipos.addElement("Albergue");
        tipos.addElement("Hotel");
        tipos.addElement("Catedral");
        tipos.addElement("Restaurante");
        tipos.addElement("Vista");
        tipos.addElement("Rio");
        tipos.addElement("Hospital");
        tipos.addElement("Farmacia");
        tipos.addElement("Ruta");
        tipos.addElement("Hostal");
        tipos.addElement("Manantial");
    }

    public static int getBytesReaded() {
        return bytesReaded;
    }
    /*
     * Overwrites in the rms store the given resources that already have a record
     * @param recursos This vector contains the Recurso objects to be saved
     * @throws IOException
     */
    final void saveAll(Vector recursos) throws IOException
    {
        try {
            openStore();
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException("Non podo gardar datos no rexistro local");
        }

        // To save the resources
        Recurso r;
        try {
            for (int i=0; i<recursos.size(); i++) {
                r = (Recurso)recursos.elementAt(i);
                // Only resources that already have a record id are written; -1 marks one never
                // stored, which this method skips.
                if (r.getIdRMS() != -1) {
                    writeRecord(r, true);
                }
            }
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The store is closed whether deleteRecord succeeds or throws.
     */
    final void removeRecord(Recurso r) throws Exception {
        try {
            openStore();
            int id = r.getIdRMS();
            try {
                recordStore.deleteRecord(id);
            } finally {
                recordStore.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Opens the local record store, creating it if needed.
     * @throws IOException
     */
    private void openStore() throws IOException
    {
        try {
            // Created on first use, so opening never fails only because the store is missing.
            recordStore = RecordStore.openRecordStore("recursosB2v1", true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
            throw new IOException("Non podo inicializar o rexistro local");
        }
    }




    public static String saveImage(Image i, String name) throws IOException {
        return savePNG(i, name);
    }

    /**
     * Returns null when the platform lacks the file connection API; nothing is written in that
     * case.
     */
    public static String savePNG(Image i, String name) throws IOException {
        String nom = null;
        Enumeration roots = FileSystemRegistry.listRoots();

        // The last listed root is used
        String deRaiz = "root1/";
        // If no roots are listed the fallback "root1/" is kept.
        while(roots != null && roots.hasMoreElements())
            deRaiz = (String)roots.nextElement();

        byte[] data = Encoder.toPNG(i);

        //Ficheiro
        if (System.getProperty("microedition.io.file.FileConnection.version") != null)
        {
            FileConnection conn=null;
            OutputStream os = null;

            try {
                // The current time prefix keeps repeated saves with the same name from overwriting
                // one another.
                nom="file:///"+deRaiz+System.currentTimeMillis()+name+".png";
                conn = (FileConnection)Connector.open(nom, Connector.READ_WRITE);
                if (!conn.exists())
                        conn.create();

                os = conn.openOutputStream();
                os.write(data);
                os.flush();
            } catch(Exception ioe) {
                Log.p("**7** Excepción gardando imaxe: "+ioe.getMessage());
                ioe.printStackTrace();
                throw new IOException();
            } finally {
                if (os != null) os.close();
                if (conn != null) conn.close();
            }
        }
        return nom;
    }

    /**
     * Loads a local image, scaled down to 400 pixels high when taller
     */
    public static Image loadImage(String name) throws IOException {
        Image im = null;
        // Names that are neither file: nor http: yield null rather than an error.
        if (name.startsWith("file:")) {
            byte[] b;
            // An empty file yields a null image instead of a decode failure.
            if ((b=loadImageBytes(name)).length>0) {
                im = Image.createImage(b, 0, b.length);
                if (im.getHeight() > 400 ) im = im.scaledHeight(400);
            }
        } else if (name.startsWith("http:")) {
            throw new IOException("Est\ufffds solicitando unha imaxe remota ao xestor local");
        }
        return im;
    }

    /**
     * Reads the content of a local file
     */
    public static byte[] loadImageBytes(String name) throws IOException {
        byte[] b;

        FileConnection conn = null;
        DataInputStream is = null;
        try {
            conn = (FileConnection)Connector.open(name, Connector.READ);
            is = conn.openDataInputStream();
            // The array is sized to the full file and filled whole, however many reads that takes.
            bytesReaded = (int)conn.fileSize();
            b = new byte[bytesReaded];
            is.readFully(b);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new IOException("Erro cargando a imaxe: "+name);
        } finally {
            if (is != null) is.close();
            if (conn != null) conn.close();
        }
        return b;
    }


    /**
     * Returns the resource types already defined.
     */
    final Vector getTipos()
    {
        return tipos;
    }

    /**
     * Adds one type to the inner type vector
     */
    final void addTipo(String s) {
        // Null and duplicate type names are ignored, so the vector holds each type once.
        if (s != null && !tipos.contains(s))
            tipos.addElement(s);
    }

    /**
     * Reads all the local resources managed by the Local Resource Store, plus the built-in route
     * @throws IOException if there is someproblem geting the resource
     */
    final Vector loadRecursos() throws IOException {
        Recurso r;
        recursosLeidos = new Vector();
        openStore();
        try {
            // Two enumerations over the same records advance in step: one yields data, the other
            // the matching record id.
            RecordEnumeration re = recordStore.enumerateRecords(null, null, false);

            RecordEnumeration ree =  recordStore.enumerateRecords(null, null, false);

            // Read to the end of the record Store
            DataInputStream dis;
            while (re.hasNextElement()) {
                byte[] data = re.nextRecord();
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                String rd = dis.readUTF();
                r = new Recurso();
                // Record layout is a UTF JSON string followed by type-specific data; this order
                // must match writeRecord.
                r.populateFromJSON(rd, true);
                r.setIdRMS(ree.nextRecordId());
                readRecursoData(dis, r);
                recursosLeidos.addElement(r);
                dis.close();
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                recordStore.closeRecordStore();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            throw new IOException("Non podo obter datos do rexistro local");
        }
        // The built-in route is appended on every load and never stored in the record store.
        recursosLeidos.addElement(getBuiltInRoute());
        return recursosLeidos;
    }

    /** Puts into the pending list a resource to be added to the rms.
     * @param r
     */
    final void queueForSave(Recurso r) {
        pendientes.addElement(r);
    }

    /**
     * Saves all the pending resources as new records.
     * @throws IOException
     */
    final void flushPending() throws IOException {
        try {
                openStore();
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException("Non podo gardar datos no rexistro local");
        }

        // To save the resources
        Recurso r;
        try {
            // The last queued resource is saved first; each gets a new record id and leaves the
            // stack only once written.
            while (!pendientes.empty()) {
                r = (Recurso)pendientes.peek();
                writeRecord(r, false);
                pendientes.pop();
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                recordStore.closeRecordStore();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            throw new IOException("Non podo gardar datos no rexistro local");
        }
    }

    /**
     * Saves the resource on the RMS immediately
     * @param rec the recurso to be saved
     * @throws IOException
     */
    final void saveOne(Recurso rec) throws IOException {
        try {
                openStore();
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException("Non podo gardar datos no rexistro local");
        }
        try {
            writeRecord(rec, false);

            // Removed from the pending stack so a later flushPending does not add it as a second
            // record.
            if (pendientes.contains(rec)) {
                pendientes.removeElement(rec);
            }
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e) {
                        throw new IOException("Non podo gardar datos no rexistro local");
            }
        }
    }

    /*
     * Write the resource to the store.
     * @param r The Recurso to be saved
     * @param overwrite True if the record is to be overwritten
     * @throws IOException
     */
    private void writeRecord(Recurso r, boolean overwrite) throws IOException {
        // Save this resource
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // Write the data for this resource
            r.toJSON(dos);
            writeRecursoData(dos, r);
            dos.flush();
            if (overwrite) {
                // Overwrite keeps the existing record id; a new record gets its id stored back on
                // the resource.
                recordStore.setRecord(r.getIdRMS(), baos.toByteArray(), 0, baos.size());
                Log.p("Recurso actualizado: "+r.getName(), Log.DEBUG);
            } else {
                int id = recordStore.addRecord(baos.toByteArray(), 0, baos.size());
                r.setIdRMS(id);
                Log.p("Recurso novo gardado: "+r.getName(), Log.DEBUG);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("Non podo gardar datos no rexistro local");
        }
    }

    /**
     * Reads exactly what writeRecursoData wrote; only type FOTOS carries extra data, other types
     * have none.
     */
    private static void readRecursoData(DataInputStream dis, Recurso r) throws IOException {
        switch (r.getTipo()) {
            case Recurso.FOTOS:
                // Skip title and URL
                dis.readUTF();
                dis.readUTF();
                try {
					// A 48x48 thumbnail is stored as 2304 ints, 9216 bytes; a failure here only
					// logs and leaves the thumbnail unset.
					int[] icon = new int[48*48];
					for (int i=0;i<icon.length; i++) icon[i] = dis.readInt();
					r.setThumb(RGBImage.createImage(icon, 48, 48));
                } catch (Exception e)
                {Log.p("{S}"+e.getMessage()+" | "+e.toString()+"{E}", Log.DEBUG);

                }
                break;
        }
    }

    private static void writeRecursoData(DataOutputStream dos, Recurso r) throws IOException {
        switch (r.getTipo()) {
            case Recurso.FOTOS:
                dos.writeUTF(r.getTitulo());
                dos.writeUTF(r.getURL());

                // Thumbnail
                int[] icon = r.getThumb().scaled(48, 48).getRGB();
                for (int i=0;i<icon.length; i++) dos.writeInt(icon[i]);
                Log.p("{S}Foto gardada: "+icon.length+"{E}", Log.DEBUG);
                break;
        }
    }

    /**
     * Built-in route resource
     * @return
     */
    public final Recurso getBuiltInRoute()
    {
        // Marked as sent and synchronized so it is not treated as pending for upload.
        Recurso rec = new Recurso(Recurso.RUTAS);
        rec.setName("Camiño de Santiago");
        rec.setDescription("Último tramo da ruta Xacobea");
        Vector tags = new Vector();
        tags.addElement(new Tag(1, "Camiño de Santiago"));
        tags.addElement(new Tag(1, "Ruta"));
        tags.addElement(new Tag(1, "Xacobeo"));
        tags.addElement(new Tag(1, "Lavacolla"));
        tags.addElement(new Tag(1, "Obradoiro"));
        rec.setTags(tags);

        rec.setLocalizacion(new Localizacion(42.900836, -8.430462));
        // The path starts at the resource's own location, followed by the route points in order.
        Vector path = new Vector();
        path.addElement(rec.getLocalizacion());
        path.addElement(new Localizacion(42.900301, -8.436728));
        path.addElement(new Localizacion(42.899390, -8.444796));
        path.addElement(new Localizacion(42.899830, -8.453550));
        path.addElement(new Localizacion(42.899704, -8.456941));
        path.addElement(new Localizacion(42.898870, -8.461447));
        path.addElement(new Localizacion(42.899390, -8.464622));
        path.addElement(new Localizacion(42.896623, -8.467498));
        path.addElement(new Localizacion(42.896434, -8.470116));
        path.addElement(new Localizacion(42.892379, -8.487539));
        path.addElement(new Localizacion(42.891986, -8.493676));
        path.addElement(new Localizacion(42.891506, -8.494277));
        path.addElement(new Localizacion(42.887576, -8.503225));
        path.addElement(new Localizacion(42.886970, -8.504963));
        path.addElement(new Localizacion(42.886326, -8.517011));
        path.addElement(new Localizacion(42.887293, -8.525187));
        path.addElement(new Localizacion(42.885092, -8.531882));
        path.addElement(new Localizacion(42.885312, -8.532912));
        path.addElement(new Localizacion(42.881876, -8.534875));
        path.addElement(new Localizacion(42.881295, -8.538104));
        path.addElement(new Localizacion(42.881971, -8.540154));
        path.addElement(new Localizacion(42.880901, -8.545400));
        rec.setPath(path);
        rec.setEstadoEnviado(true);
        rec.setEstadoSincronizado(true);
        rec.setUsuario(Usuario.USUARIO_PLATAFORMA);
        return rec;
    }
}
