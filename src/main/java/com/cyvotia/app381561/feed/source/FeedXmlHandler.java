/*
 * startElement and endElement keep the names of open elements in path, and one shared buffer
 * gathers text: a start outside capture clears it and every end consumes it. Inside an item or
 * entry, text elements switch to capture, which writes nested markup back into the buffer so HTML
 * bodies survive as strings. Fields are set as their elements close, and endEntry then keys the
 * item, completes it and adds it. Outside items, only the feed's base url is gathered. The handler
 * keeps state and SimpleDateFormat instances, so each parse needs a new one.
 */
package com.cyvotia.app381561.feed.source;

import android.text.Html;
import android.text.TextUtils;

import com.cyvotia.app381561.feed.components.Entity;
import com.cyvotia.app381561.feed.components.Feed;

import java.io.StringReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that maps an RSS 2.0, RDF (RSS 1.0) or Atom document onto a Feed and its
 * Entities: text, links, authors and dates, enclosures and Media RSS content (audio, video and
 * images), thumbnails, and GeoRSS or W3C geo points.
 */
final class FeedXmlHandler extends DefaultHandler {

	/**
	 * isCore groups RSS 1.0, RSS 0.90 and both Atom namespaces; the other constants match
	 * extension elements exactly, except Media RSS, which is matched by prefix.
	 */
	private static final String RSS1_NS = "http://purl.org/rss/1.0/";
	private static final String RSS090_NS = "http://my.netscape.com/rdf/simple/0.9/";
	private static final String ATOM_NS = "http://www.w3.org/2005/Atom";
	private static final String ATOM03_NS = "http://purl.org/atom/ns#";
	private static final String RDF_NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	private static final String DC_NS = "http://purl.org/dc/elements/1.1/";
	private static final String CONTENT_NS = "http://purl.org/rss/1.0/modules/content/";
	private static final String MEDIA_NS = "http://search.yahoo.com/mrss";
	private static final String GEORSS_NS = "http://www.georss.org/georss";
	private static final String GEO_NS = "http://www.w3.org/2003/01/geo/wgs84_pos#";
	private static final String GML_NS = "http://www.opengis.net/gml";
	private static final String ITUNES_NS = "http://www.itunes.com/dtds/podcast-1.0.dtd";

	/**
	 * RFC 822 dates of RSS, then RFC 3339 / W3C-DTF dates of Atom and Dublin Core, whose
	 * fractions of a second are dropped before parsing.
	 */
	private static final String[] DATE_PATTERNS = {
		"EEE, d MMM yyyy HH:mm:ss z",
		"EEE, d MMM yyyy HH:mm z",
		"d MMM yyyy HH:mm:ss z",
		"EEE, d MMM yyyy HH:mm:ss",
		"yyyy-MM-dd'T'HH:mm:ssXXX",
		"yyyy-MM-dd'T'HH:mm:ssXX",
		"yyyy-MM-dd'T'HH:mmXXX",
		"yyyy-MM-dd'T'HH:mm:ss",
		"yyyy-MM-dd"
	};

	/**
	 * One formatter per pattern, all in English and UTC so that month and day names parse and
	 * dates without a zone read as UTC; parseDate tries them in array order.
	 */
	private final SimpleDateFormat[] dateFormats;

	private final String url;
	private final Feed feed;
	private final List<Entity> entries = new ArrayList<Entity>();
	/**
	 * Names of the open elements, outermost first; its size is the current depth.
	 */
	private final List<String> path = new ArrayList<String>();
	private final StringBuilder text = new StringBuilder();

	private Entity entry;
	/**
	 * Holds an RSS 1.0 item's rdf:about until a guid or id element replaces it; it becomes the key
	 * only when the entry has no link.
	 */
	private String guid;
	/**
	 * Kept apart from content so that endEntry can use it to fill in missing content and to build
	 * the summary.
	 */
	private String description;

	/**
	 * Depth of the element whose markup is being kept as text (description, content, summary,
	 * title), or -1. Elements nested inside it are written back as markup.
	 */
	private int captureDepth = -1;

