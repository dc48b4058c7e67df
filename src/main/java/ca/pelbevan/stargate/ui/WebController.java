/*
 * Builds a browser toolbar (back, forward, address field, go/refresh, stop, home) above an
 * embedded ActiveX web browser control, and keeps the buttons and a URLHistory in step with the
 * page the control shows. Button and key handlers drive the control either directly or through
 * navigateBrowser, which holds the calling thread on the WebLoadListener monitor for up to
 * NAVIGATION_TIMEOUT. The listener is created with this object, whose IWebCallback method
 * updateURL reads the browser's location and decides whether it is a new page, a back or forward
 * move made inside the page, or a repeat. doInitialNavigation must run after construction to load
 * the start page and seed the history.
 */
package ca.pelbevan.stargate.ui;

import ca.pelbevan.stargate.bl.GUIMediator;
import ca.pelbevan.stargate.entities.URLHistory;
import ca.pelbevan.stargate.entities.URLNode;
import ca.pelbevan.stargate.ui.ie.WebLoadListener;

import ezjcom.JComActiveXContainer;
import ezjcom.JComVariant;

import iexplorer.WebBrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WebController implements IWebCallback 
{
	//fields
		private JTextField _URLTextField;
		private WebBrowser _Browser;
		private JPanel _MainPanel;
		/**
		 * Refresh means the field shows the loaded page; Go means the user has typed since the
		 * last load. The state picks the button icon and tells updateURL whether a load came from
		 * typed input.
		 */
		private enum GoRefreshState{Refresh, Go}
		/**
		 * When _LastButtonClicked is not None, updateURL skips its content-area back/forward check
		 * once and then resets the field to None.
		 */
		private enum UserActions{Back,Forward,GoRefresh,Stop,Home,None};
		/**
		 * Stays false until the first updateURL call, which only sets it and returns, so that
		 * first callback never touches the history or buttons.
		 */
		private boolean _Initialized = false;
		private WebLoadListener _WebLoadListener;
		private URLHistory _URLHistory = new URLHistory();
		private JButton _BackButton;
		private JButton _ForwardButton;
		private JButton _StopButton;
		private JButton _HomeButton;
		private JButton _GoRefreshButton;
		private GoRefreshState _GoRefreshState = GoRefreshState.Refresh;
		private String _CurrentURL;
		/**
		 * Used as the home page, the text field's starting text and the first history entry.
		 */
		private final String _InitialURL = "http://www.ask.com/?qsrc=119&o=1687&l=dir#subject:ask|pg:1";
		private UserActions _LastButtonClicked = UserActions.None;
		// Longest wait, in ms, for a page to complete before the caller goes on.
		private static final long NAVIGATION_TIMEOUT = 10000;
		
	
	//accessors - public
	
	public boolean getInitialized()
	{
		return _Initialized;
	}
	
	
	
	public JComponent getUI()
	{
		return _MainPanel;
	}
	
	
	//constructors
	public WebController()
	{
		JPanel ControlPanel = new JPanel();
			ControlPanel.setLayout(new BoxLayout(ControlPanel,BoxLayout.LINE_AXIS));
			// The very large width lets the box layout stretch the toolbar across the panel while
			// its height stays fixed at 25.
			ControlPanel.setMaximumSize(new Dimension(100000,25));
			ControlPanel.setPreferredSize(new Dimension(100000,25));
			Dimension ButtonSize = new Dimension(new Dimension(26,24));
			_BackButton = new JButton();
				_BackButton.setMaximumSize(ButtonSize);
				_BackButton.setPreferredSize(ButtonSize);
				_BackButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_back.png")));
				_BackButton.setDisabledIcon(new ImageIcon(GUIMediator.getImageResource("web_back_disabled.png")));
				// Back and Forward start disabled because the history has nothing to move to yet.
				_BackButton.setEnabled(false);
				_BackButton.addActionListener(new BackAction());
				_BackButton.addMouseListener(new MouseAdapter(){
							public void mouseEntered(MouseEvent me)
							{
								_BackButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_back_mouseover.png")));
							}
							public void mouseExited(MouseEvent me)
							{
								_BackButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_back.png")));
							}
						});
			_ForwardButton = new JButton();	
				_ForwardButton.setMaximumSize(ButtonSize);
				_ForwardButton.setPreferredSize(ButtonSize);
				_ForwardButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_forward.png")));
				_ForwardButton.setDisabledIcon(new ImageIcon(GUIMediator.getImageResource("web_forward_disabled.png")));
				_ForwardButton.setEnabled(false);
				_ForwardButton.addActionListener(new ForwardAction());
				_ForwardButton.addMouseListener(new MouseAdapter(){
							public void mouseEntered(MouseEvent me)
							{
								_ForwardButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_forward_mouseover.png")));
							}
							public void mouseExited(MouseEvent me)
							{
								_ForwardButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_forward.png")));
							}
						});
			_URLTextField = new JTextField(_InitialURL);
				_URLTextField.setMaximumSize(new Dimension(10000,24));
				_URLTextField.setForeground(Color.BLACK);
				_URLTextField.setBackground(Color.WHITE);
				_URLTextField.addKeyListener(new URLKeyAdapter());
			_GoRefreshButton = new JButton();
				_GoRefreshButton.setMaximumSize(ButtonSize);
				_GoRefreshButton.setPreferredSize(ButtonSize);
				_GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_refresh.png")));
				_GoRefreshButton.addActionListener(new GoRefreshAction());
				_GoRefreshButton.addMouseListener(new MouseAdapter(){
					public void mouseEntered(MouseEvent me)
					{
						// In Go state the forward arrow image stands in for the Go button, and in
						// Refresh state the refresh image is used.
						switch (_GoRefreshState)
						{
							case Go: _GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_forward_mouseover.png")));
								break;
							default: _GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_refresh_mouseover.png")));
								break;
						}
					}
					public void mouseExited(MouseEvent me)
					{
						switch (_GoRefreshState)
						{
							case Go: _GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_forward.png")));
								break;
							default: _GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_refresh.png")));
								break;
						}
					}
				});
				
			_StopButton = new JButton();
				_StopButton.setMaximumSize(ButtonSize);
				_StopButton.setPreferredSize(ButtonSize);
				_StopButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_stop.png")));
				_StopButton.addActionListener(new StopAction());
				_StopButton.addMouseListener(new MouseAdapter(){
					public void mouseEntered(MouseEvent me)
					{
						_StopButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_stop_mouseover.png")));
					}
					public void mouseExited(MouseEvent me)
					{
						_StopButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_stop.png")));
					}
				});
			_HomeButton = new JButton();
				_HomeButton.setMaximumSize(ButtonSize);
				_HomeButton.setPreferredSize(ButtonSize);
				_HomeButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_home.png")));
				_HomeButton.addActionListener(new HomeAction());
				_HomeButton.addMouseListener(new MouseAdapter(){
					public void mouseEntered(MouseEvent me)
					{
						_HomeButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_home_mouseover.png")));
					}
					public void mouseExited(MouseEvent me)
					{
						_HomeButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_home.png")));
					}
				});
		ControlPanel.add(Box.createRigidArea(new Dimension(2,20)));
		ControlPanel.add(_BackButton);
		ControlPanel.add(Box.createRigidArea(new Dimension(1,20)));
		ControlPanel.add(_ForwardButton);
		ControlPanel.add(Box.createRigidArea(new Dimension(2,20)));
		ControlPanel.add(_URLTextField);
		ControlPanel.add(_GoRefreshButton);
		ControlPanel.add(_StopButton);
		ControlPanel.add(_HomeButton);
		JPanel IEPanel = new JPanel();
			IEPanel.setLayout(new BorderLayout());
			// Stays null if creating the browser control throws, because the exception is only
			// printed and construction carries on.
			JComActiveXContainer aContainer = null;
		    try
		    {
		    	_Browser = new WebBrowser();
		    	
		        aContainer = new JComActiveXContainer();
		        aContainer.setActiveX( _Browser );
		        
		        // The listener is registered on the control before initialize is called, and it
		        // gets this object so it can reach updateURL.
		        _WebLoadListener = new WebLoadListener(this);
		        _Browser.addJComEventListener(_WebLoadListener);
		        _WebLoadListener.initialize();
		        
		    }
		    catch ( Exception ex )
		    {
		      ex.printStackTrace();
		    }
		IEPanel.add(aContainer,BorderLayout.CENTER);
		_MainPanel = new JPanel();
			_MainPanel.setLayout(new BorderLayout());
		_MainPanel.add(ControlPanel, BorderLayout.NORTH);
		_MainPanel.add(IEPanel,BorderLayout.CENTER);
	}
	
	
	//implementation
	public void doInitialNavigation()
	{
		// The history is seeded only after navigateBrowser returns, that is, after the load
		// signals completion or ten seconds pass.
		navigateBrowser(_InitialURL);
		_URLHistory.addURL(_InitialURL);
		_CurrentURL = _InitialURL;
	}
	
	private void navigateBrowser(String url)
	{
		try
		{
			// The wait must sit inside a block synchronized on the same object. wait() releases
			// that monitor until something calls notify on the listener, or until the timeout, so
			// a page that never completes does not block the caller for good.
			synchronized(_WebLoadListener)
			{
		    	// Navigate2 only starts the load. The wait that follows releases the monitor, and
		    	// an InterruptedException is caught and printed by the outer handler.
		    	_Browser.getIWebBrowser2().Navigate2(new JComVariant(url));
				_WebLoadListener.wait(NAVIGATION_TIMEOUT);
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	
	
	@Override
	public void updateURL()
	{
		// The first callback is swallowed whole.
		if (_Initialized == false)
		{
			_Initialized = true;
			return;
		}
		try
		{
			String URL = _Browser.getIWebBrowser2().getLocationURL();
			_URLTextField.setText(URL);
			// Only a location that differs, ignoring case, from the newest history entry counts as
			// a possible new page or move.
			if (_URLHistory.getLastURLInHistory().equalsIgnoreCase(URL) == false)
			{
				//refresh or back or forward button might have been pressed
				if (_GoRefreshState == GoRefreshState.Refresh)
				{
					if (_LastButtonClicked == UserActions.None)
					{
						//check for going back and forward with mouse clicks in content area.
						if (URL.equalsIgnoreCase(_URLHistory.getPreviousURLNoMove()))
						{
							URLNode aNode = _URLHistory.getPreviousURL();
							if (aNode.isFirst())
							{
								_BackButton.setEnabled(false);	
							}
							_ForwardButton.setEnabled(true);
							_CurrentURL = _URLTextField.getText();
							return;
						}
						else if (URL.equalsIgnoreCase(_URLHistory.getNextURLNoMove()))
						{
							URLNode aNode = _URLHistory.getNextURL();
							if (aNode.isLast())
							{
								_ForwardButton.setEnabled(false);
							}
							_BackButton.setEnabled(true);
							_CurrentURL = _URLTextField.getText();
							return;
						}
					}
					else
					{
						// A pending button click is used up here, and the location falls through
						// to be added as a new entry.
						_LastButtonClicked = UserActions.None;
					}
				}
				// A new page is appended, and Back becomes usable because there is now an earlier
				// entry.
				_URLHistory.addURL(URL);
				if (_BackButton.isEnabled() == false)
				{
					_BackButton.setEnabled(true);
				}
			}
			else if (_URLHistory.isIndexLessThanMax() == false)
			{
				// The location equals the newest entry and the history index is at its end, so
				// Forward is cleared, except when the text still equals _CurrentURL while in Go
				// state.
				if ((_URLTextField.getText().equalsIgnoreCase(_CurrentURL) == false) || (_GoRefreshState != GoRefreshState.Go))
				{
					_ForwardButton.setEnabled(false);
				}
			}
			// The field was just set to the browser's location, so _CurrentURL follows the page
			// actually shown.
			_CurrentURL = _URLTextField.getText();
			// A finished load returns the button to Refresh mode and resets its icon.
			if (_GoRefreshState == GoRefreshState.Go)
			{
				_GoRefreshState = GoRefreshState.Refresh;
				_GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_refresh.png")));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	//events
	
		
	private class BackAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			// The history pointer moves before the browser does. Reaching the first node disables
			// Back, and Forward always becomes usable. Errors from GoBack are ignored without
			// output.
			URLNode aNode = _URLHistory.getPreviousURL();
			if (aNode.isFirst())
			{
				_BackButton.setEnabled(false);	
			}
			if (_ForwardButton.isEnabled() == false)
			{
				_ForwardButton.setEnabled(true);
			}
			try {
				_Browser.getIWebBrowser2().GoBack();
			}
			catch (Exception ex) {}
		}
		
	}
	
	private class ForwardAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			// Mirror of BackAction: reaching the last node disables Forward, Back is enabled, and
			// errors from GoForward are ignored.
			URLNode aNode = _URLHistory.getNextURL();
			if (aNode.isLast())
			{
				_ForwardButton.setEnabled(false);
			}
			if (_BackButton.isEnabled() == false)
			{
				_BackButton.setEnabled(true);
			}
			try {
				_Browser.getIWebBrowser2().GoForward();
			}
			catch (Exception ex) {}
		}
		
	}
	
	private class StopAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			try {
				// Stop only halts the current load and leaves the history and button states
				// unchanged.
				_Browser.getIWebBrowser2().Stop();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	private class GoRefreshAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Go and Refresh both load whatever text is in the field. The state only changes the
			// icon and how updateURL handles the result.
			navigateBrowser(_URLTextField.getText());
		}
	}
	
	private class HomeAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Does nothing when the current page already equals the home URL, ignoring case.
			// Otherwise it marks Home as pending so updateURL appends the page instead of treating
			// it as a back move.
			if (_CurrentURL.equalsIgnoreCase(_InitialURL)==false)
			{
				_LastButtonClicked = UserActions.Home;
				_ForwardButton.setEnabled(false);
				_BackButton.setEnabled(true);
				navigateBrowser(_InitialURL);
			}
		}
	}
	
	private class URLKeyAdapter extends KeyAdapter
	{
		public void keyTyped(KeyEvent e)
		{
			
			char aChar = e.getKeyChar();
			// Enter navigates to the typed text. Any other typed character switches the button to
			// Go mode.
			if (aChar == '\n')
			{
				navigateBrowser(_URLTextField.getText());
				// The typed text is compared exactly here, while updateURL ignores case. If it
				// differs from _CurrentURL, it is added to the history and Forward is cleared, as
				// with a new page.
				if (_CurrentURL.equals(_URLTextField.getText()) == false)
				{
					_URLHistory.addURL(_URLTextField.getText());
					_ForwardButton.setEnabled(false);
				}
			}
			else
			{
				if (_GoRefreshState == GoRefreshState.Refresh)
				{
					_GoRefreshState = GoRefreshState.Go;
					_GoRefreshButton.setIcon(new ImageIcon(GUIMediator.getImageResource("web_forward.png")));
				}
			}
		}
	}
	
}
