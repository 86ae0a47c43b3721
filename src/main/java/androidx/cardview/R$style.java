package androidx.cardview;

public final class R$style
{

    /**
     * Type byte 0x12 marks styles; the three CardView variants take consecutive entries 0xe0 to
     * 0xe2.
     */
    public static final int Base_CardView = 0x7f120014;
    public static final int CardView = 0x7f1200e0;
    public static final int CardView_Dark = 0x7f1200e1;
    public static final int CardView_Light = 0x7f1200e2;

    private R$style()
    {
    }
}
