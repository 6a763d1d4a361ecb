/*
 * Registers nothing with the JAX-RS feature context and always reports the feature as enabled by
 * returning true.
 */
package fastjson.jaxrs;

import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;

public class JaxrsFeature implements Feature {
	private static final String TAG = JaxrsFeature.class.getSimpleName();

	@Override
	public boolean configure(FeatureContext context) {
		return true;
	}
}
