package androidx.activity;

/**
 * Holds only drawable resource IDs; the private constructor stops instantiation.
 */
public final class R$drawable
{

    /**
     * Read as 0xPPTTEEEE: 0x7f0800b4 is package 0x7f, type 0x08, entry 0x00b4; entries here run
     * consecutively to 0x00bf.
     */
    public static final int notification_action_background = 0x7f0800b4;
    public static final int notification_bg = 0x7f0800b5;
    public static final int notification_bg_low = 0x7f0800b6;
    public static final int notification_bg_low_normal = 0x7f0800b7;
    public static final int notification_bg_low_pressed = 0x7f0800b8;
    public static final int notification_bg_normal = 0x7f0800b9;
    public static final int notification_bg_normal_pressed = 0x7f0800ba;
    public static final int notification_icon_background = 0x7f0800bb;
    public static final int notification_template_icon_bg = 0x7f0800bc;
    public static final int notification_template_icon_low_bg = 0x7f0800bd;
    public static final int notification_tile_bg = 0x7f0800be;
    public static final int notify_panel_notification_icon_bg = 0x7f0800bf;

    private R$drawable()
    {
    }
}
