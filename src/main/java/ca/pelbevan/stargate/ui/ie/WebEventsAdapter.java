/*
 * Supplies an empty body for each browser event method below, so a subclass can extend it and
 * override only the events it needs. No event is acted on here, and parameters passed as arrays,
 * which let a handler hand values back, are left exactly as received.
 */
package ca.pelbevan.stargate.ui.ie;

import ezjcom.JComObject;
import ezjcom.JComVariant;

import iexplorer.DWebBrowserEvents2;

public class WebEventsAdapter extends DWebBrowserEvents2
{
	public void StatusTextChange(String Text){}
	public void ProgressChange(int Progress, int ProgressMax){}
	public void CommandStateChange(int Command, boolean Enable){}
	public void DownloadBegin(){}
	public void DownloadComplete(){}
	public void TitleChange(String Text){}
	public void PropertyChange(String szProperty){}
	/**
	 * Cancel comes as an array so an override can write into its first slot; this empty body never
	 * touches it.
	 */
	public void BeforeNavigate2(	JComObject pDisp, JComVariant URL, JComVariant Flags, JComVariant TargetFrameName, JComVariant PostData,
								JComVariant Headers, boolean[] Cancel)
	{}
	/**
	 * ppDisp and Cancel are array out-parameters too; leaving them unwritten keeps whatever the
	 * caller put there.
	 */
	public void NewWindow2(JComObject[] ppDisp, boolean[] Cancel){}
	public void NavigateComplete2(JComObject pDisp, JComVariant URL){}
	public void DocumentComplete(JComObject pDisp, JComVariant URL){}
	public void OnQuit(){}
	public void OnVisible(boolean Visible){}
	public void OnToolBar(boolean ToolBar){}
	public void OnMenuBar(boolean MenuBar){}
	public void OnStatusBar(boolean StatusBar){}
	public void OnFullScreen(boolean FullScreen){}
	public void OnTheaterMode(boolean TheaterMode){}
	public void WindowSetResizable(boolean Resizable){}
	public void WindowSetLeft(int Left){}
	public void WindowSetTop(int Top){}
	public void WindowSetWidth(int Width){}
	public void WindowSetHeight(int Height){}
	/**
	 * Like BeforeNavigate2, only an override that writes Cancel[0] can change the outcome of this
	 * event.
	 */
	public void WindowClosing(boolean IsChildWindow, boolean[] Cancel){}
	public void ClientToHostWindow(int[] CX, int[] CY){}
	public void SetSecureLockIcon(int SecureLockIcon){}
	public void FileDownload(boolean[] Cancel){}
	public void NavigateError(	JComObject pDisp, JComVariant URL, JComVariant Frame, JComVariant StatusCode, boolean[] Cancel){}
	public void PrintTemplateInstantiation(JComObject pDisp){}
	public void PrintTemplateTeardown(JComObject pDisp){}
	public void UpdatePageStatus(JComObject pDisp, JComVariant nPage, JComVariant fDone){}
	public void PrivacyImpactedStateChange(boolean bImpacted){}
	/**
	 * Takes the same out-parameters as NewWindow2, plus flags and the URLs as plain strings, all
	 * unused here.
	 */
	public void NewWindow3(	JComObject[] ppDisp, boolean[] Cancel, int dwFlags, String bstrUrlContext, String bstrUrl)
	{}

}
