/*
 * Maps notification drawable names to integer resource ids that Android resource lookups in this
 * package accept in place of raw numbers.
 */
package androidx.coordinatorlayout;

public final class R$drawable
{

    /**
     * The twelve ids run consecutively from 0x7f0800b4 to 0x7f0800bf, one step per name in
     * alphabetical order.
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

    /**
     * Being private, this constructor leaves the class as a constant holder that cannot be
     * instantiated.
     */
    private R$drawable()
    {
    }
}
