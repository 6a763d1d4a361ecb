/*
 * Applies transformations in the order they were added, feeding each one's output to the next;
 * with none added, the request comes back unchanged.
 */
package app.image;

import java.util.ArrayList;
import java.util.List;

import android.util.Size;

public class TransformationChain implements Transformation2 {
    private final List transformations = new ArrayList();

    @Override
    public Size transform(Size request) {
        for (Object transformation : transformations) {
            request = ((Transformation2) transformation).transform(request);
        }

        return request;
    }

    public void add(Transformation2 transformation) {
        this.transformations.add(transformation);
    }
}
