package ca.pelbevan.stargate.web;

import ca.pelbevan.stargate.entities.Channel;
import ca.pelbevan.stargate.entities.ChannelCache;
import ca.pelbevan.stargate.entities.CountryCache;
import ca.pelbevan.stargate.entities.InfoPageData;
import ca.pelbevan.stargate.entities.PTBoatCache;
import ca.pelbevan.stargate.entities.PTBoatServerListResponse;
import ca.pelbevan.stargate.entities.TVGenreCache;
import ca.pelbevan.stargate.entities.TVVote;
import ca.pelbevan.stargate.entities.TemplateCache;
import ca.pelbevan.stargate.entities.UpgradeCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class WebFacade implements IWeb
{
	public PTBoatCache getPTBoatCache(String url)
	{
		PTBoatCache Result = null;
		// getServerResponse can return null here. Only a response reporting no error produces a
		// cache.
		PTBoatServerListResponse aResponse = new PTBoatServerListResponse(this.getServerResponse(url));
		if (aResponse != null && !aResponse.isError())
		{
			Result = new PTBoatCache();
			Result.setCheckInterval(aResponse.getInterval());
			for (String Item:aResponse.getRankingServerList())
			{
				Result.addServerURL(Item);
			}
		}
		return Result;
	}

	public boolean downloadFile(String imageURL, String localFileLocation)
	{
		OutputStream outStream = null;
		URLConnection   aConnection = null;
		InputStream  inStream = null;
		boolean FileDownloaded = false;
		// The download goes to a side file, so an existing local copy is only deleted after the
		// new bytes are fully written.
		String TempFileLocation = localFileLocation + ".tmp";

		try
		{
			URL Url = new URL(imageURL);
			aConnection = Url.openConnection();
			inStream = aConnection.getInputStream();
			outStream = new BufferedOutputStream(new FileOutputStream(TempFileLocation));

			byte[] Buffer = new byte[1024];
			int NumRead;

			while ((NumRead = inStream.read(Buffer)) != -1)
			{
				outStream.write(Buffer, 0, NumRead);
			}
			inStream.close();
			outStream.close();

			//Delete the old file if it exists
			File aFile = new File(localFileLocation);
			aFile.delete();

			//Rename the new file to match the localfilelocation
			File SourceFile = new File(TempFileLocation);
			FileDownloaded = SourceFile.renameTo(new File(localFileLocation));
		}
		catch (Exception e)
		{

		}
		// Any failure while opening, reading or writing leaves this false.
		return FileDownloaded;
	}

	public ChannelCache getChannelList(String url, String modeType,
			String genreType, String subGenreType,
			String country, String location, boolean includeAdultFiles)
	{
		ChannelCache aCache = null;
		String TemplateVersion = "";
		try
		{
			HTTPConnector aConnection = new HTTPConnector(url);
			aConnection.setFormField("ModeType", modeType);
			aConnection.setFormField("GenreType", genreType);
			aConnection.setFormField("CountryType", country);
			aConnection.setFormField("SubGenreType", subGenreType);
			aConnection.setFormField("LocationType", location);
			if (includeAdultFiles)
			{
				aConnection.setFormField("IncludeAdult", "Y");
			}
			else
			{
				aConnection.setFormField("IncludeAdult", "N");
			}

			aConnection.executeConnection();
			String ServerResponse = aConnection.getResponseData();

			//Handle bad server reply
			if (ServerResponse.contains("404 Not Found")) return null;
			//Handle empty reply
			if (ServerResponse.contains("|||")) return new ChannelCache();

			String[] ServerData = ServerResponse.split("[|]");
			List<Channel> aList = new ArrayList<Channel>();
			boolean firstTimeThrough = true;
			// The first pipe-separated field is the template version and is never parsed as a
			// channel.
			for (String Line:ServerData)
			{
				//If we are on the first line in the list then store the cache version
				if (firstTimeThrough)
				{
					TemplateVersion = Line;
					firstTimeThrough = false;
				}
				else
				{
					//Try and parse the line into a channel object
					try
					{
						// Each channel line needs at least ten tab-separated fields. Fewer throw
						// an index exception, and the catch below drops just that line.
						String[] ChannelData = Line.split("[\t]");
						Channel aChannel = new Channel();
						aChannel.setID(Long.parseLong(ChannelData[0]));
						aChannel.setName(ChannelData[1]);
						aChannel.setImageName(ChannelData[2]);
						aChannel.setIsFree((ChannelData[3].equals("1")));
						aChannel.setTemplateID(Long.parseLong(ChannelData[4]));
						aChannel.setQualityScore(ChannelData[5]);
						aChannel.setVoteCount(Long.parseLong(ChannelData[6]));
						aChannel.setComment(ChannelData[7]);
						aChannel.setRating(ChannelData[8]);

						String[] PropertiesData = ChannelData[9].split("[*]");
						int EqualsPOS = -1;
						for (String PropertyString:PropertiesData)
						{
							// A property with no '=' (including an empty properties field, which
							// splits to a single "") gives -1 here, so the substring below throws
							// and the whole channel is skipped.
							EqualsPOS = PropertyString.indexOf("=");
							String KeyToken = PropertyString.substring(0, EqualsPOS);
							String ValueToken = "";
							// Because & binds tighter than |, a value is taken when a second '='
							// follows the first, or when the only '=' has at least one character
							// after it. For example, "Lang=en" gives key "Lang" and value "en",
							// while "Lang=" gives value "".
							boolean ProperlyBounded = (PropertyString.lastIndexOf("=") > EqualsPOS) | (PropertyString.lastIndexOf("=") == EqualsPOS) & (PropertyString.length() > EqualsPOS + 1);
							if (ProperlyBounded) ValueToken = PropertyString.substring(EqualsPOS + 1);
							aChannel.addProperty(KeyToken, ValueToken);
						}
						aList.add(aChannel);
					}
					catch (Exception ex)
					{
						//Simply don't add the channel to the list
						continue;
					}
				}
			}
			aCache = new ChannelCache();
			aCache.setPopularitySortedList(aList);
			aCache.setTemplateVersionId(TemplateVersion);
		}
		catch (Exception ex)
		{
			aCache = null;
		}

		return aCache;
	}

	public CountryCache getCountryCache(String url)
	{
		CountryCache Result = null;

		try
		{
			// A null response from getServerResponse makes indexOf throw, which ends in the catch
			// and returns null.
			String ServerResponse = this.getServerResponse(url);
			//Stage one cut away everything up to the first ||
			int PipePosition = ServerResponse.indexOf("||");
			// If there is no "||", PipePosition is -1, so this only drops the first character. The
			// second cut then throws and the method returns null.
			ServerResponse = ServerResponse.substring(PipePosition + 2);
			//Stage two cut to get just the interval and the list of countries
			PipePosition = ServerResponse.indexOf("||");
			// For example, "x||60|CA|US||" becomes "60|CA|US", giving check interval 60 and
			// countries CA and US.
			ServerResponse = ServerResponse.substring(0, PipePosition);
			//Stage three is the parsing of the response into a list of countries
			Result = new CountryCache();
			String[] ServerData = ServerResponse.split("[|]");
			boolean IsIntervalLineDone = false;
			for (String Line:ServerData)
			{
				if (IsIntervalLineDone)
				{
					Result.addCountry(Line);
				}
				else
				{
					// The first field must be a number. Otherwise parseLong throws and the whole
					// cache becomes null.
					Result.setCheckInterval(Long.parseLong(Line));
					IsIntervalLineDone = true;
				}
			}
		}
		catch (Exception ex)
		{
			Result = null;
		}
		return Result;
	}

	public List<String> getLocationCache(String URL)
	{
		// Callers get an empty list when the section has no entries, and null when fetching or
		// cutting fails.
		List<String> Result = new ArrayList<String>();

		try
		{
			String ServerResponse = this.getServerResponse(URL);
			//Stage one cut away everything up to the first ||
			int PipePosition = ServerResponse.indexOf("||");
			ServerResponse = ServerResponse.substring(PipePosition + 2);
			//Stage two cut to get just the necessary list of locations
			PipePosition = ServerResponse.indexOf("||");
			ServerResponse = ServerResponse.substring(0, PipePosition);
			//Stage three is the parsing of the response into a list of locations
			String[] ServerData = ServerResponse.split("[|]");
			for (String Line:ServerData)
			{
				Result.add(Line);
			}
		}
		catch (Exception ex)
		{
			Result = null;
		}
		return Result;
	}

	public List<String> getSubGenreList(String url)
	{
		List<String> Result = new ArrayList<String>();

		try
		{
			String ServerResponse = this.getServerResponse(url);
			//Stage one cut away everything up to the first ||
			int PipePosition = ServerResponse.indexOf("||");
			ServerResponse = ServerResponse.substring(PipePosition + 2);
			//Stage two cut to get just the necessary list of sub genres
			PipePosition = ServerResponse.indexOf("||");
			ServerResponse = ServerResponse.substring(0, PipePosition);
			//Stage three is the parsing of the response into a list of sub genres
			String[] ServerData = ServerResponse.split("[|]");
			for (String Line:ServerData)
			{
				Result.add(Line);
			}
		}
		catch (Exception ex)
		{
			Result = null;
		}
		return Result;
	}

	public TVGenreCache getTVGenreCache(String url)
	{
		TVGenreCache Result = null;

		try
		{
			String ServerResponse = this.getServerResponse(url);
			//Stage one cut away everything up to the first ||
			int PipePosition = ServerResponse.indexOf("||");
			ServerResponse = ServerResponse.substring(PipePosition + 2);
			//Stage two cut to get just the interval and the list of genres
			PipePosition = ServerResponse.indexOf("||");
			ServerResponse = ServerResponse.substring(0, PipePosition);
			//Stage three is the parsing of the response into a list of genres
			Result = new TVGenreCache();
			String[] ServerData = ServerResponse.split("[|]");
			boolean IsIntervalLineDone = false;
			for (String Line:ServerData)
			{
				if (IsIntervalLineDone)
				{
					Result.addGenre(Line);
				}
				else
				{
					Result.setCheckInterval(Long.parseLong(Line));
					IsIntervalLineDone = true;
				}
			}
		}
		catch (Exception ex)
		{
			Result = null;
		}
		return Result;
	}

	public TemplateCache getTemplateCache(String url, String mode, String version)
	{
		TemplateCache Result = null;
		try
		{
			HTTPConnector aConnection = new HTTPConnector(url);
			aConnection.setFormField("ModeType", mode);
			aConnection.setFormField("TemplateVersion", version);

			aConnection.executeConnection();
			String ServerResponse = aConnection.getResponseData();

			//Handle bad server reply
			if (ServerResponse.contains("404 Not Found")) return null;

			Result = new TemplateCache(mode, version);

			// Splitting on single \r or \n characters means a CRLF pair yields an empty string
			// between lines. Headers without a colon are ignored.
			String[] Lines = ServerResponse.split("[\r\n]");
			StringBuffer aBuffer = new StringBuffer();
			final int NEW_TEMPLATE = 0;
			final int READING = 1;
			int ParseState = NEW_TEMPLATE;
			String ID = "0";
			int ColonPos = -1;
			for (String Line:Lines)
			{
				switch(ParseState)
				{
					// A header line of the form "ID:..." starts a template. Everything after the
					// colon on that line is discarded.
					case NEW_TEMPLATE:
						ColonPos = Line.indexOf(":");
						if (ColonPos == -1) break;
						ID = Line.substring(0, ColonPos);
						ParseState = READING;
						break;
					case READING:
						// The line holding </html>, in any letter case, ends the template and is
						// kept without a trailing line break. A template that never reaches
						// </html> is not added.
						if (Line.toLowerCase().contains("</html>"))
						{
							//Found end of the template so output html template
							aBuffer.append(Line);
							Result.addHTMLTemplate(ID, aBuffer.toString());
							aBuffer = new StringBuffer();
							ParseState = NEW_TEMPLATE;
						}
						else
						{
							//Didn't hit </html> so keep on buffering the html
							aBuffer.append(Line + "\r\n");
						}
						break;
				}
			}
		}
		catch (Exception ex)
		{
			Result = null;
		}
		return Result;
	}

	/**
	 * Failures are swallowed, so callers get no signal whether the ranking data reached the
	 * server.
	 */
	public void submitRankingData(String URL, String rankingData)
	{
		try
		{
			HTTPConnector aConnector = null;
			aConnector = new HTTPConnector(URL);
			aConnector.setFormField("Data", rankingData);
			aConnector.executeConnection();
		}
		catch (MalformedURLException mue)
		{
			//Don't care we're not initializing anything
		}
		catch (IOException ioe)
		{
			//Dont' care we're not initializing anything
		}
		catch (Exception ex)
		{
			//Don't care we're not initializing anything
		}
	}

	public void voteOnChannel(String url, TVVote vote)
	{
		try
		{
			HTTPConnector aConnector = null;
			aConnector = new HTTPConnector(url);
			aConnector.setFormField("ID", vote.getID());
			aConnector.setFormField("Quality", vote.getQuality());
			aConnector.setFormField("Rating", vote.getRating());
			aConnector.executeConnection();
		}
		catch (MalformedURLException mue)
		{
			//Don't care we're not initializing anything
		}
		catch (IOException ioe)
		{
			//Dont' care we're not initializing anything
		}
		catch (Exception ex)
		{
			//Don't care we're not initializing anything
		}
	}

	public UpgradeCache getUpgradeCache(String url)
	{
		UpgradeCache Result = null;

		try
		{
			String ServerResponse = this.getServerResponse(url);
			//Stage one cut away everything up to the first ||
			int PipePosition = ServerResponse.indexOf("||");
			ServerResponse = ServerResponse.substring(PipePosition + 2);
			//Stage two cut to get just the interval and the list of messages
			PipePosition = ServerResponse.indexOf("||");
			ServerResponse = ServerResponse.substring(0, PipePosition);
			//Stage three is the parsing of the response into a list of messages
			String[] ServerData = ServerResponse.split("[|]");
			Result = new UpgradeCache();

			int Iter = 0;

			for (String Item:ServerData)
			{
				if (Iter == 0)
				{
					// The first pipe field is the check interval. Every later field is added as a
					// message.
					Result.setCheckInterval(Long.parseLong(Item));
				}
				else
				{
					Result.addMessage(Item);
				}
				++Iter;
			}
		}
		catch (Exception ex)
		{
			Result = null;
		}
		return Result;
	}

	public InfoPageData getInfoPageData(String URL, String mode, long fileTime)
	{
		// The object is created before the request, so callers always get a non-null result. After
		// a failure it keeps whatever defaults InfoPageData has.
		InfoPageData Result = new InfoPageData();
		try
		{
			HTTPConnector aConnector = null;
			aConnector = new HTTPConnector(URL);
			aConnector.setFormField("ModeType", mode);
			aConnector.setFormField("FileTime", "" + fileTime);
			aConnector.executeConnection();
			// The reply must be "interval|filename". A missing filename field throws after the
			// interval has already been set.
			String[] ServerData = aConnector.getResponseData().split("[|]");
			Result.setInterval(Long.parseLong(ServerData[0]));
			Result.setFilename(ServerData[1]);
		}
		catch (MalformedURLException mue)
		{
		}
		catch (IOException ioe)
		{
		}
		catch (Exception ex)
		{
		}
		return Result;
	}

	/**
	 * Returns null for a malformed URL or an I/O failure during the request. Callers rely on their
	 * own catch blocks to turn that into a null result.
	 */
	private String getServerResponse(String url)
	{
		HTTPConnector aConnection = null;
		try
		{
			aConnection = new HTTPConnector(url);
		}
		catch (MalformedURLException mue)
		{
			return null;
		}

		try
		{
			aConnection.executeConnection();
		}
		catch (IOException ioe)
		{
			return null;
		}

		return aConnection.getResponseData();
	}
}
