// Stand-in for the Kuaishou content SDK's placement (scene) description.
package com.kwad.sdk.api;

public class KsScene {
    private KsScene() { }

    public static class Builder {
        /**
         * The placement id is ignored in this stub, while the SDK builds the scene for that id.
         */
        public Builder(long posId) { }
        public KsScene build() { return new KsScene(); }
    }
}
