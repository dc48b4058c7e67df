package ca.pelbevan.stargate.ui.tabs;

import ca.pelbevan.stargate.bl.GUIMediator;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Title, tooltip and icon of a tab, looked up from its key: the string resources KEY_TITLE and
 * KEY_TIP and the image iconName.png.
 */
public abstract class AbstractTab implements Tab {
    private final String _Title;
    private final String _ToolTip;
    private final Icon _Icon;

    public AbstractTab(String key, String iconName) {
        _Title = GUIMediator.getStringResource(key + "_TITLE");
        _ToolTip = GUIMediator.getStringResource(key + "_TIP");
        _Icon = new ImageIcon(GUIMediator.getImageResource(iconName + ".png"));
    }

    public String getTitle() {
        return _Title;
    }

    public String getToolTip() {
        return _ToolTip;
    }

    public Icon getIcon() {
        return _Icon;
    }

    public void mouseClicked() {
    }
}
