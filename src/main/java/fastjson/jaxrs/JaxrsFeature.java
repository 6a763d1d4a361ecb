package fastjson.jaxrs;

import javax.ws.rs.core.Feature;

public class JaxrsFeature implements Feature {
	/**
	 * TAG holds the simple class name, "JaxrsFeature".
	 */
	private static final String TAG = JaxrsFeature.class.getSimpleName();
}
