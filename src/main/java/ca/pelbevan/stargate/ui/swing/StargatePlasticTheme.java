package ca.pelbevan.stargate.ui.swing;

import com.jgoodies.plaf.plastic.PlasticLookAndFeel;
import com.jgoodies.plaf.plastic.theme.DarkStar;

import javax.swing.plaf.ColorUIResource;

/**
 * The program's Plastic theme: the library's dark theme with a settable user text colour.
 */
public class StargatePlasticTheme extends DarkStar
{
    private static ColorUIResource _UserTextColor = new ColorUIResource(255, 255, 255);

    /**
     * Must run before the Plastic look and feel is set, so its defaults come from this theme.
     */
    public static void installThisTheme()
    {
        PlasticLookAndFeel.setMyCurrentTheme(new StargatePlasticTheme());
    }

    public static void setUserTextColor(ColorUIResource color)
    {
        _UserTextColor = color;
    }

    public ColorUIResource getUserTextColor()
    {
        return _UserTextColor;
    }
}
