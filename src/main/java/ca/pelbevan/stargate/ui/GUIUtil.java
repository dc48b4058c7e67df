/*
 * Sets the opacity of a component and its direct children only, not of deeper descendants.
 */
package ca.pelbevan.stargate.ui;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class GUIUtil
{

    public static void setOpaque(JComponent component, boolean operation)
    {
        component.setOpaque(operation);
        // text fields keep their own opacity
        for (Component aComponent : component.getComponents())
        {
            // Any child that is not a JTextField must be a JComponent, or the cast throws
            // ClassCastException.
            if (!(aComponent instanceof JTextField))
            {
                        ((JComponent)aComponent).setOpaque(operation);
            }

        }
    }

}
