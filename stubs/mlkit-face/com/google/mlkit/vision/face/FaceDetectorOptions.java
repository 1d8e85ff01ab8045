// Stand-in for ML Kit's FaceDetectorOptions: the detector settings the callers choose.
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {
    public static final int PERFORMANCE_MODE_FAST = 1;
    public static final int PERFORMANCE_MODE_ACCURATE = 2;
    public static final int LANDMARK_MODE_NONE = 1;
    public static final int LANDMARK_MODE_ALL = 2;
    public static final int CLASSIFICATION_MODE_NONE = 1;
    public static final int CLASSIFICATION_MODE_ALL = 2;

    final float minFaceSize;

    private FaceDetectorOptions(Builder builder) {
        minFaceSize = builder.minFaceSize;
    }

    /** The modes are kept for the callers; the stand-in detector has only one way of looking. */
    public static class Builder {
        private float minFaceSize = 0.1f;

        public Builder setPerformanceMode(int mode) { return this; }

        public Builder setLandmarkMode(int mode) { return this; }

        public Builder setClassificationMode(int mode) { return this; }

        public Builder setMinFaceSize(float size) { minFaceSize = size; return this; }

        public Builder enableTracking() { return this; }

        public FaceDetectorOptions build() { return new FaceDetectorOptions(this); }
    }
}