	FeedXmlHandler(String url) {
		this.url = url;
		this.feed = new Feed();
		this.feed.setUrl(url);
		// The feed holds this same list, so items added during the parse show up in it with no
		// final copy.
		this.feed.setEntries(entries);
		this.dateFormats = new SimpleDateFormat[DATE_PATTERNS.length];
		for (int i = 0; i < DATE_PATTERNS.length; i++) {
			dateFormats[i] = new SimpleDateFormat(DATE_PATTERNS[i], Locale.ENGLISH);
			dateFormats[i].setTimeZone(TimeZone.getTimeZone("UTC"));
		}
	}

	final Feed getFeed() {
		return feed;
	}

	/**
	 * DTDs named by a feed (RSS 0.91) are not fetched.
	 */
	@Override
	public final InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attrs)
			throws SAXException {
		// Without namespace support the local name is empty, so the qualified name is used.
		String name = localName.length() > 0 ? localName : qName;

		if (captureDepth >= 0) {
			// markup inside a text element is kept as it is
			text.append('<').append(name);
			for (int i = 0; i < attrs.getLength(); i++) {
				String attr = attrs.getLocalName(i).length() > 0 ? attrs.getLocalName(i) : attrs.getQName(i);
				text.append(' ').append(attr).append("=\"")
					.append(TextUtils.htmlEncode(attrs.getValue(i))).append('"');
			}
			text.append('>');
			path.add(name);
			return;
		}

		// Checked only for the root element; a page that starts with <html> fails here before
		// anything is stored.
		if (path.isEmpty() && !"rss".equals(name) && !"RDF".equals(name) && !"feed".equals(name)) {
			throw new SAXException("Not an RSS, RDF or Atom document: <" + qName + ">");
		}

		// Clears text left over from earlier siblings or the parent, so the value at the end holds
		// only this element's characters.
		text.setLength(0);
		boolean core = isCore(uri);

		if (core && ("item".equals(name) || "entry".equals(name))) {
			entry = new Entity();
			// Reset for each item so that a previous item's guid or description cannot carry over
			// into this one.
			guid = attrs.getValue(RDF_NS, "about");
			description = null;
		} else if (core && "link".equals(name) && attrs.getValue("href") != null) {
			// Atom link
			String rel = attrs.getValue("rel");
			String href = attrs.getValue("href");
			if (entry != null) {
				if ("enclosure".equals(rel)) {
					addMedia(href, attrs.getValue("type"), null);
				} else if ((rel == null || "alternate".equals(rel)) && entry.getLink() == null) {
					entry.setLink(href);
				}
			} else if ((rel == null || "alternate".equals(rel)) && feed.getBaseUrl() == null) {
				feed.setBaseUrl(href);
			}
		} else if (core && "enclosure".equals(name) && entry != null) {
			addMedia(attrs.getValue("url"), attrs.getValue("type"), null);
		} else if (uri.startsWith(MEDIA_NS) && entry != null) {
			if ("content".equals(name)) {
				addMedia(attrs.getValue("url"), attrs.getValue("type"), attrs.getValue("medium"));
			} else if ("thumbnail".equals(name) && entry.getThumbnailUrl() == null) {
				entry.setThumbnailUrl(attrs.getValue("url"));
			}
		} else if (ITUNES_NS.equals(uri) && "image".equals(name) && entry != null
				&& entry.getImageUrl() == null) {
			entry.setImageUrl(attrs.getValue("href"));
		}

		// Capture depth is the depth before this element is pushed, so this element's own end
		// stops capture while nested ends stay markup. Both alternatives need an open entry.
		if (entry != null && (core && ("description".equals(name) || "content".equals(name)
				|| "summary".equals(name) || "title".equals(name))
				|| CONTENT_NS.equals(uri) && "encoded".equals(name))) {
			captureDepth = path.size();
		}

		path.add(name);
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		// Direct text of the captured element is appended as delivered; an RSS description that
		// carried escaped HTML therefore ends up as real markup.
		if (captureDepth >= 0 && path.size() > captureDepth + 1) {
			// text of nested markup, which the parser has unescaped
			text.append(TextUtils.htmlEncode(new String(ch, start, length)));
		} else {
			text.append(ch, start, length);
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		String name = localName.length() > 0 ? localName : qName;
		// After the pop, path ends at the parent, which the checks below rely on.
		path.remove(path.size() - 1);

		if (captureDepth >= 0) {
			// An end tag nested inside capture is written as markup, and nothing more happens for
			// it.
			if (path.size() > captureDepth) {
				text.append("</").append(name).append('>');
				return;
			}
			captureDepth = -1;
		}

		// Trimming drops the whitespace between the tags of pretty-printed feeds.
		String value = text.toString().trim();
		text.setLength(0);
		String parent = path.isEmpty() ? "" : path.get(path.size() - 1);
		boolean core = isCore(uri);

		if (entry == null) {
			if (core && "link".equals(name) && "channel".equals(parent) && value.length() > 0
					&& feed.getBaseUrl() == null) {
				feed.setBaseUrl(value);
			}
			// An empty path means the root has just closed; the requested url is the base url of
			// last resort.
			if (path.isEmpty() && feed.getBaseUrl() == null) {
				feed.setBaseUrl(url);
			}
			return;
		}

		if (core) {
			if ("item".equals(name) || "entry".equals(name)) {
				endEntry();
			} else if ("title".equals(name) && isEntry(parent)) {
				// Captured markup in a title is flattened, so "<b>News</b>" becomes "News".
				entry.setTitle(value.indexOf('<') >= 0 ? plainText(value) : value);
			} else if ("link".equals(name) && isEntry(parent) && value.length() > 0) {
				entry.setLink(value);
			} else if (("guid".equals(name) || "id".equals(name)) && isEntry(parent)) {
				guid = value;
			} else if (("description".equals(name) || "summary".equals(name)) && isEntry(parent)) {
				description = value;
			} else if ("content".equals(name) && isEntry(parent)) {
				entry.setContent(value);
			} else if ("author".equals(name) && value.length() > 0 && entry.getAuthorName() == null) {
				// RSS author; an Atom author holds a name element instead
				entry.setAuthorName(value);
			} else if ("name".equals(name) && "author".equals(parent) && entry.getAuthorName() == null) {
				entry.setAuthorName(value);
			} else if ("pubDate".equals(name) || "published".equals(name) || "issued".equals(name)) {
				setDate(value, true);
			} else if ("updated".equals(name) || "modified".equals(name)) {
				setDate(value, false);
			}
		} else if (DC_NS.equals(uri)) {
			if ("date".equals(name)) {
				setDate(value, true);
			} else if ("creator".equals(name) && entry.getAuthorName() == null) {
				entry.setAuthorName(value);
			}
		} else if (CONTENT_NS.equals(uri) && "encoded".equals(name)) {
			entry.setContent(value);
		} else if (ITUNES_NS.equals(uri)) {
			if ("author".equals(name) && entry.getAuthorName() == null) {
				entry.setAuthorName(value);
			} else if ("summary".equals(name) && description == null) {
				description = value;
			}
		} else if (GEORSS_NS.equals(uri) && "point".equals(name)
				|| GML_NS.equals(uri) && "pos".equals(name)) {
			// "45.5 -122.6" gives latitude 45.5 and longitude -122.6; any other number of parts
			// leaves the point unset.
			String[] latLong = value.split("\\s+");
			if (latLong.length == 2) {
				entry.setGeoPointLat(latLong[0]);
				entry.setGeoPointLong(latLong[1]);
			}
		} else if (GEO_NS.equals(uri)) {
			if ("lat".equals(name)) {
				entry.setGeoPointLat(value);
			} else if ("long".equals(name)) {
				entry.setGeoPointLong(value);
			}
		}
	}

	/**
	 * Keys the entry by its link, or by its guid/id when it has none, and adds it unless the feed
	 * already holds an entry with that key. The description stands in for missing content, and
	 * its plain text becomes the summary shown in lists.
	 */
	private void endEntry() {
		// An item with no link and guid "abc" is stored under "abc"; an item with neither, or with
		// a key an earlier item already used, is dropped.
		String key = entry.getLink() != null ? entry.getLink() : guid;
		if (key != null && key.length() > 0 && feed.findByUrl(key) == null) {
			entry.setUrl(key);
			if (entry.getContent() == null) {
				entry.setContent(description != null ? description : "");
			}
			// The summary prefers the description even when there is full content, so lists show
			// the shorter text.
			entry.setSummary(plainText(description != null ? description : entry.getContent()));
			if (entry.getImageUrl() == null) {
				// Falls back to the thumbnail, so an item that has only a media thumbnail still
				// gets an image.
				entry.setImageUrl(entry.getThumbnailUrl());
			}
			entries.add(entry);
		}
		// Cleared on every path, so elements after the item are treated as feed level again.
		entry = null;
	}

	/**
	 * Sorts an enclosure or media item by its medium, or else by its MIME type; the first of each
	 * kind wins.
	 */
	private void addMedia(String mediaUrl, String type, String medium) {
		if (mediaUrl == null || mediaUrl.length() == 0) {
			return;
		}
		String kind = medium;
		// A type of "Audio/MPEG" gives "audio"; a type without a slash, or one that starts with a
		// slash, gives no kind, and the media is ignored.
		if (kind == null && type != null) {
			int slash = type.indexOf('/');
			kind = slash > 0 ? type.substring(0, slash).trim().toLowerCase(Locale.ENGLISH) : null;
		}
		if ("image".equals(kind) && entry.getImageUrl() == null) {
			entry.setImageUrl(mediaUrl);
		} else if ("audio".equals(kind) && entry.getPlayableAudioUrl() == null) {
			entry.setPlayableAudioUrl(mediaUrl);
		} else if ("video".equals(kind) && entry.getPlayableVideoUrl() == null) {
			entry.setPlayableVideoUrl(mediaUrl);
		}
	}

	/**
	 * Publication dates replace any date; update dates only fill in a missing one.
	 */
	private void setDate(String value, boolean isPublished) {
		// When updated comes before published, the published date wins; when only updated is
		// present, its date is used.
		if (!isPublished && entry.getPubdate() != null) {
			return;
		}
		Date date = parseDate(value);
		if (date != null) {
			entry.setPubdate(date);
		}
	}

	private Date parseDate(String value) {
		// Drops fractions of a second, so "T10:20:30.123Z" becomes "T10:20:30Z", because no
		// pattern accepts a fraction.
		String s = value.replaceFirst("(T\\d\\d:\\d\\d:\\d\\d)\\.\\d+", "$1");
		for (int i = 0; i < dateFormats.length; i++) {
			ParsePosition pos = new ParsePosition(0);
			Date date = dateFormats[i].parse(s, pos);
			// A pattern counts only if it consumes the whole string, so "yyyy-MM-dd" cannot match
			// just the start of a longer timestamp.
			if (date != null && pos.getIndex() == s.length()) {
				return date;
			}
		}
		return null;
	}

	private static String plainText(String html) {
		// fromHtml also decodes entities; the object replacement characters it leaves for images
		// become spaces, and runs of whitespace then collapse to one space.
		return Html.fromHtml(html).toString().replace('\uFFFC', ' ').replaceAll("\\s+", " ").trim();
	}

	private static boolean isEntry(String name) {
		return "item".equals(name) || "entry".equals(name);
	}

	/**
	 * An empty uri covers RSS 2.0 and any other document without a default namespace.
	 */
	private static boolean isCore(String uri) {
		return uri.length() == 0 || RSS1_NS.equals(uri) || RSS090_NS.equals(uri)
				|| ATOM_NS.equals(uri) || ATOM03_NS.equals(uri);
	}
}
