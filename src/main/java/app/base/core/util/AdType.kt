/*
 * Ad provider codes; ConfigManager.adType stores the int of one entry.
 */
package app.base.core.util

enum class AdType(val type: Int) {
    VIDEO_BD(1),
    VIDEO_CSJ(2),
    VIDEO_KS(3)
}
