/*
 * Contract for mapping one requested Size to another Size.
 */
package app.image;

import android.util.Size;

public interface Transformation2 {
    Size transform(Size r);
}
