/*
 * Process-wide settings read from system properties, with defaults, when the object first loads.
 */
package app.base.core.util

/** Settings, read once from Java system properties. */
object ConfigManager {
    /**
     * qyad.adType supplies the name suffix: "KS" selects VIDEO_KS and stores 3, and an unknown
     * name falls back to VIDEO_CSJ, which stores 2.
     */
    var adType: Int = (AdType.entries.firstOrNull { it.name == "VIDEO_" + System.getProperty("qyad.adType", "CSJ") } ?: AdType.VIDEO_CSJ).type
    val serverUrl: String = System.getProperty("qyad.server", "http://127.0.0.1:18080/")
    val signKey: String = System.getProperty("qyad.signKey", "qyad-sign-key")
}
