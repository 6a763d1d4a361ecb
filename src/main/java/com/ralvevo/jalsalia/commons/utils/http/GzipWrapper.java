/*
 * Compresses a wrapped HTTP entity with gzip once, in the constructor, and keeps the compressed
 * bytes in memory. The overrides then report the gzip encoding and the compressed length, and
 * write those stored bytes, so the wrapped entity is read only once.
 */
package com.ralvevo.jalsalia.commons.utils.http;

import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.message.BasicHeader;

/**
 * 
 * @ClassName: GzipWrapper
 * @Description: 使用gzip压缩传输
 * 
 */
public class GzipWrapper extends HttpEntityWrapper  {
	private static final String GZIP_CODEC = "gzip";
	private ByteArrayOutputStream bos;
	private long length;
	public GzipWrapper(HttpEntity wrapped) {
		super(wrapped);
		bos = new ByteArrayOutputStream();
		length = -1;
		GZIPOutputStream gout = null;
		try {
			gout = new GZIPOutputStream(bos);
			wrappedEntity.writeTo(gout);
			// Closing finishes the gzip stream and writes its trailer into bos; if writing or
			// closing fails, the error is only logged.
			gout.close();
		} catch (IOException e) {
			MyLog.error(GzipWrapper.class, "error", e);
		}
	}
	

	@Override
	public Header getContentEncoding() {
		return new BasicHeader("Content-Encoding", GZIP_CODEC);
	}

	@Override
	public long getContentLength() {
		// -1 means the length has not been computed yet; the first call caches the size of the
		// compressed buffer.
		if (length != -1)
			return length;
		long total = -1;
		byte[] bytes = bos.toByteArray();

		if (bytes != null)
			total = bytes.length;

		length = total;
		return length;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		bos.writeTo(outstream);
	}

}
