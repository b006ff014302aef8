/*
 * Two long id constants that cannot be instantiated; as literal static finals they are copied into
 * the code of each caller when it is compiled.
 */
package app.base.core.constant;

/** Kuaishou content scene ids. */
public final class RslInitConstant {
    private RslInitConstant() { }

    public static final long KS_VIDEO_DRAMA_ID = 90010001L;
    public static final long KS_VIDEO_CHANNEL_ID = 90010002L;
}
