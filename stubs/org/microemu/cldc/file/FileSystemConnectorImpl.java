/*
 * Replaces MicroEmulator 2.0.4's connector for "file://" URLs (JSR-75), with the same members its
 * FileSystem and FileSystemFileConnection use, because that one's FileConnection.setFileConnection
 * does nothing: a file browser that moves into a folder or up ("..") with it keeps listing the
 * same folder. Each connection it opens is MicroEmulator's own, behind a proxy whose
 * setFileConnection opens a new one on the folder or file named (one of list()'s names, or "..";
 * a path is an IllegalArgumentException, as JSR-75 says) and goes on with that; every other call
 * goes to the current one as it is.
 */
package org.microemu.cldc.file;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.List;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileConnection;

import org.microemu.microedition.ImplementationUnloadable;
import org.microemu.microedition.io.ConnectorAdapter;

public class FileSystemConnectorImpl extends ConnectorAdapter implements ImplementationUnloadable {
    public static final String PROTOCOL = "file://";

    private final AccessControlContext acc = AccessController.getContext();
    private final String fsRoot;
    private final List openConnection = new Vector();

    FileSystemConnectorImpl(String fsRoot) {
        this.fsRoot = fsRoot;
    }

    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        if (!name.startsWith(PROTOCOL)) {
            throw new IOException("Invalid Protocol " + name);
        }
        final FileConnection[] actual = {abrir(name)};
        return (Connection) Proxy.newProxyInstance(FileConnection.class.getClassLoader(),
                new Class[] {FileConnection.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        if (m.getName().equals("setFileConnection")) {
                            String url = actual[0].getURL(), nome = (String) args[0];
                            // Only a path is refused here. JSR-75 also asks for an
                            // IllegalArgumentException on a name that does not exist and an
                            // IOException when the connection is on a file, and this code makes
                            // neither check itself.
                            if (nome.indexOf('/') >= 0 && nome.indexOf('/') < nome.length() - 1) {
                                throw new IllegalArgumentException("Non e un nome de list(): " + nome);
                            } else if (nome.equals("..")) {
                                url = url.substring(0, url.lastIndexOf('/', url.length() - 2) + 1);
                                if (url.length() <= PROTOCOL.length() + 1) {
                                    throw new IOException("Non hai carpeta por riba de " + actual[0].getURL());
                                }
                            } else {
                                url = url + nome;
                            }
                            FileConnection nova = abrir(url);
                            actual[0].close();
                            actual[0] = nova;
                            return null;
                        }
                        try {
                            return m.invoke(actual[0], args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }

    private FileConnection abrir(final String name) throws IOException {
        Connection c = (Connection) doPrivilegedIO(new PrivilegedExceptionAction() {
            public Object run() throws IOException {
                return new FileSystemFileConnection(fsRoot, name.substring(PROTOCOL.length()),
                        FileSystemConnectorImpl.this);
            }
        }, acc);
        openConnection.add(c);
        return (FileConnection) c;
    }

    static Object doPrivilegedIO(PrivilegedExceptionAction action, AccessControlContext context) throws IOException {
        try {
            return AccessController.doPrivileged(action, context);
        } catch (PrivilegedActionException e) {
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            throw new IOException(e.toString());
        }
    }

    void notifyMIDletDestroyed() {
    }

    public void unregisterImplementation() {
        FileSystem.unregisterImplementation(this);
    }

    void notifyClosed(FileSystemFileConnection con) {
        openConnection.remove(con);
    }
}
