/*
 * Shows a small right-aligned panel with two clickable icons for the TV player: one toggles the
 * player mode and one reports the stream as dead. Clicking the mode icon flips the shared
 * _CurrentState between Normal and Maximized, swaps the icon and passes the new state to the
 * controller. That controller comes from setController or setControllerAndMode, so one of them
 * must be called before the first click. The report icon starts hidden;
 * showPanel(ReportAsDeadState) picks its icon and shows it, and setControllerAndMode hides it
 * again.
 */
package ca.pelbevan.stargate.ui;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.bl.OSTypes;
import ca.pelbevan.stargate.bl.TVMediator;
import ca.pelbevan.stargate.util.CommonUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class ModePanel extends JPanel
{
	public ModePanel() 
	{
		super();
		
		this.setLayout(new FlowLayout(FlowLayout.RIGHT));
		Dimension PanelSize = null;
		
		// Only the width depends on the OS type: 105 on Vista and 114 elsewhere, with a height of
		// 35 in both cases. Setting both the preferred and the current size makes the layout and
		// the first paint agree.
		if (CommonUtils.getOSType() == OSTypes.Vista)
			PanelSize = new Dimension(105, 35);
		else
			PanelSize = new Dimension(114, 35);
	
		this.setPreferredSize(PanelSize);
		this.setSize(PanelSize);
		
		// The maximize icon matches the initial Normal state, so the first click goes to
		// Maximized.
		_ModeLabel.setIcon(new ImageIcon(GUIMediator.getImageResource("button_maximize_player.png")));
		_ModeLabel.addMouseListener(new ModeListener());
		_ModeLabel.setToolTipText(GUIMediator.getStringResource("MODEPANEL_MODE"));

		_ReportAsDeadLabel.setIcon(new ImageIcon(GUIMediator.getImageResource("button_reportasdead_unavailable.png")));
		_ReportAsDeadLabel.addMouseListener(new ReportAsDeadListener());
		// The report icon is added first, so it sits to the left of the mode icon; the 5-pixel
		// right border keeps a gap between them.
		_ReportAsDeadLabel.setBorder(BorderFactory.createEmptyBorder(0,0,0,5));
		_ReportAsDeadLabel.setVisible(false);
		_ReportAsDeadLabel.setToolTipText(GUIMediator.getStringResource("MODEPANEL_REPORTDEAD"));
		
		this.add(_ReportAsDeadLabel);
		this.add(_ModeLabel);		
	}
	
	public void setReportAsBrokenVisible(boolean IsVisible)
	{
		_ReportAsDeadLabel.setVisible(IsVisible);
	}
	
	public void showPanel()
	{
		this.setVisible(true);
	}

	public void showPanel(ReportAsDeadState State)
	{
		// Each enum value has a case here, so the icon is always replaced before the label is made
		// visible.
		switch (State)
		{
		case Dead:
			_ReportAsDeadLabel.setIcon(new ImageIcon(GUIMediator.getImageResource("button_reportasdead_dead.png")));
			break;
		case Live:
			_ReportAsDeadLabel.setIcon(new ImageIcon(GUIMediator.getImageResource("button_reportasdead.png")));
			break;
		case Unavailable:
			_ReportAsDeadLabel.setIcon(new ImageIcon(GUIMediator.getImageResource("button_reportasdead_unavailable.png")));
			break;
		}
		
		_ReportAsDeadLabel.setVisible(true);
		this.setVisible(true);
	}
	
	public void setController(IWatchTVController Controller)
	{
		_Controller = Controller;
	}

	public void setControllerAndMode(IWatchTVController Controller, PanelState NewState)
	{
		_Controller = Controller;
		_CurrentState = NewState;
		
		// Syncs the icon with the given state so the next click toggles from it. For example,
		// Maximized shows the minimize icon, and a click then moves to Normal.
		switch (NewState)
		{
		case Maximized:
			_ModeLabel.setIcon(new ImageIcon(GUIMediator.getImageResource("button_minimize_player.png")));
			break;

		case Normal:
			_ModeLabel.setIcon(new ImageIcon(GUIMediator.getImageResource("button_maximize_player.png")));
			break;
		}
		
		_ReportAsDeadLabel.setVisible(false);
	}
	
	public enum PanelState
	{
		Maximized,
		Normal,
	}
	
	public enum ReportAsDeadState
	{
		Dead,
		Live,
		Unavailable,
	}
	
	private JLabel _ModeLabel = new JLabel();
	private JLabel _ReportAsDeadLabel = new JLabel();
	private IWatchTVController _Controller = null;
	private PanelState _CurrentState = PanelState.Normal;
	
	private class ModeListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent Event)
		{
			// Toggle between maximized and normal mode
			switch (_CurrentState)
			{
			case Maximized:
				_CurrentState = PanelState.Normal;
				_ModeLabel.setIcon(new ImageIcon(GUIMediator.getImageResource("button_maximize_player.png")));
				break;
			case Normal:
				_CurrentState = PanelState.Maximized;
				_ModeLabel.setIcon(new ImageIcon(GUIMediator.getImageResource("button_minimize_player.png")));
				break;
			}

			// This runs after the switch, so the controller receives the new state rather than the
			// old one.
			_Controller.setMode(_CurrentState);			
		}
	}
	
	private class ReportAsDeadListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent Event)
		{
			TVMediator.instance().reportStreamAsBroken();
			// Switches to the dead icon once the report call has returned.
			_ReportAsDeadLabel.setIcon(new ImageIcon(GUIMediator.getImageResource("button_reportasdead_dead.png")));
		}
	}
}
