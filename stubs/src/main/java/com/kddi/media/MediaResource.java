// Stand-in for the handset: a media file, read whole through the Generic Connection Framework.
package com.kddi.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

public class MediaResource {
	final String url;
	final byte[] data;

	public MediaResource(String url) throws IOException {
		this.url = url;
		InputStream in = Connector.openInputStream(url);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			data = out.toByteArray();
		} finally {
			in.close();
		}
	}
}
