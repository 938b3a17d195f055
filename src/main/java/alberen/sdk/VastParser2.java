/*
 * Parses a VAST document given as a string, entirely inside the constructor, with an Android pull
 * parser. Reading descends from the VAST or VideoAdServingTemplate root through Ad, InLine or
 * Wrapper, Creatives, Creative and Linear down to Duration, TrackingEvents, MediaFiles and
 * VideoClicks, skipping other elements. Each read method expects the parser on its own start tag
 * and returns on the matching end tag, which the caller's loop relies on. Most results go into
 * static SdkSettings lists, where several URLs of one kind are joined into a single "|"-separated
 * entry.
 */
package alberen.sdk;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VastParser2 {
	/**
	 * Each of these holds the last value of its kind read, overwritten by any later element of
	 * that kind.
	 */
	private String impressionUrl;
	private String clickThroughUrl;
	private String clickTrackingUrl;
	private String mediaFileUrl;
	private String duration;
	/**
	 * Percentage taken from the Linear skipoffset attribute, -1 for a time value, 0 if none was
	 * read.
	 */
	private int skipOffset;
	private List<TrackingEvent> trackingEvents;
	/**
	 * Set when a Wrapper element is met and never cleared again.
	 */
	private volatile boolean isWrapper;
	/**
	 * False while parsing, true after the constructor, whether or not parsing succeeded.
	 */
	private boolean parsed;
	String logTag = "";

	/**
	 * Any exception from parsing is discarded, so entries already added to SdkSettings before a
	 * failure stay there and the object is still built.
	 */
	public VastParser2(String vastXml)  {

		LogUtil.logWarn(logTag, "Strat VASTXmlParser2_0 M");

		// The list must exist before parsing because readTrackingEvents adds to it.
		this.trackingEvents = new ArrayList<TrackingEvent>();
		this.parsed = false;
		
			try {
			this.parseVast(vastXml);

		} catch (Exception ex) {
			
		}
			
		LogUtil.logWarn(logTag, "End VASTXmlParser2_0 M");

		this.parsed = true;
	}



	private void parseVast(String vastXml) throws XmlPullParserException,
			IOException {

		LogUtil.logWarn(logTag, "Strat readVAST M");

		XmlPullParser parser = Xml.newPullParser();
		// With namespaces off, getName returns tags as written, so a prefixed tag such as v:Ad
		// would not match "Ad".
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(new StringReader(vastXml));
		// Moves past the prolog and whitespace onto the root start tag.
		parser.nextTag();
		try {
			// A VAST root is tried first and the VideoAdServingTemplate root is the fallback; if
			// neither matches, the second require throws up to the constructor.
			parser.require(XmlPullParser.START_TAG, null, "VAST");
		} catch (Exception ex) {
			parser.require(XmlPullParser.START_TAG, null,
					"VideoAdServingTemplate");
		}
		// Only <Ad> children are read, others are skipped; the loop stops at the root's END_TAG.
		while (parser.next() != XmlPullParser.END_TAG) {
			// Text and other non-tag events between children are passed over.
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("Ad")) {
				this.readAd(parser);

			} else {
				this.skip(parser);
			}
		}
		
		LogUtil.logWarn(logTag, "End readVAST M");


	}

	/**
	 * InLine and Wrapper children are passed to their own readers; if an Ad holds both, both are
	 * read.
	 */
	private void readAd(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		
		LogUtil.logWarn(logTag, "Strat readAd M");


		parser.require(XmlPullParser.START_TAG, null, "Ad");

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();

			if (name.equals("InLine")) {
				this.readInLine(parser);
			}
			if (name.equals("Wrapper")) {
				this.isWrapper = true;
				this.readWrapper(parser);
			}
		}
		
		LogUtil.logWarn(logTag, "End readAd M");


	}

	/**
	 * Reads every MediaFile, but only those whose type attribute contains "mp4" are registered as
	 * video creatives.
	 */
	private void readMediaFiles(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		
		LogUtil.logWarn(logTag, "Strat readMediaFiles M");

		parser.require(XmlPullParser.START_TAG, null, "MediaFiles");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name != null && name.equals("MediaFile")) {
				// Attributes are read first because readText moves the parser off the start tag,
				// after which getAttributeValue no longer applies.
				String type = parser.getAttributeValue(null, "type");

				String mediaWidth = parser.getAttributeValue(null, "width");
				parser.require(XmlPullParser.START_TAG, null, "MediaFile");
				// mediaFileUrl ends up as the last MediaFile URL read, whatever its type.
				this.mediaFileUrl = this.readText(parser);
				parser.require(XmlPullParser.END_TAG, null, "MediaFile");

				if (type.contains("mp4")) {
					// One entry goes into each of the five creative lists together, so equal
					// indexes describe the same creative.
					SdkSettings.creativeUrls.add(this.mediaFileUrl);
					SdkSettings.creativeTypes.add("video");
					SdkSettings.creativeWidths.add(mediaWidth);
					SdkSettings.creativeHeights.add("-3");

					StringBuffer sb = new StringBuffer();
					sb.append(this.mediaFileUrl + "|");
					// The MD5 covers the URL with a trailing "|": a URL u is hashed as u followed
					// by |.
					String hash = DeviceInfo.md5(sb.toString());

					SdkSettings.creativeMd5s.add(hash);

				}
			} else {
				this.skip(parser);
			}
		}
		LogUtil.logWarn(logTag, "End readMediaFiles M");

	}

	/**
	 * Each Tracking element becomes a TrackingEvent, whose constructor also files its URL into the
	 * SdkSettings list for that event.
	 */
	private void readTrackingEvents(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		LogUtil.logWarn(logTag, "Strat readTrackingEvents M");

		parser.require(XmlPullParser.START_TAG, null, "TrackingEvents");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name != null && name.equals("Tracking")) {
				// The event attribute is read before readText leaves the start tag.
				String eventType = parser.getAttributeValue(null, "event");
				parser.require(XmlPullParser.START_TAG, null, "Tracking");
				TrackingEvent tracking = new TrackingEvent(eventType,
						this.readText(parser));

				this.trackingEvents.add(tracking);

				parser.require(XmlPullParser.END_TAG, null, "Tracking");
			} else {
				this.skip(parser);
			}
		}
		LogUtil.logWarn(logTag, "End readTrackingEvents M");

	}

	/**
	 * Handles ClickThrough and ClickTracking both in the plain layout and in the VAST 1.0 layout,
	 * where the URL sits in a nested URL element.
	 */
	private void readVideoClicks(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		LogUtil.logWarn(logTag, "Strat readVideoClicks M");

		parser.require(XmlPullParser.START_TAG, null, "VideoClicks");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name != null && name.equals("ClickThrough")) {
				parser.require(XmlPullParser.START_TAG, null, "ClickThrough");
				// When ClickThrough holds a URL element, readText returns an empty string and
				// stops on that element's start tag, so the require below fails and
				// readVideoClicksV1 takes over.
				this.clickThroughUrl = this.readText(parser);

				
				try {
					parser.require(XmlPullParser.END_TAG, null, "ClickThrough");
					SdkSettings.clickUrls.add(this.clickThroughUrl);
				} catch (Exception ex) {
					// VAST 1.0 layout: the click URL is wrapped in a <URL> element
					this.readVideoClicksV1(parser);
				}

			} else if (name != null && name.equals("ClickTracking")) {
				parser.require(XmlPullParser.START_TAG, null, "ClickTracking");
				// With a nested URL element, readText leaves the parser on its start tag, which
				// the check below detects.
				this.clickTrackingUrl = this.readText(parser);
				// VAST 1.0 layout: the URL is wrapped in a <URL> element
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					parser.require(XmlPullParser.START_TAG, null, "URL");
					this.clickTrackingUrl = this.readText(parser);
					// Moves from the URL end tag on to the ClickTracking end tag.
					parser.nextTag();
				}
				parser.require(XmlPullParser.END_TAG, null, "ClickTracking");

				// all click tracking URLs are kept as one "|"-separated entry
				if (SdkSettings.videoTrackUrls.size() > 0) {

					// Example: an entry "a" plus a new URL "b" becomes the single entry "a|b".
					String collectedClickUrls = SdkSettings.videoTrackUrls
							.get(0)
							+ "|" + this.clickTrackingUrl;
					SdkSettings.videoTrackUrls.removeAllElements();
					SdkSettings.videoTrackUrls.add(collectedClickUrls);

				} else {

					SdkSettings.videoTrackUrls.add(this.clickTrackingUrl);

				}

			}

			else {
				this.skip(parser);
			}
		}
		LogUtil.logWarn(logTag, "End readVideoClicks M");

	}

	/**
	 * Expects the parser on a <URL> start tag, reads its URL, queues it and leaves the parser on
	 * </ClickThrough>; on a parse error nothing is queued.
	 */
	private void readVideoClicksV1(XmlPullParser parser) {

		LogUtil.logWarn(logTag, "Strat readVideoClicksV1 M");

		try {

			parser.require(XmlPullParser.START_TAG, null, "URL");
			this.clickThroughUrl = this.readText(parser);
			parser.require(XmlPullParser.END_TAG, null, "URL");
			parser.nextTag();
			parser.require(XmlPullParser.END_TAG, null, "ClickThrough");
			SdkSettings.clickUrls.add(this.clickThroughUrl);
		
		} catch (XmlPullParserException e) {

		} catch (IOException e) {

		}

		LogUtil.logWarn(logTag, "End readVideoClicksV1 M");

	}

	private void readLinear(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		
		LogUtil.logWarn(logTag, "Strat readLinear M");

		parser.require(XmlPullParser.START_TAG, null, "Linear");
		while (parser.next() != XmlPullParser.END_TAG) {
			String name = parser.getName();
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			// Duration is kept as the raw trimmed text, with no conversion.
			if (name != null && name.equals("Duration")) {
				parser.require(XmlPullParser.START_TAG, null, "Duration");
				this.duration = this.readText(parser);
				parser.require(XmlPullParser.END_TAG, null, "Duration");
			} else if (name != null && name.equals("TrackingEvents")) {
				this.readTrackingEvents(parser);
			} else if (name != null && name.equals("MediaFiles")) {
				this.readMediaFiles(parser);
			} else if (name != null && name.equals("VideoClicks")) {
				this.readVideoClicks(parser);
			} else {
				this.skip(parser);
			}

		}
		
		LogUtil.logWarn(logTag, "End readLinear M");

	}

	private void readCreative(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		LogUtil.logWarn(logTag, "Strat readCreative M");

		parser.require(XmlPullParser.START_TAG, null, "Creative");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name != null && name.equals("Linear")) {
				// The attribute is read on the Linear start tag, before readLinear advances.
				String skipOffsetValue = parser.getAttributeValue(null,
						"skipoffset");

				// a percentage value is parsed without its last character, a time value is marked as -1
				if (skipOffsetValue != null && skipOffsetValue.indexOf(":") < 0) {
					// Example: "10%" gives 10; "00:00:05" contains ":", so skipOffset becomes -1;
					// without the attribute skipOffset stays as it was.
					this.skipOffset = Integer.parseInt(skipOffsetValue.substring(
							0, skipOffsetValue.length() - 1));
				} else if (skipOffsetValue != null && skipOffsetValue.indexOf(":") >= 0) {
					this.skipOffset = -1;

				}
				this.readLinear(parser);
			} else {
				this.skip(parser);
			}
		}
		LogUtil.logWarn(logTag, "End readCreative M");

	}

	private void readCreatives(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		LogUtil.logWarn(logTag, "Strat readCreatives M");

		parser.require(XmlPullParser.START_TAG, null, "Creatives");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name != null && name.equals("Creative")) {
				this.readCreative(parser);
			} else {
				this.skip(parser);
			}
		}
		LogUtil.logWarn(logTag, "End readCreatives M");

	}

	private void readWrapperUri(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		LogUtil.logWarn(logTag, "Strat getWrappedVast M");

		parser.require(XmlPullParser.START_TAG, null, "VASTAdTagURI");
		// The wrapped ad tag URI goes to SdkSettings.lastTrackedUrl and isTrackingActive is
		// switched on; nothing here fetches it.
		SdkSettings.lastTrackedUrl = this.readText(parser);
		SdkSettings.isTrackingActive = true;

		parser.require(XmlPullParser.END_TAG, null, "VASTAdTagURI");

		LogUtil.logWarn(logTag, "End getWrappedVast M");

	}

	private void readWrapper(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		LogUtil.logWarn(logTag, "Strat readWrapper M");

		parser.require(XmlPullParser.START_TAG, null, "Wrapper");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name != null && name.equals("Impression")) {
				// In a wrapper the impression only sets impressionUrl; unlike readInLine, nothing
				// is added to logUrls.
				parser.require(XmlPullParser.START_TAG, null, "Impression");
				this.impressionUrl = this.readText(parser);
				parser.require(XmlPullParser.END_TAG, null, "Impression");
			} else if (name != null && name.equals("Creatives")) {
				this.readCreatives(parser);
			} else if (name != null && name.equals("VASTAdTagURI")) {
				this.readWrapperUri(parser);
			} else {
				this.skip(parser);
			}
		}
		LogUtil.logWarn(logTag, "End readWrapper M");
	}

	/**
	 * Impression URLs are joined into logUrls and Creatives are read; Video, MediaFiles and
	 * everything else at this level are skipped, so MediaFiles count only inside Linear.
	 */
	private void readInLine(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		LogUtil.logWarn(logTag, "Strat readInLine M");
		parser.require(XmlPullParser.START_TAG, null, "InLine");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name != null && name.equals("Impression")) {
				parser.require(XmlPullParser.START_TAG, null, "Impression");
				this.impressionUrl = this.readText(parser);
				try {

					// Passes for a direct text URL; with a nested URL element the parser sits on
					// its start tag, the require throws and readImpression takes over.
					parser.require(XmlPullParser.END_TAG, null, "Impression");
					if (SdkSettings.logUrls.size() > 0) {

						String collectedUrls = SdkSettings.logUrls
								.get(0)
								+ "|" + this.impressionUrl;
						SdkSettings.logUrls.removeAllElements();
						SdkSettings.logUrls.add(collectedUrls);
					} else {
						SdkSettings.logUrls.add(this.impressionUrl);
					}

				} catch (Exception ex) {
					this.readImpression(parser);
				}

			} else if (name != null && name.equals("Creatives")) {
				this.readCreatives(parser);
			} else if (name != null && name.equals("Video")) {

				this.skip(parser);

			} else if (name != null && name.equals("MediaFiles")) {
				this.skip(parser);

			} else {
				this.skip(parser);
			}
		}
		LogUtil.logWarn(logTag, "End readInLine M");
	}

	/**
	 * Expects the parser on the <URL> start tag inside <Impression> and adds its text to the
	 * joined logUrls entry.
	 */
	private void readImpression(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		LogUtil.logWarn(logTag, "Strat readImpression M");

		// Any child other than URL makes this require throw, and the exception ends the whole
		// parse in the constructor.
		parser.require(XmlPullParser.START_TAG, null, "URL");
		this.impressionUrl = this.readText(parser);

		if (SdkSettings.logUrls.size() > 0) {

			String collectedUrls = SdkSettings.logUrls.get(0) + "|"
					+ this.impressionUrl;
			SdkSettings.logUrls.removeAllElements();
			SdkSettings.logUrls.add(collectedUrls);
		} else {
			SdkSettings.logUrls.add(this.impressionUrl);

		}

		// from </URL> on to </Impression>
		parser.nextTag();
		LogUtil.logWarn(logTag, "End readImpression M");
	}

	// skips the current element together with all nested elements
	private void skip(XmlPullParser parser) throws XmlPullParserException,
			IOException {

		LogUtil.logWarn(logTag, "Strat skip M");

		// skip must start on a start tag; otherwise it throws IllegalStateException, which the
		// constructor also catches.
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		// Example: on <A> in <A><B/></A>, <B> raises depth to 2, </B> lowers it to 1 and </A> to
		// 0, leaving the parser on </A>.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
		LogUtil.logWarn(logTag, "End skip M");
	}

	/**
	 * Returns the trimmed text of the current element and leaves the parser on the next tag:
	 * normally its end tag, or a child's start tag when the element holds one. An empty element
	 * gives "".
	 */
	private String readText(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String result = "";
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result.trim();
	}

	/**
	 * Holds one Tracking element's event index and URL, and on construction appends the URL to the
	 * SdkSettings list for start, firstQuartile, midpoint, thirdQuartile or complete.
	 */
	public class TrackingEvent {
		public final String[] EVENT_NAMES = { "finalReturn", "impression",
				"start", "firstQuartile", "midpoint", "thirdQuartile",
				"complete", "mute", "unmute", "pause", "resume", "fullscreen" };
		private int eventIndex;
		private String url;

		public TrackingEvent(String eventName, String url) {

			// The lookup is case-sensitive while the routing below ignores case: "Start" gives
			// index -1 yet still lands in startTrackUrls.
			eventIndex = this.findEventIndex(eventName);
			this.url = url;
			// Each routed URL is joined onto its list's single entry, so "a" then "b" gives "a|b";
			// click, mute, pause, fullscreen, unmute, resume and unknown events add nothing.
			if (eventName.equalsIgnoreCase("start")) {
				if (SdkSettings.startTrackUrls.size() > 0) {

					String collectedUrls = SdkSettings.startTrackUrls.get(0)
							+ "|" + url;
					SdkSettings.startTrackUrls.removeAllElements();
					SdkSettings.startTrackUrls.add(collectedUrls);
				} else {
					SdkSettings.startTrackUrls.add(url);

				}
			} else if (eventName.equalsIgnoreCase("midpoint")) {

				if (SdkSettings.midpointTrackUrls.size() > 0) {

					String collectedUrls = SdkSettings.midpointTrackUrls.get(0)
							+ "|" + url;
					SdkSettings.midpointTrackUrls.removeAllElements();
					SdkSettings.midpointTrackUrls.add(collectedUrls);
				} else {
					SdkSettings.midpointTrackUrls.add(url);

				}

			} else if (eventName.equalsIgnoreCase("firstQuartile")) {

				if (SdkSettings.firstQuartileTrackUrls.size() > 0) {

					String collectedUrls = SdkSettings.firstQuartileTrackUrls.get(0)
							+ "|" + url;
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

					String collectedUrls = SdkSettings.completeTrackUrls.get(0)
							+ "|" + url;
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

		/**
		 * Returns the position of the first exact match in EVENT_NAMES, so "midpoint" gives 4, or
		 * -1 when none matches.
		 */
		private int findEventIndex(String eventName) {
			for (int i = 0; i < EVENT_NAMES.length; i++) {
				if (EVENT_NAMES[i].equals(eventName)) {
					return i;
				}
			}
			return -1;
		}

	}

}
