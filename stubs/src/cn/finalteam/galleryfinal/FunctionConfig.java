package cn.finalteam.galleryfinal;

import java.util.ArrayList;

/**
 * Stand-in for the GalleryFinal library (not served by a registry): the settings of one pick, built
 * with FunctionConfig.Builder. The flags are kept as given; the stand-in gallery (see GalleryFinal)
 * does not use them.
 */
public class FunctionConfig {
    boolean camera;
    int maxSize = 1;
    int cropWidth;
    int cropHeight;
    ArrayList<String> selected = new ArrayList<String>();

    public static class Builder {
        private final FunctionConfig config = new FunctionConfig();
        private boolean flagB, flagC, flagF, flagI, flagK;

        /** Camera mode (true when the app takes a photo). */
        public Builder e(boolean camera) {
            config.camera = camera;
            return this;
        }

        public Builder b(boolean flag) {
            flagB = flag;
            return this;
        }

        public Builder c(boolean flag) {
            flagC = flag;
            return this;
        }

        public Builder f(boolean flag) {
            flagF = flag;
            return this;
        }

        public Builder i(boolean flag) {
            flagI = flag;
            return this;
        }

        public Builder k(boolean flag) {
            flagK = flag;
            return this;
        }

        /** Crop width in px. */
        public Builder c(int width) {
            config.cropWidth = width;
            return this;
        }

        /** Crop height in px. */
        public Builder b(int height) {
            config.cropHeight = height;
            return this;
        }

        /** Most photos a multi-pick may return. */
        public Builder a(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        /** Paths already chosen. */
        public Builder a(ArrayList<String> selected) {
            config.selected = selected;
            return this;
        }

        public FunctionConfig a() {
            return config;
        }
    }
}
