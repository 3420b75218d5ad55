package cn.finalteam.galleryfinal;

import java.util.ArrayList;

/**
 * Stand-in for the GalleryFinal library (not served by a registry): the settings of one pick, built
 * with FunctionConfig.Builder. Only the most photos is kept: the stand-in gallery (see GalleryFinal)
 * uses none of the other settings.
 */
public class FunctionConfig {
    int maxSize = 1;

    public static class Builder {
        private final FunctionConfig config = new FunctionConfig();

        /** Camera mode (true when the app takes a photo). */
        public Builder e(boolean camera) {
            return this;
        }

        public Builder b(boolean flag) {
            return this;
        }

        public Builder c(boolean flag) {
            return this;
        }

        public Builder f(boolean flag) {
            return this;
        }

        public Builder i(boolean flag) {
            return this;
        }

        public Builder k(boolean flag) {
            return this;
        }

        /** Crop width in px. */
        public Builder c(int width) {
            return this;
        }

        /** Crop height in px. */
        public Builder b(int height) {
            return this;
        }

        /** Most photos a multi-pick may return. */
        public Builder a(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        /** Paths already chosen. */
        public Builder a(ArrayList<String> selected) {
            return this;
        }

        public FunctionConfig a() {
            return config;
        }
    }
}
