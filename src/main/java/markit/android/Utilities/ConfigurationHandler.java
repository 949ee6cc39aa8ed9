/*
 * Background IntentService that builds a Configuration from XML theme definitions and broadcasts
 * it within the app. A caller builds the Intent with a getIntent variant, which stores the
 * dark-theme flag, a starting Configuration, and either raw resource IDs or an XML string.
 * onHandleIntent reads these on the service's worker thread and parses each source into the
 * configuration in turn. It then sends the result through LocalBroadcastManager under an action
 * named after this class.
 */
package markit.android.Utilities;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import markit.android.DataObjects.Configuration;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ConfigurationHandler extends IntentService implements OnConfigurationLoaded {

	private static final String DARKTHEME_TAG = "showDarkTheme";
	private static final String RAW_RESOURCE_IDS_TAGS = "rawResourceIDs";
	private static final String XML_THEME = "xmlTheme";
	public static final String CONFIGURATION = "Configuration";

	public static final String tag = "ConfigurationHandler";
	/**
	 * These are overwritten from each handled Intent and hold only that request's values.
	 */
	private int[] rawResourceIDs;
	private boolean showDarkTheme;
	private String xmlTheme;

	public ConfigurationHandler() {
		super(ConfigurationHandler.class.getName());
	}

	/**
	 * Replaces a null initialConfiguration with a fresh one for the requested theme, so the
	 * service always receives one. xml must not be null, because onHandleIntent calls
	 * equalsIgnoreCase on it when there are no resource IDs.
	 */
	public static Intent getIntent(Context ctx, Configuration initialConfiguration, boolean showDarkTheme, String xml) {
		if (initialConfiguration == null)
			initialConfiguration = new Configuration(showDarkTheme);
		Intent intent = new Intent(ctx, ConfigurationHandler.class);
		Bundle extras = new Bundle();
		extras.putBoolean(DARKTHEME_TAG, showDarkTheme);
		extras.putString(XML_THEME, xml);
		extras.putParcelable(CONFIGURATION, initialConfiguration);
		intent.putExtras(extras);
		return intent;
	}

	/**
	 * Called with no IDs, the varargs array is empty rather than null, so nothing is parsed and
	 * the starting configuration is broadcast.
	 */
	public static Intent getIntent(Context ctx, Configuration initialConfiguration, boolean showDarkTheme, int ... id) {
		if (initialConfiguration == null)
			initialConfiguration = new Configuration(showDarkTheme);
		Intent intent = new Intent(ctx, ConfigurationHandler.class);
		Bundle extras = new Bundle();
		extras.putBoolean(DARKTHEME_TAG, showDarkTheme);
		extras.putIntArray(RAW_RESOURCE_IDS_TAGS, id);
		extras.putParcelable(CONFIGURATION, initialConfiguration);
		intent.putExtras(extras);
		return intent;
	}

	/**
	 * Parses one raw XML resource through XMLHandler and returns the handler's configuration,
	 * marked loaded. On any exception it logs and returns the configuration it was given, so the
	 * next resource still builds on the previous result.
	 */
	private Configuration loadConfiguration(int id, Configuration initialConfiguration) {

		long start = System.nanoTime();

		InputStream inputStream = null;
		inputStream = getResources().openRawResource(id);

		InputStreamReader inputreader = new InputStreamReader(inputStream);
		BufferedReader buffreader = new BufferedReader(inputreader, 8192);
		try {
			// Create a new instance of the SAX parser
			SAXParserFactory saxPF = SAXParserFactory.newInstance();
			SAXParser saxP = saxPF.newSAXParser();
			XMLReader xmlR = saxP.getXMLReader();
			// Do not resolve external entities
			xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// Create the Handler to handle each of the XML tags.
			XMLHandler xmlHandler = new XMLHandler(getApplicationContext(), initialConfiguration, id);
			xmlR.setContentHandler(xmlHandler);
			xmlR.parse(new InputSource(buffreader));

			xmlHandler.getConfiguration().setLoaded(true);
			MdLog.timingNano(tag,"loadConfiguration id=" + id, start);
			return xmlHandler.getConfiguration();
		} catch (Exception e) {
			MdLog.e("MarkitCharts", e.getMessage());
		} finally {
			try {
				// Closing the buffered reader also closes the wrapped reader and the raw resource
				// stream.
				buffreader.close();
			} catch (IOException e) {
				MdLog.e("MarkitCharts", e.getMessage());
			}
		}
		return initialConfiguration;
	}

	/**
	 * Works like the resource variant, but parses an XML string and builds XMLHandler without a
	 * context or resource ID.
	 */
	private Configuration loadConfiguration(String xml, Configuration initialConfiguration) {

		long start = System.nanoTime();
		try {
			// Create a new instance of the SAX parser
			SAXParserFactory saxPF = SAXParserFactory.newInstance();
			SAXParser saxP = saxPF.newSAXParser();
			XMLReader xmlR = saxP.getXMLReader();
			// Do not resolve external entities
			xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// Create the Handler to handle each of the XML tags.
			XMLHandler xmlHandler = new XMLHandler(initialConfiguration);
			xmlR.setContentHandler(xmlHandler);
			xmlR.parse(new InputSource(new StringReader(xml)));

			xmlHandler.getConfiguration().setLoaded(true);
			MdLog.timingNano(tag, "loadConfiguration xml=" + xml, start);
			return xmlHandler.getConfiguration();
		} catch (Exception e) {
			MdLog.e("MarkitCharts", e.getMessage());
		}
		return initialConfiguration;
	}

	@Override
	public void onConfigurationLoaded(Configuration c, int id) {
		MdLog.d(tag, "onConfigurationLoaded");
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		long start = System.nanoTime();
		showDarkTheme = workIntent.getBooleanExtra(DARKTHEME_TAG, false);
		rawResourceIDs = workIntent.getIntArrayExtra(RAW_RESOURCE_IDS_TAGS);
		xmlTheme = workIntent.getStringExtra(XML_THEME);
		Configuration configuration = workIntent.getParcelableExtra(CONFIGURATION);
		MdLog.timingNano(tag, "getParcelableExtra", start);
		// Aligns the incoming configuration's theme with the requested flag before any XML is
		// applied.
		if (configuration.isDarkTheme() != showDarkTheme) {
			configuration.setTheme(showDarkTheme);
		}
		if (rawResourceIDs != null) {
			// Resources are applied in array order, and each parse starts from the previous
			// result.
			for (int id : rawResourceIDs) {
				configuration = loadConfiguration(id, configuration);
			}
		}
		else {
			if (!xmlTheme.equalsIgnoreCase(""))
				configuration = loadConfiguration(xmlTheme, configuration);
		}
		Intent localIntent =
				new Intent(ConfigurationHandler.class.getName())
						// Puts the status into the Intent
						.putExtra("message", tag);
		// Receivers registered for this action read the finished configuration from the
		// Configuration extra.
		localIntent.putExtra(CONFIGURATION, configuration);
		// Broadcasts the Intent to receivers in this app.
		LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);

		MdLog.timingNano(tag,"onHandleIntent", start);
	}
}
