/*
 * Declares a JAX-RS provider registered for every media type on both the reading and the writing
 * side. It holds a UTF-8 charset, empty serializer feature and filter arrays, a JsonSettings
 * instance, an exclusion list, and two public lists of stream-like types.
 */
package u;

import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

import app.json.JsonSettings;
import r.b1_2;

/**
 * 为 JAXRS 服务端提供 Fastjson 支持。
 */
@Provider
@Produces("*/*")
@Consumes("*/*")
public class b_2 implements MessageBodyReader<Object>, MessageBodyWriter<Object> {
	@Deprecated
	protected Charset charset = Charset.forName("UTF-8"); 
	
	/**
	 * Starts as an empty array, so no serializer features are set by default.
	 */
	@Deprecated
	protected SerializerFeature[] serializerFeatures = new SerializerFeature[0];
	
	/**
	 * Starts as an empty array, so no filters apply until one is assigned.
	 */
	@Deprecated
	protected b1_2[] serializeFilters = new b1_2[0];

	// MessageBodyReader 支持的 InputStream 和 Reader
	public static final Class<?>[] readableTypes  = new Class[] { InputStream.class, Reader.class};

	// MessageBodyWriter 支持的 InputStream、OutputStream、Writer、StreamingOutput 以及 Response。
	public static final Class<?>[] writableTypes = new Class[]  {InputStream.class, OutputStream.class, Writer.class, StreamingOutput.class, Response.class};
	
	/**
	 * Each provider instance gets its own settings object; instances share none.
	 */
	private JsonSettings settings = new JsonSettings();

	/**
	 * Starts as null rather than an empty array, unlike the arrays above, so readers of this field
	 * must allow for null.
	 */
	private Class<?>[] excludedTypes = null;
}
