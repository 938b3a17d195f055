/*
 * Parses a VAST or VideoAdServingTemplate ad document once, inside the constructor, by recursive
 * descent over an XmlPullParser. parse checks the root, readAd hands off to readInLine or
 * readWrapper, and those reach creatives, linear blocks, media files, tracking events and click
 * URLs. Each read method starts on its element's START_TAG and loops until the next END_TAG. So
 * every child start tag it meets must be fully consumed by a handler or by skipElement, or that
 * END_TAG would not be its own. Most results go to static lists in SdkSettings that are shared
 * across instances, while a few last-seen values stay in private fields.
 */
package alberen.sdk;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VastParser {
	/**
	 * Prefix for every log message written by this parser.
	 */
	String tag = "VASTXmlParser1_0";

	public class TrackingEvent {
		/**
		 * The position of a name in this array becomes the event's index, so "midpoint" gives 4
		 * and "finalReturn" gives 0.
		 */
		public final String[] events = { "finalReturn", "impression", "start",
				"firstQuartile", "midpoint", "thirdQuartile", "complete",
				"mute", "unmute", "pause", "resume", "fullscreen" };

		private int index;
		private String url;

		/**
		 * Matching here is case-sensitive, unlike the equalsIgnoreCase branches in the
		 * constructor, so "Start" still joins startTrackUrls but gets index -1.
		 */
		private int indexOf(String event) {
			for (int x = 0; x < events.length; x++)
				if (events[x].equals(event))
					return x;

			return -1;
		}

		// Joins the tracking URL into the shared list of its event, "|"-separated.
		public TrackingEvent(String eventName, String url) {
			index = indexOf(eventName);

			this.url = url;

			if (eventName.equalsIgnoreCase("start")) {

				// Each of these five lists is kept at one element at most. After URLs "a" and then
				// "b" for start, startTrackUrls holds the single string "a|b".
				if (SdkSettings.startTrackUrls.size() > 0) {
					String collectedUrls = SdkSettings.startTrackUrls.get(0) + "|" + url;
					SdkSettings.startTrackUrls.removeAllElements();
					SdkSettings.startTrackUrls.add(collectedUrls);
				} else {
					SdkSettings.startTrackUrls.add(url);
				}
			} else if (eventName.equalsIgnoreCase("midpoint")) {

				if (SdkSettings.midpointTrackUrls.size() > 0) {
					String collectedUrls = SdkSettings.midpointTrackUrls.get(0) + "|"
							+ url;
					SdkSettings.midpointTrackUrls.removeAllElements();
					SdkSettings.midpointTrackUrls.add(collectedUrls);
				} else {
					SdkSettings.midpointTrackUrls.add(url);
				}
			} else if (eventName.equalsIgnoreCase("firstQuartile")) {

				if (SdkSettings.firstQuartileTrackUrls.size() > 0) {
					String collectedUrls = SdkSettings.firstQuartileTrackUrls.get(0) + "|" + url;
					SdkSettings.firstQuartileTrackUrls.removeAllElements();
					SdkSettings.firstQuartileTrackUrls.add(collectedUrls);
				} else {
					SdkSettings.firstQuartileTrackUrls.add(url);
				}
			} else if (eventName.equalsIgnoreCase("thirdQuartile")) {

				if (SdkSettings.thirdQuartileTrackUrls.size() > 0) {
					String collectedUrls = SdkSettings.thirdQuartileTrackUrls.get(0)
							+ "|" + url;
					SdkSettings.thirdQuartileTrackUrls.removeAllElements();
					SdkSettings.thirdQuartileTrackUrls.add(collectedUrls);
				} else {
					SdkSettings.thirdQuartileTrackUrls.add(url);
				}
			} else if (eventName.equalsIgnoreCase("complete")) {

				if (SdkSettings.completeTrackUrls.size() > 0) {
					String collectedUrls = SdkSettings.completeTrackUrls.get(0) + "|"
							+ url;
					SdkSettings.completeTrackUrls.removeAllElements();
					SdkSettings.completeTrackUrls.add(collectedUrls);
				} else {
					SdkSettings.completeTrackUrls.add(url);
				}
			} else if (eventName.equalsIgnoreCase("click")) {
			} else if (eventName.equalsIgnoreCase("mute")) {
			} else if (eventName.equalsIgnoreCase("pause")) {
			} else if (eventName.equalsIgnoreCase("fullscreen")) {
			} else if (eventName.equalsIgnoreCase("unmute")) {
			} else if (eventName.equalsIgnoreCase("resume")) {
			}
		}
	}

	/**
	 * One TrackingEvent for each URL under a Tracking element, in document order.
	 */
	private List<TrackingEvent> trackingUrls;
	private String impressionUrl;
	private String clickUrl;
	private String mediaUrl;
	private String duration;
	private String clickTracking;
	/**
	 * Taken from the Linear skipoffset attribute. It is -1 for a value containing ":" and stays 0
	 * when the attribute is absent.
	 */
	private int skipOffset;

	/**
	 * Set once any Ad has a Wrapper child, and it is never reset here.
	 */
	private volatile boolean isWrapper;
	/**
	 * False while the constructor is parsing and true once it returns, whether or not parsing
	 * failed.
	 */
	private boolean finished;

	public VastParser(String xml) {
		LogUtil.logWarn(tag, "Start VASTXmlParser1_0 M");
		trackingUrls = new ArrayList<TrackingEvent>();
		finished = false;
		// Any exception, from the XML itself or from a number or null value inside it, stops the
		// parse at that point. Entries already added to SdkSettings and the fields stay as they
		// were.
		try {
			this.parse(xml);
		} catch (Exception e) {
			// parseBoolean is true only for "true", ignoring case. Null or any other flag value
			// keeps the stack trace quiet.
			if (Boolean.parseBoolean(SdkSettings.debugLoggingFlag)) {
				e.printStackTrace();
			}
		}

		LogUtil.logWarn(tag, "End VASTXmlParser1_0 M");
		finished = true;
	}

	private void parse(String xml) throws XmlPullParserException, IOException {
		LogUtil.logWarn(tag, "Start readVAST M");
		XmlPullParser parser = Xml.newPullParser();
		// With namespaces off, element names are compared exactly as written, prefixes included.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(new StringReader(xml));

		// Moves past the XML declaration and whitespace onto the root start tag.
		parser.nextTag();

		try {
			// Either root name is accepted. If the second require also fails, its exception ends
			// the parse in the constructor.
			parser.require(XmlPullParser.START_TAG, null, "VAST");
		} catch (Exception e) {
			parser.require(XmlPullParser.START_TAG, null,
					"VideoAdServingTemplate");
		}

		// The pattern used by every read method: step through events, ignore text, and hand each
		// child start tag to a handler that consumes it up to its own end tag.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name.equals("Ad")) {
				readAd(parser);
			} else {
				skipElement(parser);
			}
		}

		LogUtil.logWarn(tag, "End readVAST M");
	}

	private void readAd(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		LogUtil.logWarn(tag, "Start readAd M");

		parser.require(XmlPullParser.START_TAG, null, "Ad");

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			// An Ad may hold both InLine and Wrapper children, and both are read.
			if (name.equals("InLine")) {
				readInLine(parser);
			}

			if (name.equals("Wrapper")) {
				isWrapper = true;
				readWrapper(parser);
			}

		}

		LogUtil.logWarn(tag, "End readAd M");
	}

	private void readMediaFiles(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		LogUtil.logWarn(tag, "Start readMediaFiles M");

		parser.require(XmlPullParser.START_TAG, null, "MediaFiles");

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name != null && name.equals("MediaFile")) {
				// Attributes belong to the current start tag, so they are read before the parser
				// moves into the element.
				String type = parser.getAttributeValue(null, "type");
				String width = parser.getAttributeValue(null, "width");
				parser.require(XmlPullParser.START_TAG, null, "MediaFile");
				// type must be present, or contains() throws. Only mp4 files are recorded, and
				// each adds one entry to each of these three lists, so the lists grow in step.
				// Other files are skipped whole.
				if (type.contains("mp4")) {
					SdkSettings.creativeTypes.add("video");
					SdkSettings.creativeWidths.add(width);
					SdkSettings.creativeHeights.add("-3");
					readMediaFile(parser);
				} else {
					skipElement(parser);
				}
			} else {
				skipElement(parser);
			}
		}

		LogUtil.logWarn(tag, "End readMediaFiles M");
	}

	private void readMediaFile(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		LogUtil.logWarn(tag, "Start getMediaFile M");

		parser.require(XmlPullParser.START_TAG, null, "MediaFile");

		// Only URL children are read. Text placed directly inside MediaFile is passed over.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name != null && name.equals("URL")) {
				parser.require(XmlPullParser.START_TAG, null, "URL");
				// mediaUrl keeps only the last mp4 URL, but creativeUrls and creativeMd5s get
				// one entry per URL.
				mediaUrl = readText(parser);
				parser.require(XmlPullParser.END_TAG, null, "URL");
				SdkSettings.creativeUrls.add(mediaUrl);
				// The hash input is the URL with a trailing "|", so URL "u" is hashed as "u|".
				// Each hash sits at the same index as its URL in creativeUrls.
				StringBuffer hashInput = new StringBuffer();
				hashInput.append(mediaUrl).append("|");
				String hashSummand = hashInput.toString();
				String hash = DeviceInfo.md5(hashSummand);
				SdkSettings.creativeMd5s.add(hash);
			} else {
				skipElement(parser);
			}
		}

		LogUtil.logWarn(tag, "End getMediaFile M");
	}

	private void readTrackingEvents(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		LogUtil.logWarn(tag, "Start readTrackingEvents M");

		parser.require(XmlPullParser.START_TAG, null, "TrackingEvents");

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name != null && name.equals("Tracking")) {
				// The event attribute is read here because the parser is still on the Tracking
				// start tag. Every URL inside this Tracking is then filed under that same event.
				String eventName = parser.getAttributeValue(null, "event");
				parser.require(XmlPullParser.START_TAG, null, "Tracking");
				readTrackingUrl(parser, eventName);
			} else {
				skipElement(parser);
			}
		}

		LogUtil.logWarn(tag, "End readTrackingEvents M");
	}

	private void readTrackingUrl(XmlPullParser parser, String eventName)
			throws IOException, XmlPullParserException {
		LogUtil.logWarn(tag, "Start readTrakingUrl M");

		parser.require(XmlPullParser.START_TAG, null, "Tracking");

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name != null && name.equals("URL")) {
				parser.require(XmlPullParser.START_TAG, null, "URL");
				// readText leaves the parser on the URL end tag, so the loop's next() continues
				// with the following sibling.
				String url = readText(parser);
				trackingUrls.add(new TrackingEvent(eventName, url));
			} else {
				skipElement(parser);
			}
		}

		LogUtil.logWarn(tag, "End readTrakingUrl M");
	}

	private void readVideoClicks(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		LogUtil.logWarn(tag, "Start readVideoClicks M");

		parser.require(XmlPullParser.START_TAG, null, "VideoClicks");

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name != null && name.equals("ClickThrough")) {
				parser.require(XmlPullParser.START_TAG, null, "ClickThrough");
				readClickThrough(parser);
			} else if (name != null && name.equals("ClickTracking")) {
				parser.require(XmlPullParser.START_TAG, null, "ClickTracking");
				// When ClickTracking holds a child element instead of plain text, readText returns
				// "" and stops on the child's start tag. The check below handles that case.
				clickTracking = readText(parser);
				// As in ClickThrough, the URL may sit in a <URL> child.
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					parser.require(XmlPullParser.START_TAG, null, "URL");
					clickTracking = readText(parser);
					// Steps from the URL end tag to the ClickTracking end tag, which the next
					// require checks.
					parser.nextTag();
				}
				parser.require(XmlPullParser.END_TAG, null, "ClickTracking");
				// Same joining as TrackingEvent: every ClickTracking value ends up in the first
				// entry of videoTrackUrls, "|"-separated.
				if (SdkSettings.videoTrackUrls.size() > 0) {
					String collectedUrls = SdkSettings.videoTrackUrls.get(0)
							+ "|" + clickTracking;
					SdkSettings.videoTrackUrls.removeAllElements();
					SdkSettings.videoTrackUrls.add(collectedUrls);
				} else {
					SdkSettings.videoTrackUrls.add(clickTracking);
				}
			} else {
				skipElement(parser);
			}
		}

		LogUtil.logWarn(tag, "End readVideoClicks M");
	}

	private void readClickThrough(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		LogUtil.logWarn(tag, "End getClickUrl M");

		parser.require(XmlPullParser.START_TAG, null, "ClickThrough");

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name != null && name.equals("URL")) {
				parser.require(XmlPullParser.START_TAG, null, "URL");
				// clickUrl keeps only the last URL. Every URL is also queued in clickUrls.
				clickUrl = readText(parser);
				parser.require(XmlPullParser.END_TAG, null, "URL");
				SdkSettings.clickUrls.add(clickUrl);
			} else {
				skipElement(parser);
			}
		}

		LogUtil.logWarn(tag, "End getClickUrl M");
	}

	private void readLinear(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		LogUtil.logWarn(tag, "Start readLinear M");

		parser.require(XmlPullParser.START_TAG, null, "Linear");

		while (parser.next() != XmlPullParser.END_TAG) {
			// getName is null for text events. The null checks below cover that, and such events
			// are skipped by the type check anyway.
			String name = parser.getName();
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			if (name != null && name.equals("Duration")) {
				parser.require(XmlPullParser.START_TAG, null, "Duration");
				duration = readText(parser);
				parser.require(XmlPullParser.END_TAG, null, "Duration");
			} else if (name != null && name.equals("TrackingEvents")) {
				readTrackingEvents(parser);
			} else if (name != null && name.equals("MediaFiles")) {
				readMediaFiles(parser);
			} else if (name != null && name.equals("VideoClicks")) {
				parser.require(XmlPullParser.START_TAG, null, "VideoClicks");
				readVideoClicks(parser);
			} else {
				skipElement(parser);
			}
		}

		LogUtil.logWarn(tag, "End readLinear M");
	}

	private void readCreative(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		LogUtil.logWarn(tag, "Start readCreative M");

		parser.require(XmlPullParser.START_TAG, null, "Creative");

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name != null && name.equals("Linear")) {
				String skipoffset = parser.getAttributeValue(null, "skipoffset");
				// A value without ":" has its last character dropped before parsing. For example
				// "10%" becomes 10. A clock-style value such as "00:00:05" gives -1. A non-numeric
				// remainder throws NumberFormatException and ends the whole parse.
				if (skipoffset != null && skipoffset.indexOf(":") < 0) {
					skipOffset = Integer.parseInt(skipoffset.substring(0,
							skipoffset.length() - 1));
				} else if (skipoffset != null && skipoffset.indexOf(":") >= 0) {
					skipOffset = -1;
				}
				readLinear(parser);
			} else {
				skipElement(parser);
			}
		}

		LogUtil.logWarn(tag, "End readCreative M");
	}

	private void readCreatives(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "Creatives");

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name != null && name.equals("Creative")) {
				readCreative(parser);
			} else {
				skipElement(parser);
			}
		}
	}

	/**
	 * Consumes the element and its text without keeping the text, so readWrapper's loop stays on
	 * the right element.
	 */
	private void readVastAdTagUri(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "VASTAdTagURI");
		readText(parser);
		parser.require(XmlPullParser.END_TAG, null, "VASTAdTagURI");
	}

	private void readWrapper(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "Wrapper");

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name != null && name.equals("Impression")) {
				parser.require(XmlPullParser.START_TAG, null, "Impression");
				// In a Wrapper, the Impression text is read directly and is not added to logUrls.
				// In InLine it comes from URL children through readImpression.
				impressionUrl = readText(parser);
				parser.require(XmlPullParser.END_TAG, null, "Impression");
			} else if (name != null && name.equals("Creatives")) {
				readCreatives(parser);
			} else if (name != null && name.equals("VASTAdTagURI")) {
				readVastAdTagUri(parser);
			} else {
				skipElement(parser);
			}
		}
	}

	private void readVideo(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// Handles a Video element inside InLine. It reads duration, media files and clicks much as
		// readLinear does.
		parser.require(XmlPullParser.START_TAG, null, "Video");

		while (parser.next() != XmlPullParser.END_TAG) {
			String name = parser.getName();
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			if (name != null && name.equals("Duration")) {
				parser.require(XmlPullParser.START_TAG, null, "Duration");
				duration = readText(parser);
				parser.require(XmlPullParser.END_TAG, null, "Duration");
			} else if (name != null && name.equals("AdID")) {
				skipElement(parser);
			} else if (name != null && name.equals("MediaFiles")) {
				readMediaFiles(parser);
			} else if (name != null && name.equals("VideoClicks")) {
				readVideoClicks(parser);
			} else {
				skipElement(parser);
			}
		}
	}

	private void readInLine(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "InLine");

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name != null && name.equals("Impression")) {
				parser.require(XmlPullParser.START_TAG, null, "Impression");
				// InLine impressions are expected to hold URL children, which readImpression
				// collects.
				readImpression(parser);
			} else if (name != null && name.equals("Creatives")) {
				readCreatives(parser);
			} else if (name != null && name.equals("Video")) {
				readVideo(parser);
			} else if (name != null && name.equals("TrackingEvents")) {
				parser.require(XmlPullParser.START_TAG, null, "TrackingEvents");
				readTrackingEvents(parser);
			} else {
				skipElement(parser);
			}
		}
	}

	private void readImpression(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, "Impression");

		// Text placed directly inside Impression is passed over here. Only URL children are
		// recorded.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name != null && name.equals("URL")) {
				parser.require(XmlPullParser.START_TAG, null, "URL");
				// impressionUrl keeps the last URL, while logUrls receives every one.
				impressionUrl = readText(parser);
				parser.require(XmlPullParser.END_TAG, null, "URL");
				SdkSettings.logUrls.add(impressionUrl);
			} else {
				skipElement(parser);
			}
		}
	}

	// Skips the current element together with all of its children.
	private void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Precondition: the parser must be on the start tag of the element to skip.
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		// Counter tracks nesting depth. For <a><b/></a> starting at a: 1, b start 2, b end 1, a
		// end 0. The parser stops on the skipped element's end tag, and the caller's next() moves
		// beyond it.
		int counter = 1;
		while (counter != 0) {
			switch (parser.next()) {
			case XmlPullParser.START_TAG:
				counter++;
				break;
			case XmlPullParser.END_TAG:
				counter--;
				break;
			default:
				break;
			}
		}
	}

	private String readText(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// Returns "" when the element's first event is not text, such as an empty element or an
		// element that opens with a child tag.
		String text = "";
		if (parser.next() == XmlPullParser.TEXT) {
			text = parser.getText();
			// After text, the parser moves to the next tag: the element's own end tag, or a child
			// start tag if one follows the text. Callers rely on this position.
			parser.nextTag();
		}
		return text.trim();
	}
}
