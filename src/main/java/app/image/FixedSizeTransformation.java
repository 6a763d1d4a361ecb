package app.image;

import media.ImageRequest;

public class FixedSizeTransformation implements Transformation2 {
    private final ImageRequest size;

    public FixedSizeTransformation(int width, int height) {
        this.size = new ImageRequest(width, height);
    }

    @Override
    public ImageRequest transform(ImageRequest request) {
        // Ignores the input and returns the same instance built in the constructor on every call.
        return this.size;
    }
}
