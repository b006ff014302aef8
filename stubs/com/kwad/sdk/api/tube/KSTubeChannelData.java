// Stand-in for the Kuaishou content SDK's clicked drama (tube channel) data.
package com.kwad.sdk.api.tube;

import java.io.Serializable;

public class KSTubeChannelData implements Serializable {
    final long tubeId;
    final String tubeName;
    final int totalEpisodeCount;

    public KSTubeChannelData(long tubeId, String tubeName, int totalEpisodeCount) {
        this.tubeId = tubeId;
        this.tubeName = tubeName;
        this.totalEpisodeCount = totalEpisodeCount;
    }
}
