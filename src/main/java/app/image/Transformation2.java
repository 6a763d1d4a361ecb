package app.image;

import media.ImageRequest;

/**
 * Maps a requested image size to the size actually used.
 */
public interface Transformation2 {
    ImageRequest transform(ImageRequest r);
}
