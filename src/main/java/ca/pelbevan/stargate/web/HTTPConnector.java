package ca.pelbevan.stargate.web;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownServiceException;
import java.util.HashMap;
import java.util.Map;

/**
 * Execute a HTTP connection.
 *
 * Executes HTTP POST connections and only POST connections. 
 */
public class HTTPConnector
{
  /**
   * The URL to connect to. 
   */
  private URL _URL;
  
  /**
   * The underlying HTTP connection.
   */
  private HttpURLConnection _HTTPConnection;
  
  /**
   * Have we connected to the URL yet?
   */
  private boolean _HasConnected = false;
  
  /**
   * The map of fields to place in the request.
   */
  private Map<String, String> _RequestFormFieldMap = new HashMap<String, String>();
  
  /**
   * The data that was returned by the server.
   */
  private String _ResponseData = "";
  
  /**
   * Constructor.
   */
  public HTTPConnector(String url) throws MalformedURLException
  {
    _URL = new URL(url);
  }
  
  /**
   * @return the URL this HTTPConnection is attached to. 
   */
  public URL getURL()
  {
    return _URL;
  }
  
  /**
   * Sets a request field.
   * Every put must occur before the connection is executed.
   * @param name the name of the field.
   * @param value the value of the field.
   * @throws IllegalAccessError if the connection has already been made. 
   */
  public void setFormField(String name, String value)
  {
    if (_HasConnected == true)
    {
      throw new IllegalAccessError("Already connected.");
    }
    
    _RequestFormFieldMap.put(name, value);
  }
  
  /**
   * Gets a request field.
   * 
   * @param name the name of the field.
   * @return value the value of the field.
   */
  public String getFormField(String name)
  {
    return _RequestFormFieldMap.get(name);
  }
  
  /**
   * @return the server response. 
   * @throws IllegalAccessError if the connection has not been done. 
   */
  public String getResponseData()
  {
    if (_HasConnected == false)
    {
      throw new IllegalAccessError("Have not called executeConnection.");
    }
    
    return _ResponseData;
  }
  
  /**
   * Execute this connection and return the response code message.
   * 
   * @return The response.
   * @throws IOException if any IO error occurs.
   */
  public String executeConnection() throws IOException
  {
    connect();
    return getData();
  }
  
  /**
   * Executes the HTTP connection. 
   * @throws IOException if an error occurs while creating the connection. 
   */
  private void connect() throws IOException
  {
    // Do the connection.
    if (_URL.getProtocol().equals("http") == false)
    {
      throw (new UnknownServiceException("Unknown protocol."));
    }
    
    int PortNum = _URL.getPort();
    
    if (PortNum == -1)
    {
      PortNum = 80;
    }

      // Create a URL connection object to manage the connection to the server.
      _HTTPConnection = (HttpURLConnection)_URL.openConnection();

      _HTTPConnection.setDoOutput(true);
      _HTTPConnection.setRequestMethod("POST");
      _HTTPConnection.setRequestProperty("Connection", "close");
      
      // Write form data if any.
      if (_RequestFormFieldMap.size() > 0)
      {
        String FormData = "";
        for (String Key: _RequestFormFieldMap.keySet())
        {
          FormData += Key + "=" + URLEncoder.encode(_RequestFormFieldMap.get(Key), "UTF8") + "&";
        }
        
        // Strip the last & sign of.
        FormData = FormData.substring(0, FormData.length() - 1);
        
        // Set the content type for the length.
        _HTTPConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        _HTTPConnection.setRequestProperty("Content-Length", Integer.toString(FormData.length()));
        
        // Write the data.
        DataOutputStream OutStream = new DataOutputStream(_HTTPConnection.getOutputStream());

        OutStream.writeBytes(FormData);
        OutStream.flush();
        OutStream.close();
      }

      _HasConnected = true;
  }
  
  /**
   * Retrieves the Data from the request.
   * @return HTTP response message.
   * @throws IOException Indicates the response was not received.
   */
  private String getData() throws IOException
  {
    String Line = "";
    InputStream InStream = _HTTPConnection.getInputStream();

      BufferedReader aInStream = new BufferedReader(new InputStreamReader(InStream));

      while ((Line = aInStream.readLine()) != null)
      {
        _ResponseData += Line + "\n";
      }

      // Clean up: strip the trailing newline.
      if (_ResponseData.length() > 0)
      {
        _ResponseData = _ResponseData.substring(0, _ResponseData.length() - 1);
      }
      InStream.close();
    _HTTPConnection.disconnect();
    return _HTTPConnection.getResponseMessage();
  }
}
