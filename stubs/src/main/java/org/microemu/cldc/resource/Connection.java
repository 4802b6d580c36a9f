// Stand-in for the handset's resource:/// scheme: "resource:///name" opens the resource "/name" of
// the suite's jar, through the class loader that MicroEmulator keeps for the suite, since a MIDlet
// may read before MicroEmulator makes it the current MIDlet.
package org.microemu.cldc.resource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.InputConnection;

import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, InputConnection {
	private InputStream in;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		in = MIDletResourceLoader.getResourceAsStream(Connection.class, name.substring(name.indexOf("//") + 2));
		if (in == null) {
			throw new ConnectionNotFoundException(name);
		}
		return this;
	}

	public InputStream openInputStream() {
		return in;
	}

	public DataInputStream openDataInputStream() {
		return new DataInputStream(in);
	}

	public void close() {
	}
}
