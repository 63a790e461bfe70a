package androidx.fragment;

/**
 * Simple class that provides the constants for Fragment.
 */
@SuppressWarnings("unused")
public final class R$id {
    // Resource IDs used as View tags.
    public static int fragment_container_view_tag = 0x7f0a00aa;
    /**
     * Non-final, so other classes read this field at runtime, not an inlined copy.
     */
    public static int special_effects_controller_view_tag = 0x7f0a010b;
    public static int visible_removing_fragment_view_tag = 0x7f0a0150;
}
